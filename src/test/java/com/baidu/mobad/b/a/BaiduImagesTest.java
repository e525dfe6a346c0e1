/*
 * Under Robolectric, asserts that the four values taken from a fresh a_2 instance are each 32
 * pixels wide.
 */
package com.baidu.mobad.b.a;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduImagesTest {
    @Test
    public void eachImageAnswersThroughTheBase() {
        a_2 images = new a_2();
        for (Bitmap bitmap : new Bitmap[]{images.a(), images.b(), images.c(), images.d()}) {
            assertEquals(32, bitmap.getWidth());
        }
    }
}
