/*
 * A process-wide singleton holding the app and slot ids that ReportTask attaches to every report.
 * init must run before the first report, or both ids stay null. It also sets up the device, app
 * and geo info. Calling init again replaces the ids.
 */
package com.altavel.adsdk.api;

import android.content.Context;

import com.altavel.adsdk.AppInfo;
import com.altavel.adsdk.DeviceInfo;
import com.altavel.adsdk.GeoInfo;

/** Who the SDK's requests and reports speak for: the app id and slot, the device, app and place. */
public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    private String appId;
    private String slotId;

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String slotId) {
        this.appId = appId;
        this.slotId = slotId;
        DeviceInfo.init(context);
        AppInfo.init(context);
        GeoInfo.init();
    }

    public String getAppId() {
        return appId;
    }

    public String getSlotId() {
        return slotId;
    }
}
