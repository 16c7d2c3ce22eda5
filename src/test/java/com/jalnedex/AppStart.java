/*
 * launch returns the game activity and keeps the launcher in login, while idle and windowWith let
 * callers wait for posted work and find shown windows. The run test parses each call, finds the
 * matching static method on AppHandler or AdManager, invokes it, drains the looper and prints what
 * changed.
 */
package com.jalnedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * Starts the app under Robolectric as the launcher does, then makes the script calls given in
 * -Dcalls (for example "givealike;showPrivacy 2;doVibrate 300") as the engine's bridge would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static Activity login;

    /** Launches the manifest's launcher activity and the activity it starts; returns the latter. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent resolves the manifest's MAIN/LAUNCHER activity, so whatever activity
        // the manifest names is the one started.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        login = start(intent);
        // Under Robolectric the launcher's startActivity is only recorded, so its intent is
        // started here by hand; if the launcher started nothing, start throws on the null intent.
        return start(shadowOf(login).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown window whose views hold this id, or null. */
    static View windowWith(int id) {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity game = launch();
        System.out.println("started " + login.getLocalClassName() + ", then " + game.getLocalClassName());
        // Calls are split on ';' and words on whitespace, so 'showPrivacy 2' gives showPrivacy
        // with one argument. An empty segment, such as one from a trailing ';' or an unset
        // property, is skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Method method = find(words[0], words.length - 1);
            if (method == null) {
                System.out.println("unknown call, skipped: " + call);
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0, w = 1; i < types.length; i++) {
                // Context parameters take the game and use no word, int parameters parse the next
                // word, and any other type gets the word itself; a non-number given for an int
                // throws NumberFormatException.
                args[i] = types[i] == Context.class ? game : types[i] == int.class ? Integer.parseInt(words[w++]) : words[w++];
            }
            // Snapshots the latest dialog, the toast count and the popup before the call, so
            // report prints only what the call changed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            int toasts = ShadowToast.shownToastCount();
            View popup = windowWith(R.id.good_ok);
            Object result = method.invoke(null, args);
            idle();
            System.out.println(call + " -> " + result);
            report(dialog, toasts, popup);
        }
    }

    /**
     * Searches AppHandler before AdManager and returns the first method with this name whose
     * number of non-Context parameters equals the number of words. For example, a (Context, int)
     * method matches one word, and among same-count overloads the one getMethods lists first wins.
     */
    private static Method find(String name, int words) {
        for (Class<?> type : new Class<?>[]{AppHandler.class, AdManager.class}) {
            for (Method method : type.getMethods()) {
                int count = method.getParameterCount();
                for (Class<?> param : method.getParameterTypes()) {
                    count -= param == Context.class ? 1 : 0;
                }
                if (method.getName().equals(name) && count == words) {
                    return method;
                }
            }
        }
        return null;
    }

    private static void report(Dialog before, int toasts, View popup) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A new AlertDialog prints its title and message; any other new dialog prints its web
        // view's URL, or the dialog itself when it has no webview.
        if (dialog != before && dialog instanceof AlertDialog) {
            System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
        } else if (dialog != before) {
            WebView web = dialog.findViewById(R.id.webview);
            System.out.println("  dialog: " + (web == null ? dialog : shadowOf(web).getLastLoadedUrl()));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Any change in the window holding good_ok, whether the popup opened or closed, prints the
        // same popup line.
        if (windowWith(R.id.good_ok) != popup) {
            System.out.println("  popup: good_comment_layout");
        }
        // Only one started intent is taken per call; getNextStartedActivity removes it, so any
        // further intent is printed after a later call.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            System.out.println("  started: " + started);
        }
    }
}
