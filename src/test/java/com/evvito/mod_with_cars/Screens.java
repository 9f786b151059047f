package com.evvito.mod_with_cars;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/** Drives the app as Android and a user would: starts screens, taps, lets the main looper run. */
final class Screens {
    /**
     * The intent extra that holds the item number as a string, "1" to "6".
     */
    static final String ITEM = "nw4igzjjnpkdi4n";
    /** The main list's button of each item, 1 to 6. */
    static final int[] ITEM_BUTTONS = {R.id.buttonItem1, R.id.buttonItem2, R.id.buttonItem3,
            R.id.buttonItem4, R.id.buttonItem5, R.id.buttonItem6};
    /** Each screen with the options menu and ads, in the order that the app opens them. */
    static final List<Class<? extends Activity>> SCREENS_WITH_ADS = Arrays.asList(MainActivity.class,
            LoadingAdActivity.class, LoadingActivity.class, CarDetailActivity.class, SplashActivity.class);

    private Screens() {
    }

    /**
     * The current test's application; Robolectric makes a new one for every test.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task already due; delayed tasks wait until the looper clock reaches them.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what these tests mean by offline; it lasts for the rest of the
        // test.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The preferences that hold the consent choice the screens read ("Mosc9ajak93"). */
    static SharedPreferences consentPrefs() {
        return app().getSharedPreferences("Byitbz3vgtkya", Context.MODE_PRIVATE);
    }

    static void storeConsent(boolean personalized) {
        // commit writes at once, so a screen created right after reads the choice.
        consentPrefs().edit().putBoolean("Mosc9ajak93", personalized).commit();
    }

    /** The stored consent choice; null if none. */
    static Boolean storedPersonalized() {
        // contains is checked first, because getBoolean's default would report a missing choice as
        // true.
        return consentPrefs().contains("Mosc9ajak93") ? consentPrefs().getBoolean("Mosc9ajak93", true) : null;
    }

