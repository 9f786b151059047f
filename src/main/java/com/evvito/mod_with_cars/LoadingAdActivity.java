/*
 * Shows an asset image chosen by an intent extra, runs a two-stage timed progress bar that is not
 * tied to any work, and places interstitial and banner ads around the move to LoadingActivity.
 * onCreate reads the stored consent flag, loads the image, may show a one-time rating dialog and
 * wires the start and continue buttons. onResume then loads an interstitial, and loads a banner
 * once that load succeeds or fails. The continue button and finish both route through the
 * interstitial: whichever ad callback ends it calls proceedAfterAd, which uses showNextActivity to
 * choose between opening the next screen and finishing. The options menu can reopen the consent
 * form and change the stored choice.
 */
package com.evvito.mod_with_cars;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

public class LoadingAdActivity extends AppCompatActivity {
    /**
     * Created on the main thread with the field initializers, so runnables posted to it from the
     * progress thread touch views on the UI thread.
     */
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    private Button startButton;
    private Button continueButton;
    private Intent nextIntent;
    /**
     * volatile because the progress thread increments it while runnables posted to the main thread
     * read it and reset it.
     */
    private volatile int progress = 0;
    private TextView progressText;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    /**
     * Set by the continue button and read by proceedAfterAd: true opens nextIntent, false
     * finishes. finish() clears it.
     */
    private boolean showNextActivity;
    private ConsentForm consentForm;
    /**
     * Read from preferences in onCreate and changed by the menu consent form; every new ad request
     * adds the npa extra while it is false.
     */
    private boolean personalizedAds;
    public static final String PREFS_NAME = "Byitbz3vgtkya";
    private static final String CONSENT_PREF_KEY = "Mosc9ajak93";
    private static final String RATING_SHOWN_KEY = "ytkkjablhjllif";
    public static final String RATING_PREFS_NAME = "M2yliejxw3kuv";
    /**
     * imageVariant is fixed at "1" and forms part of the asset path together with imageName.
     */
    String imageName, imageVariant = "1";
    /**
     * Wall-clock epoch seconds taken in onCreate, compared with a threshold from resources to
     * decide on the rating dialog.
     */
    long currentTimeSeconds;

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the first request sees the consent flag already read.
        // Once a shown ad clears the field, returning to this screen loads a fresh one.
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        //the blank ad request if the user chose not to have personalized ads
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            // npa set to "1" asks for non-personalized ads; personalized requests carry no extras.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else
            adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitialAdUnitId), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the field on show keeps a used ad from being shown
                                // twice and lets finish() fall through to super.finish after the
                                // dismissal.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                                proceedAfterAd();
                            }
                        });
                        // The banner is requested only after the interstitial load has settled,
                        // whether it succeeded or failed.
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
        AdRequest adRequest;
        //the blank ad request if the user chose not to have personalized ads
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else
            adRequest = new AdRequest.Builder().build();

        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                bannerAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuMain, menu);
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Each menu action swallows failures, such as no app being able to open the link, and the
        // method reports every item as handled.
        if (id == R.id.menuPrivacyPolicy) {
            Uri uri = Uri.parse(getString(R.string.privacyPolicyUrl));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {

            }
        } else if (id == R.id.menuMoreApps) {
            Uri uri = Uri.parse(getString(R.string.moreAppsUrl));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {
            }
        } else if (id == R.id.menuConsent) {
            try {
                // This form only updates the stored choice and personalizedAds; an interstitial or
                // banner already requested keeps the mode it was loaded with.
                showConsentForm();
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    private void showInterstitial() {
        // The banner is hidden before a full-screen ad or the next screen; with no loaded ad the
        // flow moves on at once.
        bannerAdView.setVisibility(View.GONE);
        // Show the ad if it's ready, otherwise continue right away.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutItemCard);
        bannerAdView = findViewById(R.id.bannerAdView);
        //get consent preference from shared preferences storage
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to personalized if the splash never stored a choice. The menu form sets it again.
        personalizedAds = settings.getBoolean(CONSENT_PREF_KEY, true);
        final ImageView imageView = findViewById(R.id.textModel);
        //get image name from intent to decide which image to show
        imageName = getIntent().getStringExtra("nw4igzjjnpkdi4n");
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //set image from the assets
        Bitmap bitmap = loadAssetBitmap(this, "uhhv15jnh/vuijhq5yvcswespe" + imageVariant + imageName + ".jpg");
        imageView.setImageBitmap(bitmap);
        currentTimeSeconds = System.currentTimeMillis() / 1000;
        progressBar = findViewById(R.id.textYear);
        progressText = findViewById(R.id.textCarName);
        startButton = findViewById(R.id.textRange);
        continueButton = findViewById(R.id.textFuel);
        // The continue button appears only after the progress thread has run both stages.
        continueButton.setVisibility(View.INVISIBLE);
        //decide whether to show the rating dialog or not
        if (currentTimeSeconds > Long.parseLong(getString(R.string.ratingDelaySeconds))) {
            // The threshold resource is parsed as a long and compared with epoch seconds, so the
            // dialog is tried only once the clock is past that value; showRatingDialog then checks
            // its own one-time flag.
            showRatingDialog();
        }
        //define the progress task that climbs the progress bar to 100, resets it to zero and climbs to 100 again.
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread, so the sleeps never block the UI, and every view change
                // is posted to handler instead.
                SystemClock.sleep(971);
                while (progress < 100) {
                    Random randomNum = new Random();
                    progress += 1;
                    // nextInt(345) + 8 gives a pause of 8 to 352 ms per step, so the first climb
                    // to 100 takes about 18 s on average.
                    SystemClock.sleep(randomNum.nextInt(345) + 8);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + getString(R.string.textWidthLabel));
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress = 0;
                        progressText.setText(getString(R.string.textLengthLabel));
                    }
                });
                SystemClock.sleep(1233);
                while (progress < 100) {
                    Random randomNum = new Random();
                    progress += 1;
                    // nextInt(198) + 5 gives 5 to 202 ms per step, which makes the second climb
                    // faster, about 10 s on average.
                    SystemClock.sleep(randomNum.nextInt(198) + 5);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + getString(R.string.textClearanceLabel));
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.textNoteLabel));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Start stays disabled until the continue button re-enables it, and that button
                // appears only when the thread ends, so only one progress thread runs at a time.
                startButton.setEnabled(false);
                new Thread(progressRunnable).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do preparing functions, set the next activity to show and call method for showing the interstitial ad
                startButton.setEnabled(true);
                // Progress state is cleared so that a later start begins from zero.
                progress = 0;
                progressBar.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressText.setText("");
                nextIntent = new Intent(LoadingAdActivity.this, LoadingActivity.class);
                // Marks this exit as a move forward, so whichever ad callback ends the
                // interstitial opens LoadingActivity instead of finishing.
                showNextActivity = true;
                //pass the image name to the next activity
                nextIntent.putExtra("nw4igzjjnpkdi4n", imageName);
                showInterstitial();
            }
        });
    }

    /**
     * Shows a non-cancelable dialog with a rating bar, at most once per stored flag. The flag is
     * written after the try block, so it is set even if building the dialog threw.
     */
    private void showRatingDialog() {
        SharedPreferences settings = getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE);
        final boolean rated = settings.getBoolean(RATING_SHOWN_KEY, false);
        if (!rated) {
            try {
                LayoutInflater ratingInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
                final View mView = ratingInflater.inflate(R.layout.layoutDetailRow, null);
                final RatingBar ratingBar = mView.findViewById(R.id.textSpeed);
                alertDialogBuilderUserInput.setCancelable(false);
                alertDialogBuilderUserInput.setPositiveButton(getString(R.string.textRatingLabel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        // Ratings of 3 or less only show a message; anything above 3, for example
                        // 3.5 or 4, opens the app's store listing.
                        if (ratingBar.getRating() <= 3) {
                            Toast.makeText(LoadingAdActivity.this, getString(R.string.ratingTooLowMessage), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // The market scheme needs a store app; without one,
                                // ActivityNotFoundException leads to the web listing for the same
                                // package name.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException ignored) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        }
                    }
                });
                alertDialogBuilderUserInput.setView(mView);
                alertDialogBuilderUserInput.setTitle(getString(R.string.textDescLabel));
                alertDialogBuilderUserInput.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean(RATING_SHOWN_KEY, true).commit();
        }
    }

    /**
     * Returns null when the asset cannot be opened or BitmapFactory cannot decode it; the
     * IOException is printed, not thrown to callers.
     */
    public static Bitmap loadAssetBitmap(Context context, String url) {
        Bitmap bitmap = null;
        AssetManager mngr = context.getResources().getAssets();
        InputStream is;
        try {
            is = mngr.open(url);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Every ad path ends here. With showNextActivity true it opens nextIntent and this activity
     * stays in the back stack; otherwise it calls finish().
     */
    private void proceedAfterAd() {
        if (showNextActivity)
            startActivity(nextIntent);
        else
            finish();
    }

    @Override
    public void finish() {
        bannerAdView.setVisibility(View.GONE);
        showNextActivity = false;
        // Show the ad if it's ready, otherwise finish right away.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) {
        }
        // Same form as the splash screen, but the result only updates preferences and
        // personalizedAds without reinitializing ads, and a form error changes nothing.
        consentForm = new ConsentForm.Builder(LoadingAdActivity.this, privacyUrl)
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The stored preference and the personalizedAds field both take the choice.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            // commit writes at once, so a later onCreate of this screen reads the
                            // new choice.
                            SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putBoolean(CONSENT_PREF_KEY, false).commit();
                            personalizedAds = false;
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putBoolean(CONSENT_PREF_KEY, true).commit();
                            personalizedAds = true;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }
}
