/*
 * Satisfies the icon ad interface with only a constructor, which ignores its context.
 */
package com.belroto.utils.plugin.icon;

import android.content.Context;

import com.belroto.utils.comm.icon.IADIcon;

/**
 * The icon ad helper; the SDK offers no icon ad job yet.
 */
public class IconHelper implements IADIcon {

    public IconHelper(Context context) {
    }
}
