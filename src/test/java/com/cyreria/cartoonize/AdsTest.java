/*
 * Checks the editor's ads under Robolectric. The banner bar must hold a Facebook AdView, and while
 * consent reads UNKNOWN the AdMob request must carry no "npa" extra. Over the first ten filter
 * taps, each interstitial object must be replaced exactly on the taps listed in AdSchedule.
 */
package com.cyreria.cartoonize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void bannerSitsInTheAdBarAndRequestsAskNoNpaWhileConsentIsUnknown() throws Exception {
        ArtifactActivity activity = Host.start(Host.photo());
        RelativeLayout bar = activity.findViewById(R.id.adView);
        assertTrue(bar.getChildAt(0) instanceof com.facebook.ads.AdView);
        AdRequest request = activity.buildAdRequest();
        assertFalse(request.getNetworkExtrasBundle(AdMobAdapter.class).containsKey("npa"));
    }

    @Test
    public void interstitialsLoadOnTheScheduledTaps() throws Exception {
        // Sends HTTPS to a closed port, so no filter server answers these taps.
        Host.routeNowhere();
        // adCounter is static and outlives earlier tests in the same JVM; resetting it makes the
        // taps count from 1 here.
        ArtifactActivity.adCounter = 0;
        ArtifactActivity activity = Host.start(Host.photo());
        List<Integer> adMobTaps = new ArrayList<>();
        List<Integer> facebookTaps = new ArrayList<>();
        Object adMob = null;
        Object facebook = null;
        for (int tap = 1; tap <= 10; tap++) {
            FilterTest.tap(activity, tap);
            // The assignment inside the comparison reads the field after the tap and compares by
            // reference. A tap is recorded only when a different interstitial object was stored,
            // and starting from null makes the first one count.
            if (adMob != (adMob = ReflectionHelpers.getField(activity, "adMobInterstitial"))) {
                adMobTaps.add(tap);
            }
            if (facebook != (facebook = ReflectionHelpers.getField(activity, "facebookInterstitialAd"))) {
                facebookTaps.add(tap);
            }
        }
        // Arrays.asList turns the Integer arrays into lists that equals compares element by
        // element with the recorded taps, e.g. [3, 8] for AdMob.
        assertEquals(Arrays.asList(AdSchedule.adMobClicks), adMobTaps);
        assertEquals(Arrays.asList(AdSchedule.facebookClicks), facebookTaps);
    }
}
