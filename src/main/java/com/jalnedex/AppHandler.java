/*
 * Carries out commands that the game raises through static methods: a back-press confirmation,
 * platform login, a store-rating prompt and legal-document pages. Each command is posted as a
 * Message code to one Handler, so the UI work runs on the thread that built the AppHandler. The
 * constructor puts the context and the handler in static fields that every static method shares,
 * so it must run before any of them, and a second instance replaces both. The class also passes
 * calls through to ad, payment, device and version helpers, and stores integer flags in one
 * shared-preferences file named from the platform and app ids.
 */
package com.jalnedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.jalnedex.util.AppData;
import com.jalnedex.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class AppHandler {
    private static String TAG = "AppHandler";
    private final static int COMMAND_PRESS_BACK = 1005;
    private final static int COMMAND_APK_LOGIN = 1010;
    private final static int COMMAND_GOOD_COMMENT = 1011;
    private final static int COMMAND_PRIVACY_URL = 1012;

    private static Context mContext;
    private static Handler mHandler;
    /**
     * Preference key under which AdManager keeps its video counter.
     */
    public static final String VIDEO_CNT = "vcnt";

    /**
     * Popup built by showGoodComment; its button listeners reach it through this field.
     */
    private YfPopupWindow goodCommentWindow;
    /**
     * Handler() binds to the constructing thread's Looper, and mContext is later cast to Activity,
     * so construct this with an Activity on the main thread.
     */
    public AppHandler(Context context) {
        mContext =  context;
        mHandler = new AppCmdHandler();
    }

    /**
     * 1 opens the service terms, 2 the privacy page and 3 the child privacy page; any other number
     * shows nothing.
     */
    private void showPrivacyByType(int privacyType) {
        if(privacyType==1){
            gotoUrl(Common.SERVICE_URL);
        }else if(privacyType==2){
            gotoUrl(Common.PRIVACY_URL);
        }else if(privacyType==3){
            gotoUrl(Common.PRIVACYC_URL);
        }
    }

    /**
     * The page is shown in a WebView inside a dialog with no title, sized from the display. On a
     * 1080×1920 screen the dialog is 1080*90/100 = 972 wide and 1920*82/100 = 1574 high, because
     * integer division drops the fraction.
     */
    private void gotoUrl(String strUrl) {
        final Dialog alert = new Dialog(mContext, R.style.dialog);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View alertContent = LayoutInflater.from(mContext).inflate(R.layout.privacy_show_layout, null);
        // Throws ClassCastException unless mContext is an Activity.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int winHeight = display.getHeight();
        int winWidth = display.getWidth();
        int dialogHeight = winHeight * 82 / 100;
        int dialogWidth = winWidth *90 / 100;
        alert.setContentView(alertContent, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));

        WebView webView = alertContent.findViewById(R.id.webview);
        webView.loadUrl(strUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                return true;
            }
        });

        ImageView imgClose = alertContent.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No cancel listener is set, so cancel only closes the dialog.
                alert.cancel();
            }
        });
        alert.show();
    }

    /**
     * Returns 3 on every call.
     */
    public static int queryLaunchVip() {
        Log.i(TAG,"queryLaunchVip ");
        return 3;
    }


    /**
     * Shows a full-screen popup with immersive flags, anchored at the top-left of
     * AdManager.bannerContainer, which must already be attached to a window. Both buttons set the
     * close flag before dismissing. The no button then shows a toast, while the ok button opens
     * the store page first.
     */
    private void showGoodComment() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.good_comment_layout, null);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        goodCommentWindow = new YfPopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        goodCommentWindow.setTouchable(true);
        goodCommentWindow.setOutsideTouchable(false);
        goodCommentWindow.setFocusable(false);
        goodCommentWindow.showAtLocation(AdManager.bannerContainer, Gravity.NO_GRAVITY, 0, 0);
        AQuery aq = new AQuery(view);
        aq.id(R.id.good_no).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodCommentWindow.setCloseFlag(true);
                goodCommentWindow.dismiss();
                showNoToast();
            }
        });
        aq.id(R.id.good_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMarketDetail();
                goodCommentWindow.setCloseFlag(true);
                goodCommentWindow.dismiss();

            }
        });
    }

    /**
     * Builds a toast from a custom layout, centred on screen and shown for the long duration.
     */
    private void showNoToast() {
        Toast toast = new Toast(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.toast_no_comment_layout, null);
        TextView tv = view.findViewById(R.id.toast_msg);
        tv.setText("");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * Chooses a store app by matching marker substrings in the app's own package name. The markers
     * are checked in order, the first match wins, and a marker's store is used only if it is
     * installed. The nearme marker tries two store packages, and if neither is installed storePkg
     * stays null and the fallback is not tried. A name that matches no marker, or whose marked
     * store is missing, goes to getPhoneMarketPkg, which may also swap in a sibling package name.
     */
    private void goToMarketDetail() {
        try {
            String appPkg = AppUtil.getPackageName(mContext);
            String storePkg = null;
            if(appPkg.contains("nearme")){
                if(isPackageExist(mContext, "com.oppo.market")){
                    storePkg ="com.oppo.market";
                }else if(isPackageExist(mContext, "com.heytap.market")){
                    storePkg ="com.heytap.market";
                }
            }else if(appPkg.contains("vivo") && isPackageExist(mContext, "com.bbk.appstore")){
                storePkg ="com.bbk.appstore";
            }else if(appPkg.contains("mi") && isPackageExist(mContext, "com.xiaomi.market")){
                storePkg ="com.xiaomi.market";
            }else if(appPkg.contains("huawei") && isPackageExist(mContext, "com.huawei.appmarket")){
                storePkg ="com.huawei.appmarket";
            }else{
                Map<String,String> phoneMarketPkg = this.getPhoneMarketPkg(appPkg);
                if(phoneMarketPkg!=null){
                    // An empty map makes both gets return null, so storePkg stays null and nothing
                    // is launched.
                    storePkg = phoneMarketPkg.get("s");
                    appPkg = phoneMarketPkg.get("a");
                }
            }
            Log.i(TAG,"goToMarketDetail storePkg:" + storePkg + ",appPkg:" + appPkg);
            // setPackage limits the details intent to the chosen store, and FLAG_ACTIVITY_NEW_TASK
            // lets it start from a context that is not an Activity.
            if(storePkg!=null){
                Uri uri = Uri.parse("market://details?id=" + appPkg);
                Intent intentMarket = new Intent(Intent.ACTION_VIEW, uri);
                intentMarket.setPackage(storePkg);
                intentMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentMarket);
            }
        }catch (Exception e) {
            Log.i(TAG,"goToMarketDetail Exception:" + e.toString());
        }
    }

    /**
     * Strips the distribution suffix to get a prefix, takes the first installed store in a fixed
     * order, and builds the package name that store is expected to list. Example:
     * com.jalnedex.chinachess gives the prefix com.jalnedex, so with the first store present a
     * becomes com.jalnedex.nearme.gamecenter. If no store is installed the map comes back empty,
     * never null.
     */
    private Map<String,String> getPhoneMarketPkg(String appPkg){
        Map<String,String> outPkg = new HashMap<>();
        String pkgPrefix = null;
        String storePkg = null;
        if(appPkg.contains("nearme")){
            // A name that contains nearme but not .nearme gets -1 from indexOf and makes substring
            // throw StringIndexOutOfBoundsException; a name with no dot does the same in the else
            // branch.
            pkgPrefix = appPkg.substring(0,appPkg.indexOf(".nearme"));
        }else{
            pkgPrefix = appPkg.substring(0,appPkg.lastIndexOf("."));
        }
        if(isPackageExist(mContext, "com.oppo.market")){
            storePkg = "com.oppo.market";
            appPkg = pkgPrefix + ".nearme.gamecenter";
        }else if(isPackageExist(mContext, "com.heytap.market")){
            storePkg = "com.heytap.market";
            appPkg = pkgPrefix + ".nearme.gamecenter";
        }else if(isPackageExist(mContext, "com.bbk.appstore")){
            storePkg = "com.bbk.appstore";
            appPkg = pkgPrefix + ".vivo";
        }else if(isPackageExist(mContext, "com.xiaomi.market")){
            storePkg = "com.xiaomi.market";
            appPkg = pkgPrefix + ".mi";
        }else if(isPackageExist(mContext, "com.huawei.appmarket")){
            storePkg = "com.huawei.appmarket";
            appPkg = pkgPrefix + ".huawei";
        }
        if(storePkg!=null){
            outPkg.put("s",storePkg);
            outPkg.put("a",appPkg);
        }
        return outPkg;
    }

    /**
     * Counts a package as present only if it has a launch intent, so an installed package with no
     * launcher entry reads as absent.
     */
    public static boolean isPackageExist(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return false;
        }
        return true;
    }

    public static void givealike() {
        Log.i("AppHandler","givealike");
        Message msg = new Message();
        msg.what = COMMAND_GOOD_COMMENT;
        mHandler.sendMessage(msg);
    }

    /**
     * Returns false at once, before the user answers. Confirming calls exitGame, and the negative
     * button has a null listener, so it only closes the dialog.
     */
    public boolean pressBack(final Context context) {
        new AlertDialog.Builder(context).setTitle("退出").setMessage("确定退出游戏？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppHandler.exitGame();
                            }
                        }).setNegativeButton("取消", null).show();
        return false;
    }

    /**
     * Finishes the login and game activities, then kills this process by its pid.
     */
    public static void exitGame() {
        LoginActivity.finishActivity();
        AppActivity.finishActivity();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    public static void onPressBack() {
        Message msg = new Message();
        msg.what = COMMAND_PRESS_BACK;
        mHandler.sendMessage(msg);
    }

    public static void apkLogin() {
        Message msg = new Message();
        msg.what = COMMAND_APK_LOGIN;
        mHandler.sendMessage(msg);
    }

    /**
     * The type travels as an int under privacyType; getInt yields 0 if it is missing, which shows
     * no page.
     */
    public static void showPrivacy(int param) {
        Message msg = new Message();
        Bundle data =new Bundle();
        data.putInt("privacyType", param);
        msg.setData(data);
        msg.what = COMMAND_PRIVACY_URL;
        mHandler.sendMessage(msg);
    }


    public static void closePosNativeStatic() {
        AdManager.closePosNativeStatic();
    }
    public static void showNativeStatic(String param) {
        Log.i(TAG,"showNativeStatic " + param);
        AdManager.showNativeStaticParam(param);
    }

    public static void payPlatform(String payData) {
        PlatformSDK.payPlatform(payData);
    }

    public static String getImei() {
        return AppData.getInstance().getDid();
    }

    public static int getModuleFlag() {
        return Common.getModuleFlag();
    }

    /**
     * Ignores type and returns the same value as getModuleFlag.
     */
    public static int getJsModuleFlag(int type) {
        return Common.getModuleFlag();
    }

    public static String getGameVer() {
        return AppData.getInstance().getVerName();
    }

    /**
     * Uses the static mContext, so an AppHandler must have been constructed.
     */
    public static void doVibrate(int num) {
        AppUtil.doVibrate(mContext,num);
    }

    /**
     * Reads from the file game_<PLATFORM_ID>_<APP_ID>, which is game_10_221 with the values in
     * Common. It returns -1 both when the key is absent and when reading throws. The explicit
     * context lets AdManager call it with its own context.
     */
    public static int getSharedValueByKey(Context context, String key) {
        int intFlag = -1;
        try {
            SharedPreferences preferences = context.getSharedPreferences("game_" + Common.PLATFORM_ID + "_"+Common.APP_ID, Context.MODE_PRIVATE);
            intFlag = preferences.getInt(key, -1);
            Log.d(AppHandler.TAG, "getLocalFlag:" + key + ",value:" + intFlag);
        } catch (Exception e) {
            Log.e(AppHandler.TAG, e.toString());
        }
        return intFlag;
    }

    /**
     * Writes to the same file the getter reads, so values round-trip. commit writes synchronously
     * on the calling thread, and any failure, including a null mContext before construction, is
     * only logged.
     */
    public static void setSharedValueByKey(String key, int intFlag) {
        try {
            SharedPreferences preference = mContext.getSharedPreferences("game_" + Common.PLATFORM_ID + "_"+Common.APP_ID, Context.MODE_PRIVATE);
            Log.d(AppHandler.TAG, "setLocalAdFlag intFlag:" + intFlag + ",key:" + key);
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt(key, intFlag);
            editor.commit();
        } catch (Exception e) {
            Log.e(AppHandler.TAG, e.toString());
        }
    }

    public static void sendEvent(String param) {

    }

    /**
     * Inner class, so it can call the instance's private methods; unknown codes are ignored.
     */
    private class AppCmdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMMAND_PRESS_BACK:
                    pressBack(mContext);
                    break;
                case COMMAND_APK_LOGIN:
                    PlatformLoginUtil.getInstance().login();
                    break;
                case COMMAND_GOOD_COMMENT:
                    showGoodComment();
                    break;
                case COMMAND_PRIVACY_URL:
                    Bundle data = msg.getData();
                    showPrivacyByType(data.getInt("privacyType"));
                    break;
                default:
                    break;
            }
        }
    }
}
