/*
 * Stand-in for the expansion downloader library (not served by any registry reachable here),
 * written from this app's calls. The download location of an expansion file comes from the
 * licence server; the licence stand-in refuses every check, so this service reports
 * STATE_FAILED_UNLICENSED and downloads nothing.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public abstract class DownloaderService extends Service {
    public abstract byte[] getSALT();

    public abstract String getPublicKey();

    /**
     * This stub never calls it, whereas the library uses it to schedule retries through an alarm.
     */
    public abstract String getAlarmReceiverClassName();

    /** 0 until the service is started, then an IDownloaderClient.STATE_* value. */
    private int mState = 0;
    private Messenger mClient = null;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // MSG_SET_DOWNLOAD_FLAGS changes nothing here: nothing is downloaded over any network.
            if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
                // Only the state is sent to a newly updated client; the library's service also
                // resends the last progress it had.
                mClient = msg.replyTo;
                if (mState != 0) {
                    sendState();
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent's pending intent is never read and no notification is posted, whereas
        // the library's service shows its progress in a notification that opens the client.
        setState(IDownloaderClient.STATE_FETCHING_URL);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        LicenseChecker checker = new LicenseChecker(this,
                new ServerManagedPolicy(this, new AESObfuscator(getSALT(), getPackageName(), deviceId)),
                getPublicKey());
        checker.checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int policyReason) {
                // The stand-in policy holds no download location.
                end(IDownloaderClient.STATE_FAILED_FETCHING_URL);
            }

            @Override
            public void dontAllow(int policyReason) {
                end(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }

            @Override
            public void applicationError(int errorCode) {
                end(IDownloaderClient.STATE_FAILED_FETCHING_URL);
            }
        });
        return START_NOT_STICKY;
    }

    private void end(int state) {
        setState(state);
        stopSelf();
    }

    private void setState(int state) {
        mState = state;
        if (mClient != null) {
            sendState();
        }
    }

    private void sendState() {
        try {
            mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
