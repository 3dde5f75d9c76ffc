/*
 * Stand-in for the licence client library (not served by any registry reachable here). It stands
 * for the licence server too, and that server can't be reached from here: every check is refused.
 * No key, setting, date or call makes it allow.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    /** The reason given with every refusal: no licence server answered. */
    public static final int NO_LICENSE_SERVER = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Ignores all three arguments: the library decodes the key here and throws
     * IllegalArgumentException when it is invalid.
     */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    /** Answers later on the main thread, as the server's answer would come. */
    public void checkAccess(final LicenseCheckerCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(NO_LICENSE_SERVER);
            }
        });
    }

    /** Drops an answer not yet given. */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
