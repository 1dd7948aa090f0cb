/*
 * Settings menu with two rows, the file-type label and the select-folders label, shown through
 * SettingsListAdapter. Tapping a row replaces the activity's fragment_container with
 * FileTypeFragment or SkipFolderFragment. The transaction goes on the back stack, so Back returns
 * to this list.
 */
package com.torvotec.onetouchfileorganizer.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvotec.onetouchfileorganizer.ListAdapters.SettingsListAdapter;
import com.torvotec.onetouchfileorganizer.R;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {

    View view;
    ListView list;
    SettingsListAdapter settings;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container,false);

        ArrayList<String> itemList = new ArrayList<>();

        // The order of these rows fixes the positions the click listener checks: position 0 is
        // file types and position 1 is folders.
        itemList.add(getResources().getString(R.string.file_type));
        itemList.add(getResources().getString(R.string.select_folders));

        list = view.findViewById(R.id.settings_list);
        settings = new SettingsListAdapter(getActivity(),R.layout.settings_list_design,itemList);
        list.setAdapter(settings);

        setUpItemListener();
        return view;
    }

    private void setUpItemListener() {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every position other than 0 falls to the else branch, so any row added after
                // these two would also open SkipFolderFragment.
                if(i==0){
                    // getSupportFragmentManager requires the host to be a FragmentActivity. Each
                    // tap creates a new fragment instance.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container,new FileTypeFragment())
                            .addToBackStack(null)
                            .commit();
                }else{
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container,new SkipFolderFragment())
                            .addToBackStack(null)
                            .commit();

                }
            }
        });
    }


}
