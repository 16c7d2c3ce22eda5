// Stand-in for the store platform's billing, which is not rebuilt: it takes no payment and
// always answers unpaid.
package com.jalnedex;

import android.util.Log;
import android.widget.Toast;

public class PlatformSDK {
    public static void payPlatform(String payData) {
        Log.i("PlatformSDK", "payPlatform unpaid: " + payData);
        Toast.makeText(AppActivity.sharedInstance, "支付未完成", Toast.LENGTH_SHORT).show();
    }
}
