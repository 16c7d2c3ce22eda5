// Stand-in for the store platform's sign-in, which is not rebuilt: it signs no one in.
package com.jalnedex;

import android.util.Log;
import android.widget.Toast;

public class PlatformLoginUtil {
    private static PlatformLoginUtil instance;

    public static PlatformLoginUtil getInstance() {
        if (instance == null) {
            instance = new PlatformLoginUtil();
        }
        return instance;
    }

    public void login() {
        Log.i("PlatformLoginUtil", "login: no sign-in service here");
        Toast.makeText(AppActivity.sharedInstance, "登录未完成", Toast.LENGTH_SHORT).show();
    }
}
