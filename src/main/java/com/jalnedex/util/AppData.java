/*
 * Lazily created singleton that holds the app and platform ids passed to initData, along with the
 * device's ANDROID_ID and the package's version name, both read from the given Context. getDid and
 * getVerName return null until initData has run.
 */
package com.jalnedex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

/**
 * The ids of the app and the device, filled once by GameApplication.onCreate.
 */
public class AppData {
    private static final String TAG = "AppData";
    private static AppData appData;
    private int appId;
    private int platformId;
    private String did;
    private String verName;

    public static AppData getInstance() {
        if (appData == null) {
            appData = new AppData();
        }
        return appData;
    }

    public void initData(int appId, int platformId, Context context) {
        this.appId = appId;
        this.platformId = platformId;
        did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        Log.i(TAG, "initData appId:" + appId + ",platformId:" + platformId + ",verName:" + verName);
    }

    public String getDid() {
        return did;
    }

    public String getVerName() {
        return verName;
    }
}
