/*
 * Walks the three item screens and the closing screen in the order the app opens them, each
 * starting from the main list with an item number. On each screen it checks the asset image, taps
 * Start and collects the progress texts through Screens.runProgress. It then matches those texts
 * to the expected phases and continues through the interstitial, checking that the next screen
 * gets the same item. pass() chains these steps so that later screens are reached as a user would
 * reach them.
 */
package com.evvito.mod_with_cars;

import static com.evvito.mod_with_cars.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The three item screens and the closing one, each reached as the app leads to it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemScreensTest {
    /** Start, both phases, then Continue through the ad. */
    private static Activity pass(Activity screen) {
        // Texts are not checked here; only the screen that is reached matters.
        runProgress(screen, R.id.textRange, R.id.textFuel);
        return continueThroughAd(screen, R.id.textFuel);
    }

    /** The item's image; Start runs the phases with these texts; Continue opens the next screen. */
    private static void assertItemScreen(Activity screen, String image, Class<?> next, String item,
                                         String... texts) {
        // As the four tests show, the asset name ends with the item number after a leading digit:
        // item 2 on screen one gives "12", item 4 on screen two gives "24".
        assertShowsAsset(screen, image);
        // Continue, the textFuel view, stays invisible until both phases end.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.textFuel).getVisibility());

        assertTexts(runProgress(screen, R.id.textRange, R.id.textFuel), texts);

        Activity opened = continueThroughAd(screen, R.id.textFuel);
        assertEquals(next, opened.getClass());
        assertEquals(item, opened.getIntent().getStringExtra(ITEM));
        // Start is enabled again after the run, although runProgress found it disabled throughout.
        assertTrue(screen.findViewById(R.id.textRange).isEnabled());
    }

    @Test
    public void screenOneShowsItsImageRunsTwoPhasesAndContinuesToScreenTwo() {
        // Expected: 1% up to 100% downloaded, then "Unpacking…", then up to 100% unpacked, then
        // the status text set once Continue is already visible.
        assertItemScreen(screenOne(2), "12", LoadingActivity.class, "2", "% downloaded",
                "Unpacking…", "% unpacked", "Continue shown, Downloaded. Tap Continue.");
    }

    @Test
    public void screenTwoShowsItsImageRunsTwoPhasesAndContinuesToScreenThree() {
        assertItemScreen(pass(screenOne(4)), "24", CarDetailActivity.class, "4", "% of the files checked",
                "Installing…", "% installed", "Continue shown, Installed. Tap Continue.");
    }

    @Test
    public void screenThreeShowsItsImageRunsTwoPhasesAndContinuesToTheClosingScreen() {
        assertItemScreen(pass(pass(screenOne(6))), "36", SplashActivity.class, "6", "% of the textures loaded",
                "Loading the models…", "% of the models loaded", "Continue shown, Loaded. Tap Continue.");
    }

    @Test
    public void theClosingScreenRunsItsPhaseByItselfThenShowsTheStatusAndLeadsBackToTheList() {
        Activity closing = pass(pass(pass(screenOne(5))));
        assertShowsAsset(closing, "15");
        assertEquals(View.INVISIBLE, closing.findViewById(R.id.textPrice).getVisibility());

        // The closing screen has no Start view, so 0 is passed and its single phase runs without a
        // tap.
        assertTexts(runProgress(closing, 0, R.id.textSpec), "% finished", "Continue shown, Finished.");

        assertEquals(View.VISIBLE, closing.findViewById(R.id.textPrice).getVisibility());
        // The view with id textYear is a ProgressBar, which ends full at 100.
        assertEquals(100, ((ProgressBar) closing.findViewById(R.id.textYear)).getProgress());
        assertEquals(MainActivity.class, continueThroughAd(closing, R.id.textSpec).getClass());
    }
}
