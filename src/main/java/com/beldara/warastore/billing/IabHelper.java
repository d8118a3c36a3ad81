/*
 * Binds the store's billing service in startSetup, then routes the query, purchase and consume
 * calls through the bound mService, so those calls assume setup has connected. A purchase reaches
 * callers by two paths: queryInventoryAsync paging through owned items, and launchPurchaseFlow
 * followed by handleActivityResult. Both paths pass each purchase JSON and signature through
 * verifiedPurchase before a Purchase is built. Between launch and result the helper holds the
 * pending request code and listener, with mAsyncInProgress set. Remote calls run on the caller's
 * thread; query, consume and failed-launch results are posted to the main looper, while the setup
 * and activity-result listeners are called directly.
 */
package com.beldara.warastore.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

// Speaks the Play Store's in-app billing service, version 3: setup, the owned purchases, the
// purchase flow and consuming. Each purchase's signature is checked against the app's base64
// X.509 RSA public key. Listeners are called on the main thread.
public class IabHelper {
    /**
     * Also the success value that IabResult.isSuccess compares against, so every other code,
     * whether the store's or one of the helper's negative ones, counts as failure.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    // The helper's own error codes.
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_BILLING_UNAVAILABLE = -1009;

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    // True from the start of a purchase flow until its result is handled or flagEndAsync is called.
    public boolean mAsyncInProgress = false;

    /**
     * The application context is taken so the helper does not keep the Activity; binding,
     * unbinding and the package name all go through it.
     */
    private final Context mContext;
    /**
     * Base64 of the X.509-encoded RSA public key, decoded again on each verification.
     */
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so listener calls posted here run on the main thread whatever
     * thread called the helper.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Set by onServiceConnected and cleared on disconnect or dispose; query, launch and consume
     * dereference it directly, so they assume setup has connected.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Request code of the pending purchase flow; handleActivityResult leaves results with any
     * other code to its caller.
     */
    private int mRequestCode;
    /**
     * Non-null only while a purchase flow waits for its activity result; it is set only after the
     * buy intent was obtained.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    // Binds the billing service and asks whether in-app items are supported.
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection's callbacks run when the system connects, so the setup listener is called
        // later from onServiceConnected, not from startSetup itself.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The helper stays without a service until the system reconnects, which runs
                // onServiceConnected and so calls the setup listener again.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Asks only about inapp items; an answer of 0 means setup succeeded, and any
                    // other code is handed on as the result.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    // A failed remote call becomes -1001, so the listener still receives a result.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                logDebug("Billing supported: " + response);
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing unavailable."));
            }
        };
        // An explicit intent limited to the Play Store package, since Android refuses implicit
        // service binds.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When binding is refused no callback will come, so the listener is told at once with
        // -1009 and the connection is dropped so that dispose does not unbind it.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(IABHELPER_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * The remote query runs on the calling thread despite the name; only the listener call is
     * posted to the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        final IabResult result = queryPurchases(inventory);
        mMainHandler.post(() -> listener.onQueryInventoryFinished(result, inventory));
    }

    /**
     * Fills the inventory page by page: the first request passes a null token, and each answer's
     * INAPP_CONTINUATION_TOKEN asks for the next page until it is null or empty. For example, a
     * page of 2 items with a token, then a page of 1 item without one, gives 3 purchases from two
     * remote calls.
     */
    private IabResult queryPurchases(Inventory inventory) {
        String continuationToken = null;
        try {
            do {
                Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
                int response = owned.getInt("RESPONSE_CODE");
                // A non-OK page stops the query with the store's own code; purchases added from
                // earlier pages stay in the inventory.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory.");
                }
                ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The two lists are parallel: signature i belongs to purchase data i.
                for (int i = 0; i < purchaseData.size(); i++) {
                    Purchase purchase = verifiedPurchase(purchaseData.get(i), signatures.get(i));
                    // A single purchase that fails verification ends the whole query with -1003,
                    // even if the others were valid.
                    if (purchase == null) {
                        return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for an owned purchase.");
                    }
                    inventory.addPurchase(purchase);
                }
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (RemoteException e) {
            // A remote failure on any page gives -1001.
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    // Starts the store's purchase screen; its answer comes back through handleActivityResult.
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
        // Set before the remote call. Every failure path below clears it again through
        // flagEndAsync, while success leaves it set until handleActivityResult.
        mAsyncInProgress = true;
        IabResult failure;
        try {
            // The developer payload travels with the request for this one inapp sku.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored only once the buy intent exists, so a failed launch leaves no pending
                // listener for handleActivityResult to match.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // The store's screen answers through the activity's onActivityResult with this
                // requestCode, which the activity must pass on to handleActivityResult.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            // A non-OK answer keeps the store's own code as the result.
            failure = new IabResult(response, "Unable to buy item " + sku);
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        flagEndAsync();
        final IabResult result = failure;
        // Posted rather than called, so a failure reaches the listener on the main thread after
        // launchPurchaseFlow returns, with no purchase.
        mMainHandler.post(() -> listener.onIabPurchaseFinished(result, null));
    }

    // Takes the purchase screen's answer; true when it was the purchase flow's result.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no flow is pending, are left to the
        // caller; after dispose, for instance, this returns false.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a repeated result with the same code returns false
        // instead of reporting twice.
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // RESULT_CANCELED is checked first, so a cancel with no data gives -1005. Any other non-OK
        // code, such as RESULT_FIRST_USER, or a missing Intent gives -1006.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else {
            // A missing RESPONSE_CODE extra counts as OK, leaving the purchase data and signature
            // to decide.
            int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data or signature in the answer.");
            } else if ((purchase = verifiedPurchase(purchaseData, dataSignature)) == null) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            }
        }
        // Called directly on the caller's thread, unlike the listeners the other methods post.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Consumes by the purchase's token on the calling thread and posts only the listener call. The
     * message names the sku, for example "Consumed gem_100" or "Error consuming gem_100".
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        IabResult consumed;
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            consumed = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku());
        } catch (RemoteException e) {
            consumed = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
        }
        final IabResult result = consumed;
        mMainHandler.post(() -> listener.onConsumeFinished(purchase, result));
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    public void dispose() {
        // Unbinds only a connection that bindService accepted, because startSetup drops a refused
        // one.
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        // Dropping the listener makes a late activity result return false.
        mPurchaseListener = null;
    }

    // The purchase, when its signature is a valid SHA1withRSA signature of its JSON by the app's key.
    private Purchase verifiedPurchase(String purchaseData, String signature) {
        try {
            // The key is rebuilt from base64 on every call; a malformed key or signature string
            // throws and is reported as a failed verification.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Verifies exactly the UTF-8 bytes of the JSON string as the store sent it, so any
            // change to the text, even whitespace, fails.
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            // The Purchase is built only after the signature matches; JSON that then fails to
            // parse throws JSONException, which also gives null.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(purchaseData, signature) : null;
        } catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
            Log.e(TAG, "Purchase verification failed: " + e);
            return null;
        }
    }
}
