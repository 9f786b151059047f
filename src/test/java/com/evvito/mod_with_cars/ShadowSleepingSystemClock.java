package com.evvito.mod_with_cars;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.concurrent.CountDownLatch;

/**
 * Robolectric's SystemClock.sleep only moves its clock on, at once: a progress worker would reach
 * its second phase before the main looper had run the posted reset, and skip that phase. Here a
 * sleep off the main thread lasts until the main looper's clock has moved on by that time, which
 * the test does by running the looper's tasks in turn (Screens.runProgress), as a device would.
 */
@Implements(SystemClock.class)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        // On the main thread, waiting for its own looper would never end, so the clock just moves
        // on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        CountDownLatch woken = new CountDownLatch(1);
        // Counted down only once the test runs the looper up to that time.
        new Handler(Looper.getMainLooper()).postDelayed(woken::countDown, millis);
        try {
            woken.await();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller; the sleep then ends early.
            Thread.currentThread().interrupt();
        }
    }
}
