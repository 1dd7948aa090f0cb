package com.torvotec.onetouchfileorganizer.Service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.torvotec.onetouchfileorganizer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

//Running this intent service as foreground service as it is meant to complete the organizing process
//even if the user switches to another app or turn of device screen
public class OrganizeIntentService extends IntentService {

    public static final String TAG = "ExampleIntentService";


    ArrayList<String> fileExtensions;
    HashSet<String> filesAndFoldersToSkip;
    ArrayList<String> filesToMovePath = new ArrayList<>();

    boolean fileTypes = false;
    boolean folders = true;

    private final IBinder progressBinder = new MyLocalBinder();
    private ProgressCallBack callback;

    public interface ProgressCallBack {
        void onProgressUpdate(String progress, int percentage);
    }

    android.os.Handler handler;
    private PowerManager.WakeLock wakeLock;

    /**
     * With redelivery on, an intent that was interrupted when the process was killed is delivered
     * again, and the whole scan and move runs from the start.
     */
    public OrganizeIntentService() {
        super("ExampleIntentService");

       /* 
       * Sets the method to retry intent in case the intent
       * Was stopped due to service stopping 
       * */
        setIntentRedelivery(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        //Return the interface
        return progressBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // The Handler is created on the main thread in onCreate, so toasts posted from
        // onHandleIntent's worker thread are shown on the UI thread.
        handler = new Handler();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "ExampleApp:wakelock");
        Log.d(TAG, "wakelock aquired");
        //keep the CPU awake for at most 10 minutes
        wakeLock.acquire(600000L);
        /**
         * To only transform the Service into a foreground service it must display a notification
         * to the users so that user knows that the service is running.
         * */

        //check if SDK version is greater than OREO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //the channel that the notification is posted on
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("exampleServiceChanel", "One Touch", NotificationManager.IMPORTANCE_LOW));

            //notification builder with the channel id of the notification channel
            Notification notification = new NotificationCompat.Builder(this, "exampleServiceChanel")
                    .setContentTitle("One Touch")
                    .setContentText("Organizing Files...")
                    .setSmallIcon(R.drawable.folder_icon_notification)
                    .build();


            /**
             * Makes the service work in foreground.
             * Note that: in OREO and above, foreground services must
             * Display a notification
             * so that the user knows that the service is actively doing something
             * */

