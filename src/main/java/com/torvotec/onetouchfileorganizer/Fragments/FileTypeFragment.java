/*
 * Shows five fixed document-type labels as checkable rows and pre-selects those saved under the
 * "filetypes" key of the private "Files" preferences. onCreateView builds the label list and
 * merges the stored types into selectedExtensions without duplicates. It then hands both lists to
 * FileTypeListAdapter and wires a row-click listener that flips the clicked row's check box.
 */
package com.torvotec.onetouchfileorganizer.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvotec.onetouchfileorganizer.ListAdapters.FileTypeListAdapter;
import com.torvotec.onetouchfileorganizer.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FileTypeFragment extends Fragment{

    ListView list;
    View view;
    FileTypeListAdapter types;
    /**
     * The same list reference goes to the adapter when it is built. Here it is filled only from
     * stored preferences.
     */
    ArrayList<String> selectedExtensions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_file_type, container, false);


        ArrayList<String> listTypes = new ArrayList<>();

        listTypes.add("pdf");
        listTypes.add("doc/docx");
        listTypes.add("ppt/pptx");
        listTypes.add("xls/xlsx");
        listTypes.add("txt");

        // readPreferences runs twice, and each call reads preferences again. The contains check
        // drops repeats, so a stored ".pdf@.pdf" adds ".pdf" once.
        if(!readPreferences().isEmpty()) {
            for (String s : readPreferences()) {
                if (!selectedExtensions.contains(s))
                    selectedExtensions.add(s);
            }
        }
        list = view.findViewById(R.id.checkable_list);

        types = new FileTypeListAdapter(getActivity(), R.layout.row_layout,listTypes,selectedExtensions);
        list.setAdapter(types);

        setUpItemListener();
        return view;
    }

    private ArrayList<String> readPreferences() {
        // getContext() is null once the fragment is detached, so this only works while it is
        // attached, as during onCreateView.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Files", Context.MODE_PRIVATE);
        String listFromPref = sharedPreferences.getString("filetypes","");

        // An empty stored value yields an empty list rather than null, so callers can iterate
        // without a null check.
        if (!listFromPref.equals("")) {
            // Stored types are joined with "@", so ".pdf@.txt@" becomes [".pdf", ".txt"]; a type
            // containing "@" would be split apart.
            String[] temp = listFromPref.split("@");
            Log.d("PATHS",Arrays.toString(temp));
            return new ArrayList<>(Arrays.asList(temp));
        }
        return new ArrayList<>();
    }

    private void setUpItemListener(){
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CheckBox checkbox = view.findViewById(R.id.check);
                // The toggle acts on the check box found inside the clicked row view, and the
                // position i is not used.
                if (checkbox.isChecked()) checkbox.setChecked(false);
                else checkbox.setChecked(true);
            }
        });
    }
}
