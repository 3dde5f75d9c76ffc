/*
 * Configures the Play expansion-file download service. It supplies the salt and public key that
 * the downloader library uses for its license check, and names ObbAlarmReceiver as the receiver
 * class for its alarms.
 */
package com.valvirio.FFT_Android;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloaderService extends DownloaderService 
{
    private static final byte[] SALT = new byte[] {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 
            16, 17, 18, 19, 20
    };


    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";


    @Override
    public byte[] getSALT() 
    {
        return SALT;
    }


    @Override
    public String getAlarmReceiverClassName() 
    {
        return ObbAlarmReceiver.class.getName();
    }


    @Override
    public String getPublicKey() 
    {
        return BASE64_PUBLIC_KEY;
    }
}
