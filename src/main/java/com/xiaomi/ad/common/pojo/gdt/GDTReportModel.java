/*
 * Copies the download link, package name and click monitor URLs of a native ad into a report
 * model, and skips ads that have no download link.
 */
package com.xiaomi.ad.common.pojo.gdt;

import android.text.TextUtils;

import com.xiaomi.ad.common.pojo.NativeAdInfo;

import java.util.List;

/**
 * What is reported for an ad of the GDT network: its download link, package and click monitors.
 */
public class GDTReportModel {
    public String downloadUrl;
    public String packageName;
    public List<String> clickMonitorUrls;

    /**
     * Returns null for an ad without a download link, since only downloads are reported.
     */
    public static GDTReportModel parseData(NativeAdInfo adInfo) {
        // TextUtils.isEmpty treats both null and an empty string as missing.
        if (TextUtils.isEmpty(adInfo.getDownloadUrl())) {
            return null;
        }
        GDTReportModel model = new GDTReportModel();
        model.downloadUrl = adInfo.getDownloadUrl();
        // The package name and the monitor list are taken as they are, and either may be null.
        model.packageName = adInfo.getPackageName();
        model.clickMonitorUrls = adInfo.getClickMonitorUrls();
        return model;
    }
}
