/*
 * Stand-in for the licence client library (not served by any registry reachable here): the key
 * material with which a policy would keep the server's answers. This stand-in keeps no answer.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
    /**
     * The body is empty: the library's constructor derives an AES key from these three values, and
     * this stub ignores them.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
