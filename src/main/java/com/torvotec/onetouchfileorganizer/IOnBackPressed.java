package com.torvotec.onetouchfileorganizer;

/**
 * A screen that handles Back itself. Returns true when it handled Back, false to let the activity
 * go back as usual.
 */
public interface IOnBackPressed {
    boolean onBackPressed();
}
