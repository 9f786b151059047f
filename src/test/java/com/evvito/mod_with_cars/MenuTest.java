/*
 * Checks the options menu shared by the five ad screens. Its two link items start ACTION_VIEW
 * intents for their pages. Its consent item reopens the consent form, whose choice is stored and
 * used for later ad requests, both on screens created afterwards and on the same screen's next
 * ads. The last test turns on activity checks, so that links no app can take start nothing and
 * leave the screen open.
 */
package com.evvito.mod_with_cars;

import static com.evvito.mod_with_cars.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The options menu of screens 2 to 7. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Clicks the item and takes the intent it started; the screen's class name labels any failure.
     */
    private static void assertOpensLink(Activity screen, int menuItem, String url) {
        shadowOf(screen).clickMenuItem(menuItem);
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getClass().getSimpleName(), Intent.ACTION_VIEW, link.getAction());
        assertEquals(screen.getClass().getSimpleName(), url, link.getDataString());
    }

    @Test
    public void everyScreenOpensTheLinksAndTheConsentFormWhoseChoiceIsStored() {
        // Alternates the choice from screen to screen, starting with non-personalized, so each
        // press is seen to overwrite the value stored before it.
        boolean personalized = false;
        for (Activity screen : screensWithAds()) {
            assertOpensLink(screen, R.id.menuPrivacyPolicy, "https://example.com/privacy");
            assertOpensLink(screen, R.id.menuMoreApps, "https://example.com/apps");

            shadowOf(screen).clickMenuItem(R.id.menuConsent);
            // Lets the form load and show before a button is pressed.
            idle();
            press(personalized ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);

            assertEquals(screen.getClass().getSimpleName(), personalized, storedPersonalized());
            personalized = !personalized;
        }
    }

    @Test
    public void theChoiceHoldsForScreensCreatedAfterIt() {
        // Starts personalized, so the npa=1 requests below can only come from the choice made
        // through the menu.
        MainActivity main = mainList(DialogInterface.BUTTON_POSITIVE);
        shadowOf(main).clickMenuItem(R.id.menuConsent);
        idle();
        press(DialogInterface.BUTTON_NEGATIVE);

        continueThroughAd(main, R.id.buttonItem1);

        // The item screen's interstitial and banner requests.
        assertEquals(2, adsLogged("npa=1"));
    }

    @Test
    public void theChoiceHoldsAtOnceForTheScreensOwnNextAds() {
        // Each screen's control that moves on through its interstitial.
        int[] continueIds = {R.id.buttonItem1, R.id.textFuel, R.id.textFuel, R.id.textFuel, R.id.textSpec};
        int at = 0;
        for (Class<? extends Activity> type : SCREENS_WITH_ADS) {
            // Each screen starts with personalized stored, so the npa=1 count proves that its own
            // menu choice was used.
            storeConsent(true);
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(type, new Intent(app(), type).putExtra(ITEM, "1")).setup();
            idle();
            shadowOf(screen.get()).clickMenuItem(R.id.menuConsent);
            idle();
            press(DialogInterface.BUTTON_NEGATIVE);
            // continueIds follows the order of SCREENS_WITH_ADS, so at pairs each screen class
            // with its continue control.
            continueThroughAd(screen.get(), continueIds[at++]);

            // Back on it: its new interstitial and banner requests.
            ShadowLog.clear();
            screen.pause().resume();
            idle();
            // Both new requests, 2 in all, carry npa=1.
            assertEquals(type.getSimpleName(), 2, adsLogged("npa=1"));
        }
    }

    @Test
    public void aLinkThatNoAppTakesLeavesTheScreenAsItIs() {
        // With checks on, Robolectric throws ActivityNotFoundException for an intent no activity
        // resolves, as a device does; the screen must survive that.
        shadowOf((Application) app()).checkActivities(true);
        for (Activity screen : screensWithAds()) {
            shadowOf(screen).clickMenuItem(R.id.menuPrivacyPolicy);
            shadowOf(screen).clickMenuItem(R.id.menuMoreApps);

            assertFalse(screen.isFinishing());
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
    }
}
