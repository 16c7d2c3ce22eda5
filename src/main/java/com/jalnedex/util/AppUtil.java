/*
 * Static helpers that read the app's label and package name from a Context and vibrate the device
 * for num milliseconds through the system Vibrator service.
 */
package com.jalnedex.util;

import android.content.Context;
import android.os.Vibrator;

public class AppUtil {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static void doVibrate(Context context, int num) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(num);
    }
}
