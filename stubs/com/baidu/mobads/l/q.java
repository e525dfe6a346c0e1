// Stand-in for the Baidu ad SDK's image resource base (an ad SDK, not rebuilt): a() answers the
// image already made, else a plain grey placeholder, since this stand-in decodes none of the
// SDK's image texts.
package com.baidu.mobads.l;

import android.graphics.Bitmap;
import android.graphics.Color;

public class q {
    protected Bitmap a(Bitmap bitmap, String data) {
        if (bitmap != null) {
            return bitmap;
        }
        Bitmap placeholder = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        placeholder.eraseColor(Color.GRAY);
        return placeholder;
    }
}
