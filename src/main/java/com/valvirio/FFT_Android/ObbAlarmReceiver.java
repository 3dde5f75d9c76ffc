/*
 * Handles the download service's alarm broadcast by asking the downloader library to start
 * ObbDownloaderService again. The library starts it only when it judges that the expansion files
 * still need downloading, and it gets a pending intent that opens FileChkActivity.
 */
package com.valvirio.FFT_Android;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.galdarel.silver_arrow.LOG;

/**
 * The download service's alarm receiver (ObbDownloaderService.getAlarmReceiverClassName): starts
 * the download service again, its notification opening FileChkActivity.
 */
public class ObbAlarmReceiver extends BroadcastReceiver
{
    static final String TAG = "ObbAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LOG.i(TAG, "onReceive");
        try
        {
            // With FLAG_UPDATE_CURRENT, an existing pending intent for this activity with request
            // code 0 is reused and has its extras refreshed instead of a new one being made.
            PendingIntent pendingIntent = PendingIntent.getActivity(	context,
                                                                        0,
                                                                        new Intent(context, FileChkActivity.class),
                                                                        PendingIntent.FLAG_UPDATE_CURRENT
            );
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, ObbDownloaderService.class);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The failure is only logged, and the broadcast ends without starting anything.
            LOG.e(TAG, "Cannot find own package!");
            e.printStackTrace();
        }
    }
}
