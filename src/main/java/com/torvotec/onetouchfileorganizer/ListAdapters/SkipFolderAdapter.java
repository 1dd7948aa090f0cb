/*
 * Renders a browsable listing of folders and files, each row showing a name, a full path and a
 * checkbox. Ticking a row adds or removes its path in a shared list, and the whole list is saved
 * under "checkedlist" in the "Files" preferences. Rows get no checkbox when they are inside
 * oneTouchPath or are a known document type; document rows also get their type icon.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotec.onetouchfileorganizer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkipFolderAdapter extends ArrayAdapter<File> {
    private Context context;
    private List<File> fileList;
    private ArrayList<String> checked;
    /**
     * Path prefix whose folder and every entry beneath it may not be ticked.
     */
    private String oneTouchPath;

    public SkipFolderAdapter(Context context, int resources, List<File> fileList, ArrayList<String> checked, String oneTouchPath) {
        super(context, resources, fileList);
        this.context = context;
        this.fileList = fileList;
        this.checked = checked;
        this.oneTouchPath = oneTouchPath;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newView = layoutInflater.inflate(R.layout.listdesign, parent, false);
        File file = fileList.get(position);
        final TextView tName = newView.findViewById(R.id.name);
        final TextView tPath = newView.findViewById(R.id.path);
        final CheckBox checkBox = newView.findViewById(R.id.check);
        ImageView folderIcon = newView.findViewById(R.id.folder_icon);

        tName.setText(file.getName());
        tPath.setText(file.getAbsolutePath());

        // A plain prefix test, so it matches the oneTouchPath entry itself and everything nested
        // under it.
        if(file.getAbsolutePath().startsWith(oneTouchPath)){
            checkBox.setVisibility(View.GONE);
        }

        // Compared in lower case, so "Report.PDF" also matches; recognised documents get an icon
        // and no checkbox, while other files and folders keep the default icon and a checkbox.
        if(file.getAbsolutePath().toLowerCase().endsWith(".pdf")){
            folderIcon.setImageResource(R.mipmap.ic_pdf_icon_round);
            checkBox.setVisibility(View.GONE);
        }else if(file.getAbsolutePath().toLowerCase().endsWith(".txt")){
            folderIcon.setImageResource(R.mipmap.ic_txt_icon_round);
            checkBox.setVisibility(View.GONE);
        }else if(file.getAbsolutePath().toLowerCase().endsWith(".ppt") || file.getAbsolutePath().toLowerCase().endsWith(".pptx")){
            folderIcon.setImageResource(R.mipmap.ic_power_point_icon_round);
            checkBox.setVisibility(View.GONE);
        }else if(file.getAbsolutePath().toLowerCase().endsWith(".doc") || file.getAbsolutePath().toLowerCase().endsWith(".docx")){
            folderIcon.setImageResource(R.mipmap.ic_word_icon_round);
            checkBox.setVisibility(View.GONE);
        }else if(file.getAbsolutePath().toLowerCase().endsWith(".xls") || file.getAbsolutePath().toLowerCase().endsWith(".xlsx")){
            folderIcon.setImageResource(R.mipmap.ic_excel_icon_round);
            checkBox.setVisibility(View.GONE);
        }

        // The saved tick is applied even when the checkbox is hidden; it is set before the
        // listener is attached, so no save fires here.
        if(checked.contains(file.getAbsolutePath())){
            checkBox.setChecked(true);
        }

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Toggles by membership of the displayed path, not by the new checked flag.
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

        // Same "@%#" format and "Files" store as the SD list, but under a separate key, so the two
        // selections never overwrite each other.
        StringBuilder bs = new StringBuilder();
        for(String i : checked){
            bs.append(i).append("@%#");
        }

        SharedPreferences preferences = getContext().getSharedPreferences("Files", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("checkedlist",bs.toString());
        editor.apply();

    }

//####################################### END OF PUT PREFERENCES ###################################//
}
