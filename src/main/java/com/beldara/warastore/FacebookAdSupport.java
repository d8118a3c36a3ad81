/*
 * Wraps one Audience Network rewarded video ad held in a static field and forwards every listener
 * event to native code. facebookAdInit stores the placement id, destroys any earlier ad, builds a
 * new one with a listener that calls the matching native method, and starts loading it.
 * facebookAd_Load repeats that init on the game's GL thread with the stored id. facebookAd_Show
 * shows the ad when it exists and isn't invalidated, otherwise starts a load, and the two query
 * methods let the caller check state first.
 */
package com.beldara.warastore;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class FacebookAdSupport {
    private static final String TAG = "WARACVSKR_FAD";
    private static boolean bLoading = false;

    public static String adFacebookAppID = "";
    public static RewardedVideoAd rewardedVideoAd;

    /**
     * An empty id returns before anything is stored, so until a non-empty id has been passed,
     * facebookAd_Load and adLoad with no ad create nothing.
     */
    public static void facebookAdInit(String adID) {
        android.util.Log.e(TAG, "facebookAdInit");

        if (adID.isEmpty()) {
            return;
        }

        adFacebookAppID = adID;

        // The old ad is destroyed before being replaced, so only one ad object and listener are
        // live at a time.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        rewardedVideoAd = new RewardedVideoAd(GameActivity.Instance(), FacebookAdSupport.adFacebookAppID);

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Rewarded video ad failed to load
                android.util.Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());

                facebookAdOnError(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                android.util.Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");

                facebookAdOnLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

                android.util.Log.d(TAG, "Rewarded video ad clicked!");
                facebookAdOnClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                android.util.Log.d(TAG, "Rewarded video ad impression logged!");
                facebookAdOnLoggingImpression();
            }

            @Override
            public void onRewardedVideoCompleted() {

                android.util.Log.d(TAG, "Rewarded video completed!");
                facebookAdOnRewardedVideoCompleted();
            }

            @Override
            public void onRewardedVideoClosed() {
                android.util.Log.d(TAG, "Rewarded video ad closed!");
                facebookAdOnRewardedVideoClosed();
            }
        };

        // The listener is attached through the load config; this is what routes all the callbacks
        // below to native code.
        rewardedVideoAd.loadAd(
                rewardedVideoAd
                        .buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .build());
    }

    /**
     * Re-runs the whole init, creating a new ad object, on the GL thread via
     * GameActivity.runOnGLThread.
     */
    public static void facebookAd_Load() {

        GameActivity.Instance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                facebookAdInit(adFacebookAppID);
            }
        });
    }

    /**
     * A missing or invalidated ad triggers a load instead of a show, so the caller must call again
     * once facebookAdOnLoaded has fired.
     */
    public static void facebookAd_Show() {
        if (rewardedVideoAd == null || rewardedVideoAd.isAdInvalidated()) {
            adLoad();
        } else {
            adshow();
        }
    }

    /**
     * True only once the current ad has finished loading.
     */
    public static boolean facebookAd_IsLoaded() {
        boolean isloaded = rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
        android.util.Log.d(TAG, "facebookAd_IsLoaded = " + isloaded);
        return isloaded;
    }

    /**
     * Unlike facebookAd_IsLoaded, this is true for any existing ad that isn't invalidated, even
     * one still loading.
     */
    public static boolean facebookAd_IsAvailable() {
        boolean isAvailable = rewardedVideoAd != null && !rewardedVideoAd.isAdInvalidated();
        android.util.Log.d(TAG, "facebookAd_IsAvailable = " + isAvailable);
        return isAvailable;
    }

    /**
     * Precondition: called only from facebookAd_Show after the null and invalidation checks.
     */
    private static void adshow() {
        android.util.Log.d(TAG, "adshow");
        rewardedVideoAd.show();
    }

    private static void adLoad() {
        android.util.Log.d(TAG, "adLoad");

        // With no ad made yet, it is made from the stored id.
        if (rewardedVideoAd == null) facebookAd_Load(); else rewardedVideoAd.loadAd();
    }

    private static native void facebookAdOnError(String errorcode);

    private static native void facebookAdOnLoaded();

    private static native void facebookAdOnClicked();

    private static native void facebookAdOnLoggingImpression();

    private static native void facebookAdOnRewardedVideoCompleted();

    private static native void facebookAdOnRewardedVideoClosed();

    public static native void Test(String test);
}
