/*
 * Shows a car picture read from the app's assets and, when the start button is pressed, runs a
 * timed two-stage progress display on a background thread that posts each step to the UI thread.
 * When both stages finish, a continue button appears; pressing it shows an interstitial ad if one
 * is loaded, then opens SplashActivity with the same image id. The interstitial is requested on
 * each resume when none is held, and the banner is requested once that attempt succeeds or fails.
 * The shared fields interstitialAd, launchNextActivity and nextIntent decide whether an ad's
 * dismissal opens the next screen or ends the activity. Ad personalization comes from shared
 * preferences and changes only through the consent form in the options menu.
 */
package com.evvito.mod_with_cars;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class CarDetailActivity extends AppCompatActivity {
    /**
     * Preference key under prefsName that holds the personalized-ads flag, read in onCreate and
     * written when the consent form closes.
     */
    private static final String personalizedAdsKey = "Mosc9ajak93";
    /**
     * Non-null only between a successful load and the moment the ad is shown or fails to show, so
     * a non-null value means an unshown ad is ready.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private Intent nextIntent;
    /**
     * When true, an ad dismissal starts nextIntent; when false, it ends the activity through
     * finish.
     */
    private boolean launchNextActivity;
    private ConsentForm consentForm;
    /**
     * Chooses between a plain ad request and one marked non-personalized; it only affects requests
     * built after it changes.
     */
    private boolean personalizedAds;
    public static final String prefsName = "Byitbz3vgtkya";
    private ProgressBar progressBar;
    private TextView progressText;
    private Button startButton;
    private Button continueButton;
    /**
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Written by both the progress thread and the UI thread, hence volatile so each side sees the
     * other's writes.
     */
    private volatile int progress = 0;
    String imageId;
    String imageVariant = "3";

    private void loadInterstitialAd() {
        AdRequest adRequest;
        // The "npa" extra of value "1" passed through AdMobAdapter asks the Mobile Ads SDK to
        // serve non-personalized ads.
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Both callbacks end in loadBannerAd, so the banner request waits until the interstitial
        // request has an outcome.
        InterstitialAd.load(this,
                getString(R.string.interstitialAdUnitId), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // interstitialAd was already cleared in
                                // onAdShowedFullScreenContent, so a finish reached from here ends
                                // the activity instead of showing the ad again.
                                openNextScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference here lets onResume request a fresh ad
                                // when the user returns from the next screen.
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAd.loadAd(adRequest);
        // The banner is shown only after it loads and is removed from layout if loading fails.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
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
        int id = item.getItemId();
        // Any exception from the menu actions, for example when no app can open the link, is
        // ignored; every item reports itself as handled.
        try {
            if (id == R.id.menuConsent) {
                showConsentForm();
            } else if (id == R.id.menuMoreApps) {
                Uri link = Uri.parse(getString(R.string.moreAppsUrl));
                startActivity(new Intent(Intent.ACTION_VIEW, link));
            } else if (id == R.id.menuPrivacyPolicy) {
                Uri link = Uri.parse(getString(R.string.privacyPolicyUrl));
                startActivity(new Intent(Intent.ACTION_VIEW, link));
            }
        } catch (Exception e) {

        }
        return true;
    }

    private void showInterstitialAd() {
        // The banner is hidden before a full-screen ad or the next screen appears; with no loaded
        // ad, navigation happens at once.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutSpecs);
        bannerAd = findViewById(R.id.bannerAdView);
        SharedPreferences sharedPreferences =
                getSharedPreferences(prefsName, MODE_PRIVATE);
        // With nothing stored yet, ads default to personalized.
        personalizedAds = sharedPreferences.getBoolean(personalizedAdsKey, true);
        ImageView carImage = findViewById(R.id.textModel);
        imageId = getIntent().getStringExtra("nw4igzjjnpkdi4n");
        carImage.setAdjustViewBounds(true);
        carImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The path is the fixed prefix, then imageVariant, then the id and ".jpg"; an id of "7"
        // gives prefix + "37.jpg". A missing extra yields the text "null" in the name, and a
        // failed load sets no bitmap.
        carImage.setImageBitmap(loadAssetBitmap(this, "uhhv15jnh/vuijhq5yvcswespe" + imageVariant + imageId + ".jpg"));
        progressBar = findViewById(R.id.textYear);
        progressText = findViewById(R.id.textCarName);
        startButton = findViewById(R.id.textRange);
        continueButton = findViewById(R.id.textFuel);
        continueButton.setVisibility(View.INVISIBLE);

        // Simulated two-stage progress; the continue button appears when both stages finish.
        final Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                // Stage one waits about a second, then steps progress from 1 to 100; each step
                // sleeps nextInt(356)+8, which is 8 to 363 ms, about 18.5 s in total on average.
                SystemClock.sleep(971);
                while (progress < 100) {
                    Random random = new Random();
                    progress += 1;
                    SystemClock.sleep(random.nextInt(356) + 8);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(
                                    String.valueOf(progress) + getString(R.string.textVinLabel));
                        }
                    });
                }

                // The reset to 0 runs on the UI thread, so it is not ordered with the loop below
                // on this thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress = 0;
                        progressText.setText(getString(R.string.textBrakeLabel));
                    }
                });

                // The second loop reads progress right after this pause; the pause gives the
                // posted reset time to land, and a progress still at 100 would skip stage two.
                SystemClock.sleep(1233);
                while (progress < 100) {
                    Random random = new Random();
                    progress += 1;
                    // Stage two steps use nextInt(228)+5, that is 5 to 232 ms each, so it runs
                    // faster than stage one.
                    SystemClock.sleep(random.nextInt(228) + 5);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(
                                    String.valueOf(progress) + getString(R.string.textColorLabel));
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Continue becomes available only after both stages end.
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.textOriginLabel));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Disabling start keeps a second progress thread from running alongside the first;
                // continue enables it again.
                startButton.setEnabled(false);
                new Thread(progressTask).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the screen so that coming back to this activity shows it ready for
                // another run.
                startButton.setEnabled(true);
                progress = 0;
                progressBar.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressText.setText("");
                nextIntent = new Intent(CarDetailActivity.this, SplashActivity.class);
                launchNextActivity = true;
                // The same image id is forwarded, so the next screen gets the picture this one
                // showed.
                nextIntent.putExtra("nw4igzjjnpkdi4n", imageId);
                showInterstitialAd();
            }
        });
    }

    /**
     * Returns null when the asset cannot be opened, since the IOException is caught, or when the
     * data cannot be decoded as an image.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream;
        Bitmap bitmap = null;

        try {
            inputStream = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void openNextScreen() {
        // Launching leaves this activity on the back stack; only the finish path removes it.
        if (launchNextActivity) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);
        launchNextActivity = false;
        // onAdShowedFullScreenContent and a failed show null interstitialAd, so the second pass
        // through finish falls through to super.finish instead of looping.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps at most one interstitial requested or held; a loaded but unshown ad is kept across
        // pauses.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed policy URL leaves privacyUrl null and the form is still built with it.
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) { }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after load finishes, which is why it is kept in a
                        // field the listener can reach.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription){
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only the two explicit choices are stored; any other status leaves the
                        // saved preference and the current flag unchanged.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){
                            SharedPreferences sharedPref =
                                    getSharedPreferences(prefsName, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean(personalizedAdsKey, false);
                            // commit writes synchronously, so the choice is saved before any later
                            // ad request reads the flag.
                            editor.commit();
                            personalizedAds = false;
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            SharedPreferences sharedPref =
                                    getSharedPreferences(prefsName, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean(personalizedAdsKey, true);
                            editor.commit();
                            personalizedAds = true;
                        }
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }
}
