/*
 * Renders the settings menu rows, each with a name label and a leading icon picked by the row's
 * position.
 */
package com.torvotec.onetouchfileorganizer.ListAdapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torvotec.onetouchfileorganizer.R;

import java.util.List;

public class SettingsListAdapter extends ArrayAdapter {

    private Context context;
    private List<String> settingsNames;

    public SettingsListAdapter(Context context, int resource, List<String> settingsNames){
        super(context,resource,settingsNames);
        this.context = context;
        this.settingsNames = settingsNames;
    }

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.settings_list_design, parent, false);
        String settingName = settingsNames.get(position);
        TextView settingsNameTextView = itemView.findViewById(R.id.settings_name);
        TextView settingsIconTextView = itemView.findViewById(R.id.settings_option_icon);

        settingsNameTextView.setText(settingName);

        // The icon depends on position, not on the name: row 0 gets the extension icon, row 1 the
        // folder icon, and later rows none, so reordering settingsNames changes which name has
        // which icon.
        switch (position){

            case 0:
                settingsIconTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_extension_black, 0, 0, 0);
                break;

            case 1:
                settingsIconTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_open_black, 0, 0, 0);
                break;

        }
        return itemView;
    }
}
