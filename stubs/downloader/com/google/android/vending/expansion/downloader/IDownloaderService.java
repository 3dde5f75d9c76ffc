/*
 * Stand-in for the expansion downloader library (not served by any registry reachable here),
 * written from this app's calls: what a client asks of the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /** Download over mobile data as well as Wi-Fi. */
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    /**
     * The library's interface also declares requests to abort, pause and continue a download and
     * to report its status.
     */
    void setDownloadFlags(int flags);

    /** The service sends its state and progress to this messenger from now on. */
    void onClientUpdated(Messenger clientMessenger);
}
