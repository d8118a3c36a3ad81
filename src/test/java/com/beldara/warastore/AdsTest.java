/*
 * Checks the two rewarded-ad wrappers, AdxcorpAsset and FacebookAdSupport, by the calls they make
 * to NativeGame. Each test launches the game, resets the wrappers' static state, calls their
 * static entry points and runs Host.idle so the ads' callbacks are delivered before asserting.
 */
package com.beldara.warastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.rewarded.RewardedAd;

import libgame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void launchWithoutAds() {
        GameStart.launch();
        // The wrappers keep their ads in static fields, so the previous test's ad is destroyed and
        // its flags reset before each test.
        AdxcorpAsset.onDestroy();
        AdxcorpAsset.mbLoaded = false;
        AdxcorpAsset.adUnitID = "ca-app-pub-0000000000000000/0000000000";
        FacebookAdSupport.rewardedVideoAd = null;
        FacebookAdSupport.adFacebookAppID = "";
    }

    @Test
    public void admobLoadShowAndReward() {
        AdxcorpAsset.AdxcorpAssetInit();
        Host.idle();
        assertTrue(AdxcorpAsset.mbLoaded);
        AdxcorpAsset.Adxcorp_Show();
        Host.idle();
        assertEquals(List.of("AdxcorpAdOnClicked()", "AdxcorpAdOnRewardedVideoCompleted()", "AdxcorpAdOnRewardedVideoClosed()"), NativeGame.calls);
        assertNotNull("the next ad is loaded", AdxcorpAsset.mRewardedAd);
    }

    @Test
    public void admobFailedShowDropsTheAdAndLoadsAnother() {
        AdxcorpAsset.AdxcorpAssetInit();
        Host.idle();
        RewardedAd failed = AdxcorpAsset.mRewardedAd;
        // Finishing the activity before the show makes the show fail; the failed ad is then
        // replaced by a fresh load.
        GameActivity.Instance().finish();
        AdxcorpAsset.Adxcorp_Show();
        Host.idle();
        assertEquals(List.of("AdxcorpAdOnError(onRewardedAdFailedToShow)", "AdxcorpAdOnRewardedVideoClosed()"), NativeGame.calls);
        assertTrue(AdxcorpAsset.mbLoaded);
        assertNotSame(failed, AdxcorpAsset.mRewardedAd);
    }

    @Test
    public void admobShowBeforeLoadStartsALoad() {
        // Showing with nothing loaded reports nothing to the game but starts a load.
        AdxcorpAsset.Adxcorp_Show();
        Host.idle();
        assertEquals(List.of(), NativeGame.calls);
        assertNotNull(AdxcorpAsset.mRewardedAd);
    }

    @Test
    public void admobFailedLoadIsAnError() {
        // An empty ad unit ID makes the load fail, which is reported as an error and leaves no ad.
        AdxcorpAsset.adUnitID = "";
        AdxcorpAsset.AdxcorpAssetInit();
        Host.idle();
        assertEquals(List.of("AdxcorpAdOnError(onAdFailedToLoad)"), NativeGame.calls);
        assertNull(AdxcorpAsset.mRewardedAd);
    }

    @Test
    public void audienceNetworkLoadShowRewardAndReload() {
        // An empty placement ID creates no ad at all.
        FacebookAdSupport.facebookAdInit("");
        assertNull(FacebookAdSupport.rewardedVideoAd);
        FacebookAdSupport.facebookAdInit("placement-1");
        Host.idle();
        assertTrue(FacebookAdSupport.facebookAd_IsLoaded());
        FacebookAdSupport.facebookAd_Show();
        // The first show uses up the loaded ad, so no ad is available until another load.
        assertFalse(FacebookAdSupport.facebookAd_IsAvailable());
        FacebookAdSupport.facebookAd_Show();
        Host.idle();
        FacebookAdSupport.facebookAd_Load();
        Host.idle();
        // Expected order: the init load, then the shown ad's impression, reward and close, then
        // two more loads.
        assertEquals(List.of("facebookAdOnLoaded()", "facebookAdOnLoggingImpression()", "facebookAdOnRewardedVideoCompleted()",
                "facebookAdOnRewardedVideoClosed()", "facebookAdOnLoaded()", "facebookAdOnLoaded()"), NativeGame.calls);
    }

    @Test
    public void audienceNetworkShowBeforeLoadLoads() {
        FacebookAdSupport.adFacebookAppID = "placement-1";
        FacebookAdSupport.facebookAd_Show();
        Host.idle();
        assertEquals(List.of("facebookAdOnLoaded()"), NativeGame.calls);
    }
}
