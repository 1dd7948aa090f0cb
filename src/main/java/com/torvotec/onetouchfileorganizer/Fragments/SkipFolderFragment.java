/*
 * Browses external storage from its root, listing subfolders first and then only files whose
 * extension is in filterExeList. Storage permission is checked or requested first, and listing
 * starts at the root once it is granted. Each readStorage call merges the saved "checkedlist"
 * entries into checkedFiles, builds a new adapter for the directory and rewires the clicks. A
 * folder tap descends, a file tap opens the file through a FileProvider URI, and a long press on a
 * file shows its details. onBackPressed from IOnBackPressed climbs one level per call and returns
 * false at the root.
 */
package com.torvotec.onetouchfileorganizer.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.torvotec.onetouchfileorganizer.IOnBackPressed;
import com.torvotec.onetouchfileorganizer.ListAdapters.SkipFolderAdapter;
import com.torvotec.onetouchfileorganizer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class SkipFolderFragment extends Fragment implements IOnBackPressed {

  View view;
  /**
   * Saved paths handed to every new adapter as the same list reference. The list only grows:
   * readStorage merges preferences into it on each call and skips duplicates.
   */
  ArrayList<String> checkedFiles = new ArrayList<>();
  SkipFolderAdapter folders;
  ListView filesList;
  /**
   * Lower bound for navigation: onBackPressed stops here, and the path label is shown relative to
   * it.
   */
  final String rootDirectoryPath = Environment.getExternalStorageDirectory().getPath();
  String oneTouchPath = Environment.getExternalStorageDirectory().getPath()+"/One Touch";
  /**
   * Stays null until the first readStorage, so onBackPressed returns false before any listing,
   * e.g. while permission is pending.
   */
  String currentDirectoryPath = null;
  /**
   * Request code matched in onRequestPermissionsResult.
   */
  private static final int MY_PERMISSIONS_REQUEST_SAVE = 1;
  TextView emptyFolderText;
  ImageView emptyFolderImage;
  /**
   * Lower-case suffixes that include the dot. Each is compared with the lower-cased text from the
   * last "." of a file's path.
   */
  ArrayList<String> filterExeList = new ArrayList<>();

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_skip_folder, container, false);
    emptyFolderText = view.findViewById(R.id.nofolders);
    emptyFolderImage = view.findViewById(R.id.nofolderimage);

    filterExeList.add(".txt") ;
    filterExeList.add(".pdf") ;
    filterExeList.add(".doc") ;
    filterExeList.add(".docx");
    filterExeList.add(".xls") ;
    filterExeList.add(".xlsx");
    filterExeList.add(".ppt") ;
    filterExeList.add(".pptx");

    // The first listing happens here only if both permissions are already held. Otherwise it waits
    // for onRequestPermissionsResult.
    getPermission();

    return view;
  }

  private void getPermission() {
    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
      ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      //granted
      readStorage(rootDirectoryPath);
    } else {
      //not granted...ask to grant
      ActivityCompat
        .requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE },
          MY_PERMISSIONS_REQUEST_SAVE);
      //returns immediately
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    //if user accepts request
    if (requestCode == MY_PERMISSIONS_REQUEST_SAVE) {
      // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the request order. An
      // empty result array, as from a cancelled request, counts as denied.
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        Toast.makeText(getActivity(), "Permission granted!", Toast.LENGTH_SHORT).show();
        readStorage(rootDirectoryPath);
      } else {
        Toast.makeText(getActivity(), "Permission denied!", Toast.LENGTH_SHORT).show();
      }
    }
  }


  public void readStorage(String path) {
    TextView textView = view.findViewById(R.id.path);
    // Shows the path relative to the root: with root "/sdcard", the path "/sdcard/Download" shows
    // "/Download", and the root itself shows an empty label.
    textView.setText(path.substring(rootDirectoryPath.length()));
    // ReadPreferences returns null rather than an empty list when nothing is stored, hence the
    // check. The method is read twice.
    if (ReadPreferences() != null) {
      for (String s : ReadPreferences()) {
        if (!checkedFiles.contains(s)) {
          checkedFiles.add(s);
        }
      }
    }

    // Set before listing, so Back works from this path even when the folder cannot be read.
    currentDirectoryPath = path;
    final File[] files = new File(path).listFiles();

    // listFiles returns null for an unreadable path or a non-directory. The previous list,
    // listeners and empty-state views then stay as they were.
    if (files != null) {
      // File sorts by path string, which is case-sensitive on Android, so "B" comes before "a".
      Arrays.sort(files);
      Log.d("DIR", "readStorage: "+Arrays.toString(files));

      final ArrayList<File> fileList = new ArrayList<>();
      ArrayList<File> details = new ArrayList<>();

      if (files.length>0) {
        for (File file : files) {
          // Uses the last "." in the whole path. For "/a.b/readme" the suffix is ".b/readme",
          // which matches nothing.
          int s = file.getPath().lastIndexOf(".");

          if(file.isDirectory()) details.add(file);
          else if (s>-1 && filterExeList.contains(file.getPath().substring(s).toLowerCase())) fileList.add(file);
        }
        // Folders come first, then matching files: a sorted [a.txt, b.pdf, docs] is listed as
        // [docs, a.txt, b.pdf].
        details.addAll(fileList);
      }
      // The empty state shows when no folder and no allowed file remains.
      if (details.isEmpty() && emptyFolderText!=null){
        emptyFolderText.setVisibility(View.VISIBLE);
        emptyFolderImage.setVisibility(View.VISIBLE);
      }else{
        if(emptyFolderText!=null){
          emptyFolderText.setVisibility(View.GONE);
          emptyFolderImage.setVisibility(View.GONE);
        }
      }

      // Each directory gets a new adapter and new listeners. The adapter receives the
      // folders-then-files list, checkedFiles and oneTouchPath.
      folders = new SkipFolderAdapter(getActivity(), R.layout.listdesign, details, checkedFiles,oneTouchPath);

      filesList = view.findViewById(R.id.listfiles);
      filesList.setAdapter(folders);
      filesList.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
           // Items are the File objects from details.
           File file = (File)adapterView.getItemAtPosition(i);
          if (file.isDirectory()) {
            readStorage(file.getPath());
          }else{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // An unknown extension gives a null MIME type. The URI comes from the
            // "<package>.provider" FileProvider, and the intent grants read permission to the app
            // that opens it.
            String mimeType = getMimeType(file.getAbsolutePath());
            Uri uri = FileProvider.getUriForFile(getContext(),getContext().getApplicationContext().getPackageName() + ".provider",file);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent userIntent = Intent.createChooser(intent,"Open selected file with");
            // Resolves the inner ACTION_VIEW intent rather than the chooser, so the toast appears
            // when no app handles this type.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
              startActivity(userIntent);
            }else{
              Toast.makeText(getActivity(),"Cannot open file",Toast.LENGTH_SHORT).show();
            }
          }
        }
      });

      filesList.setOnItemLongClickListener(new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
          File file = (File) adapterView.getItemAtPosition(i);
          // A long press acts only on files. For a folder it returns false and leaves the event
          // unconsumed.
          if (!file.isDirectory()){
            ImageView imageView = view.findViewById(R.id.folder_icon);
            showFileAlertDialog(file,imageView);
            Vibrator vibrator = (Vibrator) Objects.requireNonNull(getActivity()).getSystemService(
                Context.VIBRATOR_SERVICE);

            if (vibrator != null) {
              // A 50 ms buzz confirms the long press.
              vibrator.vibrate(50);
            }
            return true;
          }else{
            return false;
          }
        }
      });
    }
  }

  private static String getMimeType(String url) {
    // Takes the text after the last dot, lower-cased: "/x/Report.PDF" gives "pdf". With no dot,
    // lastIndexOf gives -1 and the whole path is used.
    String extension = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
  }

  private ArrayList<String> ReadPreferences() {
    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Files",
        Context.MODE_PRIVATE);
    String listFromPref = sharedPreferences.getString("checkedlist", "");
    if (!listFromPref.equals("")) {
      // "@%#" holds no regex metacharacters, so "/a@%#/b" splits into ["/a", "/b"]. A trailing
      // separator leaves no empty entry because split drops trailing empty strings.
      String[] temp = listFromPref.split("@%#");
      return new ArrayList<>(Arrays.asList(temp));
    } else {
      return null;
    }
  }

  @Override
  public boolean onBackPressed() {
    // Climbs by cutting at the last "/": "/sdcard/Download/Docs" becomes "/sdcard/Download". At
    // the root, or before any listing, it returns false and leaves Back unhandled here.
    if(currentDirectoryPath != null && !currentDirectoryPath.equals(rootDirectoryPath)) {
      int a = currentDirectoryPath.lastIndexOf("/");
      readStorage(currentDirectoryPath.substring(0,a));
      currentDirectoryPath = currentDirectoryPath.substring(0, a);
      return true;
    }
    return false;
  }

  //Shows a AlertDialog with the file details
  private void showFileAlertDialog(File file, ImageView imageView) {
    // Inflated with a null parent because the dialog supplies its own.
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.file_detail_alert_dialog,null);
    ImageView alert_image = view.findViewById(R.id.alert_file_icon);
    Button alert_button = view.findViewById(R.id.alert_cancel_button);
    TextView alert_file_name = view.findViewById(R.id.alert_file_name);
    TextView alert_file_size = view.findViewById(R.id.alert_file_size);
    TextView alert_file_path = view.findViewById(R.id.alert_file_location);
    alert_image.setImageDrawable(imageView.getDrawable());
    alert_file_name.setText(file.getName());
    String filePath = file.getAbsolutePath();
    // Location is "Internal Storage" plus the text after the first "0" in the absolute path.
    // "/storage/emulated/0/Download/a.pdf" gives "Internal Storage/Download/a.pdf", and the cut
    // falls after whichever "0" comes first.
    alert_file_path.setText("Internal Storage"+filePath.substring(filePath.indexOf("0")+1));
    alert_file_size.setText(getPreciseFileSize(file));
    final AlertDialog dialog = new Builder(getActivity())
        .setView(view)
        .create();
    dialog.show();
    alert_button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
  }


  private String getPreciseFileSize(File file){
    String size = "";

    // Whole kilobytes, truncated, then scaled by integer division. 1,572,864 bytes is 1536 KB,
    // shown as "1 Mb", and anything under 1024 bytes shows "0 Kb".
    long bytes = file.length()/1024;
    if (bytes >= 1024*1024) size = bytes/(1024*1024) +" Gb";
    else if (bytes >= 1024) size = bytes/1024 + " Mb";
    else size = bytes +" Kb";

    return size;

  }



}
