// Stand-in for the Google consent SDK, which no registry here serves; it does no network work.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.StandInNetwork;

/**
 * Answers with the status chosen last on a ConsentForm (UNKNOWN before any choice), kept in the
 * stand-in's own preferences. No service tells the location, so it counts as EEA or unknown.
 */
public class ConsentInformation {
    private static final String PREFS_NAME = "consentStandIn";
    private static final String STATUS_KEY = "consentStatus";
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** Fails when the device is offline; answers on the main thread after the call. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final boolean online = StandInNetwork.isConnected(context);
        final ConsentStatus status = ConsentStatus.valueOf(preferences().getString(STATUS_KEY, ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    listener.onConsentInfoUpdated(status);
                } else {
                    listener.onFailedToUpdateConsentInfo("No network connection");
                }
            }
        });
    }

    /**
     * Always true here; the SDK answers from the location its server reported.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    void setConsentStatus(ConsentStatus status) {
        preferences().edit().putString(STATUS_KEY, status.name()).commit();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
