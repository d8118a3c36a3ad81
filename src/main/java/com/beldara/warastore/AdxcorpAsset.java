/*
 * Loads and shows one rewarded ad at a time through the Google Mobile Ads rewarded API, and
 * reports its events to native code through the native methods at the end. Static fields shared by
 * every method hold the loaded ad and a loaded flag. A call to loadAd passes both guards only when
 * no ad is held and the flag is false. It then posts loadAdThread to the UI thread, whose load
 * callback stores the ad and attaches the show callbacks. Adxcorp_Show posts showAdThread, which
 * either shows the held ad or starts a load. A dismissal or a failed show requests the next ad.
 */
package com.beldara.warastore;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdxcorpAsset {
    public static String admobTestDevice = "";

    public static String adUnitID = "ca-app-pub-0000000000000000/0000000000";

    public static String admobAppID = "ca-app-pub-0000000000000000~0000000000";
    /**
     * Set in onAdLoaded and cleared as soon as the ad appears on screen, a failed show or
     * onDestroy, so it is non-null only while an unshown ad is ready.
     */
    public static RewardedAd mRewardedAd = null;

    /**
     * Becomes true once an ad has loaded and false when showAdThread starts a show; loadAd refuses
     * to start a request while it is true.
     */
    public static Boolean mbLoaded = false;
    private static final String TAG = "WARACVSKR_ADX";

    public AdxcorpAsset() {
    }

    /**
     * A held ad means a load already finished, so no request is made.
     */
    public static void AdxcorpAssetInit() {
        if (AdxcorpAsset.mRewardedAd != null) {
            return;
        }

        android.util.Log.d(TAG, "AdxcorpAssetInit");

        AdxcorpAsset.loadAd();
    }

    /**
     * Loading is skipped while an ad is loaded or held; the request itself runs on the UI thread
     * via loadAdThread.
     */
    public static void loadAd() {

        if (mbLoaded) {
            android.util.Log.d(TAG, "loadAd mbLoaded true");
            return;
        }

        if (mRewardedAd != null)
            return;

        mbLoaded = false;

        GameActivity.Instance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAdThread();
            }
        });
    }

    public static void loadAdThread() {
        android.util.Log.d(TAG, "loadAd");

        Bundle extras = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalized ads.
        extras.putString("npa", "1");

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        RewardedAd.load(GameActivity.Instance(),
                AdxcorpAsset.adUnitID,
                adRequest,
                new RewardedAdLoadCallback() {
                    // Both the flag and the held ad are set here, which is what blocks further
                    // loadAd calls until the ad is shown.
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        android.util.Log.d(TAG, "onAdLoaded");
                        mbLoaded = true;
                        mRewardedAd = rewardedAd;

                        // Set the ad event callback
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                android.util.Log.d(TAG, "onRewardedAdFailedToShow : " + adError.getCode());
                                AdxcorpAdOnError("onRewardedAdFailedToShow");
                                // A failed show is also reported as closed, so the native side
                                // leaves its ad state the same way as after a normal close. The
                                // failed ad is dropped and another is requested.
                                AdxcorpAdOnRewardedVideoClosed();
                                mRewardedAd = null;
                                Adxcorp_Load();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Dropping the ad once it is displayed means a second Adxcorp_Show
                                // during playback goes to the load branch instead of reusing it.
                                mRewardedAd = null;
                                android.util.Log.d(TAG, "onAdShowedFullScreenContent");
                                // Native code learns the ad is on screen through the
                                // AdxcorpAdOnClicked callback.
                                AdxcorpAdOnClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                android.util.Log.d(TAG, "onAdDismissedFullScreenContent");
                                AdxcorpAdOnRewardedVideoClosed();

                                // The loaded flag was cleared in showAdThread and the ad cleared
                                // when shown, so both guards in loadAd pass and a new request
                                // starts.
                                Adxcorp_Load();
                            }

                            @Override
                            public void onAdImpression() {
                                android.util.Log.d(TAG, "onAdImpression");
                            }
                        });
                    }

                    // Only an error is reported; the flag and held ad stay unset, so a later
                    // loadAd or Adxcorp_Show call can try again.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        android.util.Log.d(TAG, "onRewardedAdFailedToLoad : " + adError.getCode());
                        AdxcorpAdOnError("onAdFailedToLoad");
                    }
                });
    }

    public static void Adxcorp_Show() {
        GameActivity.Instance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdThread();
            }
        });

    }

    /**
     * Must run on the UI thread, which Adxcorp_Show arranges; the flag is cleared before the show
     * so the dismiss path can load again.
     */
    public static void showAdThread() {
        if (mRewardedAd != null) {
            mbLoaded = false;
            // The reward listener posts AdxcorpAdOnRewardedVideoCompleted to the UI thread,
            // separately from the close callback.
            mRewardedAd.show(GameActivity.Instance(), rewardItem -> {
                GameActivity.Instance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        android.util.Log.d(TAG, "onUserEarnedReward");

                        AdxcorpAdOnRewardedVideoCompleted();

                    }
                });
            });
        } else {
            // Nothing is shown on this path; the caller gets no close event and must call
            // Adxcorp_Show again once an ad has loaded.
            android.util.Log.d(TAG, "The rewarded ad wasn't loaded yet.");

            AdxcorpAsset.loadAd();
        }
    }

    private static boolean Adxcorp_IsLoaded() {
        return mbLoaded;
    }

    private static void Adxcorp_Load() {
        android.util.Log.d(TAG, "Adxcorp_Load");
        AdxcorpAsset.loadAd();
    }

    /**
     * Only the held ad reference is dropped; the loaded flag keeps its value.
     */
    public static void onDestroy() {
        mRewardedAd = null;
    }

    /**
     * Implemented in native code; the Java side calls these to report ad events back to the game.
     */
    private static native void AdxcorpAdOnError(String errorcode);

    private static native void AdxcorpAdOnLoaded();

    private static native void AdxcorpAdOnClicked();

    private static native void AdxcorpAdOnRewardedVideoClosed();

    private static native void AdxcorpAdOnRewardedVideoCompleted();
}
