/*
 * Shows a car picture from the app assets, runs a two-phase fake progress display on a worker
 * thread, and then opens CarDetailActivity for the same car id, showing an interstitial ad first
 * when one is loaded. Ad requests follow a personalization flag kept in shared preferences, which
 * the consent form in the options menu can change. Navigation leans on shared state: the continue
 * button sets nextIntent and launchNext, and proceed() reads them once the ad closes or fails.
 * finish() clears launchNext, so closing the screen also passes through a pending interstitial.
 * The banner is requested only after the interstitial load has succeeded or failed.
 */
package com.evvito.mod_with_cars;

import android.content.Context;
import android.content.Intent;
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

public class LoadingActivity extends AppCompatActivity {
    /**
     * True only between a continue tap and the next finish() call; proceed() launches nextIntent
     * when it is set and finishes the activity otherwise.
     */
    private boolean launchNext;
    private Intent nextIntent;
    private Button startButton, continueButton;
    private ProgressBar progressBar;
    private Handler uiHandler = new Handler();
    /**
     * The worker thread writes this value, the runnables posted to the main thread read it, and
     * the UI thread resets it, so it is declared volatile.
     */
    private volatile int progress = 0;
    /**
     * imageVariant and carId are joined into the asset name; with carId "7" the name ends in
     * "27.jpg".
     */
    String carId, imageVariant = "2";
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Absent from preferences means personalized, because onCreate reads it with a default of
     * true.
     */
    private static final String adsPersonalizedKey = "Mosc9ajak93";
    public static final String prefsFileName = "Byitbz3vgtkya";
    private boolean personalizedAds;
    private TextView statusText;
    /**
     * Kept in a field so the load listener can call show() on the same form.
     */
    private ConsentForm consentForm;

    @Override
    public void onResume() {
        super.onResume();
        // A new interstitial is requested only when none is held, so returning from
        // CarDetailActivity reloads one after the previous ad was used.
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }

