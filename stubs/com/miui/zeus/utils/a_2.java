// The MiMo SDK's APK installer, doing its plain work: hands the file to the system package
// installer as a new task.
package com.miui.zeus.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class a_2 {
    public void a(Context context, String path) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
