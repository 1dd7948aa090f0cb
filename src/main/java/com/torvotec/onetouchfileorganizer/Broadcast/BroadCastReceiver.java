/*
 * Base receiver whose onReceive only compares the incoming action with "com.torvotec.GET_BROAD"
 * and holds the result in a local variable.
 */
package com.torvotec.onetouchfileorganizer.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isGetBroad = "com.torvotec.GET_BROAD".equals(intent.getAction());
    }
}
