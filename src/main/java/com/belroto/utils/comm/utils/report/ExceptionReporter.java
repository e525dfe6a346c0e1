/*
 * Only logs the message and exception at error level under the SDK tag.
 */
package com.belroto.utils.comm.utils.report;

import android.content.Context;
import android.util.Log;

public class ExceptionReporter {

    public static void report(Context context, Exception e, String message) {
        Log.e("ZXF_ADSDK_TAG", message, e);
    }
}
