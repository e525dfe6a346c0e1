/*
 * Asks the running AppActivity at once for every runtime permission the manifest declares but the
 * user has not granted yet. isRuntime keeps only permissions whose base protection level is
 * dangerous. Every error is logged under the DDZ tag rather than thrown.
 */
package org.cocos2dx.javascript.ad;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;

import java.util.ArrayList;
import java.util.List;

public class AdPermissionManager {

    /**
     * Passed to requestPermissions so that the activity's result callback can recognize this
     * request.
     */
    public static final int REQUEST_CODE = 1024;

    /**
     * Asks the running activity for the manifest's runtime (dangerous) permissions that are not
     * granted yet. Does nothing when all are granted.
     */
    public static void requestPermissionIfNessary() {
        // Before the first AppActivity.onCreate this is null; the next call then throws inside the
        // try, and the failure is only logged.
        AppActivity activity = AppActivity.Get();
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> missing = new ArrayList<>();
            // requestedPermissions is null when the manifest declares no permissions.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (isRuntime(pm, permission)
                            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
            if (!missing.isEmpty()) {
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        } catch (Exception e) {
            Log.e(MIConst.DDZTag, "requestPermissionIfNessary error:" + e.getMessage());
        }
    }

    private static boolean isRuntime(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // getProtection returns the base level without flag bits, so dangerous permissions
            // that carry extra flags still match.
            return info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission the system does not know is treated as not runtime and skipped.
            return false;
        }
    }
}
