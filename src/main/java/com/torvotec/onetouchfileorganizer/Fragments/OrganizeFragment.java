/*
 * Screen that starts the organize service and mirrors its progress. A button click starts
 * OrganizeIntentService in the foreground and binds to it. Once bound, the connection installs a
 * progress callback that posts status text and progress-bar changes to the UI thread. A
 * "com.torvotec.EXE_EX" broadcast resets the screen to ready. During a run the organize button and
 * the extension and folder drawer items are disabled until enableButtons restores them. onStart
 * rebinds when the service is running and onStop unbinds, while the receiver lives from
 * onCreateView to onDestroyView.
 */
package com.torvotec.onetouchfileorganizer.Fragments;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torvotec.onetouchfileorganizer.Broadcast.BroadCastReceiver;
import com.torvotec.onetouchfileorganizer.Component.ServiceRunningStatus;
import com.torvotec.onetouchfileorganizer.R;
import com.torvotec.onetouchfileorganizer.Service.OrganizeIntentService;
import com.google.android.material.navigation.NavigationView;

import java.util.Objects;

public class OrganizeFragment extends Fragment {

    View view;
    Button organizeButton;
    TextView organizeStatus;
    TextView progressStatus;
    ProgressBar progressBar;
    OrganizeIntentService organizeIntentService;

    /**
     * Set only by the connection callbacks and cleared in onStop. onStop reads it so unbindService
     * runs only after a connection was made.
     */
    boolean isBound = false;
    BroadcastReceiver broadcastReceiver;

    /**
     * Every bindService call in this fragment reuses this one connection object, so unbinding it
     * in onStop ends whichever binding is current.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes the service hands back its MyLocalBinder. Any other binder type
            // throws ClassCastException.
            OrganizeIntentService.MyLocalBinder binder = (OrganizeIntentService.MyLocalBinder)iBinder;
            organizeIntentService = binder.getService();
            isBound = true;

            // A fresh callback is installed on each connection, and it writes directly into this
            // fragment's views.
            binder.setCallback(new OrganizeIntentService.ProgressCallBack() {
                @Override
                public void onProgressUpdate(final String singleLineProgress, final int progress) {
                    // Updates go through runOnUiThread so the view changes run on the main thread
                    // whichever thread calls the callback. A null activity means the fragment is
                    // detached and the update is dropped.
                    if(getActivity()!=null){
                        getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        progressStatus.setText(singleLineProgress);
                                        // Animates the bar from its current value to the new one
                                        // in 10 ms, e.g. from 40 to 55.
                                        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar,"progress",progress);
                                        progressAnimator.setDuration(10);
                                        progressAnimator.start();

                                    }
                                }
                        );

                    }

                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
           // This fires only when the connection is lost unexpectedly. Only the flag is cleared,
           // so onStop will not try to unbind.
           isBound = false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_organize, container, false);
        organizeButton = view.findViewById(R.id.button_organize);
        organizeStatus = view.findViewById(R.id.organize_status);
        progressBar = view.findViewById(R.id.organize_progress_bar);
        progressStatus = view.findViewById(R.id.progress_update);

        organizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startOrganizing();
            }
        });

        // Restores the busy state when the view is rebuilt while a run is already in progress.
        checkServiceStatus();
        createBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.torvotec.EXE_EX");

        // Registered once per view creation and unregistered in onDestroyView; the receiver must exist
        // before this call, so createBroadcastReceiver runs first.
        getContext().registerReceiver(broadcastReceiver,intentFilter);

        return view;
    }


    /**
     * Starting the service before binding keeps it running after onStop unbinds. With only
     * BIND_AUTO_CREATE it would live just as long as the binding. The screen switches to busy at
     * once, without waiting for the service.
     */
    private void startOrganizing() {

        Intent intent = new Intent(getActivity(), OrganizeIntentService.class);
        ContextCompat.startForegroundService(getActivity(),intent);
        getContext().bindService(intent,connection,Context.BIND_AUTO_CREATE);

        progressStatus.setText(R.string.update_message);
        organizeStatus.setText(R.string.organizing);
        disableButtons();

    }

    private void checkServiceStatus() {
        //check if service is running
        Class<?> serviceClass = OrganizeIntentService.class;

        if(isSortServiceRunning(getActivity(),serviceClass)){
            organizeStatus.setText(R.string.organizing);
            disableButtons();
        }
    }

    private boolean isSortServiceRunning(Context context,Class<?> serviceClass) {
        return ServiceRunningStatus.getRunningStatus(context,serviceClass);
    }


    /**
     * An anonymous subclass of the app's receiver, so the base onReceive still runs.
     */
    public void createBroadcastReceiver(){
        broadcastReceiver = new BroadCastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // The base class's action check runs before the end-of-run handling here.
                super.onReceive(context, intent);
                // The "com.torvotec.EXE_EX" broadcast marks the end of a run and resets the screen
                // to ready.
                if("com.torvotec.EXE_EX".equals(intent.getAction())) {
                    // Clears the progress line but leaves the bar at its last value. The bar is
                    // reset only in onDestroyView.
                    progressStatus.setText("");
                    organizeStatus.setText(R.string.ready_to_organize);
                    enableButtons();
                }
            }
        };


    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds only while a run is active, so opening the screen while idle does not create the
        // service through BIND_AUTO_CREATE.
        if(isSortServiceRunning(getActivity(),OrganizeIntentService.class)) {
            Intent intent = new Intent(getActivity(),OrganizeIntentService.class);
            getContext().bindService(intent,connection,Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The guard prevents the IllegalArgumentException that unbindService throws for a
        // connection that is not bound. The flag is cleared either way.
        if(isBound)
            getContext().unbindService(connection);
        isBound = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs one-to-one with the registration in onCreateView. requireNonNull throws if the
        // context is already gone.
        Objects.requireNonNull(getContext()).unregisterReceiver(broadcastReceiver);
        progressBar.setProgress(0);
    }

    /**
     * Finds the drawer by R.id.nav_view in the host activity, so that activity must hold a
     * NavigationView with nav_extension and nav_folders items, or this throws
     * NullPointerException.
     */
    private void disableButtons(){
        organizeButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),R.drawable.disabled_custom_round_button));
        organizeButton.setEnabled(false);
        organizeButton.setText(R.string.busy);
        NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        MenuItem extensionItem = menu.findItem(R.id.nav_extension);
        MenuItem folderItem = menu.findItem(R.id.nav_folders);

        extensionItem.setEnabled(false);
        folderItem.setEnabled(false);
    }

    /**
     * Exact inverse of disableButtons, restoring the normal drawable and the start text. It is
     * public and called from the end-of-run receiver.
     */
    public void enableButtons() {
        organizeButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),R.drawable.custom_round_button));
        organizeButton.setEnabled(true);
        organizeButton.setText(R.string.start);
        NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        MenuItem extensionItem = menu.findItem(R.id.nav_extension);
        MenuItem folderItem = menu.findItem(R.id.nav_folders);
        extensionItem.setEnabled(true);
        folderItem.setEnabled(true);
    }


}
