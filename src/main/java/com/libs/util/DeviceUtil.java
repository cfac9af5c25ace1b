package com.libs.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class DeviceUtil {

    /**
     * Root of the shared storage; needs no context, so constants may use it while loading.
     */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return the app's version name, or "" when it cannot be read
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
