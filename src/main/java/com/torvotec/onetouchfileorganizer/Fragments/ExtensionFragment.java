/*
 * Static extension screen: onCreateView inflates R.layout.fragment_extension without attaching it,
 * and the fragment manager places the returned view in the container.
 */
package com.torvotec.onetouchfileorganizer.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvotec.onetouchfileorganizer.R;

public class ExtensionFragment extends Fragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_extension, container, false);
    }
}
