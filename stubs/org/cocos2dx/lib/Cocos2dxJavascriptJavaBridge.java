// Stand-in for the Cocos2d-x engine's script bridge; the engine is not rebuilt. evalString logs
// the script that the engine would run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    /**
     * This stub returns void, while the engine's native evalString returns an int.
     */
    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString " + value);
    }
}
