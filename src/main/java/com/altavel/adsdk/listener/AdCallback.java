package com.altavel.adsdk.listener;

/** A callback the host hands to the video manager and reads back. */
public interface AdCallback {
}