    static <T extends Activity> T create(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, as a
        // launch does.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher activity that the manifest names, started as Android starts it. */
    static Activity launch() {
        // Going through the launch intent follows whichever activity the manifest marks as
        // launcher.
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** The screen that {@code from} started last, created from that intent. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so a second call for the same start gives
        // null.
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    /** Creates the activity that the intent names, then lets the main looper run. */
    private static Activity start(Intent intent) {
        Activity activity;
        try {
            // The class comes from the intent's component; an intent without one throws
            // NullPointerException here.
            activity = create(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // A class that the test classpath lacks becomes a test failure.
            throw new AssertionError(e);
        }
        idle();
        return activity;
    }

    static Dialog dialog() {
        // The latest dialog shown this test, which may since have been dismissed; null if none was
        // shown.
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the open dialog, the consent form's or the rating one. */
    static void press(int which) {
        Dialog dialog = dialog();
        // The consent form here is a platform AlertDialog; anything else is cast to the AppCompat
        // one, and a dialog of neither kind throws ClassCastException.
        Button button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        // A button that the dialog lacks gives null, and so a NullPointerException.
        button.performClick();
        // Lets whatever the press posted run before the caller checks.
        idle();
    }

    /** From the launcher through the consent form to the main list. */
    static MainActivity mainList(int consentButton) {
        Activity splash = launch();
        // Needs the form showing at launch: consent unknown and the device online, or dialog() is
        // null here.
        press(consentButton);
        return (MainActivity) next(splash);
    }

    /** Item screen one, opened from the main list with ads personalized. */
    static Activity screenOne(int item) {
        // item is 1 to 6; any other value throws ArrayIndexOutOfBoundsException.
        return continueThroughAd(mainList(DialogInterface.BUTTON_POSITIVE), ITEM_BUTTONS[item - 1]);
    }

    /** Each screen with the options menu and ads, created for item 1 as the one before opens it. */
    static List<Activity> screensWithAds() {
        List<Activity> screens = new ArrayList<>();
        for (Class<? extends Activity> type : SCREENS_WITH_ADS) {
            // Every screen gets item 1 and is created on its own.
            screens.add(create(type, new Intent(app(), type).putExtra(ITEM, "1")));
            // Lets each screen's ad loads finish before the next screen is created.
            idle();
        }
        return screens;
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** How many of the stand-ins' ad logs since the last clear hold {@code what}. */
    static long adsLogged(String what) {
        // Counts matching log entries under the tag "Ads" only.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.contains(what)).count();
    }

    /** Taps a control that moves on through the held interstitial: it shows, then the next screen. */
    static Activity continueThroughAd(Activity from, int id) {
        // Clears first, so the count below sees only this tap's show.
        ShadowLog.clear();
        tap(from, id);
        // peek, not get, so next() below can still take the intent.
        assertNull("opened before the ad showed", shadowOf(from).peekNextStartedActivity());
        idle();
        // Exactly one show, logged with this screen's simple name.
        assertEquals(1, adsLogged("InterstitialAd.show on " + from.getClass().getSimpleName()));
        return next(from);
    }

    static void assertShowsAsset(Activity activity, String variantAndItem) {
        ImageView image = activity.findViewById(R.id.textModel);
        // Anything but a bitmap in the view throws ClassCastException.
        BitmapDrawable shown = (BitmapDrawable) image.getDrawable();
        // sameAs compares the pixels, so a fresh decode of the same file matches; variantAndItem
        // "24" names the file ending in 24.jpg.
        assertTrue(LoadingAdActivity.loadAssetBitmap(activity, "uhhv15jnh/vuijhq5yvcswespe" + variantAndItem + ".jpg")
                .sameAs(shown.getBitmap()));
    }

    /**
     * Runs the main looper's tasks in turn, its clock moving on to each, so that the progress
     * worker's sleeps end, until the continue view shows. Returns every text that the
     * progress text took on the way, marked where continue already showed. With a start view,
     * taps it first: it stays disabled while the progress runs.
     */
    static List<String> runProgress(Activity activity, int startId, int continueId) {
        final View continueView = activity.findViewById(continueId);
        final List<String> texts = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.textCarName)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.add((continueView.getVisibility() == View.VISIBLE ? "Continue shown, " : "") + s);
            }
        });
        if (startId != 0) {
            tap(activity, startId);
        }
        // Wall time, not the looper clock: this guards against a progress that never ends.
        long deadline = System.currentTimeMillis() + 30000;
        while (continueView.getVisibility() != View.VISIBLE) {
            assertTrue("the progress did not end", System.currentTimeMillis() < deadline);
            // The start view must stay disabled for the whole run.
            assertFalse(startId != 0 && activity.findViewById(startId).isEnabled());
            // Moves the looper clock to the next task, which is what ends a worker's sleep under
            // ShadowSleepingSystemClock.
            shadowOf(getMainLooper()).runToNextTask();
        }
        return texts;
    }

    /** Each expected text that starts with "%" is a phase: texts "n%..." up to 100; others as they are. */
    static void assertTexts(List<String> texts, String... expected) {
        int at = 0;
        for (String want : expected) {
            // A phase such as "% downloaded" takes every "n% downloaded" in a row and needs the
            // last to be "100% downloaded": 5, 40, 100 passes, while stopping at 90 fails.
            if (want.startsWith("%")) {
                String last = null;
                // \d+ needs digits before the quoted suffix, so a plain text like "Unpacking…"
                // ends the phase.
                for (; at < texts.size() && texts.get(at).matches("\\d+" + Pattern.quote(want)); at++) {
                    last = texts.get(at);
                }
                // A phase with no matching text leaves last null and fails.
                assertEquals(texts.toString(), "100" + want, last);
            } else {
                assertTrue(texts.toString(), at < texts.size());
                assertEquals(texts.toString(), want, texts.get(at++));
            }
        }
        // Every recorded text must be used: an extra text at the end fails.
        assertEquals(texts.toString(), texts.size(), at);
    }
}
