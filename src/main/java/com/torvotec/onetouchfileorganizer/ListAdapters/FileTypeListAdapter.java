/*
 * Shows one row per file-type group, with an icon and a checkbox, and keeps a list of dotted
 * extensions in step with the ticks. Each group title maps to one or two extensions: "doc/docx",
 * "ppt/pptx" and "xls/xlsx" map to two, "txt" and "pdf" to one. On a toggle,
 * checkSelectedExtensions decides whether the group counts as selected. Then removeExtension or
 * addExtension changes the list, and putPreference saves it under "filetypes" in the "Files"
 * preferences.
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

import androidx.annotation.NonNull;

import com.torvotec.onetouchfileorganizer.R;

import java.util.ArrayList;
import java.util.List;

public class FileTypeListAdapter extends ArrayAdapter {

    private Context context;
    private List<String> extensionNames;
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Dotted extensions such as ".doc"; this is the caller's list, changed in place.
     */
    private ArrayList<String> selectedExtensions;

    public FileTypeListAdapter(Context context, int resources, List<String> extensionNames, ArrayList<String> selectedExtensions){
        super(context,resources,extensionNames);
        this.context = context;
        this.extensionNames = extensionNames;
        this.selectedExtensions = selectedExtensions;
    }

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newView = layoutInflater.inflate(R.layout.row_layout, parent, false);
        // The title must exactly match one of the switch labels; any other title gets no icon and
        // is never shown as ticked.
        String title = extensionNames.get(position);
        final TextView extensionName = newView.findViewById(R.id.extension_name);
        final CheckBox extensionCheckBox = newView.findViewById(R.id.check);
        ImageView fileTypeImage = newView.findViewById(R.id.file_type_image);

        extensionName.setText(title);

        switch (title){

            case "doc/docx":
                fileTypeImage.setImageResource(R.mipmap.ic_word_icon_round);
                break;

            case "ppt/pptx":
                fileTypeImage.setImageResource(R.mipmap.ic_power_point_icon_round);
                break;

            case "xls/xlsx":
                fileTypeImage.setImageResource(R.mipmap.ic_excel_icon_round);
                break;

            case "txt":
                fileTypeImage.setImageResource(R.mipmap.ic_txt_icon_round);
                break;

            case "pdf":
                fileTypeImage.setImageResource(R.mipmap.ic_pdf_icon_round);
                break;

        }

        // Ticked before the listener is attached, so restoring the state does not fire a save.
        if(checkSelectedExtensions(title)){
            extensionCheckBox.setChecked(true);
        }

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                String extensionValue = extensionName.getText().toString();
                // A group counts as selected if either of its extensions is present; e.g. with
                // only ".docx" saved, "doc/docx" is selected, and a toggle removes both.
                if(checkSelectedExtensions(extensionValue)){
                    removeExtension(extensionValue);
                }else{
                    addExtension(extensionValue);
                }
                // Saves after every toggle, even for an unrecognised title where the list did not
                // change.
                putPreference();
            }
        };

        extensionCheckBox.setOnCheckedChangeListener(listener);
        return newView;
    }

//######################################### CHECK SELECTED EXTENSIONS ########################################//

    private boolean checkSelectedExtensions(String title){

        // Gives the selected state of a group: true when any of its extensions is in the list,
        // false for unknown titles.
        switch (title){

            case "doc/docx":
                return selectedExtensions.contains(".doc") || selectedExtensions.contains(".docx");

            case "ppt/pptx":
                return selectedExtensions.contains(".ppt") || selectedExtensions.contains(".pptx");

            case "xls/xlsx":
                return selectedExtensions.contains(".xls") || selectedExtensions.contains(".xlsx");

            case "txt":
                return selectedExtensions.contains(".txt");

            case "pdf":
                return selectedExtensions.contains(".pdf");

            default:
                return false;

        }

    }

//######################################### ADD EXTENSION ########################################//

    private void addExtension(String title){

        // Called only when checkSelectedExtensions was false, so neither extension of a pair is
        // present and this path adds no duplicates.
        switch (title){

            case "doc/docx":
                selectedExtensions.add(".doc");
                selectedExtensions.add(".docx");
                break;

            case "ppt/pptx":
                selectedExtensions.add(".ppt");
                selectedExtensions.add(".pptx");
                break;

            case "xls/xlsx":
                selectedExtensions.add(".xls");
                selectedExtensions.add(".xlsx");
                break;

            case "txt":
                selectedExtensions.add(".txt");
                break;

            case "pdf":
                selectedExtensions.add(".pdf");
                break;

        }

    }

//######################################### REMOVE EXTENSION ########################################//

    private void removeExtension(String title){

        // ArrayList.remove(Object) drops only the first match and does nothing when the extension
        // is absent, e.g. the missing ".doc" in the case above.
        switch (title){

            case "doc/docx":
                selectedExtensions.remove(".doc");
                selectedExtensions.remove(".docx");
                break;

            case "ppt/pptx":
                selectedExtensions.remove(".ppt");
                selectedExtensions.remove(".pptx");
                break;

            case "xls/xlsx":
                selectedExtensions.remove(".xls");
                selectedExtensions.remove(".xlsx");
                break;

            case "txt":
                selectedExtensions.remove(".txt");
                break;

            case "pdf":
                selectedExtensions.remove(".pdf");
                break;

        }

    }

//######################################### PUT PREFERENCE ########################################//

    private void putPreference(){

        // Each extension is followed by "@", e.g. [".pdf",".txt"] becomes ".pdf@.txt@"; an empty
        // list stores "".
        StringBuilder bs = new StringBuilder();
        for(String i : selectedExtensions){
            bs.append(i).append("@");
        }

        SharedPreferences preferences = getContext().getSharedPreferences("Files", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("filetypes",bs.toString());
        editor.apply();

    }

//####################################### END OF PUT PREFERENCES ###################################//
}
