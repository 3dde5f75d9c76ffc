/*
 * Stand-in for the expansion downloader library (not served by any registry reachable here),
 * written from this app's calls: the client's end of its connection to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    void connect(Context c);

    void disconnect(Context c);

    /** Delivers the service's messages to the client on the main thread. */
    Messenger getMessenger();
}
