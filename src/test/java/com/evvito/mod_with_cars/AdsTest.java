/*
 * Checks ads on each screen that has them. Online, the banner shows, and finishing any screen but
 * the main list first shows that screen's held interstitial before it closes. Offline, the banner
 * hides and the screen closes at once. A held ad that fails to show still lets the screen close
 * within a few looper tasks. Counts of logs under the Ads tag confirm one interstitial and one
 * banner request per screen, and whether the requests carry the non-personalized flag.
 */
package com.evvito.mod_with_cars;

import static android.os.Looper.getMainLooper;
import static com.evvito.mod_with_cars.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The interstitial and the banner on screens 2 to 7. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void everyScreenAsksForAdsAsConsentedShowsTheBannerAndTheAdWhenLeft() {
        // Runs the whole check once for each stored consent choice; clearing the log right after
        // storing keeps each pass's counts apart.
        for (boolean personalized : new boolean[]{true, false}) {
            storeConsent(personalized);
            ShadowLog.clear();
            for (Activity screen : screensWithAds()) {
                String name = screen.getClass().getSimpleName();
                assertEquals(name, View.VISIBLE, screen.findViewById(R.id.bannerAdView).getVisibility());
                // The main list is only checked for its banner; only the other four screens are
                // finished.
                if (screen instanceof MainActivity) {
                    continue;
                }
                screen.finish();
                // With an ad held, finish() shows the ad first, so the screen is not yet finishing
                // until the looper runs.
                assertFalse(name + " closed before the ad showed", screen.isFinishing());
                idle();
                assertTrue(name, screen.isFinishing());
            }
            // An interstitial and a banner request from each of the five screens.
            assertEquals(5, adsLogged("InterstitialAd.load"));
            assertEquals(5, adsLogged("AdView.loadAd"));
            // With non-personalized consent, each of the 10 requests (5 interstitial plus 5
            // banner) carries npa=1; with personalized consent none does.
            assertEquals(personalized ? 0 : 10, adsLogged("npa=1"));
        }
    }

    @Test
    public void aHeldAdThatFailsToShowStillLetsALeftScreenClose() {
        List<Activity> screens = screensWithAds();
        // Going offline after the screens were created and idled means each already holds a loaded
        // ad, whose show then fails.
        offline();
        for (Activity screen : screens) {
            if (screen instanceof MainActivity) {
                continue;
            }
            screen.finish();
            // A few tasks only: an ad shown again on every failure would never let it close.
            for (int task = 0; task < 3 && !screen.isFinishing(); task++) {
                shadowOf(getMainLooper()).runOneTask();
            }
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void withoutNetworkTheBannerHidesAndALeftScreenClosesAtOnce() {
        // Offline before the screens exist, so no ad loads and finish() has no ad to wait on.
        offline();
        for (Activity screen : screensWithAds()) {
            assertEquals(View.GONE, screen.findViewById(R.id.bannerAdView).getVisibility());
            if (!(screen instanceof MainActivity)) {
                screen.finish();
                assertTrue(screen.isFinishing());
            }
        }
    }
}
