/*
 * Shows six numbered items whose taps open LoadingAdActivity, with an interstitial ad placed
 * before that step and a banner ad below the content. onResume starts an interstitial load
 * whenever no ad is held, and hides the content behind a progress view until the load succeeds or
 * fails. Either outcome then loads the banner. A tap stores its target intent in detailIntent and
 * shows the held ad. The intent is started when the ad is dismissed or fails to show, or at once
 * if no ad is held. The personalizedAds flag is read from shared preferences in onCreate and
 * changed by the consent form; it decides whether each ad request carries the non-personalized
 * extra.
 */
package com.evvito.mod_with_cars;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Key of the boolean consent choice inside the PREF_NAME preferences file; true means
     * personalized ads.
     */
    private static final String PREF_CONSENT_KEY = "Mosc9ajak93";
    /**
     * Name of the private shared preferences file that holds the consent choice.
     */
    public static final String PREF_NAME = "Byitbz3vgtkya";
    /**
     * Holds a loaded interstitial that has not been shown yet. Null means none is ready, and both
     * onResume and showAdThenOpenDetail test for that.
     */
    private InterstitialAd interstitialAd;
    private boolean personalizedAds;
    private AdView bannerAd;
    /**
     * Intent for the most recently tapped item; openDetail starts whatever this holds at the
     * moment the ad closes.
     */
    private Intent detailIntent;
    private ConsentForm consentForm;
    /**
     * Main content, found under the id textPrice. It and progressLayout are toggled so that only
     * one of them is visible while an interstitial loads.
     */
    private LinearLayout contentLayout;
    private LinearLayout progressLayout;

    @Override
    public void onResume() {
        super.onResume();
        // After onCreate, and after each shown ad, the field is null, so returning from the detail
        // screen triggers a fresh load. An ad that is held but not yet shown is kept, and no
        // request is made.
        if (interstitialAd == null) {
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadInterstitial();
        }
    }

    /**
     * Builds a request shaped by personalizedAds and loads one interstitial. Both callbacks reveal
     * the content and then call loadBanner, so the banner request always waits for the
     * interstitial outcome.
     */
    private void loadInterstitial() {
        AdRequest adRequest;
        if (!personalizedAds) {
            // Ask for non-personalized ads when the user has not agreed to personalized ones
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        InterstitialAd.load(this, getString(R.string.interstitialAdUnitId), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                contentLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // When the ad is shown, the detail screen opens only after dismissal, so
                        // the user sees the ad before the item.
                        openDetail();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing on show rather than on dismissal means an ad is never shown
                        // twice, and the next onResume sees null and loads again.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show drops the ad and still opens the detail screen, so the tap
                        // is never lost and the next onResume loads a fresh one.
                        interstitialAd = null;
                        openDetail();
                    }
                });
                loadBanner();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load still reveals the content; taps then go straight to the detail
                // screen because interstitialAd stays null.
                contentLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                interstitialAd = null;
                loadBanner();
            }
        });
    }

    /**
     * Requests one banner using the same personalization rule as the interstitial. The view
     * becomes visible only when a load succeeds and is hidden on failure.
     */
    private void loadBanner() {
        AdRequest adRequest;
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            // The npa extra set to "1" marks the request as non-personalized, matching the bundle
            // built in loadInterstitial.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAd.loadAd(adRequest);
        // setAdListener replaces any earlier listener, so only the latest pair of visibility
        // handlers is active.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                bannerAd.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuMain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item opens its target inside try, so a link with no app to handle it, or a consent
        // form error, leaves the screen unchanged. True is returned for every item, including
        // unknown ones.
        int id = item.getItemId();

        if (id == R.id.menuPrivacyPolicy) {
            Uri uri = Uri.parse(getString(R.string.privacyPolicyUrl));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        } else if (id == R.id.menuMoreApps) {
            Uri uri = Uri.parse(getString(R.string.moreAppsUrl));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        } else if (id == R.id.menuConsent){
            try{
                showConsentForm();
            } catch (Exception e){
            }
        }

        return true;
    }

    /**
     * The banner is hidden before navigating and becomes visible again only after a later
     * loadBanner call succeeds.
     */
    private void showAdThenOpenDetail() {
        bannerAd.setVisibility(View.GONE);
        // Here the detail screen is not started directly; the callbacks set in loadInterstitial
        // start it once the ad is dismissed or fails to show.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openDetail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick up its attributes.
        setTheme(R.style.ThemeCars);
        setContentView(R.layout.activity_main);
        bannerAd = findViewById(R.id.bannerAdView);
        // The consent choice is read once here; after that, only the consent form updates
        // personalizedAds.
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Defaults to personalized ads until the consent form stores a choice, which the form also
        // sets here.
        personalizedAds = prefs.getBoolean(PREF_CONSENT_KEY, true);
        // Both layouts must be found here, because onResume runs after onCreate and toggles them
        // before any ad loads.
        contentLayout = findViewById(R.id.textPrice);
        progressLayout = findViewById(R.id.progressLayout);

        ImageButton carImage1 = findViewById(R.id.imageButtonItem1);
        TextView carNameTextView1 = findViewById(R.id.textItem1);
        // Each label is the prefix string plus " # n", so the third row reads as the prefix
        // followed by " # 3".
        carNameTextView1.setText(getString(R.string.itemLabelPrefix) + " # 1");
        carImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and the button of a row set the same extra value, here "1", so either
                // tap opens the same detail. A later tap overwrites detailIntent before the
                // previous one is started.
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "1");
                showAdThenOpenDetail();
            }
        });
        Button details1 = findViewById(R.id.buttonItem1);
        details1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "1");
                showAdThenOpenDetail();
            }
        });

        ImageButton carImage2 = findViewById(R.id.imageButtonItem2);
        TextView carNameTextView2 = findViewById(R.id.textItem2);
        // Rows two to six repeat the first row's wiring, changing only the view ids and the extra
        // value.
        carNameTextView2.setText(getString(R.string.itemLabelPrefix) + " # 2");
        carImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "2");
                showAdThenOpenDetail();
            }
        });
        Button details2 = findViewById(R.id.buttonItem2);
        details2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "2");
                showAdThenOpenDetail();
            }
        });

        ImageButton carImage3 = findViewById(R.id.imageButtonItem3);
        TextView carNameTextView3 = findViewById(R.id.textItem3);
        carNameTextView3.setText(getString(R.string.itemLabelPrefix) + " # 3");
        carImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "3");
                showAdThenOpenDetail();
            }
        });
        Button details3 = findViewById(R.id.buttonItem3);
        details3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "3");
                showAdThenOpenDetail();
            }
        });

        ImageButton carImage4 = findViewById(R.id.imageButtonItem4);
        TextView carNameTextView4 = findViewById(R.id.textItem4);
        carNameTextView4.setText(getString(R.string.itemLabelPrefix) + " # 4");
        carImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "4");
                showAdThenOpenDetail();
            }
        });
        Button details4 = findViewById(R.id.buttonItem4);
        details4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "4");
                showAdThenOpenDetail();
            }
        });

        ImageButton carImage5 = findViewById(R.id.imageButtonItem5);
        TextView carNameTextView5 = findViewById(R.id.textItem5);
        carNameTextView5.setText(getString(R.string.itemLabelPrefix) + " # 5");
        carImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "5");
                showAdThenOpenDetail();
            }
        });
        Button details5 = findViewById(R.id.buttonItem5);
        details5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "5");
                showAdThenOpenDetail();
            }
        });

        ImageButton carImage6 = findViewById(R.id.imageButtonItem6);
        TextView carNameTextView6 = findViewById(R.id.textItem6);
        carNameTextView6.setText(getString(R.string.itemLabelPrefix) + " # 6");
        carImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "6");
                showAdThenOpenDetail();
            }
        });
        Button details6 = findViewById(R.id.buttonItem6);
        details6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailIntent = new Intent(MainActivity.this, LoadingAdActivity.class);
                detailIntent.putExtra("nw4igzjjnpkdi4n", "6");
                showAdThenOpenDetail();
            }
        });
    }

    /**
     * Depends on a click handler having set detailIntent first. It is reached only through
     * showAdThenOpenDetail or the ad callbacks that follow a tap.
     */
    private void openDetail() {
        startActivity(detailIntent);
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) {
        }
        // Offering both options lets the form close with PERSONALIZED or NON_PERSONALIZED. The
        // form is shown from onConsentFormLoaded, once its load completes.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {}
                    @Override
                    public void onConsentFormOpened() {}
                    @Override
                    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                        // commit writes synchronously, so the choice is stored before the listener
                        // returns. Any other status, such as UNKNOWN, leaves both the stored value
                        // and the field unchanged.
                        if (status.equals(ConsentStatus.NON_PERSONALIZED)){
                            getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit().putBoolean(PREF_CONSENT_KEY, false).commit();
                            // The new value reaches the next interstitial and banner requests; an
                            // ad already held keeps the setting it was requested with.
                            personalizedAds = false;
                        }
                        if (status.equals(ConsentStatus.PERSONALIZED)){
                            getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit().putBoolean(PREF_CONSENT_KEY, true).commit();
                            personalizedAds = true;
                        }
                        }
                }).build();
        // Starts the asynchronous fetch; showing happens in the listener, not here.
        consentForm.load();
    }
}
