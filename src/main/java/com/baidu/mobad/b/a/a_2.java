/*
 * Implements the four Bitmap getters of n, each passing a shared static Bitmap and its paired
 * string field to the two-argument a inherited from q.
 */
package com.baidu.mobad.b.a;

import android.graphics.Bitmap;

import com.baidu.mobads.interfaces.n;
import com.baidu.mobads.l.q;

public class a_2 extends q implements n {

    final String a = "", b = "", c = "", d = "";
    
    public a_2() {
    }

    /**
     * These fields are static, so every instance hands the same four Bitmap references to that
     * helper.
     */
    static Bitmap e, f, g, h;
    
    @Override
    public Bitmap a() {
        return a(a_2.e, a);
    }

    @Override
    public Bitmap b() {
        return a(a_2.f, b);
    }

    @Override
    public Bitmap c() {
        return a(a_2.g, c);
    }

    @Override
    public Bitmap d() {
        return a(a_2.h, d);
    }

}
