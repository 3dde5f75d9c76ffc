/*
 * Stand-in for the expansion downloader library (not served by any registry reachable here),
 * written from this app's calls: what the download service tells its client, and the states it
 * reports (values of this stand-in's own).
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    int STATE_IDLE = 1;
    int STATE_CONNECTING = 2;
    int STATE_FETCHING_URL = 3;
    int STATE_DOWNLOADING = 4;
    int STATE_PAUSED_NEED_CELLULAR_PERMISSION = 5;
    int STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION = 6;
    int STATE_PAUSED_BY_REQUEST = 7;
    int STATE_PAUSED_ROAMING = 8;
    int STATE_PAUSED_SDCARD_UNAVAILABLE = 9;
    int STATE_COMPLETED = 10;
    int STATE_FAILED_CANCELED = 11;
    int STATE_FAILED = 12;
    int STATE_FAILED_FETCHING_URL = 13;
    int STATE_FAILED_UNLICENSED = 14;

    /** The service is bound: m reaches it (see DownloaderServiceMarshaller.CreateProxy). */
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
