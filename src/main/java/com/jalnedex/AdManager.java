/*
 * Routes ad requests from static entry points onto one Android Handler, where the singleton's
 * instance methods act on them. initBannerAndInterstitial must run first: it stores the context,
 * creates the handler and loads the saved video count, and until then every static method fails on
 * a null handler. Banner, interstitial and native requests end in methods that only log. Video
 * requests are rationed by a counter kept in shared preferences, and each grant is reported back
 * to the game's JavaScript.
 */
package com.jalnedex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdManager  {
    public static final String TAG = "ADManager";
    private Context ctx;
    private static AdManager adsManager;
    /**
     * Public and assigned outside this class; AppHandler anchors its rating popup to it.
     */
    public static FrameLayout bannerContainer;

    private static Handler handler;
    /**
     * Rewarded videos granted so far, mirrored in preferences under AppHandler.VIDEO_CNT.
     */
    private int videoCnt = 0;
    /**
     * Message codes for AdHandler; they reuse numbers that AppHandler also uses, but each set is
     * delivered to its own handler, so they never meet.
     */
    private final static int SHOW_BANNER = 1009;
    private final static int SHOW_INTERSTITIAL = 1010;
    private final static int CLOSE_BANNER = 1011;
    private final static int SHOW_NATIVEAD = 1013;
    private final static int SHOW_NATIVEAD_HALL = 1014;
    private final static int SHOW_VIDEOAD = 1015;
    private final static int SHOW_NATIVEAD_PARAM = 1016;
    private final static int CLOSE_NATIVEAD_POS = 1017;

    public static AdManager getInstance() {
        if (adsManager == null) {
            adsManager = new AdManager();
        }
        return adsManager;
    }

    /**
     * Each static method posts one code and returns at once, so callers on any thread hand the
     * work to the handler's thread.
     */
    public static void showBannerStatic() {
        Message msg = new Message();
        msg.what = SHOW_BANNER;
        handler.sendMessage(msg);
    }

    public static void showInsertStatic() {
        Message msg = new Message();
        msg.what = SHOW_INTERSTITIAL;
        handler.sendMessage(msg);
    }

    public static void showNativeStatic() {
        Message msg = new Message();
        msg.what = SHOW_NATIVEAD;
        handler.sendMessage(msg);
    }

    public static void showNativeStaticHall() {
        Message msg = new Message();
        msg.what = SHOW_NATIVEAD_HALL;
        handler.sendMessage(msg);
    }

    public static void showVideoStatic() {
        Message msg = new Message();
        msg.what = SHOW_VIDEOAD;
        handler.sendMessage(msg);
    }

    public static void closeBannerStatic() {
        Message msg = new Message();
        msg.what = CLOSE_BANNER;
        handler.sendMessage(msg);
    }

    public static void showNativeStaticParam(String param) {
        Message msg = new Message();
        Bundle data =new Bundle();
        data.putString("param", param);
        msg.setData(data);
        msg.what = SHOW_NATIVEAD_PARAM;
        handler.sendMessage(msg);
    }

    public static void closePosNativeStatic() {
        Message msg = new Message();
        msg.what = CLOSE_NATIVEAD_POS;
        handler.sendMessage(msg);
    }

    public void initBannerAndInterstitial(final Context context) {
        ctx = context;
        // Handler() without a Looper binds to the calling thread's Looper, so call this on a
        // thread that has one, normally the main thread.
        handler = new AdHandler();
        // A missing key reads as -1, so a fresh install starts counting from -1, not 0.
        videoCnt = AppHandler.getSharedValueByKey(context, AppHandler.VIDEO_CNT);
    }

    /**
     * Only the text before the first underscore is used, parsed as a position type: 1_x and 2_x
     * both reach showBanner, other numbers do nothing, and a non-numeric prefix makes parseInt
     * throw NumberFormatException out of the handler.
     */
    public void showNativeParamAd(Context context, String param) {
        Log.d(TAG, "on nativeAdReq");
        String[] showNativeParam = param.split("_");
        if(showNativeParam!=null && showNativeParam.length>0){
            int posType = Integer.parseInt(showNativeParam[0]);
            if(posType==1){
                this.showBanner(ctx);
            }else if(posType==2){
                this.showBanner(ctx);
            }
        }
    }

    private void closePosNativeAd() {
        this.closeBanner();
    }

    public void closeBanner() {
        Log.d(TAG, "on close banner");
    }

    public void showBanner(Context context) {
        Log.d(TAG, "on show banner");
    }

    public void showInsert(final Context context) {
        Log.d(TAG, "on show insert");

    }

    /**
     * Each grant increments and persists the count before notifying the script. Starting from -1
     * the count goes -1→0 up to 9→10, eleven grants in all; from 10 on only the long toast
     * appears.
     */
    public void showVideo() {
        Log.d(TAG, "on show video");
        if (videoCnt < 10) {
            videoCnt++;
            AppHandler.setSharedValueByKey(AppHandler.VIDEO_CNT, videoCnt);
            // evalString must run on the Cocos2d-x GL thread, so the callback is queued there
            // rather than run on the handler's thread.
            AppActivity.sharedInstance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String actionScene = "globalVar.adScript.videoAdOk()";
                    Cocos2dxJavascriptJavaBridge.evalString(actionScene);
                }
            });
        } else {
            Toast.makeText(ctx, "\u00b5\u00b1\u00c7\u00b0\u00c3\u00bb\u00d3\u00d0\u00b9\u00e3\u00b8\u00e6\u00a3\u00ac\u00c4\u00fa\u00b5\u00c4\u00c3\u00e2\u00b9\u00e3\u00b8\u00e6\u00b4\u00ce\u00ca\u00fd\u00d2\u00d1\u00be\u00ad\u00d3\u00c3\u00cd\u00ea\u00c1\u00cb\u00a3\u00a1", Toast.LENGTH_LONG).show();
        }
    }
    public void onDestroy() {
    }

    /**
     * Inner class, so it calls the singleton's methods and reads its ctx; the interstitial and
     * both native codes fall through to showInsert.
     */
    private class AdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_BANNER:
                    showBanner(ctx);
                    break;
                case SHOW_INTERSTITIAL:
                case SHOW_NATIVEAD:
                case SHOW_NATIVEAD_HALL:
                    showInsert(ctx);
                    break;
                case SHOW_VIDEOAD:
                    showVideo();
                    break;
                case CLOSE_BANNER:
                    closeBanner();
                    break;
                case SHOW_NATIVEAD_PARAM:
                    // A null param in the Bundle would make split throw inside showNativeParamAd.
                    Bundle data = msg.getData();
                    showNativeParamAd(ctx,data.getString("param"));
                    break;
                case CLOSE_NATIVEAD_POS:
                    closePosNativeAd();
                    break;
                default:
                    break;
            }
        }
    }
}
