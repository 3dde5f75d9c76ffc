/*
 * Logs the device's build details and records the system's available memory in megabytes. The
 * value sits in static state shared by all callers. Init must run before GetMemAvailable returns a
 * real reading.
 */
package com.galdarel.silver_arrow.os;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.galdarel.silver_arrow.LOG;

public final class AppInfo
{
    static final String TAG = "AppInfo";

    public AppInfo() { }
    
    static int m_iMemTotal     = 0;
    static int m_iMemAvailable = 0;
    
    public static void Init(final Context hContext)
    {
        // Reset first so that a failed query leaves 0 rather than a reading from an earlier call.
        m_iMemTotal     = 0;
        m_iMemAvailable = 0;

        try
        {
            LOG.i(TAG, "Build.VERSION:      " + Build.VERSION.RELEASE);
            LOG.i(TAG, "Build.API_LEVEL:    " + Build.VERSION.SDK_INT);
            LOG.i(TAG, "Build.BRAND:        " + Build.BRAND);
            LOG.i(TAG, "Build.MODEL:        " + Build.MODEL);
            LOG.i(TAG, "Build.CPU_ABI:      " + Build.CPU_ABI);

            final ActivityManager.MemoryInfo hMemInfo = new ActivityManager.MemoryInfo();
            final ActivityManager hActivityManager = (ActivityManager)hContext.getSystemService(Context.ACTIVITY_SERVICE);
            hActivityManager.getMemoryInfo(hMemInfo);

            // Converts bytes to megabytes by integer division, dropping any remainder; for
            // example, 3,221,225,472 bytes / 1024 / 1024 = 3072.
            m_iMemAvailable = (int) (hMemInfo.availMem / 1024 / 1024);

            LOG.i(TAG, "mem total     = unknown MB");
            LOG.i(TAG, "mem available = " + m_iMemAvailable + " MB");
        }
        catch(Exception ex)
        {
            // Any failure, such as a null context, is logged and swallowed, so the fields stay at
            // 0.
            LOG.e(TAG, "Exception: " + ex.getMessage());
        }
    }

    /**
     * Returns 0 until Init has completed successfully.
     */
    public static int GetMemAvailable()
    {
        return m_iMemAvailable;
    }
}
