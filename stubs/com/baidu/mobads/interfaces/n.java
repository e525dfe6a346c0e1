// Stand-in for the Baidu ad SDK's interface of its image resources.
package com.baidu.mobads.interfaces;

import android.graphics.Bitmap;

public interface n {
    Bitmap a();

    Bitmap b();

    Bitmap c();

    Bitmap d();
}
