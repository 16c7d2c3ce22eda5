/*
 * Launches the app as its manifest does, through AppStart.launch, before each test. Each test then
 * drives AppHandler, AdManager and Common through the static entry points the script bridge calls,
 * and checks what the user or engine would see: dialogs, toasts, popups, started intents, saved
 * preferences and log lines. Work posted to the main looper runs only after AppStart.idle, so most
 * calls are followed by idle before the assertions.
 */
package com.jalnedex;

import static com.jalnedex.AppStart.idle;
import static com.jalnedex.AppStart.windowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnedex.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test a job of ../shared/jobs.md, each in the app as launched from its manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private Activity game;

    @Before
    public void start() throws Exception {
        game = AppStart.launch();
    }

    /**
     * Keeps only the message text of each line logged under tag, in logging order, so that a whole
     * sequence can be compared with one list.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startShowsTheGameAboveLogin() {
        assertSame(game, AppActivity.sharedInstance);
        assertFalse(AppStart.login.isFinishing());
        // AppActivity.onCreate must have added the banner container to the content frame, while
        // the launcher activity stays alive underneath.
        assertSame(game.findViewById(android.R.id.content), AdManager.bannerContainer.getParent());
        assertEquals("14.7.9", AppData.getInstance().getVerName());
    }

    @Test
    public void leavingAsksFirstAndCancelKeepsTheGame() {
        AppHandler.onPressBack();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // A real back key, sent as down then up, goes through AppActivity.onKeyDown and must build
        // a new exit dialog rather than reshow the cancelled one.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertEquals("退出", shadowOf(again).getTitle());
        assertFalse(game.isFinishing());
    }

    /**
     * Opens the good-comment popup with givealike and clicks the view with this id in whichever
     * window holds it. It then requires that no window holds that id afterwards, so both choices
     * must close the popup.
     */
    private void clickInGoodComment(int id) {
        AppHandler.givealike();
        idle();
        windowWith(id).findViewById(id).performClick();
        idle();
        assertNull(windowWith(id));
    }

    /**
     * Registers a pkg.Main activity with a MAIN/LAUNCHER filter, so the package manager sees pkg
     * as an installed, launchable app.
     */
    private void installStore(String pkg) throws Exception {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void goodReviewDeclinedClosesThePopupWithAToast() {
        clickInGoodComment(R.id.good_no);
        // The toast uses a custom layout, so its text is read from toast_msg rather than through
        // getTextOfLatestToast.
        TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals("", msg.getText().toString());
    }

    @Test
    public void goodReviewOpensTheFirstInstalledStore() throws Exception {
        installStore("com.xiaomi.market");
        installStore("com.bbk.appstore");
        clickInGoodComment(R.id.good_ok);
        Intent market = shadowOf(game).getNextStartedActivity();
        // com.xiaomi.market was registered first, yet com.bbk.appstore must be chosen, so the pick
        // follows the order in which the app checks stores, not the install order.
        assertEquals("com.bbk.appstore", market.getPackage());
        assertEquals("market://details?id=com.jalnedex.vivo", market.getDataString());
    }

    @Test
    public void goodReviewWithNoStoreOpensNothing() {
        clickInGoodComment(R.id.good_ok);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void privacyPagesOpenByType() {
        String[] urls = {Common.SERVICE_URL, Common.PRIVACY_URL, Common.PRIVACYC_URL};
        Display display = game.getWindowManager().getDefaultDisplay();
        for (int type = 1; type <= 3; type++) {
            AppHandler.showPrivacy(type);
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            WebView web = dialog.findViewById(R.id.webview);
            assertEquals(urls[type - 1], shadowOf(web).getLastLoadedUrl());
            View content = (View) web.getParent();
            // The web view's parent is sized to 90% of the display width and 82% of its height,
            // using integer division; a 480-wide display gives 480 * 90 / 100 = 432.
            assertEquals(display.getWidth() * 90 / 100, content.getLayoutParams().width);
            assertEquals(display.getHeight() * 82 / 100, content.getLayoutParams().height);
            dialog.findViewById(R.id.img_close).performClick();
            assertFalse(dialog.isShowing());
        }
        Dialog last = ShadowDialog.getLatestDialog();
        // An unknown type must open no dialog, so the latest dialog is still the one from type 3.
        AppHandler.showPrivacy(4);
        idle();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void adCommandsRunTheirHandlers() {
        AdManager.showBannerStatic();
        AdManager.showInsertStatic();
        AdManager.showNativeStatic();
        AdManager.showNativeStaticHall();
        AdManager.closeBannerStatic();
        AppHandler.closePosNativeStatic();
        AppHandler.showNativeStatic("1_a");
        AppHandler.showNativeStatic("2_b");
        AppHandler.showNativeStatic("3_c");
        idle();
        // All nine calls run before one idle, so the list fixes their combined order. In that
        // order, the native and hall shows log the insert line, closePosNativeStatic logs the
        // close-banner line, and the three string calls add five lines between them.
        assertEquals(Arrays.asList("on show banner", "on show insert", "on show insert", "on show insert",
                "on close banner", "on close banner", "on nativeAdReq", "on show banner", "on nativeAdReq",
                "on show banner", "on nativeAdReq"), logs(AdManager.TAG));
    }

    @Test
    public void videoBelowTheCapCountsAndCallsTheScript() {
        AdManager.showVideoStatic();
        idle();
        // VIDEO_CNT must read 0 here, which is neither 1 nor the -1 returned for a key that was
        // never saved.
        assertEquals(0, AppHandler.getSharedValueByKey(game, AppHandler.VIDEO_CNT));
        assertEquals(Arrays.asList("evalString globalVar.adScript.videoAdOk()"), logs("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void videoAtTheCapOnlyToasts() throws Exception {
        AppHandler.setSharedValueByKey(AppHandler.VIDEO_CNT, 10);
        // Relaunching after storing 10 makes the new game start with the count already at the cap.
        game = AppStart.launch();
        AdManager.showVideoStatic();
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(logs("Cocos2dxJavascriptJavaBridge").isEmpty());
        assertEquals(10, AppHandler.getSharedValueByKey(game, AppHandler.VIDEO_CNT));
    }

    @Test
    public void payAnswersUnpaid() {
        AppHandler.payPlatform("{\"price\":6}");
        // No idle is needed, because the payment answer is toasted on the calling thread.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginRunsOnTheAppHandler() {
        AppHandler.apkLogin();
        // The login toast must not appear before idle, so the login runs from work posted to the
        // main looper.
        assertEquals(0, ShadowToast.shownToastCount());
        idle();
        assertEquals("登录未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceAndGameQueries() {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c2d");
        // Rerunning the application's onCreate makes AppData.initData read the newly written
        // ANDROID_ID, which getImei then returns.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("5a1e0c2d", AppHandler.getImei());
        assertEquals("14.7.9", AppHandler.getGameVer());
        assertEquals(1, AppHandler.getModuleFlag());
        assertEquals(1, AppHandler.getJsModuleFlag(7));
        assertEquals(3, AppHandler.queryLaunchVip());
    }

    @Test
    public void vibratesForTheGivenTime() {
        AppHandler.doVibrate(300);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void savedValuesComeBackFromTheGameFile() {
        AppHandler.setSharedValueByKey("level", 12);
        assertEquals(12, AppHandler.getSharedValueByKey(game, "level"));
        // Values live in the private preferences file game_10_221, and a key that was never saved
        // reads -1.
        assertEquals(12, game.getSharedPreferences("game_10_221", Context.MODE_PRIVATE).getInt("level", 0));
        assertEquals(-1, AppHandler.getSharedValueByKey(game, "never"));
    }

    @Test
    public void commonRules() {
        try {
            Common.RUN_MODE = 0;
            assertTrue(Common.getLoginAddr().startsWith("http://test."));
            Common.RUN_MODE = 1;
            assertTrue(Common.getLoginAddr().startsWith("http://game."));
            // An AD_FLAG of 0 and a negative MODULE_FLAG both fall back to their defaults, while
            // positive values come back as set.
            Common.AD_FLAG = 0;
            assertEquals(Common.DEFAULT_AD_FLAG, Common.getAdFlag());
            Common.AD_FLAG = 5;
            assertEquals(5, Common.getAdFlag());
            Common.MODULE_FLAG = -3;
            assertEquals(Common.DEFAULT_MODULE_FLAG, Common.getModuleFlag());
            Common.MODULE_FLAG = 2;
            assertEquals(2, Common.getModuleFlag());
            // getPrivateStr1 replaces every ### with the app name, while PRIVATE_STR2 comes back
            // unchanged.
            assertEquals(Common.PRIVATE_STR1.replace("###", game.getString(R.string.app_name)), Common.getPrivateStr1(game));
            assertEquals(Common.PRIVATE_STR2, Common.getPrivateStr2(game));
        } finally {
            // Common's flags are statics shared by every test, so AD_FLAG and MODULE_FLAG are set
            // back to -1 even when an assertion fails.
            Common.AD_FLAG = -1;
            Common.MODULE_FLAG = -1;
        }
    }
}
