/*
 * Initialises AppData with the ids from Common when the process starts, before any activity reads
 * it.
 */
package com.jalnedex;

import android.app.Application;
import android.util.Log;

import com.jalnedex.util.AppData;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppData.getInstance().initData(Common.APP_ID, Common.PLATFORM_ID, this);
        Log.e("GameApplication", "##GameApplication init");
    }
}
