// Stand-in for the Google Mobile Ads SDK, which no registry here serves; it does no network work.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Completes on the main thread, after the call has returned. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Gives a status without the SDK's per-adapter state map.
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
