/*
 * Reports whether a service class is running by scanning the activity manager's running services
 * and comparing fully qualified class names.
 */
package com.torvotec.onetouchfileorganizer.Component;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceRunningStatus {

    //Whether the given service class is among the system's running services
    public static boolean getRunningStatus(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the cap on how many entries come back, so no running service
        // is left out of the scan.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
