/*
 * Stand-in for the licence client library (not served by any registry reachable here): the
 * answer that LicenseChecker gives to the app.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int policyReason);

    void dontAllow(int policyReason);

    void applicationError(int errorCode);
}
