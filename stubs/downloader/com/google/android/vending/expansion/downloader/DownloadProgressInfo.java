/*
 * Stand-in for the expansion downloader library (not served by any registry reachable here),
 * written from this app's calls: the overall progress of a download, in bytes.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;

    /**
     * The library's class also carries time remaining and current speed; this stub keeps only the
     * totals.
     */
    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
