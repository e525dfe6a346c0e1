/*
 * Game launcher activity that keeps its most recently created instance in a static field, for code
 * that holds no activity reference.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. The engine runs the scripts; they reach the SDK bridges through
 * the static methods of the ad and stats classes, which find the running activity with Get().
 */
public class AppActivity extends Cocos2dxActivity {

    private static AppActivity app;

    public static AppActivity Get() {
        return app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate. Get() returns null before this runs, and the field keeps this
        // instance even after the activity is destroyed.
        app = this;
    }
}
