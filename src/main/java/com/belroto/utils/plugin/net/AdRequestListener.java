package com.belroto.utils.plugin.net;

import java.util.List;

/**
 * Answers of an AdRequest.
 */
public interface AdRequestListener {

    /**
     * Receives one ad, unless onRequestADsSuccess is overridden to take them all.
     */
    void onRequestADSuccess(AdBean adBean);

    /**
     * All the ads of one answer, never empty; by default the first goes to onRequestADSuccess.
     */
    default void onRequestADsSuccess(List<AdBean> adBeans) {
        onRequestADSuccess(adBeans.get(0));
    }

    /**
     * errorCode is AdRequest.NO_AD with a null exception, or REQUEST_FAILED with the last error.
     */
    void onRequestADFail(String errorCode, Exception e);

    /**
     * @return true to be answered on the main thread, false on the request's own thread
     */
    boolean runOnMainThread();
}
