/*
 * Shows an image from the app's assets and runs a simulated progress bar on a background thread,
 * then reveals a continue button that shows an interstitial ad before opening MainActivity. An
 * interstitial is requested on each resume while none is held, and both outcomes of that load
 * trigger the banner request. The personalizedAds flag is read from shared preferences in onCreate
 * and updated by the consent form. It decides whether both ad requests carry the non-personalized
 * extra. The shouldOpenNext flag is set by the continue button and cleared by finish, and it lets
 * proceed choose between starting MainActivity and closing the activity once an ad is done.
 */
package com.evvito.mod_with_cars;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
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

public class SplashActivity extends AppCompatActivity {
    /**
     * Held from load until display; it is cleared when the ad shows or fails to show, so onResume
     * can request a fresh one.
     */
    private InterstitialAd interstitialAd;
    public static final String PREFS_NAME = "Byitbz3vgtkya";
    private static final String PERSONALIZED_ADS_KEY = "Mosc9ajak93";
    /**
     * Defaults to true when the preference has never been written.
     */
    private boolean personalizedAds;
    private Intent nextIntent;
    private AdView bannerAdView;
    private ConsentForm consentForm;
    /**
     * Read by proceed. It is true only after the continue button is tapped and is reset to false
     * in finish.
     */
    private boolean shouldOpenNext;
    String imageName;
    /**
     * Prepended to imageName in the asset path; it stays "1" here.
     */
    String imageVariant = "1";

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no ad is held, so returning to the activity after an ad was shown or
        // failed to show fetches a replacement.
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        // With the AdMob adapter, an "npa" extra of "1" requests non-personalized ads.
        if (!personalizedAds) {
            // Ask for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        // Both load callbacks end in loadBanner, so the banner is requested once per interstitial
        // load attempt, whether it succeeds or not.
        InterstitialAd.load(this, getString(R.string.interstitialAdUnitId), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // proceed either starts MainActivity or closes the screen, depending on
                        // shouldOpenNext.
                        proceed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Dropping the reference makes finish fall through to super.finish instead
                        // of trying to show this ad again.
                        interstitialAd = null;
                        proceed();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared on display so the same ad object is not shown twice; the next
                        // onResume requests a replacement.
                        interstitialAd = null;
                    }
                });

                loadBanner();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBanner();
            }
        });
    }

    private void loadBanner() {
        AdRequest adRequest;
        if (!personalizedAds) {
            // Ask for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }


        // The listener attached below shows the banner when it loads and hides it with GONE when
        // loading fails.
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                bannerAdView.setVisibility(View.GONE);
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
        int menuItemClicked = item.getItemId();
        // Links open in an external viewer. Any exception from startActivity is swallowed, so a
        // failed launch leaves the screen as it was.
        if (menuItemClicked == R.id.menuPrivacyPolicy) {
            Uri privacyPolicyUri = Uri.parse(getString(R.string.privacyPolicyUrl));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, privacyPolicyUri));
            } catch (Exception ignored) {
            }
        } else if (menuItemClicked == R.id.menuMoreApps) {
            Uri moreAppsUri = Uri.parse(getString(R.string.moreAppsUrl));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, moreAppsUri));
            } catch (Exception ignored) {
            }
        } else if (menuItemClicked == R.id.menuConsent) {
            try {
                showConsentForm();
            } catch (Exception ex) {

            }
        }
        // Returns true for every item, including unmatched IDs, which marks the selection as
        // handled.
        return true;
    }

    private void showInterstitial() {
        // The banner is hidden before the full-screen ad or the move to the next screen.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // With no ad loaded, control goes straight to proceed; shouldOpenNext is already true
            // here, so MainActivity starts.
            proceed();
        }
    }

    private TextView progressText;
    private TextView statusText;
    private Button continueButton;
    private ProgressBar progressBar;
    /**
     * Created during field initialization on the main thread, so the runnables posted to it run on
     * the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Incremented by the loader thread and read by the UI runnables posted to handler; it counts
     * from 0 to 100.
     */
    private int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutDetail);

        bannerAdView = findViewById(R.id.bannerAdView);


        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        personalizedAds = settings.getBoolean(PERSONALIZED_ADS_KEY, true);

        ImageView currentImage = findViewById(R.id.textModel);
        imageName = getIntent().getStringExtra("nw4igzjjnpkdi4n");
        currentImage.setAdjustViewBounds(true);
        currentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The asset path is the fixed prefix, then imageVariant, then the intent extra, then
        // ".jpg". With variant "1" and an extra of "7", the name ends in "17.jpg". If the asset
        // cannot be opened, loadAssetBitmap returns null and the view shows no image.
        Bitmap bitmap = loadAssetBitmap(this, "uhhv15jnh/vuijhq5yvcswespe"+imageVariant + imageName + ".jpg");
        currentImage.setImageBitmap(bitmap);

        progressBar = findViewById(R.id.textYear);
        progressText = findViewById(R.id.textCarName);
        statusText = findViewById(R.id.textPrice);

        continueButton = findViewById(R.id.textSpec);
        continueButton.setVisibility(View.INVISIBLE);

        // Advances the progress bar in random steps, then reveals the continue button
        Runnable loadingTask = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(971);
                // Each pass adds 1 and sleeps 8 to 332 ms, since nextInt(325) yields 0 to 324. The
                // 100 steps therefore take about 0.8 to 33 seconds after the 971 ms initial pause.
                while (progress < 100) {
                    Random rand = new Random();
                    progress++;
                    SystemClock.sleep(rand.nextInt(325) + 8);
                    // The posted runnable reads progress when it runs, not when it is posted, so
                    // it may display a later value than the step that posted it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.textWeightLabel));
                        }
                    });
                }
                // Posted after the loop, so it queues behind the last progress update and runs
                // once the bar has reached 100.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setVisibility(View.VISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.textStockLabel));
                    }
                });
            }
        };
        progressBar.setVisibility(View.VISIBLE);

        // The sleeps run on this separate thread, so the main thread is never paused by them.
        new Thread(loadingTask).start();


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the target and the flag are set before showInterstitial, because proceed
                // reads them when the ad callbacks reach it.
                nextIntent = new Intent(SplashActivity.this, MainActivity.class);
                shouldOpenNext = true;
                showInterstitial();
            }
        });
    }


    /**
     * Returns null when the asset cannot be opened, after printing the stack trace. It can also
     * return null when the stream cannot be decoded.
     */
    public static Bitmap loadAssetBitmap(Context context, String name){
        Resources res = context.getResources();
        AssetManager mgr = res.getAssets();
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = mgr.open(name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void proceed() {
        if (shouldOpenNext) {
            startActivity(nextIntent);
        } else {
            // Both ad callbacks have already cleared interstitialAd by the time they call proceed,
            // so the override below reaches super.finish and the activity closes.
            finish();
        }
    }

    @Override
    public void finish() {
        bannerAdView.setVisibility(View.GONE);
        // Clearing the flag before showing a pending ad means its dismissal goes back through
        // proceed to finish, so the activity closes instead of opening MainActivity.
        shouldOpenNext = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the string is malformed, the exception is ignored and privacyUrl stays null when
            // passed to the builder.
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) {}
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Shown only after loading completes; load, at the end of this method,
                        // starts that process.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only these two statuses change the stored flag; any other status leaves
                        // it as it was. commit writes the change synchronously, and the new value
                        // affects only ad requests made after this point.
                        if(consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, false).commit();
                            personalizedAds = false;
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, true).commit();
                            personalizedAds = true;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .build();

        // Loading runs asynchronously, and the form appears from onConsentFormLoaded.
        consentForm.load();
    }
}
