// Stand-in for the Google Mobile Ads SDK, which no registry here serves; it does no network work.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/** A banner: a plain view that reports loaded when the device is online, else failed. */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports to the listener set when the answer comes, on the main thread after the call. */
    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "AdView.loadAd " + adRequest);
        final boolean loaded = StandInNetwork.isConnected(getContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }
}
