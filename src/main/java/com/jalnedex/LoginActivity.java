/*
 * Starts AppActivity from its own onCreate and keeps itself in a static field so that
 * finishActivity can close it from static code; calling that before onCreate throws.
 */
package com.jalnedex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: it starts the game and stays below it until exitGame finishes both.
 */
public class LoginActivity extends Activity {
    private static LoginActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        startActivity(new Intent(this, AppActivity.class));
    }

    public static void finishActivity() {
        instance.finish();
    }
}
