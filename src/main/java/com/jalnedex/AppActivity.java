/*
 * Hosts the game. On creation it publishes itself in sharedInstance for static callers, creates
 * the AppHandler, starts the ad manager and lays a full-screen banner container over its content.
 * The back key goes to AppHandler.pressBack instead of the default handling, and ads are released
 * before the activity is torn down.
 */
package com.jalnedex;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    public static AppActivity sharedInstance;
    private AppHandler appHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedInstance = this;
        appHandler = new AppHandler(this);
        AdManager.getInstance().initBannerAndInterstitial(this);
        AdManager.bannerContainer = new FrameLayout(this);
        addContentView(AdManager.bannerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return appHandler.pressBack(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().onDestroy();
        super.onDestroy();
    }

    public static void finishActivity() {
        // sharedInstance stays null until onCreate has run, so calling this earlier throws a
        // NullPointerException.
        sharedInstance.finish();
    }
}
