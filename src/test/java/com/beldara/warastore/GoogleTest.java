package com.beldara.warastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import libgame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
    private GameActivity activity;

    @Before
    public void launchSignedOut() {
        activity = GameStart.launch().get();
        // Signing out and idling first gives every test the same signed-out state with no queued
        // work left.
        GameActivity.LogoutGoogle();
        Host.idle();
    }

    private void answerSignInScreen(Intent answer) {
        GameActivity.login();
        // Unlike FacebookTest's helper, no idle runs before this check, so login() must start the
        // screen at once.
        assertEquals(GameActivity.RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Sent as RESULT_OK even when the answer is null, so the null data alone makes the sign-in
        // fail.
        activity.onActivityResult(GameActivity.RC_SIGN_IN, Activity.RESULT_OK, answer);
        Host.idle();
    }

    @Test
    public void signInAnsweredThenLogout() {
        answerSignInScreen(new Intent().putExtra("account_id", "g-7").putExtra("display_name", "Mina"));
        assertEquals(List.of("ResponseGoogleLogin(true, g-7, Mina)"), NativeGame.calls);
        assertTrue(GameActivity.isSignedIn());
        GameActivity.LogoutGoogle();
        Host.idle();
        assertFalse(GameActivity.isSignedIn());
    }

    @Test
    public void signInCancelled() {
        answerSignInScreen(null);
        // A failed sign-in reports false with the fixed placeholders no_id and no_name.
        assertEquals(List.of("ResponseGoogleLogin(false, no_id, no_name)"), NativeGame.calls);
        assertFalse(GameActivity.isSignedIn());
    }

    @Test
    public void silentSignInGivesTheLastAccount() {
        GameActivity.signInSilently();
        Host.idle();
        // With no earlier account, silent sign-in fails the same way.
        assertEquals(List.of("ResponseGoogleLogin(false, no_id, no_name)"), NativeGame.calls);
        answerSignInScreen(new Intent().putExtra("account_id", "g-7").putExtra("display_name", "Mina"));
        // Cleared so only the second silent sign-in's call is checked.
        NativeGame.calls.clear();
        GameActivity.signInSilently();
        Host.idle();
        assertEquals(List.of("ResponseGoogleLogin(true, g-7, Mina)"), NativeGame.calls);
    }

    @Test
    public void pushTokenGoesToTheGame() {
        GameActivity.getPushToken();
        // Sent at once, with no idle, and carrying the token held in GameActivity.pushToken.
        assertEquals(List.of("SetPushToken(" + GameActivity.pushToken + ")"), NativeGame.calls);
        assertFalse(GameActivity.pushToken.isEmpty());
    }

    @Test
    public void analyticsEventsCarryTheirValues() {
        GameActivity.SetServerUserID("user-9");
        GameActivity.TraceLevelUp(12);
        GameActivity.SingularAdReward(3);
        GameActivity.TracePurchase("gem_100", 1.5f, 0.5f, "USD", 4);
        List<ShadowLog.LogItem> firebase = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals("level_up {level=12}", firebase.get(0).msg);
        // TracePurchase is logged as add_payment_info, where level 4 becomes 4.0 and value repeats
        // the price 1.5. SingularAdReward adds no Firebase line, so this is the second entry.
        assertEquals("add_payment_info {cost=0.5, currency=USD, item_id=gem_100, level=4.0, price=1.5, value=1.5}", firebase.get(1).msg);
        List<ShadowLog.LogItem> adjust = ShadowLog.getLogsForTag("Adjust");
        // The first Adjust line comes from Adjust.onResume, which ran before any event.
        assertEquals("session resumed", adjust.get(0).msg);
        assertEquals("event level_up {level=12} order user-9", adjust.get(1).msg);
        assertEquals("event AdReward {AdType=3} order user-9", adjust.get(2).msg);
        // The level-up and ad-reward events carry user-9 from SetServerUserID as the order id. The
        // purchase event has no order id, only a revenue of 1.5 USD.
        assertEquals("event ADJUST_REVENUE_EVENT_TOKEN {} order null revenue 1.5 USD", adjust.get(3).msg);
    }
}
