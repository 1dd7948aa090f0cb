/*
 * Static about screen: onCreateView inflates R.layout.fragment_about with attachToRoot false,
 * because the fragment manager adds the returned view to the container itself.
 */
package com.torvotec.onetouchfileorganizer.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvotec.onetouchfileorganizer.R;

public class AboutFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container,false );
    }
}
