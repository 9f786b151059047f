/*
 * Decides whether ads may be personalized before the app's main screen opens. onCreate requests
 * consent info for the publisher id held in a string resource. For a user whose location is in the
 * EEA or unknown and whose status is undecided, the callback loads and shows the consent form,
 * whose own callback then picks the mode; otherwise the callback picks the mode itself. Every
 * chosen mode ends in initializeAds, which initializes the Mobile Ads SDK, stores the choice as a
 * boolean in private preferences, then opens MainActivity and closes this screen.
 */
package com.evvito.mod_with_cars;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentSplashActivity extends AppCompatActivity {
    /**
     * Preference file and key are shared with LoadingAdActivity, which declares the same two
     * strings and reads the stored boolean back to build its ad requests.
     */
    public static final String PREFS_NAME = "Byitbz3vgtkya";
    private static final String CONSENT_PREF_KEY = "Mosc9ajak93";
    /**
     * Kept as a field so the form's listener can call show on it once loading finishes.
     */
    private ConsentForm consentForm;

    private void requestConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String publisherId = getString(R.string.textBrandLabel);
        // The update runs asynchronously, and nothing moves on until one of the two callbacks
        // below fires; a failure falls back to non-personalized ads.
        consentInformation.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                initializeAds(false);
            }

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                boolean inEea = ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown();
                // Outside the EEA ads are personalized without asking. Inside it, or when the
                // location is unknown, a stored NON_PERSONALIZED or PERSONALIZED status is used as
                // is, and UNKNOWN sends the user to the form.
                if (inEea) {
                    switch (consentStatus) {
                        case NON_PERSONALIZED:
                            initializeAds(false);
                            break;
                        case UNKNOWN:
                            showConsentForm();
                            break;
                        case PERSONALIZED:
                            initializeAds(true);
                            break;
                    }
                } else {
                    initializeAds(true);
                }
            }
        });
    }

    /**
     * Every consent outcome calls this, and it is the only path that leaves this screen; the
     * choice is saved only once SDK initialization completes.
     */
    private void initializeAds(boolean personalizedAds) {
        MobileAds.initialize(ConsentSplashActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete (InitializationStatus initializationStatus){
                SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                // commit writes synchronously, so the value is on disk before the next screen
                // starts.
                preferences.edit().putBoolean(CONSENT_PREF_KEY, personalizedAds).commit();
                Intent intent = new Intent(ConsentSplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutFooter);
        requestConsent();
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) {
        }
        // The form offers both personalized and non-personalized choices; if the resource cannot
        // be parsed as a URL, privacyUrl stays null and is passed as is.
        consentForm = new ConsentForm.Builder(ConsentSplashActivity.this, privacyUrl)
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // consentForm.load below fetches the form asynchronously, and it is shown
                        // only here, once ready.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            initializeAds(false);
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            initializeAds(true);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        initializeAds(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }
}
