/*
 * Lists the folders of a removable storage volume so the user can tick the ones to skip, with one
 * level shown at a time. onCreateView inflates the layout and checks storage permissions. Once
 * they are granted, getRootPath finds the volume root and readStorage lists its subfolders through
 * a CustomAdapterSD. Tapping a folder calls readStorage on that path, and onBackPressed walks back
 * up until it reaches the root. Ticked paths live in checkedItems, which the adapter edits and
 * saves, and each listing first merges in the saved paths.
 */
package com.torvotec.onetouchfileorganizer.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torvotec.onetouchfileorganizer.IOnBackPressed;
import com.torvotec.onetouchfileorganizer.ListAdapters.CustomAdapterSD;
import com.torvotec.onetouchfileorganizer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SkipFolderSdFragment extends Fragment implements IOnBackPressed {

    /**
     * Inflated root view; readStorage looks up the list view inside it, so it must be set before
     * getPermission can trigger a listing.
     */
    View v;
    String m_path = null;
    /**
     * Folder currently listed; it stays null until a root is found, which makes onBackPressed
     * return false.
     */
    String current_dir = null;
    /**
     * Root of the volume and the point where back navigation stops.
     */
    String root_dir = null;
    /**
     * Request code that onRequestPermissionsResult matches to recognise its own request.
     */
    private static final int MY_PERMISSIONS_REQUEST_SAVE = 1;
    CustomAdapterSD folders;
    ListView listfiles;
    /**
     * The same list object is handed to every CustomAdapterSD, so ticks made in the adapter change
     * this list directly.
     */
    ArrayList<String> checkedItems = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_skip_folder_sd, container, false);

        // Must run after inflation, because a granted permission leads straight to readStorage,
        // which uses v.
        getPermission();


        return v;
    }

//######################################### GET ROOT PATH ########################################//

    public void getRootPath(){
        // Index 1 is the second storage volume; with fewer than two volumes, or an unavailable
        // one, nothing is listed and the list stays empty.
        File[] externalStorageVolumes =
                ContextCompat.getExternalFilesDirs(getActivity(), null);
        if(externalStorageVolumes.length < 2 || externalStorageVolumes[1] == null){
            return;
        }
        // Cuts the app-specific tail, e.g. "/storage/XXXX-XXXX/Android/data/pkg/files" becomes
        // "/storage/XXXX-XXXX".
        int index = externalStorageVolumes[1].getAbsolutePath().indexOf("/Android");
        String rootPath = externalStorageVolumes[1].getAbsolutePath().substring(0,index);
        Toast.makeText(getActivity(),rootPath,Toast.LENGTH_SHORT).show();
        m_path = rootPath;
        root_dir = rootPath;
        readStorage(rootPath);
    }

//####################################### END OF GET ROOT PATH ###################################//

//######################################### GET PERMISSION ########################################//

    private void getPermission(){
        // Both read and write are required; when they are already granted the listing starts at
        // once, otherwise it waits for onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            getRootPath();
        }else{
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_SAVE);
        }
    }

//####################################### END OF GET PERMISSION ###################################//

//######################################### ON REQUEST PERMISSION RESULT ########################################//

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {

        if(requestCode == MY_PERMISSIONS_REQUEST_SAVE){
            // Only the first result, the one for WRITE_EXTERNAL_STORAGE, decides whether the
            // listing starts.
            if(grantResult.length>0 && grantResult[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(getActivity(),"Permission granted!",Toast.LENGTH_SHORT).show();
                getRootPath();
            }else{
                Toast.makeText(getActivity(),"Permission denied!",Toast.LENGTH_SHORT).show();
            }
        }

    }

//####################################### END OF ON REQUEST PERMISSION RESULT ###################################//


//######################################### READ STORAGE ########################################//

    public void readStorage(String current_dir){

        ArrayList<File> array = new ArrayList<>();

        // Merges saved paths into checkedItems, skipping ones already present, so repeated
        // navigation never duplicates entries.
        if(ReadPreferences() != null){
            for(String i : ReadPreferences()){
                if(!checkedItems.contains(i)){
                    checkedItems.add(i);
                }
            }
        }

        this.current_dir = current_dir;
        File root = new File(current_dir);
        // listFiles returns null when the path is not a readable directory; the list is then shown
        // empty.
        File[] files = root.listFiles();

        if(files != null){
            // File sorts by pathname string, so folders appear in case-sensitive name order.
            Arrays.sort(files);
            for(File i : files){
                if(i.isDirectory()){
                    array.add(i);
                }
            }
        }

        // A fresh adapter is built on each navigation but shares checkedItems, so ticks persist
        // across levels.
        folders = new CustomAdapterSD(getActivity(),R.layout.listdesign,array,checkedItems);
        listfiles = v.findViewById(R.id.listfilessd);
        listfiles.setAdapter(folders);
        listfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if(((File)adapterView.getItemAtPosition(i)).isDirectory()){
                    String clicked = String.valueOf(adapterView.getItemAtPosition(i));
                    Toast.makeText(getActivity(),clicked,Toast.LENGTH_SHORT).show();
                    // Re-enters readStorage with the folder's full path, replacing the current
                    // listing.
                    readStorage(clicked);
                }else{
                    Toast.makeText(getActivity(),"This is a file",Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

//####################################### END OF READ STORAGE ###################################//

//######################################### READ PREFERENCES ########################################//

    private ArrayList<String> ReadPreferences(){

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Files", Context.MODE_PRIVATE);
        String checked_items = sharedPreferences.getString("checkedlistsd","");

        if(!checked_items.equals("")){
            String[] object_array = checked_items.split("@%#");
            return new ArrayList<>(Arrays.asList(object_array));
        }else{
            return null;
        }

    }

//####################################### END OF READ PREFERENCES ###################################//

//######################################### ON BACK PRESSED IN SD ########################################//

    @Override
    public boolean onBackPressed() {
        // Goes up one level by cutting at the last "/", e.g. "/storage/X/DCIM/Camera" becomes
        // "/storage/X/DCIM"; at root_dir it returns false so the host handles back.
        if(current_dir != null && !current_dir.equals(root_dir)){
            current_dir = current_dir.substring(0, current_dir.lastIndexOf("/"));
            readStorage(current_dir);
            return true;
        }else{
            return false;
        }

    }

//####################################### END OF ON BACK PRESSED IN SD ###################################//
}
