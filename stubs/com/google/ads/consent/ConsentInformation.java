/*
 * Stand-in for the consent SDK's ConsentInformation (the SDK is not served, and no consent server is
 * reachable): it answers UNKNOWN, as a fresh install does before the user is asked.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }

    /** Called by the app as it is written; the stand-in has nothing to do here. */
    public void d() {
    }
}
