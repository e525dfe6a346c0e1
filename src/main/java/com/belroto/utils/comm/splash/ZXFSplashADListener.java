/*
 * The common ad callbacks plus a hook that supplies the splash's skip view.
 */
package com.belroto.utils.comm.splash;

import android.view.View;

import com.belroto.utils.comm.ZXFADListener;

public interface ZXFSplashADListener extends ZXFADListener {

    /**
     * The skip button laid over the splash creative; null adds none.
     */
    View generateSkipView();
}
