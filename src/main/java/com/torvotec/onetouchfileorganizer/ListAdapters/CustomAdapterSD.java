/*
 * Renders each folder row with its name, full path and a checkbox, and turns every checkbox toggle
 * into a change to a shared list of ticked paths. After each toggle it saves the whole list under
 * "checkedlistsd" in the "Files" preferences, which SkipFolderSdFragment reads back when it lists
 * a folder.
 */
package com.torvotec.onetouchfileorganizer.ListAdapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvotec.onetouchfileorganizer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomAdapterSD extends ArrayAdapter<File> {
    private Context context;
    private List<File> fileList;
    /**
     * Ticked absolute paths; this is the caller's list and is mutated in place.
     */
    private ArrayList<String> checked;

    public CustomAdapterSD(Context context, int resources, List<File> fileList, ArrayList<String> checked) {
        super(context, resources, fileList);
        this.context = context;
        this.fileList = fileList;
        this.checked = checked;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each row is freshly inflated and no listener or check state
        // carries over from another row.
        View newView = layoutInflater.inflate(R.layout.listdesign, parent, false);
        File file = fileList.get(position);
        final TextView tName = newView.findViewById(R.id.name);
        final TextView tPath = newView.findViewById(R.id.path);
        final CheckBox checkBox = newView.findViewById(R.id.check);

        tName.setText(file.getName());
        tPath.setText(file.getAbsolutePath());

        // The saved state is applied before the listener is attached, so restoring a tick does not
        // trigger a save.
        if(checked.contains(file.getAbsolutePath())){
            checkBox.setChecked(true);
        }

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Toggles by list membership rather than by the new checked flag, using the path
                // shown in the row.
                String check_me = tPath.getText().toString();

                if(checked.contains(check_me)){
                    checked.remove(check_me);
                    putPreference();
                }else{
                    checked.add(check_me);
                    putPreference();
                }

            }
        };

        checkBox.setOnCheckedChangeListener(listener);
        return newView;
    }

//######################################### PUT PREFERENCES ########################################//

    private void putPreference(){

        // Each path is followed by "@%#", e.g. ["/a","/b"] becomes "/a@%#/b@%#"; the reader's
        // split drops the trailing empty piece, and an empty list writes "", which the reader
        // treats as no selection.
        StringBuilder bs = new StringBuilder();
        for(String i : checked){
            bs.append(i).append("@%#");
        }

        SharedPreferences preferences = getContext().getSharedPreferences("Files", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("checkedlistsd",bs.toString());
        editor.apply();

    }

//####################################### END OF PUT PREFERENCES ###################################//
}
