// Stand-in for the Google Mobile Ads SDK, which no registry here serves; it does no network work.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInNetwork;

/**
 * Loads when the device is online; shown, it reports shown and then dismissed at once, or, once
 * the device is offline, that it failed to show.
 */
public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        Log.i("Ads", "InterstitialAd.load " + adUnitId + " " + adRequest);
        final boolean loaded = StandInNetwork.isConnected(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    loadCallback.onAdLoaded(new InterstitialAd());
                } else {
                    loadCallback.onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        Log.i("Ads", "InterstitialAd.show on " + activity.getClass().getSimpleName());
        final boolean shown = StandInNetwork.isConnected(activity);
        // Throws if no callback was set, unlike the SDK, where the callback is optional.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    fullScreenContentCallback.onAdShowedFullScreenContent();
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                } else {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError());
                }
            }
        });
    }
}
