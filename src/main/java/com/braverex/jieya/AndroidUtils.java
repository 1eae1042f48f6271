/*
 * Reads the installed app's versionName from the package manager and turns the one checked
 * exception that lookup declares into an empty result.
 */
package com.braverex.jieya;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {
    /** The installed versionName, or "" when the package can't be read. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
