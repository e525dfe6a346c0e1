/*
 * Hands out ids for views built in code, using the platform's own generator.
 */
package com.belroto.utils.plugin.utils;

import android.view.View;

public class IdUtils {

    /**
     * A view id that no other generated or resource id takes.
     */
    public static int generateId() {
        return View.generateViewId();
    }
}
