/*
 * Stand-in for the licence client library (not served by any registry reachable here): the policy
 * that would keep the licence server's answers. There is no licence server here, so it keeps none.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    /**
     * The library reads its kept answers from the app's shared preferences here; this stub ignores
     * both arguments.
     */
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