            //identifier(1, any non-zero number) for the notification
            startForeground(1, notification);

        }
    }

    public class MyLocalBinder extends Binder {
        public OrganizeIntentService getService() {
            return OrganizeIntentService.this;
        }

        /**
         * The callback is invoked from the worker thread, not the main thread.
         */
        public void setCallback(ProgressCallBack callback) {
            OrganizeIntentService.this.callback = callback;
        }
    }

    /**
     * Called when the intent reaches the service
     */

    @Override
    protected void onHandleIntent(Intent intent) {
        //getting a list of file extensions(.pdf, .doc, .txt ..) that user wants to organize
        getSelectedFileTypes();

        //getting a list of files and folders that user wants to skip
        getTickedLocations();

        Log.d(TAG, "filetype " + fileTypes);
        Log.d(TAG, "folders " + folders);
        //If none of the check boxes are ticked then the organizing part is skipped
        if (fileTypes && folders) {

            //extracting the path of the files and putting them inside filesToMoveList
            getLocationOfFiles();

            try {
                finalOrganize();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.done, Toast.LENGTH_SHORT).show();
                }
            });

        }
        sendBroadcast(new Intent("com.torvotec.EXE_EX"));
        stopSelf();
    }

    /**
     * Called when work is done for the service or the service is stopped
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Resets any bound UI to an empty, zero state when the service goes away, including after
        // a stop partway through.
        updateProgress("", 0);
        if (wakeLock.isHeld()) wakeLock.release();
        Log.d(TAG, "wakelock released ");
    }


    /**
     * getSelectedFileTypes method-
     * Getting the file extensions which the user wants to organize
     * and then transforming into an array list
     */
    public void getSelectedFileTypes() {
        SharedPreferences sp = getSharedPreferences("Files", MODE_PRIVATE);
        String allTypesString = sp.getString("filetypes", "");

        if (!allTypesString.equals("")) {
            //if file types are selected getting them
            String[] allTypesArray = allTypesString.split("@");
            fileExtensions = new ArrayList<>(Arrays.asList(allTypesArray));
            fileTypes = true;
        } else {
            fileTypes = false;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.select_a_file, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * getTickedLocations method-
     * Getting the files and folders that user wants to exclude from organizing
     * and then transforming them into an array list
     */
    public void getTickedLocations() {
        SharedPreferences sp = getSharedPreferences("Files", MODE_PRIVATE);
        String checkedListString = sp.getString("checkedlist", "");

        if (!checkedListString.equals("")) {

            String[] checkedListArray = checkedListString.split("@%#");
            // Entries are compared against File.getPath() exactly, so a stored path has to match
            // the traversal's path form character for character.
            filesAndFoldersToSkip = new HashSet<>(Arrays.asList(checkedListArray));
            folders = true;

        } else {
            filesAndFoldersToSkip = new HashSet<>();
        }
    }


    public void getLocationOfFiles() {
        filesToMovePath.clear();
        //get files of the base external directory
        getfiles(Environment.getExternalStorageDirectory());
    }


    /**
     * Recursive method that traverses the files and folders of EL/ES
     * and adds the files that has the extension that user wants to organize
     * to a list filesToMove
     */
    private void getfiles(File directory) {

        File[] files = directory.listFiles();

        //Traversing through Environment.getExternalStorageDirectory() files and folders
        if (files != null) {
            for (File file : files) {

                // Plain files, skipped folders and any path ending in "One Touch" are all only
                // matched by extension and never descended into. This keeps already organized
                // output from being scanned again.
                if (!file.isDirectory() || filesAndFoldersToSkip.contains(file.getPath()) || file.getPath().endsWith("One Touch")) {
                    for (int j = 0; j < fileExtensions.size(); j++) {

                        // Only the name is lowercased before matching, so the stored extensions
                        // have to be lowercase to match anything.
                        if (file.getName().toLowerCase().endsWith(fileExtensions.get(j))) {
                            filesToMovePath.add(file.getPath());
                        }
                    }
                } else {
                    getfiles(file);
                }
            }
        }
    }

    /**
     * Root method that moves all the files inside filesToMove list
     * to EL/ES/One Touch/
     */
    private void finalOrganize() throws InterruptedException {

        //Traversing through all the files
        for (int x = 0; x <= filesToMovePath.size() - 1; x++) {
            Log.d(TAG, "starting");
            Log.d(TAG, "" + x);
            //Getting the type of file and calling copy method

            if (filesToMovePath.get(x).toLowerCase().endsWith(".pdf")) {

                copy("pdf", filesToMovePath.get(x));

            } else if (filesToMovePath.get(x).toLowerCase().endsWith(".doc") || filesToMovePath.get(x).toLowerCase().endsWith(".docx")) {
                copy("doc", filesToMovePath.get(x));
            } else if (filesToMovePath.get(x).toLowerCase().endsWith(".ppt") || filesToMovePath.get(x).toLowerCase().endsWith(".pptx")) {
                copy("ppt", filesToMovePath.get(x));
            } else if (filesToMovePath.get(x).toLowerCase().endsWith(".xls") || filesToMovePath.get(x).toLowerCase().endsWith(".xlsx")) {
                copy("xls", filesToMovePath.get(x));
            } else if (filesToMovePath.get(x).toLowerCase().endsWith(".txt")) {
                copy("txt", filesToMovePath.get(x));
            }

            //Update the progress percentage
            int percentage = (int) ((x / (double) (filesToMovePath.size() - 1) * 100));
            // The label shows the whole-number percent and the callback's int carries ten times
            // that value, 0 to 1000. For example, at x = 2 of 5 files, 2 / 4 * 100 gives 50, the
            // int is 500, and the label reads "50%".
            updateProgress(percentage + "%", percentage * 10);

        }

        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(50);
        }
        updateProgress("", 0);
    }

    //Method to update the progress percentage
    private void updateProgress(String progress, int percentage) {

        if (callback != null)
            callback.onProgressUpdate(progress, percentage);
    }


    private void copy(String dir, String fileToCopyPath) {
        //creating a One Touch/fileType Folder
        File newDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "One Touch" + File.separator + dir);
        if (!newDirectory.exists()) {
            newDirectory.mkdirs();
        }

        // get the source directory path minus file name
        File sourcedir = new File(fileToCopyPath.substring(0, fileToCopyPath.lastIndexOf("/")));

        if (sourcedir.exists()) {
            //checking if there is a file with same name already inside One Touch/fileType
            checkExistAndRename(sourcedir, newDirectory, fileToCopyPath.substring(fileToCopyPath.lastIndexOf("/") + 1));
        }
    }

    //renames the same name file in the same folder
    private void checkExistAndRename(File sourceDir, File newDir, String fName) {

        //if there is already a file inside One Touch/fileType with same name then rename the file inside EL/ES
        if (new File(newDir + File.separator + fName).exists()) {
            File from = new File(sourceDir.getAbsolutePath() + File.separator + fName);
            File to = new File(sourceDir + File.separator + "copy of " + fName);
            if (!to.exists() && from.renameTo(to)) {
                checkExistAndRename(sourceDir, newDir, "copy of " + fName);
            }
            return;
        }

        File sourceLocation = new File(sourceDir, fName);
        File targetLocation = new File(newDir, fName);

        try {
            copyFile(sourceLocation, targetLocation);
            File from = new File(sourceDir.getAbsolutePath() + File.separator + fName);
            // The source is deleted only after copyFile returns without an IOException, so a
            // failed copy leaves the original in place.
            from.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void copyFile(File sourceLocation, File targetLocation) throws IOException {
        try (InputStream in = new FileInputStream(sourceLocation);
             OutputStream out = new FileOutputStream(targetLocation)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

}
