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
        runProgress(screen, R.id.textRange, R.id.textFuel);
        return continueThroughAd(screen, R.id.textFuel);
    }

    private static void assertOpened(Activity screen, Class<?> type, String item) {
        assertEquals(type, screen.getClass());
        assertEquals(item, screen.getIntent().getStringExtra(ITEM));
    }

    @Test
    public void screenOneShowsItsImageRunsTwoPhasesAndContinuesToScreenTwo() {
        Activity one = screenOne(2);
        assertShowsAsset(one, "12");
        assertEquals(View.INVISIBLE, one.findViewById(R.id.textFuel).getVisibility());

        assertTexts(runProgress(one, R.id.textRange, R.id.textFuel), "% downloaded", "Unpacking…",
                "% unpacked", "Continue shown, Downloaded. Tap Continue.");

        assertOpened(continueThroughAd(one, R.id.textFuel), LoadingActivity.class, "2");
        assertTrue(one.findViewById(R.id.textRange).isEnabled());
    }

    @Test
    public void screenTwoShowsItsImageRunsTwoPhasesAndContinuesToScreenThree() {
        Activity two = pass(screenOne(4));
        assertShowsAsset(two, "24");

        assertTexts(runProgress(two, R.id.textRange, R.id.textFuel), "% of the files checked",
                "Installing…", "% installed", "Continue shown, Installed. Tap Continue.");

        assertOpened(continueThroughAd(two, R.id.textFuel), CarDetailActivity.class, "4");
    }

    @Test
    public void screenThreeShowsItsImageRunsTwoPhasesAndContinuesToTheClosingScreen() {
        Activity three = pass(pass(screenOne(6)));
        assertShowsAsset(three, "36");

        assertTexts(runProgress(three, R.id.textRange, R.id.textFuel), "% of the textures loaded",
                "Loading the models…", "% of the models loaded", "Continue shown, Loaded. Tap Continue.");

        assertOpened(continueThroughAd(three, R.id.textFuel), SplashActivity.class, "6");
    }

    @Test
    public void theClosingScreenRunsItsPhaseByItselfThenShowsTheStatusAndLeadsBackToTheList() {
        Activity closing = pass(pass(pass(screenOne(5))));
        assertShowsAsset(closing, "15");
        assertEquals(View.INVISIBLE, closing.findViewById(R.id.textPrice).getVisibility());

        assertTexts(runProgress(closing, 0, R.id.textSpec), "% finished", "Continue shown, Finished.");

        assertEquals(View.VISIBLE, closing.findViewById(R.id.textPrice).getVisibility());
        assertEquals(100, ((ProgressBar) closing.findViewById(R.id.textYear)).getProgress());
        assertEquals(MainActivity.class, continueThroughAd(closing, R.id.textSpec).getClass());
    }
}
