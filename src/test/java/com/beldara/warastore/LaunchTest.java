/*
 * Checks what GameActivity sets up on launch, both with a network and with none: the static
 * instance, a LinearLayout as the content view's second child, the push token and Firebase
 * Analytics.
 */
package com.beldara.warastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void connectedLaunchAddsWebLayoutAndGetsPushToken() {
        // Emptied first so the non-empty check below proves that launch fetched a token.
        GameActivity.pushToken = "";
        GameActivity activity = GameStart.launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity, GameActivity.Instance());
        assertTrue(content.getChildAt(1) instanceof LinearLayout);
        assertFalse(GameActivity.pushToken.isEmpty());
    }

    @Test
    public void offlineLaunchShowsToastAndStillSetsUp() {
        ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // Clearing both the Wi-Fi and the mobile network info makes the device look offline.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Only create() runs here, and the idle runs what it posted before the checks.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        Host.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("            目前網路訊號不穩定\n請重新確認 4G/3G 或 WIFI連線狀態", ShadowToast.getTextOfLatestToast());
        assertTrue(content.getChildAt(1) instanceof LinearLayout);
        assertNotNull(activity.mFirebaseAnalytics);
    }
}
