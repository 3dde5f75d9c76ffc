/*
 * Stand-in for the expansion downloader library (not served by any registry reachable here),
 * written from this app's calls: the name of an expansion file.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class Helpers {
    /** main.VERSION.PACKAGE.obb, or patch.VERSION.PACKAGE.obb. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }
}