    /**
     * The value of personalizedAds is read in onCreate and set again when the consent form stores a
     * new choice.
     */
    private void loadInterstitial() {
        AdRequest request;
        // The "npa" = "1" extra asks the AdMob adapter for non-personalized ads; with
        // personalization on, a plain request is sent.
        if (!personalizedAds){
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();
        } else {
            request = new AdRequest.Builder().build();
        }
        InterstitialAd.load(this, getString(R.string.interstitialAdUnitId), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The ad is held here until showAdThenProceed() or finish() shows it.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // If showing fails, the ad is dropped and the flow continues as if
                                // it had been dismissed, so the user is never stuck on this screen.
                                interstitialAd = null;
                                proceed();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the ad as it appears lets onResume request a new one
                                // when the user returns.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal hands off to proceed(), so the screen that follows
                                // depends on launchNext.
                                proceed();
                            }
                        });
                        // The banner request waits until the interstitial load ends, on both the
                        // success and the failure path.
                        loadBanner();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBanner();
                    }
                });
    }

    private void loadBanner() {
        AdRequest request;
        if (!personalizedAds){
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();
        } else {
            request = new AdRequest.Builder().build();
        }
        bannerAd.loadAd(request);
        bannerAd.setAdListener(new AdListener() {
              @Override
              public void onAdLoaded() {
                  // The banner is shown only after it has loaded and is removed from the layout
                  // when loading fails.
                  bannerAd.setVisibility(View.VISIBLE);
              }

              @Override
              public void onAdFailedToLoad(@NonNull LoadAdError adError) {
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every branch swallows its exception, for example a missing browser for the links, and
        // the method returns true for any item, including unknown ones.
        switch(item.getItemId()) {
            case R.id.menuPrivacyPolicy:
                Uri uri = Uri.parse(getString(R.string.privacyPolicyUrl));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                }
                break;
            case R.id.menuMoreApps:
                Uri uri2 = Uri.parse(getString(R.string.moreAppsUrl));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri2));
                } catch (Exception e) {
                }
                break;
            case R.id.menuConsent:
                try {
                    showConsentForm();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void showAdThenProceed() {
        // The banner is hidden before the full-screen ad or the move to the next screen.
        bannerAd.setVisibility(View.GONE);
        // With no ad ready, navigation happens at once.
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            proceed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutGallery);

        bannerAd = findViewById(R.id.bannerAdView);

        // Ads stay personalized until the consent form stores a non-personalized choice.
        personalizedAds = getSharedPreferences(prefsFileName, MODE_PRIVATE).getBoolean(
                adsPersonalizedKey, true);

        ImageView carImage = findViewById(R.id.textModel);
        // If the extra is absent, carId is null and the asset name contains "null"; opening that
        // asset fails and the image is cleared.
        carId = getIntent().getStringExtra("nw4igzjjnpkdi4n");
        carImage.setAdjustViewBounds(true);
        carImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        carImage.setImageBitmap(loadAssetBitmap(this, "uhhv15jnh/vuijhq5yvcswespe" + imageVariant + carId + ".jpg"));

        progressBar = findViewById(R.id.textYear);
        statusText = findViewById(R.id.textCarName);
        startButton = findViewById(R.id.textRange);
        continueButton = findViewById(R.id.textFuel);
        // The continue button stays hidden until the second phase has finished.
        continueButton.setVisibility(View.INVISIBLE);

        // Runs two simulated progress phases, then reveals the continue button
        Runnable pumpRunnable = new Runnable() {
            @Override
            public void run() {
                // Phase one waits 971 ms, then takes 100 steps; nextInt(340) + 8 gives a delay of
                // 8 to 347 ms per step.
                SystemClock.sleep(971);
                while (progress < 100) {
                    Random r = new Random();
                    progress++;
                    SystemClock.sleep(r.nextInt(340) + 8);
                    // Views are touched only in posted runnables on the main thread, and each
                    // runnable reads progress when it runs, so it may show a later value.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            statusText.setText(progress + getString(R.string.textWheelLabel));
                        }
                    });
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The second loop below depends on this reset having run; if progress were
                        // still 100, that loop would be skipped.
                        progress = 0;
                        statusText.setText(getString(R.string.textCarLabel));
                    }
                });
                SystemClock.sleep(1233);
                // Phase two takes shorter steps: nextInt(207) + 5 gives 5 to 211 ms.
                while (progress < 100) {
                    Random r = new Random();
                    progress++;
                    SystemClock.sleep(r.nextInt(207) + 5);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            statusText.setText(progress + getString(R.string.textAxleLabel));
                        }
                    });
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Making the button visible here ends the sequence; the worker thread
                        // exits after posting this.
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        statusText.setText(getString(R.string.textSeatLabel));
                    }
                });
            }
        };
        
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Disabling start keeps a second worker from being launched until continue
                // re-enables it.
                startButton.setEnabled(false);
                new Thread(pumpRunnable).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setEnabled(true);
                // Resetting progress, the bar and the text leaves the screen ready for another run
                // when the user comes back.
                progress = 0;
                progressBar.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setText("");
                // nextIntent and launchNext must be set before showAdThenProceed(), because the ad
                // callbacks call proceed() later.
                nextIntent = new Intent(LoadingActivity.this, CarDetailActivity.class);
                launchNext = true;
                // The same extra key is used to pass the car id on to CarDetailActivity.
                nextIntent.putExtra("nw4igzjjnpkdi4n", carId);
                showAdThenProceed();
            }
        });
    }
    
    /**
     * Opens the named asset and decodes it; returns null when the asset cannot be opened, after
     * printing the stack trace, and also when the data is not a decodable image.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Reached directly from showAdThenProceed() or from the interstitial callbacks after a
     * dismissal or a failed show.
     */
    private void proceed() {
        if (launchNext) {
            // This activity stays on the back stack, so going back triggers onResume and a new
            // interstitial load.
            startActivity(nextIntent);
        } else {
            finish();
        }

    }

    /**
     * Overridden so that leaving the activity first shows a pending interstitial. launchNext is
     * cleared, so once the ad is dismissed or fails to show, proceed() calls finish() again. By then
     * interstitialAd is null (set in onAdShowedFullScreenContent or on the failure), so the second
     * call reaches super.finish().
     */
    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);
        launchNext = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void showConsentForm() {
        // Stays null when the resource string is not a valid URL and is passed to the builder as
        // it is.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) {
        }

        // The form offers both the personalized and the non-personalized option; it is shown only
        // after it has loaded.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED and NON_PERSONALIZED change the stored flag; any other
                        // status leaves it as it was. The new value applies to later requests, not
                        // to an ad that has already loaded.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            getSharedPreferences(prefsFileName, MODE_PRIVATE).edit().putBoolean(
                                    adsPersonalizedKey, false).commit();
                            personalizedAds = false;
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(prefsFileName, MODE_PRIVATE).edit().putBoolean(
                                    adsPersonalizedKey, true).commit();
                            personalizedAds = true;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading runs asynchronously: onConsentFormLoaded shows the form, and a load error is
        // ignored without notice.
        consentForm.load();
    }
}
