/*
 * Checks the rating dialog on the first item screen. More than three stars starts ACTION_VIEW to
 * the store page for this package, or to the web page when only a browser can take it. Three or
 * fewer stars only show a thank-you toast. The dialog is offered once, so a later first item
 * screen opens without it.
 */
package com.evvito.mod_with_cars;

import static com.evvito.mod_with_cars.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    /**
     * Sets the stars on the dialog's RatingBar and presses its positive button; fails if the
     * dialog is not showing.
     */
    private static void rate(float stars) {
        assertTrue(dialog().isShowing());
        ((RatingBar) dialog().findViewById(R.id.textSpeed)).setRating(stars);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aRatingAboveThreeOpensTheStoreApp() {
        Activity one = screenOne(1);

        rate(4);

        Intent store = shadowOf(one).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evvito.mod_with_cars", store.getDataString());
    }

    @Test
    public void threeStarsOrFewerOnlyShowTheToast() {
        Activity one = screenOne(1);

        // 3 is the boundary and still counts as three or fewer, so no intent is started.
        rate(3);

        assertEquals("Thank you! Tell us what we can do better.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() {
        Activity one = screenOne(1);
        Application app = (Application) app();
        // With checks on, the market intent resolves to no activity, so the app falls back; the
        // browser added below with an http filter then takes the web intent.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);

        rate(5);

        assertEquals("http://play.google.com/store/apps/details?id=com.evvito.mod_with_cars",
                shadowOf(one).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDialogIsOfferedOnlyOnce() {
        Activity one = screenOne(1);
        int shown = ShadowDialog.getShownDialogs().size();
        // Finishing and idling lets screen one close, through its held ad, before a new one is
        // created.
        one.finish();
        idle();

        Activity again = create(LoadingAdActivity.class, new Intent(app(), LoadingAdActivity.class).putExtra(ITEM, "2"));
        idle();

        // The dialog count is unchanged and Start is shown, so the second screen offered no rating
        // dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(again.findViewById(R.id.textRange).isShown());
    }
}
