/*
 * Stand-in for the expansion downloader library (not served by any registry reachable here),
 * written from this app's calls: starts the download service, and connects a client to it.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    /**
     * In the library this value is 2, and 1 there means a licence check is required; this stub has
     * no such value.
     */
    public static final int DOWNLOAD_REQUIRED = 1;

    /** Messages from the service to the client. */
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 1;
    public static final int MSG_ONDOWNLOADPROGRESS = 2;
    public static final String PARAM_OVERALL_TOTAL = "overallTotal";
    public static final String PARAM_OVERALL_PROGRESS = "overallProgress";

    /** The intent that opens the client, for the service's notification. */
    public static final String EXTRA_PENDING_INTENT = "pendingIntent";

    /**
     * Starts serviceClass with notificationClient. This stand-in keeps no record of delivered
     * files, so a download is always required; the app asks only when its file is missing.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_ONDOWNLOADSTATE_CHANGED:
                            // The state arrives in arg1 here, whereas the library reads it from
                            // the message's data bundle.
                            client.onDownloadStateChanged(msg.arg1);
                            break;
                        case MSG_ONDOWNLOADPROGRESS:
                            // The library sends a Parcelable DownloadProgressInfo in the bundle;
                            // this stub rebuilds one from two longs.
                            client.onDownloadProgress(new DownloadProgressInfo(
                                    msg.getData().getLong(PARAM_OVERALL_TOTAL),
                                    msg.getData().getLong(PARAM_OVERALL_PROGRESS)));
                            break;
                    }
                }
            });

            private final ServiceConnection mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // In the library, the client gets the service's messenger through a message to
                    // the stub's handler. Here it comes straight from the binding, wrapped around
                    // the service's binder.
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            private boolean mBound = false;

            /** Binds without creating the service: it connects once the service runs. */
            @Override
            public void connect(Context c) {
                mBound = c.bindService(new Intent(c, serviceClass), mConnection, 0);
            }

            @Override
            public void disconnect(Context c) {
                if (mBound) {
                    c.unbindService(mConnection);
                    mBound = false;
                }
            }

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }
        };
    }
}
