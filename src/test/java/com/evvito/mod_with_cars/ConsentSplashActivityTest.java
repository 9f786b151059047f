/*
 * Checks the launcher's consent step. With no stored choice it shows the consent form; a press
 * stores the choice, finishes the launcher and starts the main list. A stored choice skips the
 * form. With no network, or when the form cannot load, non-personalized is stored and the list
 * still opens. Each test drives the app from launch() through the Screens helpers, which run the
 * main looper after each step.
 */
package com.evvito.mod_with_cars;

import static com.evvito.mod_with_cars.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentSplashActivityTest {
    @Test
    public void unknownConsentOpensTheFormAndTheChoiceLeadsToTheMainList() {
        Activity splash = launch();
        assertTrue(dialog().isShowing());

        press(DialogInterface.BUTTON_NEGATIVE);

        // BUTTON_NEGATIVE is the non-personalized option, so the stored value is false, not null.
        assertEquals(false, storedPersonalized());
        assertTrue(splash.isFinishing());
        assertTrue(next(splash) instanceof MainActivity);
    }

    /** Starts the app anew with the app's own preferences cleared: only the consent service remembers. */
    private static Activity restart() {
        // After this clear, the stored value the next assert reads can only come from the launcher
        // writing back the status the consent service kept.
        consentPrefs().edit().clear().commit();
        return next(launch());
    }

    @Test
    public void aStoredChoiceSkipsTheFormAndDecidesTheAds() {
        MainActivity main = mainList(DialogInterface.BUTTON_NEGATIVE);
        // Counts the dialogs shown so far, so that the assert at the end proves the two restarts
        // opened none and only the menu's form was added.
        int forms = ShadowDialog.getShownDialogs().size();

        assertTrue(restart() instanceof MainActivity);
        assertEquals(false, storedPersonalized());

        shadowOf(main).clickMenuItem(R.id.menuConsent);
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(restart() instanceof MainActivity);
        assertEquals(true, storedPersonalized());
        assertEquals(forms + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutNetworkAdsAreNotPersonalizedAndTheMainListStillOpens() {
        offline();

        Activity splash = launch();

        // The failed load means show() is never reached, so no dialog at all has been shown.
        assertNull(dialog());
        assertEquals(false, storedPersonalized());
        assertTrue(next(splash) instanceof MainActivity);
    }

    @Test
    public void aFormErrorMeansNotPersonalized() {
        // Runs after the status update has been asked for, before its answer: the form that
        // follows the answer cannot load.
        new Handler(Looper.getMainLooper()).post(Screens::offline);

        Activity splash = launch();

        assertNull(dialog());
        assertEquals(false, storedPersonalized());
        assertTrue(next(splash) instanceof MainActivity);
    }
}
