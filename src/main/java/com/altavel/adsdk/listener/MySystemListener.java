/*
 * Each method returns the content with one placeholder filled from the given value.
 */
package com.altavel.adsdk.listener;

/** Fills the placeholders of an ad's HTML. */
public interface MySystemListener {

    String replaceHtmlTime(int closeTime, String content);

    String replaceHtmlLogo(String logoUrl, String content);
}
