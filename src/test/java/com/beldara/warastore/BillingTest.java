/*
 * Checks the purchase path of GameActivity and IabHelper against a simulated Play Store service
 * bound through Robolectric. Purchases are signed with a test RSA key pair whose public half is
 * given to the game, so verification runs on real signatures. PaidStore lists paid purchases and
 * consumes each one once. The tests follow a purchase through consumption to a purchaseSuccess
 * call, and cover a cancel, a forged signature, an owned purchase found at setup, and disposal on
 * destroy.
 */
package com.beldara.warastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.PlayStore;

import libgame.NativeGame;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Static, so the key pair is generated once and reused by every test in the class.
     */
    private static KeyPair keys;
    /**
     * The purchase data the store returns; its productId and purchaseToken are the sku and token
     * the tests look for.
     */
    private final String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.beldara.warastore\",\"productId\":\"gem_100\","
            + "\"purchaseTime\":1,\"purchaseState\":0,\"developerPayload\":\"prod-1\",\"purchaseToken\":\"tok-1\"}";
    private String publicKey;

    // The store of a user who paid: it lists each purchase that a test paid for, with its signature, and consumes it once.
    private static class PaidStore extends PlayStore {
        /**
         * Keyed by purchase token in insertion order, each entry holding {json, signature}.
         */
        private final Map<String, String[]> paidByToken = new LinkedHashMap<>();

        PaidStore() {
            super(RuntimeEnvironment.getApplication());
        }

        void pay(String purchaseJson, String signature) throws JSONException {
            paidByToken.put(new JSONObject(purchaseJson).getString("purchaseToken"), new String[] {purchaseJson, signature});
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Starts from the base store's answer and appends each paid purchase and its signature
            // at the same index of the two lists.
            Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
            for (String[] purchase : paidByToken.values()) {
                answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchase[0]);
                answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(purchase[1]);
            }
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Returns 0 the first time a token is consumed, and 8, a non-OK code, once it has been
            // removed or if it was never paid.
            return paidByToken.remove(purchaseToken) == null ? 8 : 0;
        }
    }

    @Before
    public void registerStore() throws Exception {
        if (keys == null) {
            keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        // Every test starts with the plain store; tests that need paid purchases register a
        // PaidStore over it.
        register(new PlayStore(RuntimeEnvironment.getApplication()));
    }

    // Binding the billing intent gives this store, in place of the one registered before.
    private static <T extends PlayStore> T register(T store) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    @After
    public void forgetKey() {
        // GameActivity keeps the key and helper in static fields, so they are cleared to keep one
        // test's helper out of the next.
        GameActivity.base64EncodedPublicKey = null;
        GameActivity.mHelper = null;
    }

    private String sign(String data) throws Exception {
        // Uses the same algorithm IabHelper verifies with, over the same UTF-8 bytes.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    // The game launched, the helper set up, and a purchase flow started for gem_100.
    private GameActivity purchaseFlow() {
        GameActivity activity = GameStart.launch().get();
        GameActivity.SetUpIABHelper(publicKey);
        // Lets the service connect and setup finish before the purchase is requested.
        Host.idle();
        GameActivity.RequestBilling("prod-1", "gem_100");
        assertEquals(GameActivity.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        return activity;
    }

    private Intent storeAnswer(String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() throws Exception {
        // A request made before the game is launched must not throw; the launch below clears
        // NativeGame.calls anyway.
        GameActivity.RequestBilling("prod-1", "gem_100");
        PaidStore store = register(new PaidStore());
        GameActivity activity = purchaseFlow();
        String signature = sign(json);
        // Paid after setup, so the setup query finds nothing and the purchase is in the store only
        // when the answer is consumed.
        store.pay(json, signature);
        activity.onActivityResult(GameActivity.RC_REQUEST, Activity.RESULT_OK, storeAnswer(signature));
        Host.idle();
        assertEquals(List.of("purchaseSuccess(" + json + ", " + signature + ", gem_100)"), NativeGame.calls);
    }

    @Test
    public void cancelledPurchaseFailsAndFreesTheHelper() {
        GameActivity activity = purchaseFlow();
        assertTrue(GameActivity.mHelper.mAsyncInProgress);
        // No idle is needed, because the cancel is reported during onActivityResult itself.
        activity.onActivityResult(GameActivity.RC_REQUEST, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("purchaseFailed()"), NativeGame.calls);
        assertFalse(GameActivity.mHelper.mAsyncInProgress);
    }

    @Test
    public void forgedSignatureFails() throws Exception {
        PaidStore store = register(new PaidStore());
        GameActivity activity = purchaseFlow();
        // A valid signature, but of different JSON, so it fails against json.
        String forged = sign(json.replace("gem_100", "gem_999"));
        store.pay(json, forged);
        activity.onActivityResult(GameActivity.RC_REQUEST, Activity.RESULT_OK, storeAnswer(forged));
        Host.idle();
        assertEquals(List.of("purchaseFailed()"), NativeGame.calls);
    }

    @Test
    public void ownedPurchaseIsConsumedAtSetupAndHelperDisposedOnDestroy() throws Exception {
        PaidStore store = register(new PaidStore());
        String signature = sign(json);
        store.pay(json, signature);
        // Set before launch, so the activity's own setup already has the key.
        GameActivity.SetPublicKey(publicKey);
        ActivityController<GameActivity> game = GameStart.launch();
        assertEquals(List.of("purchaseSuccess(" + json + ", " + signature + ", gem_100)"), NativeGame.calls);
        // A second consume of the same token gives 8, which shows that setup already consumed it.
        assertEquals(8, store.consumePurchase(3, "com.beldara.warastore", "tok-1"));
        game.pause().stop().destroy();
        assertNull(GameActivity.mHelper);
        // Destroy disposes the helper, which unbinds its one service connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
