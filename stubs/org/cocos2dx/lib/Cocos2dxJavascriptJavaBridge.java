// Stand-in for the Cocos2d-x JavaScript bridge: no script engine runs here, so each script is
// logged and kept in order, where a run or test can read what reached the engine.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Cocos2dxJavascriptJavaBridge {

    public static final BlockingQueue<String> scripts = new LinkedBlockingQueue<>();

    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
        scripts.add(value);
        // The engine runs the script; here it returns 1.
        return 1;
    }
}
