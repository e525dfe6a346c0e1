/*
 * Callbacks for a feeds request: a list of ads on success, or an error code and exception
 * otherwise.
 */
package com.belroto.utils.comm;

import java.util.List;

/**
 * Callbacks of the feeds provider, each with the requestTag given to requestFeeds.
 */
public interface IADFeedsListener {

    void onADLoaded(List<ZXFAD> ads, String requestTag);

    void onNoAD(String code, Exception e, String requestTag);
}
