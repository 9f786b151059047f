/*
 * Checks the main list. With consent given, the list waits behind a progress view until the
 * interstitial loads, then shows six car entries and the banner. A tap shows the ad first and then
 * opens the loading screen for that item. Offline, the list shows after the failed load, the
 * banner hides and a tap opens the item at once with no ad. TEXTS, IMAGES and Screens.ITEM_BUTTONS
 * all hold item n's view at index n - 1.
 */
package com.evvito.mod_with_cars;

import static com.evvito.mod_with_cars.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int[] TEXTS = {R.id.textItem1, R.id.textItem2, R.id.textItem3,
            R.id.textItem4, R.id.textItem5, R.id.textItem6};
    private static final int[] IMAGES = {R.id.imageButtonItem1, R.id.imageButtonItem2,
            R.id.imageButtonItem3, R.id.imageButtonItem4, R.id.imageButtonItem5, R.id.imageButtonItem6};

    @Test
    public void theListShowsOnceTheAdLoadsAndATapShowsTheAdThenOpensTheItem() {
        MainActivity main = mainList(DialogInterface.BUTTON_POSITIVE);

        assertEquals(View.GONE, main.findViewById(R.id.progressLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textPrice).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerAdView).getVisibility());
        for (int n = 1; n <= 6; n++) {
            assertEquals("Car # " + n, ((TextView) main.findViewById(TEXTS[n - 1])).getText().toString());
        }
        // The button of item 3 leads to a LoadingAdActivity whose intent carries the item as the
        // string "3".
        Activity item = continueThroughAd(main, R.id.buttonItem3);
        assertTrue(item instanceof LoadingAdActivity);
        assertEquals("3", item.getIntent().getStringExtra(ITEM));

        // Back on the list, the shown ad is gone: a new one loads, with the list behind the progress view.
        main.onResume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.textPrice).getVisibility());
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.textPrice).getVisibility());
    }

    @Test
    public void eachControlOpensItsOwnItem() {
        // Offline, so no ad is held and each tap starts its screen at once; getNextStartedActivity
        // then takes each intent in turn.
        offline();
        MainActivity main = (MainActivity) next(launch());
        for (int n = 1; n <= 6; n++) {
            // Both the image and the button of item n must open item n.
            for (int id : new int[]{IMAGES[n - 1], ITEM_BUTTONS[n - 1]}) {
                tap(main, id);
                Intent opened = shadowOf(main).getNextStartedActivity();
                assertEquals(LoadingAdActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(String.valueOf(n), opened.getStringExtra(ITEM));
            }
        }
    }

    @Test
    public void withoutNetworkTheListShowsAfterTheFailedLoadAndATapOpensAtOnce() {
        offline();

        MainActivity main = (MainActivity) next(launch());

        assertEquals(View.VISIBLE, main.findViewById(R.id.textPrice).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bannerAdView).getVisibility());
        tap(main, R.id.imageButtonItem5);
        assertEquals("5", shadowOf(main).getNextStartedActivity().getStringExtra(ITEM));
        // No ShadowLog.clear runs in this test, so the count covers every ad log written in it.
        assertEquals(0, adsLogged("InterstitialAd.show"));
    }
}
