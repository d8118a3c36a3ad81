/*
 * Hosts a Cocos2d-x game inside one Android activity and links the native game library to platform
 * services: Google Play in-app billing, Google and Facebook sign-in, Facebook friend lists and
 * game requests, alarm notifications, an in-game WebView, image downloads, and Firebase and Adjust
 * analytics. Native code calls the static methods, which reach the running activity through
 * s_instance, set in onCreate. Results go back through the declared native methods, many of them
 * posted with runOnGLThread so native code is entered on the game thread. Billing runs as a chain:
 * SetUpIABHelper builds the helper and queries inventory, RequestBilling launches a purchase,
 * onActivityResult forwards the result, and the three static listeners verify, consume and report
 * receipts. Shared static state includes the helper, the Facebook tokens and callback managers,
 * the friend paging offset and the cached profile, so onCreate must run before any static entry
 * point that touches s_instance or googleSignInClient.
 */
package com.beldara.warastore;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.beldara.warastore.billing.IabHelper;
import com.beldara.warastore.billing.IabResult;
import com.beldara.warastore.billing.Inventory;
import com.beldara.warastore.billing.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 게임 액티비티.
public class GameActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate and never cleared. It is null before the activity is created, so every
	 * static entry point that dereferences it must be called only after onCreate.
	 */
	private static GameActivity s_instance = null;
	/**
	 * Returns the same activity that getJavaActivity returns, there typed as Object.
	 */
	public static GameActivity Instance() {return s_instance;}
	public static Object getJavaActivity() {return Instance();}

	/**
	 * Same object as s_instance, held as an Activity; onCreate passes it to the connectivity
	 * checks.
	 */
	private Activity activity_;

  	/**
  	 * Container that fills the screen over the game view. displayWebView puts each WebView into it
  	 * and removeWebView takes it out; while empty it shows nothing.
  	 */
  	private LinearLayout m_webLayout;
  	/**
  	 * Non-null only while a WebView is shown. onKeyDown reads it to swallow key presses, and
  	 * updateURL and goBack dereference it without a check, so they must follow displayWebView.
  	 */
  	private WebView m_webView = null;

  	// 클립보드 메니져
  	private ClipboardManager _clipboardMgr = null;

  	// CallBack
  	public static CallbackManager FBcallbackLogin;			// 페이스북 로그인 처리 콜백
  	public static CallbackManager FBcallbackInvite;			// 페이스북 친구 초대 콜백
  	public static CallbackManager FBcallbackRequest;		// 페이스북 게임 알림 전송 콜백
  	public static AccessToken FBaccessToken = null;			// 페이스북 접근 토큰
  	/**
  	 * Both request codes are taken from the Facebook SDK offsets in onCreate so onActivityResult
  	 * can route results; both stay 0 until onCreate runs.
  	 */
  	public static int FBcallbackLoginCode;					// 페이스북 로그인 콜백 구별 코드
  	public static int FBcallbackRequestCode;				// 페이스북 친구 초대 & 게임 알림 전송 콜백 구별 코드
  	/**
  	 * Set true by ShowInviteFriendsFB and reset in onActivityResult once an invite result has been
  	 * routed. While it is false, results carrying FBcallbackRequestCode go to FBcallbackRequest
  	 * instead.
  	 */
  	public static boolean FBisRequestInvite;				// 페이스북 친구 초대 / 게임 알림 전송 구별 변수
  	/**
  	 * Set true when a button login starts and set false when GetMyProfileFaceBook receives its
  	 * response. The login cancel handler reports nothing while it is still true.
  	 */
  	public static boolean b_facebook_wait;					// 페이스북 계정 정보 받을때까지 로그인 기달려줌
  	
  	// Adjust 매출 이벤트 토큰
  	private static final String EVENT_TOKEN_REVENUE = "ADJUST_REVENUE_EVENT_TOKEN";

  	public static String FiveRocksAppID = "";
  	public static String FiveRocksAppKey = "";
  	
  	// Google
  	public static GoogleSignInClient    googleSignInClient;
  	public static LeaderboardsClient 	googleLeaderboardsClient;
  	public static AchievementsClient 	googleAchievementsClient;
  	public static PlayersClient 		googlePlayersClient;
  	public static EventsClient 			googleEventsClient;
  	public static SnapshotsClient 		googleSnapshotsClient;
  	public static int RC_ACHIEVEMENT_UI = 9003;
  	/**
  	 * Request code used by loginGoogle and matched in onActivityResult so the sign-in result
  	 * reaches resultLoginGoogle.
  	 */
  	public static int RC_SIGN_IN = 9001;
  	/**
  	 * Placeholders until resultLoginGoogle stores a signed-in account's id and display name. The
  	 * same placeholder strings are sent to native code when a login fails.
  	 */
  	public static String googlePlayerName = "no_name";
  	public static String googlePlayerUID = "no_id";
  	/**
  	 * Filled asynchronously by the Firebase instance-id listener in onCreate. getPushToken
  	 * forwards whatever it holds at call time, which is empty if the token has not arrived yet.
  	 */
  	public static String pushToken = "";
  	

  	// Billing Code
  	private static final String TAG = "WaraStore_MOBILE";
  	/**
  	 * Request code for the billing purchase flow. onActivityResult hands results with this code to
  	 * mHelper.handleActivityResult, and mPurchaseFinishedListener is then invoked.
  	 */
  	public static final int RC_REQUEST = 10001;
	/**
	 * Created once by SetUpIABHelper, then disposed and nulled in onDestroy. Every listener
	 * returns early when it is null, so callbacks that arrive after disposal do nothing.
	 */
	static IabHelper mHelper;
	/**
	 * Last purchase that passed verification in mPurchaseFinishedListener; it is kept after
	 * consumption has been started.
	 */
	static Purchase mPurchase;
    /**
     * Stored by SetPublicKey or SetUpIABHelper. onResume uses it to rebuild the helper when the
     * activity comes back after onDestroy has cleared mHelper.
     */
    static String base64EncodedPublicKey;
    static String m_receipt;	
    
    // Firebase Analytics
    public FirebaseAnalytics mFirebaseAnalytics;
    
    // 프로세스 ID
  	public static int s_process_id;
  	
  	// Google Billing 결제시 소모되지 않은 아이템을 체크하기 위한 리스너.
  	// 결제한 아이템의 Purchase 정보를 가지고 옵니다. item을 제대로 소모했는지에 대해
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new
    		IabHelper.QueryInventoryFinishedListener() {
        // Runs after queryInventoryAsync in SetUpIABHelper. Every purchase still owned is passed
        // to consumeAsync, so an item bought earlier but never consumed is consumed now and
        // reported to native code through mConsumeFinishedListener, exactly like a fresh purchase.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Log.d(TAG, "Query inventory finished.");

            // The helper may have been disposed in onDestroy while the query was running.
            if (mHelper == null) return;

            // 구글 스토어에서 구매된 아이템의 리스트를 가져오는 과정이 실패 했을 경우.
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            // Purchases listed here are still owned, and consuming them lets the same product be
            // bought again.
            List<Purchase> list = inventory.getAllPurchases();
            if (!list.isEmpty()) {
                for (Purchase p : list) {
                    Log.d(TAG, "== " + p.getSku() + " == is purchased. But not consumed. Now consuming it..");
                    // Each completion arrives in mConsumeFinishedListener, which sends the receipt
                    // to native code.
                    mHelper.consumeAsync(p, mConsumeFinishedListener);
                }
            } else {
                Log.d(TAG, "Not have purchased item.");
            }
            Log.d(TAG, "Query inventory was successful.");
        }

    }; 
    
    // 구매가 끝났을때 부르는 리스너.
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new
            IabHelper.OnIabPurchaseFinishedListener() {
        // Called by the helper after handleActivityResult processes the flow started in
        // RequestBilling. A failure is reported with purchaseFailed. A success is stored and
        // consumed, and native code learns of it only when consumption finishes.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null) return;

            // 구매가 실패 했을 경우
            if (result.isFailure()) {
                Log.d(TAG, "Purchase failed .." + result);
                // Native code hears of every failed purchase here, whatever the response code is.
                purchaseFailed();
                // -1005 응답이면 비동기 작업 플래그 해제
                if (result.getResponse() == -1005) {
                    // Clears the helper's in-progress flag. RequestBilling refuses to start while
                    // mAsyncInProgress is set, so this lets a new purchase begin.
                    mHelper.flagEndAsync();
                }
                return;
            }

            // 구매 인증 체크
            if (!verifyDeveloperPayload(purchase)) {
                // A purchase rejected here is neither stored nor consumed.
                Log.d(TAG, "Purchase failed .. Authenticity verification failed.");
                purchaseFailed();
                return;
            }

            mPurchase = purchase;

            // 구매한 아이템 consume 명령.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            // Success is only logged at this point; purchaseSuccess waits for the consume
            // callback.
            Log.d(TAG, "Purchase successful.. OnJava");
        }

    };
    
    
    // 구매하고 소멸시키는 과정이 끝났을때 부르는 리스너.
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Sends the receipt JSON, signature and product id to native code only when consumption
        // succeeds. A failed consumption reports neither success nor failure, and the purchase
        // stays owned until a later inventory query consumes it.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consume success!");
                Log.d(TAG, "Receipt : " + purchase.getOriginalJson());
                Log.d(TAG, "Signature : " + purchase.getSignature());
                Log.d(TAG, "itemID : " + purchase.getSku());

                // 영수증 정보를 네이티브로 전달
                purchaseSuccess(purchase.getOriginalJson(), purchase.getSignature(), purchase.getSku());
            }
        }
    };
	
	
	// 네이티브 라이브러리 로드
	static {
		// Loads the native game library when the class is initialised, before any of the native
		// methods declared below can be called.
		System.loadLibrary("game");
	}

	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	// 페이스북 친구 리스트용 변수
	public static int g_facebook_friends_offset = 0;
	/**
	 * Page size for friend requests. GetFriendsList treats a shorter page as the last one and
	 * otherwise advances g_facebook_friends_offset by this amount.
	 */
	public static int g_facebook_friends_limit = 25;
	
	// 초대, 게임 요청, Force
	public static String s_request_title;
	/**
	 * Saved by ShowFBRequest so the posted runnable can build the game request dialog from them.
	 */
	public static String s_request_uid;
	public static String s_request_msg;
	
	// 메시지 관련 변수
	public static String s_giftProductID;

	/**
	 * Facebook profile cache, filled by GetMyProfileFaceBook and cleared by Login before a button
	 * login. The login cancel handler reads an empty s_user_id as no profile.
	 */
	public static String s_user_id = "";
	public static String s_user_nickname = "";
	public static String s_user_thumbnail = "";
	public static String s_user_hsp = "";
	public static String s_sendMessage;
	public static String s_sendMessageTemplate;
	/**
	 * Set by SendTemplateMessageForKakao together with s_sendMessageTemplate.
	 */
	public static String s_sendMessgaeUID;
	/**
	 * Set by SetServerUserID and sent as the order id on the AdReward, AdImpress, level_up and
	 * TraceEvent Adjust events.
	 */
	public static String s_server_user_id = "";
	/**
	 * Last ad index passed to SingularAdImpress and to SingularAdReward.
	 */
	public static int mAdImpress = 0;
	public static int mAdReward = 0;
	
	// 메시지 메타 정보
	public static ArrayList<Map<String, String>> s_metaInfo = null;
	/**
	 * Cleared and refilled by SendTemplateMessageForKakao; it stays empty when the sender name is
	 * empty.
	 */
	public static HashMap<String, Object> s_templateMetaInfo = new HashMap<String, Object>();

	// 안드로이드 알림용 변수.
	public static int g_start_alarm_uid = 500;
	public static int RC_LEADERBOARD_UI = 5001;   // 리더보드


	/**
	 * Entry points implemented in the native game library, which Java calls to hand back results.
	 * Several are invoked inside runOnGLThread runnables. The billing results, AddFriendForKakao
	 * and FbAddInviteFriend are called directly on the thread that delivers the callback.
	 */
	public static native void ResponseGoogleLogin(boolean _T_res, String _T_googlePlayerUID, String _T_googlePlayerName);
	public static native void ResponseGoogleLogout();
	public static native void purchaseFailed();
	public static native void purchaseSuccess(String _T_receipt, String _T_signature, String _T_productId);
	private static native void SetGameMateInfo(String uid, String nick, String pic);
	private static native void SetUserInfo(String uid, String nick, String pic );
	static native void SetFriendCount(int friendCount);
	private static native void SetPushToken(String tokenString);
	private static native void SetMyProfile(String uid, String nick, String pic);
	private static native void ReceivePaymentGift(int result);
	private static native void EndFriendForKakao();			 	// friend list 요청 종료
	private static native void SetAuthTicket(String token);		// 토큰 정보 전달
	private static native void AddFriend(String uid, String name, String pic);
	private static native void SetVersion(String version, String mac_address);
	private static native void ReceivePayment(int payment);
	private static native void AddFriendForKakao(String uid, String name); 			// friend list 추가
	private static native void FbAddInviteFriend(String id);					// 친구 초대 완료된 유저 추가
	private static native void FbRequestInviteFriends();						// 친구 초대 완료	
	public static native void SetDeviceIdentity(String ith);
	private static native void ReceiveMessageFromKakao(int res);
	private static native void LoginResult(int res, String token);
	private static native void Restart();
	private static native void SetImageData(String url, byte[] datas);
  	private static native void OpenPopupWeb(String url);
	
	
	// 게임 액티비티가 생성시
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class builds its content first, so the web layout added below sits on top of
		// the game view.
		super.onCreate(savedInstanceState);

		// Published before anything else so the static entry points and the Firebase callback can
		// reach the activity.
		s_instance = this;
		s_process_id = android.os.Process.myPid();
		activity_ = this;
		
		// 레이아웃 모드 셋팅
		GameLayOutMode.Init();
		// 네트워크 확인
		if (!IsWifiAvailable(activity_) && !Is3GAvailable(activity_)) {
			// Only shows a warning toast; startup continues whether or not a network is connected.
			Toast.makeText(this, "            目前網路訊號不穩定\n請重新確認 4G/3G 或 WIFI連線狀態", Toast.LENGTH_LONG).show();
		}

		// Push Token을 생성/조회 합니다.
		FirebaseInstanceId.getInstance().getInstanceId()
			.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
				// Arrives asynchronously. Until then pushToken stays empty and getPushToken
				// forwards an empty string.
				@Override
				public void onSuccess(InstanceIdResult instanceIdResult) {
					pushToken = instanceIdResult.getToken();
					Log.d(TAG, "push token: " + pushToken);
				}
		});
		
		
		// Google Login Client 생성
		googleSignInClient = GoogleSignIn.getClient(this,
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
	

		// 웹 레이아웃 리절트 무관하게 추가.
		m_webLayout = new LinearLayout(this);
		// Added once at startup, so displayWebView always has a parent to attach to.
		s_instance.addContentView(m_webLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		//  Set_Clip_Board_Manager - System Copy-Paste.
		_clipboardMgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		// Facebook Intent Code Setting
		FBcallbackLoginCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
		// Request codes the Facebook SDK uses for its login and game request activities.
		// onActivityResult compares incoming codes against them.
		FBcallbackRequestCode = CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode();
	
		
		// Firebase Analytics
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Firebase Crashlytics Enable
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		
	}

	// Wi-FI CHEK
	public boolean IsWifiAvailable(Context context) {
		// Returns true only when the Wi-Fi network info is both available and connected. A missing
		// connectivity service, a null info or any exception gives false.
		boolean b = false;

		ConnectivityManager Manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Manager == null)
			return b;
		try {
			NetworkInfo info = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info.isAvailable() && info.isConnected()) {
				b = true;
			}
		} catch (Exception e) {
		}
		return b;
	}

	// 3G CHEK
	public boolean Is3GAvailable(Context context) {
		// Runs the same test as IsWifiAvailable on the mobile network type. onCreate warns only
		// when both checks return false.
		boolean b = false;
		ConnectivityManager Manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Manager == null)
			return b;
		try {
			NetworkInfo info = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info.isAvailable() && info.isConnected()) {
				b = true;
			}
		} catch (Exception e) {
		}
		return b;
	}
		
	// 맥어드레스 확인용.
	public static void GetVersion() {
		// Reads the wlan0 hardware address and sends it to native code together with a fixed
		// version string. An empty string is sent when the interface is missing or has no address.
		String str_mac = getMACAddress("wlan0");
		SetVersion("1.1.1", str_mac);
	}

	// 푸쉬 토큰 확인용.
	public static void getPushToken() {
		SetPushToken(pushToken);
	}
	/**
	 * Walks the network interfaces and formats the first one whose name matches interfaceName,
	 * ignoring case; a null name takes the first interface. The result is upper-case hex pairs
	 * joined by colons: bytes 0x0A, 0x1B build 0A:1B: in the loop, and removing the trailing colon
	 * gives 0A:1B.
	 */
	public static String getMACAddress(String interfaceName) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            if (interfaceName != null) {
	                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
	            }
	            byte[] mac = intf.getHardwareAddress();
	            // A matching interface without a hardware address ends the search with an empty
	            // string; later interfaces are not tried.
	            if (mac==null) return "";
	            StringBuilder buf = new StringBuilder();
	            for (int idx=0; idx<mac.length; idx++){
	                buf.append(String.format("%02X:", mac[idx]));
	            }   
	            // Drops the trailing colon left by the loop; this is skipped for a zero-length
	            // address.
	            if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
	            return buf.toString();
	        }
		} catch (Exception ex) {
		} 
		// Reached when no interface matches or when enumeration throws.
		return "";
	 }
	
	// 클립보드 가져옴
	public ClipboardManager getClipBoardManager() {
		return _clipboardMgr;
	}
	
	// 클립보드 셋
	public static void CopyClipBoard(String content) {
		Log.d(TAG, "CopyClipBoard - content : " + content);
		
		// Older releases offer only the text-based clipboard call. Newer ones get a plain-text
		// ClipData labelled Clip. Both paths need s_instance to be set.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			s_instance.getClipBoardManager().setText(content);
		} else {
			android.content.ClipData clip = android.content.ClipData.newPlainText("Clip", content);
			s_instance.getClipBoardManager().setPrimaryClip(clip);
		}
	}
	
	// 공개키 셋업 & 인벤토리 조회
	static void SetUpIABHelper(String publicKey)
    {
        // Base64 Public Key 를 등록한다.
        if (mHelper == null) {
            // Only a call made while mHelper is null does anything. Later calls keep the existing
            // helper and ignore publicKey.
            base64EncodedPublicKey = publicKey;
            Log.d(TAG, "public key : " + base64EncodedPublicKey);

            mHelper = new IabHelper(s_instance, base64EncodedPublicKey);
            mHelper.enableDebugLogging(false);


            // Setup is asynchronous. On success the inventory query starts and
            // mGotInventoryListener consumes leftover purchases. On failure it returns without
            // querying and mHelper stays set, so onResume does not rebuild it.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    if (!result.isSuccess()) {
                        return;
                    }

                    // Guards against onDestroy disposing the helper before setup finished.
                    if (mHelper == null) return;

                    Log.d(TAG, "Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        }
    }
     
	// 구글 플레이 서비스 선행 - 공유 키 설정
	public static void SetPublicKey(String publicKey) {
		// Only stores the key. The helper is built later by SetUpIABHelper, or by onResume, which
		// passes this key when mHelper is null.
		Log.d(TAG, "SetPublicKey : " + publicKey);
		base64EncodedPublicKey = publicKey;
	}

	// 구글 플레이 - 어떤 아이템을 살것인가. 모두가 동일하다.
	public static void RequestBilling(String productID, String itemCode) {

    	// Refuses a purchase, with only a log line, before setup or while another asynchronous
    	// helper operation runs. Native code gets no purchaseFailed in either case.
    	if (mHelper == null) {
    		Log.d(TAG, "mHelper null");
    		return;
		} else if(mHelper.mAsyncInProgress) {
			Log.d(TAG, "purchase is in progress");
            return;
		}

        if (mHelper != null)
            mHelper.launchPurchaseFlow(s_instance, itemCode, RC_REQUEST, mPurchaseFinishedListener, productID);
	}
	
	// 결재 결과 완료 후.. -> This function got called after A Google Play in-app billing purchase
    // purchaseFailed() will be called in mPurchaseFinishedListener.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes each result by request code: billing results go to the helper, Google sign-in to
		// resultLoginGoogle, and Facebook login to FBcallbackLogin. The game-request check at the
		// end is a separate if, evaluated after the first chain.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		if (requestCode == RC_REQUEST) {
			if (mHelper == null) {
				Log.d(TAG, "IABHelper is null");
				return;
			}
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		} else if (requestCode == RC_SIGN_IN) {
			// A failed or cancelled sign-in surfaces as an ApiException from getResult and is
			// reported to native code as a failed login.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				resultLoginGoogle(account);
			} catch (ApiException apiException) {
				Log.d(TAG, "onActivityResult error requestCode : " + requestCode + " , resultCode : " + resultCode);
				resultLoginGoogle(null);
			}
		}  else if (requestCode == FBcallbackLoginCode) {
			if (FBcallbackLogin !=null){
				Log.d(TAG,"onActivityResult : FBcallbackLogin.onActivityResult");
				FBcallbackLogin.onActivityResult(requestCode, resultCode, data);// This is for Activity
				// A resultCode of 0 equals Activity.RESULT_CANCELED. A cancelled Facebook login is
				// reported as a failure and any remaining session is logged out.
				if (resultCode == 0) {
					LoginResult(0, "");
					LogoutFacebook();
				}
			}
		}

		// Invites and game requests share one request code, so FBisRequestInvite decides which
		// callback manager receives the result. It is reset after an invite so the next result
		// goes to FBcallbackRequest.
		if (requestCode == FBcallbackRequestCode) {		// 게임 요청 코드와 초대 코드 구분
			if(FBisRequestInvite) {
					Log.d(TAG,"onActivityResult : FBcallbackInvite.onActivityResult");
					if (FBcallbackInvite!=null){
						FBcallbackInvite.onActivityResult(requestCode, resultCode, data);// This is for Activity 
					}
					FBisRequestInvite = false;
			} else {
					Log.d(TAG,"onActivityResult : FBcallbackRequest.onActivityResult");
					if (FBcallbackRequest!=null){
						FBcallbackRequest.onActivityResult(requestCode, resultCode, data);// This is for Activity
					}
			}
		}
	}
	
	// Dev.Payload 인증 부분
	// ** 현재는 무조건 구글 인증을 사용한다.
    static boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }
	
    // 포커스를 얻으면 네비게이션 바 숨김
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On API 28 and later, each gain of focus schedules hiding the navigation bar two seconds
        // later. The GL-thread hop ends in a main-looper Handler, so the window call runs on the
        // UI thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (hasFocus) {
            	Log.d(TAG,"onWindowFocusChanged :" + hasFocus);
            	runOnGLThread(new Runnable() {
	   			    @Override
	   			    public void run() {	   			    	
	         	    	Handler mHandler = new Handler(Looper.getMainLooper()); 
	    				mHandler.postDelayed(new Runnable() { 
	    				   @Override
	    				   public void run() { 
	    					   GameLayOutMode.hideNaviGation(Instance().getWindow());
	    				   }
	    				   }, 2000);
	   			   }
            	});
            }
   
        }
    }
    
	// 모바일버튼 처리 ( 웹뷰가 열려있으면 무시 )
    @Override      
    public boolean onKeyDown(int keyCode, KeyEvent event) {      
    	// While a WebView is shown, every key, Back included, is consumed and does nothing.
    	// removeWebView nulls the field, which restores normal key handling.
    	if(m_webView != null) {
        	return true;
    	}
      	return super.onKeyDown(keyCode, event);      
    }   
    
    
	@Override
	protected void onResume() {
		super.onResume();
		// Adjust session tracking follows the activity lifecycle through this call and the
		// matching one in onPause.
		Adjust.onResume();

		Log.d(TAG, "onResume start");
		// Rebuilds billing when onDestroy disposed the helper but a key was set earlier. Before
		// any key is set, nothing happens.
		if (mHelper == null && base64EncodedPublicKey != null) SetUpIABHelper(base64EncodedPublicKey);
		Log.d(TAG, "onResume end");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Adjust.onPause();

		Log.d(TAG, "onPause start");

		Log.d(TAG, "onPause end");
	}
	
	@Override
    protected void onStart() {
		super.onStart();
    }

	// 게임 종료시 확인
    @Override
    protected void onDestroy() {
    	super.onDestroy();

        // Disposing and nulling the shared helper makes pending billing listeners return early,
        // and lets onResume build a new one.
        if (mHelper != null)
			mHelper.dispose();
        mHelper = null;
    }
    
    /**
     * Only logs, once directly and once from a runnable on the GL thread.
     */
    public static void SingularLogin() {
        Log.d(TAG, "SingularLogin");
    	Instance().runOnGLThread(new Runnable() { 
   		 	public void run() {
	                Log.d(TAG, "run SingularLogin");
   		 	}
        });
	}
	 
    /**
     * Records the ad index and sends an Adjust AdReward event that carries the index as AdType and
     * the server user id as order id. The GL-thread runnable only logs.
     */
    public static void SingularAdReward(int index) {
    	mAdReward = index;
        Log.d(TAG, "SingularAdReward");
    	Instance().runOnGLThread(new Runnable() { 
   		 	public void run() {
	                Log.d(TAG, "run SingularAdReward");
   		 	}
        });

        //  Adjust 광고시청 보상
        AdjustEvent adjustEvent = new AdjustEvent("AdReward");
        adjustEvent.addCallbackParameter("AdType", String.valueOf(index));
        adjustEvent.setOrderId(s_server_user_id);
        Adjust.trackEvent(adjustEvent);
    }
    /**
     * Works like SingularAdReward, but it stores mAdImpress and sends an AdImpress event.
     */
    public static void SingularAdImpress(int index) { 
    	mAdImpress = index;
        Log.d(TAG, "SingularAdImpress");
    	Instance().runOnGLThread(new Runnable() { 
   		 	public void run() {
	                Log.d(TAG, "run SingularAdImpress");
   		 	}
        });

        //  Adjust 광고시청 기회
        AdjustEvent adjustEvent = new AdjustEvent("AdImpress");
        adjustEvent.addCallbackParameter("AdType", String.valueOf(index));
        adjustEvent.setOrderId(s_server_user_id);
        Adjust.trackEvent(adjustEvent);
    }

    
    // MARK:Google_Func(Check Login)
	/**
     *  check Log-in
     *  @discussion don't check before use AutoLogin()
     */
	public static boolean isSignedIn() {
		// SignIn Result Check
		return GoogleSignIn.getLastSignedInAccount(s_instance) != null;
	}

	// Google Login.
	public static void login() {
		// Always starts the interactive sign-in activity; its result reaches onActivityResult with
		// RC_SIGN_IN.
		Log.d(TAG, "login !!!");
		s_instance.loginGoogle();
	}

	// 구글 로그인.
	private void loginGoogle() {

		Log.d(TAG, "loginGoogle !!!");
		Intent intent = googleSignInClient.getSignInIntent();
		s_instance.startActivityForResult(intent, RC_SIGN_IN);
    }

	// 구글 로그인 결과에 대한 처리.
	private void resultLoginGoogle(GoogleSignInAccount account) {

		// A null account, from a failed interactive or silent sign-in, is reported to native code
		// as a failure with the placeholder id and name. The stored googlePlayerUID and
		// googlePlayerName are left unchanged.
		if(account == null){
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					ResponseGoogleLogin(false, "no_id", "no_name");
				}
			});
			return;
		}else{
			// Stored in statics because the GL-thread runnable below reads them later.
			googlePlayerUID = account.getId();
			googlePlayerName = account.getDisplayName();
			Log.d(TAG, "uid : " + googlePlayerUID);
		}
				 
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				ResponseGoogleLogin(true, googlePlayerUID, googlePlayerName);
			}
		});
    }
	
	// MARK:Google_Func(Logout)
	/**
     *  Log Out Function
     */
	public static void LogoutGoogle()
	{
		Log.d(TAG, "LogoutGoogle !!!");
		// Forwards to the instance method on the running activity, so s_instance must be set.
		s_instance.RunLogoutGoogle();
	}

		// 구글 로그아웃
	public void RunLogoutGoogle()
	{
		// Does nothing when no account is signed in, and nothing is reported to native code either
		// way.
		if (!isSignedIn()) {
			return;
		}

		// Sign-out and access revocation start together and complete independently. Their outcomes
		// are only logged; neither is reported to native code.
		googleSignInClient.signOut().addOnCompleteListener(s_instance, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				boolean successful = task.isSuccessful();
				Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));
			}
		});

		// Clear the default account in order to allow the user to potentially choose a
		// different account from the account chooser.
		googleSignInClient.revokeAccess().addOnCompleteListener(this, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				Log.d(TAG, "signOut(): revokeAccess ");
			}
		});
	}
	
	// MARK:Google_Func(Achievements)
	/**
     *  Show Achievements page
     */
    public static void showAchievements()
    {
        // Forwards to an instance method that only logs.
        s_instance.showGoogleAchievements();
    }

	// 구글 업적 보기 (로그만 남김)
	public void showGoogleAchievements()
	{
		Log.d(TAG, "showAchievements");
	}

	// 구글 업적 해제 (로그만 남김)
	public static void unlockAchievement( String achievementID)
	{
		// Only logs the id; no achievement is sent anywhere.
		Log.d(TAG, "unlockAchievement : " + achievementID);
	}

	/**
	 * Show Leaderboard
	 */
	public static void showLeaderboard()
	{
	}

	// 구글 리더 보드 열기 (로그만 남김)
	public void showGoogleLeaderboard()
	{
		Log.d(TAG, "showGoogleLeaderboard");
	}

	/**
	 * Submit Leaderboard
	 */
	public static void submitLeaderboard(int score)
	{
		// Only logs the score.
		Log.d(TAG, "submitLeaderboard : " + score);
	}

// MARK:Google_Func(signInSilently)
    /**
     *  if you can use. go to InApp_Silent Login
     */
    public static void signInSilently()
    {
		// Tries to restore an earlier Google sign-in without any UI. Success and failure both end
		// in resultLoginGoogle, which reports to native code on the GL thread.
		Log.d(TAG, "signInSilently");

		googleSignInClient.silentSignIn().addOnCompleteListener(s_instance,
					new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(Task<GoogleSignInAccount> task) {
									if (task.isSuccessful()) {
											// The signed in account is stored in the task's result.
											GoogleSignInAccount signedInAccount = task.getResult();
											s_instance.resultLoginGoogle(signedInAccount);
									} else {
											// Player will need to sign-in explicitly using via UI
											Log.d(TAG, "signInSilently null");
											s_instance.resultLoginGoogle(null);
									}
					}
				});
    }
    
    //여기서부터 페이스북.....
    
  	public static void LoginFacebook(boolean $isStatus) {

  	}

  	// 친구리스트 조회
  	public static void GetFriendsList() {

  		// Requests one page of friends with id and name at the current offset and page size, using
  		// FBaccessToken. Each friend goes to AddFriendForKakao. A short page ends the list with
  		// EndFriendForKakao; a full page advances the offset and requests again. With limit 25,
  		// pages of 25, 25 and 7 friends mean three calls at offsets 0, 25 and 50, and then the
  		// list ends.
  		Log.d(TAG, "GetFriendsList : offset - " + g_facebook_friends_offset);

  		GraphRequest request = GraphRequest.newMyFriendsRequest(
  				FBaccessToken,
  		        new GraphRequest.GraphJSONArrayCallback() {
  		          @Override
  		          public void onCompleted(JSONArray array, GraphResponse response) {
  						try {
  							// A null or empty page ends the list in the same way as a short page
  							// does.
  							if(array == null || array.length() == 0) {
  								Log.d(TAG, "friends array 0");
  								Instance().runOnGLThread(new Runnable() {
  					   				@Override
  	                                public void run() {
  										 //mainGLThread call back ( main Thread no Call)
  										 EndFriendForKakao();
  									}
  								});
  								return;
  							}

  							for(int i = 0; i < array.length(); i++) {
  		  		  				JSONObject friend = array.getJSONObject(i);
  		  		  				String id = friend.getString("id");
  		  		  				String name = friend.getString("name");
  								Log.d(TAG, "add friends " + id);

  		  		  				// Called directly on the callback thread, unlike
  		  		  				// EndFriendForKakao.
  		  		  				AddFriendForKakao(id, name);
  							}

  							// A page that exactly fills the limit always triggers one more
  							// request. With 50 friends the third request at offset 50 returns
  							// empty and ends the list there.
  							if(array.length() < g_facebook_friends_limit) {
  								Log.d(TAG, "end friends");
  								Instance().runOnGLThread(new Runnable() {
  					   				@Override
  	                                public void run() {
  										 //mainGLThread call back ( main Thread no Call)
  										 EndFriendForKakao();
  									}
  								});
  							} else {
  								g_facebook_friends_offset += g_facebook_friends_limit;
  								GetFriendsList();
  							}
  						} catch (JSONException e) {
  							// A malformed entry ends the list; friends added before it stay added.
  							Instance().runOnGLThread(new Runnable() {
  				   				@Override
  	                            public void run() {
  									 //mainGLThread call back ( main Thread no Call)
  									 EndFriendForKakao();
  								}
  							});
  						}
  		          }
  		});
  		
      // The offset is read when the request is built, so changing it inside the callback affects
      // only the next request.
      Bundle parameters = new Bundle();
      parameters.putString("fields", "id,name");
      parameters.putInt("limit", g_facebook_friends_limit);
      parameters.putInt("offset", g_facebook_friends_offset);
      request.setParameters(parameters);
      request.executeAsync();
  	}
  	
  	// 친구리스트 불러오게 준비함.
  	public static void GetFriendsForKakao() {

	       // Resets paging and starts the first request on the main looper. A zero delay still
	       // defers it until the current main-thread work returns.
	       Handler mHandler = new Handler(Looper.getMainLooper()); 
	       mHandler.postDelayed(new Runnable() { 
	          @Override
	          public void run() { 
	        		g_facebook_friends_offset = 0;
	        		GetFriendsList();
	          }
	       }, 0);
  	}

  	
  	
  	// 페이스북 게임 요청 다이얼로그 표시.
  	public static void ShowFBRequest(final String requestUID, String requestTitle, final String requestMessage) {
  		
  		// Created once and reused. onActivityResult feeds it results with FBcallbackRequestCode
  		// while FBisRequestInvite is false.
  		if(FBcallbackRequest == null) {
  			FBcallbackRequest = CallbackManager.Factory.create();
  		}
  		// Stored in statics because the dialog is built later on the main thread.
  		s_request_uid = requestUID;
  		s_request_title = requestTitle;
  		s_request_msg = requestMessage;
  		
	       Handler mHandler = new Handler(Looper.getMainLooper()); 
	       mHandler.postDelayed(new Runnable() { 
	          @Override
	          public void run() { 
	      		// A new dialog is built and registered on every call. Success is reported to
	      		// native code as 0, and cancel and error both as 1.
	      		GameRequestDialog requestDialog = new GameRequestDialog(s_instance);
	      		requestDialog.registerCallback(FBcallbackRequest,
	      			new FacebookCallback<GameRequestDialog.Result>() {
	      	          @Override
	      	          public void onSuccess(GameRequestDialog.Result result) {
	      	        	  Log.d(TAG, "FBRequest : Success");
	      					Instance().runOnGLThread(new Runnable() {
	      			   				@Override
	      			   			    public void run() {	   			    	
	      			        	       ReceiveMessageFromKakao(0);
	      			        	}
	      					});
	      	          }
	      	          @Override
	      	          public void onCancel() {
	      	              Log.d(TAG, "FBRequest : Cancle");
	      					Instance().runOnGLThread(new Runnable() {
	      			   				@Override
	      			   			    public void run() {	   			    	
	      			        	 		ReceiveMessageFromKakao(1);
	      			        	}
	      					});
	      	          }     
	      	          @Override
	      	          public void onError(FacebookException error) {
	      	              Log.d(TAG, "FBRequest : Error");
	      					Instance().runOnGLThread(new Runnable() {
	      			   				@Override
	      			   			    public void run() {	   			    	
	      			        	 		ReceiveMessageFromKakao(1);
	      			        	}
	      					});
	      	          }
	      	      });

	      		requestDialog.show(new GameRequestContent.Builder()
	      		.setMessage(s_request_msg)
	      		.setTitle(s_request_title)
	      		.setTo(s_request_uid)
	      		.build());
	          }
	       }, 0);
  	}
  	
	// 템플릿 메시지 정보 저장
  	public static void SendTemplateMessageForKakao ( String to_uid , String name, String templateID, String meta) {
  		// Metainfo String 정비
  		s_sendMessgaeUID = to_uid;
  		// Only records the recipient, template and sender metadata; nothing is sent from here. An
  		// empty name leaves the metadata map empty, and a null name throws at length().
  		s_sendMessageTemplate = templateID;
  		
  		s_templateMetaInfo.clear();
  		if(name.length() > 0) {
  			s_templateMetaInfo.put("sender_name", name);
  			s_templateMetaInfo.put("sender_nick", name);
  			s_templateMetaInfo.put("user_name", name);
  			s_templateMetaInfo.put("executeurl", "");
  		}
  	}

  	// 페이스북 친구 초대
  	public static void ShowInviteFriendsFB() {  	
  		
  		// Creates the invite callback manager once. The flag then marks the next game-request
  		// result as an invite, so onActivityResult routes it here.
  		if(FBcallbackInvite == null) {
  			FBcallbackInvite = CallbackManager.Factory.create();
  		}
  		
    		FBisRequestInvite = true;
  	                
  			Handler mHandler = new Handler(Looper.getMainLooper()); 
  			mHandler.postDelayed(new Runnable() { 
  			@Override
  			public void run() { 
  			   	GameRequestDialog requestDialog = new GameRequestDialog(s_instance);
  			   	requestDialog.registerCallback(FBcallbackInvite, 
  			  		new FacebookCallback<GameRequestDialog.Result>() {
  			          @Override
  			          public void onSuccess(GameRequestDialog.Result result) {
  			      				// Each recipient id is passed straight to FbAddInviteFriend, then
  			      				// FbRequestInviteFriends signals completion on the GL thread.
  			      				// Cancel and error report nothing to native code.
  			      				List<String> toList = result.getRequestRecipients();
  			      				  			      				    	                
  			      				for(String uid : toList) {
  			      					FbAddInviteFriend(uid);   					
  			      				}
  			      							      				
  			      				Instance().runOnGLThread(new Runnable() {
  			      		   				@Override
  			      		   			    public void run() {	   			    	
  			      		        	      FbRequestInviteFriends();
  			      		        	}
  			      				}); 			
  			          }

  			          @Override
  			          public void onCancel() {
  			          }

  			          @Override
  			          public void onError(FacebookException error) {
  			          }
  			      }); 
  			   	
  			     // Message and title are fixed strings and no recipients are preset, so the player
  			     // picks friends in the dialog.
  			     requestDialog.show(new GameRequestContent.Builder()
  				    .setMessage("一起來玩吧")
  				    .setTitle("邀請好友")
  				    .build());
  			   }
  			}, 0);
  	}

  	// 로그인 토큰 확인.
  	public static void AutoLogin() { 

		// Prefers a remembered Google account, which still goes through the interactive login
		// intent. Otherwise a cached Facebook token triggers a token login. With neither, nothing
		// is reported to native code.
		if (isSignedIn()) { // Google login check
			login();
		} else {
			if(AccessToken.getCurrentAccessToken() != null){ // FB login check
			  		Login(false);
			}
		}
    }

  	// 페이스북 로그인 부문
  	public static void Login(boolean $isStatus) {

  		// With $isStatus true, clears the profile cache, opens the Facebook login UI and reports
  		// the outcome through LoginResult. With false, reports the cached token or a failure
  		// without any UI.
  		Log.d( TAG, "Login Status : " + $isStatus );

  		LoginFacebook( $isStatus );
  		
  		if($isStatus) { // 1 : 버튼 로그인 - 외부 콜백
  		 	// Created once. onActivityResult feeds it the results that carry FBcallbackLoginCode.
  		 	if ( FBcallbackLogin == null ) { FBcallbackLogin = CallbackManager.Factory.create(); }
  	 
  			Handler mHandler = new Handler(Looper.getMainLooper()); 
  			mHandler.postDelayed(new Runnable() { 
  			@Override 
  			public void run() {
  			   s_user_id = "";
  			   s_user_nickname = "";
  			   s_user_thumbnail = "";
  			   // Marks that the profile has not arrived yet; GetMyProfileFaceBook clears it when
  			   // its response comes back.
  			   b_facebook_wait = true;
  		   	
  		   	// 토큰 받으려고 로그인 시도중. ( 팝업 뜸 )			    
  		   	LoginManager.getInstance().logInWithReadPermissions(Instance(), Arrays.asList("public_profile","user_friends"));
  		   	LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
  		   	// Registered after the login activity is launched; the outcome only reaches it later,
  		   	// when onActivityResult feeds FBcallbackLogin.
  		   	LoginManager.getInstance().registerCallback(FBcallbackLogin,
  			      new FacebookCallback<LoginResult>() {
  			          @Override
  			          public void onSuccess(LoginResult loginResult) {
  			           	// On success the new token is read on the GL thread and its string is
  			           	// passed to native code with result 1.
  			           	Instance().runOnGLThread(new Runnable() {
  			   				@Override
  	                        public void run() {
  			   					FBaccessToken = AccessToken.getCurrentAccessToken();
  			   					LoginResult(1, FBaccessToken.getToken());
  			   				}
  			   			});
  			          }
  			
  			          @Override
  			          public void onCancel() {
  			        	  Toast.makeText(Instance(), "Login Cancel", Toast.LENGTH_LONG).show();
  			        	  Instance().runOnGLThread(new Runnable() {
  			    			@Override
  	                        public void run() {
  			    				// While the profile request is pending, the cancel is ignored.
  			    				// Otherwise an empty profile id reports failure, and a known id
  			    				// reports success with the stored token.
  			    				if(b_facebook_wait) return;
  			    				
  			    				if(s_user_id.equals("")) {
  			    					LoginResult(0, "");
  			    				} else {
  			    					LoginResult(1, FBaccessToken.getToken());
  			    				}
  			    			}
  						});   
  			          }
  			
  			          @Override
  			          public void onError(FacebookException exception) {
  			        	  // Facebook Error 창
  			        	  Toast.makeText(Instance(), exception.getMessage(), Toast.LENGTH_LONG).show();
  			        	  // Errors appear in a toast with the SDK message and are reported to
  			        	  // native code as a failure.
  			        	  Instance().runOnGLThread(new Runnable() {
  			   				@Override
  	                        public void run() {
  			    				LoginResult(0, "");
  			   				}
  						});
  			          }             
  			      });  
  		   	          }
  			}, 0);
  		} else { // 0 : 토큰 로그인 (자동) - 내부?
  			// Token login reads the SDK's current token on the GL thread. A present token is sent
  			// with result 1; a missing one sends 0 with an empty string.
  			Instance().runOnGLThread(new Runnable() {
  				@Override
                  public void run() {
  					FBaccessToken = AccessToken.getCurrentAccessToken();
  					if(FBaccessToken != null){
  						 Log.d( TAG, "Login getCurrentAccessToken" ); 
  						   FBaccessToken = AccessToken.getCurrentAccessToken();
  						   LoginResult(1, FBaccessToken.getToken());
  					} else {
  						Log.d( TAG, "Login non getCurrentAccessToken" ); 
  					 	LoginResult(0, ""); 
  					}
  				}
  			});
  		}  
  	}

  	// when purged Game_restart();
  	public static void Logout() {

  		// Logs out of Facebook and Google, then posts Restart to the GL thread. The cookie
  		// clearing below runs on the calling thread, possibly before Restart runs.
  		Log.d(TAG, "LOGOUT");
  		LogoutFacebook(); // Logout
  		LogoutGoogle(); // Logout

  		Instance().runOnGLThread(new Runnable() {
  			@Override
              public void run() {
  				Restart();	
  			}
  		});	

		    CookieManager.getInstance().removeAllCookie();
  	}

	// 페이스북 로그아웃시
	public static void LogoutFacebook() {

		// With no current token, only the cached FBaccessToken is cleared. Otherwise granted
		// permissions are deleted with a Graph DELETE whose response is ignored, and the SDK
		// session logs out at once without waiting for it.
		if(LoginManager.getInstance() != null){
			Log.d(TAG, "FACEBOOK LOGOUT");

			if(AccessToken.getCurrentAccessToken() == null) {
				FBaccessToken = null;
				return; // already logged out
			}

			// 권한 회수 요청
			new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE,
					new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse graphResponse) {
						}
					}).executeAsync();

			LoginManager.getInstance().logOut();
			FBaccessToken = null;
		}
	}
	
	// USER ID
    public static void GetMyProfile() {
    	GetMyProfileFaceBook();
    }
	
    // 페이스북 사람 패킷 받음.
    public static void GetMyProfileFaceBook() {
    	
    	// Fetches id, name and picture for FBaccessToken on the main looper. Whatever the outcome,
    	// it passes the cached profile fields to SetMyProfile on the GL thread and clears
    	// b_facebook_wait, which unblocks the login cancel handler.
    	Handler mHandler = new Handler(Looper.getMainLooper()); 
 		mHandler.postDelayed(new Runnable() { 
 		@Override 
 		public void run() {
       	GraphRequest request = GraphRequest.newMeRequest(
      	          FBaccessToken,
      	          new GraphRequest.GraphJSONObjectCallback() {
      	              @Override
      	              public void onCompleted(JSONObject object, GraphResponse response) {
      	                  b_facebook_wait = false;
      	              	// Only the id is reset. On failure the nickname and thumbnail keep their
      	              	// earlier values while the id is sent empty.
      	              	s_user_id = "";
                          if (object != null) {
                              try {
                                  s_user_id = object.getString("id");
                                  s_user_nickname = object.getString("name");
                                  s_user_thumbnail = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                  Log.d(TAG," Facebook profile -object- received successfully (id : " + s_user_id + "name : " + s_user_nickname + "thumbnail : " + s_user_thumbnail + ")" );
                              } catch (JSONException e) {
                                  Log.d(TAG," Facebook profile receive failed..");
                                  e.printStackTrace();
                              }
                         } else if( (Profile.getCurrentProfile() != null)) {
                      	  // Without a response object, the SDK's cached Profile supplies the
                      	  // fields, using a 50 by 50 picture URI.
                      	  s_user_id = Profile.getCurrentProfile().getId();
                              s_user_nickname = Profile.getCurrentProfile().getName();
                              s_user_thumbnail = Profile.getCurrentProfile().getProfilePictureUri(50, 50).toString();
                              Log.d(TAG," Facebook profile received successfully (id : " + s_user_id + "name : " + s_user_nickname + "thumbnail : " + s_user_thumbnail + ")" );
                              
                         } else if (response.getJSONObject() != null){
                       		try {
                       			s_user_id = object.getString("id");
                              s_user_nickname = object.getString("name");
                              s_user_thumbnail = object.getJSONObject("picture").getJSONObject("data").getString("url");
                              
                       		} catch (JSONException e) {
                       			e.printStackTrace();
                       		}
                         }
                          
                          Instance().runOnGLThread(new Runnable() {
                              @Override
                              public void run() {
                              	Log.d(TAG,"SetMyProfile");
                                  SetMyProfile(s_user_id, s_user_nickname, s_user_thumbnail);
                              }
                          });
      	              }
      	          }); 
       	
       	Bundle parameters = new Bundle();
           parameters.putString("fields", "id,name,picture");
           request.setParameters(parameters);
           request.executeAsync();	  	       
 		}
 	}, 0);
    }


    /** 안드로이드 notification 처리
     *  @brief API 19 미만은 set, 19 ~ 23 미만은 setExact, 23 이상은 setExactAndAllowWhileIdle 함수를 사용.
     *  @param uid alarm_id. 추후 삭제를 위한 PendingIntent의 id.
     *  @param text 알림 메시지
     *  @param gap 초단위
     */
  	public static void Notification(int uid, String text, int gap) {

        // Schedules a one-shot broadcast to AlarmReceiver with the text as MSG, gap seconds from
        // now. The request code is g_start_alarm_uid plus uid, so uid 3 uses code 503. Calling
        // again with the same uid matches the same PendingIntent: FLAG_UPDATE_CURRENT replaces its
        // text and the alarm is rescheduled.
        AlarmManager manager = (AlarmManager) s_instance.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(s_instance, AlarmReceiver.class);
        intent.putExtra("MSG", text);
        PendingIntent sender;
        // Android 12 and later require an explicit mutability flag on a PendingIntent; the mutable
        // flag is used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {     // API31 이상에서는 FLAG_MUTABLE + FLAG_UPDATE_CURRENT 플래그 사용
            sender = PendingIntent.getBroadcast(s_instance, GameActivity.g_start_alarm_uid + uid, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            sender = PendingIntent.getBroadcast(s_instance, GameActivity.g_start_alarm_uid + uid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
        // Adds gap in seconds to the current time. A zero or negative gap gives a time at or
        // before now, and the alarm fires right away.
        time.add(Calendar.SECOND, gap);

        // Uses the most exact scheduling call each release offers: plain set before KitKat,
        // setExact before Marshmallow, and setExactAndAllowWhileIdle from Marshmallow on, which
        // can also fire in Doze.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4 미만
            manager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), sender);
        } else if ((Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {// 4.4 ~ 6.0 exact non idle
            manager.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0 이상 exact idle
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), sender);
        }
  	}

    /**
     *  @brief uid에 해당하는 pending Intent 삭제.
     *  @param uid. 삭제할 pendingIntent의 id
     */
  	public static void CancelNotification(int uid) {

        // Rebuilds a PendingIntent matching the one Notification made for the same uid: same
        // request code and receiver, and extras are ignored when intents are matched. cancel then
        // removes that alarm; a uid that was never scheduled cancels nothing.
        AlarmManager manager = (AlarmManager) s_instance.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(s_instance, AlarmReceiver.class);
        PendingIntent sender;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {     // API31 이상에서는 FLAG_MUTABLE + FLAG_UPDATE_CURRENT 플래그 사용
            sender = PendingIntent.getBroadcast(s_instance, GameActivity.g_start_alarm_uid + uid, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            sender = PendingIntent.getBroadcast(s_instance, GameActivity.g_start_alarm_uid + uid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        manager.cancel(sender);
    }

    // 게임 종료. ( 프로세스 킬링 )
	public static void KillProcess() {
		// Kills the process with the pid captured in onCreate, so later lifecycle callbacks such
		// as onDestroy do not run.
		s_instance.closePaymentService();
		android.os.Process.killProcess(s_process_id);
	}

	// 에러 Alert를 띄우는 부분.
	public void ShowErrorAlert(String errorText) {
		// Appends the error text in parentheses to a fixed message and shows it with the inherited
		// showDialog.
		String strTitle = "打工吧! 便利商店";
		String strMsg = "目前網路連線狀態不穩定.\n請稍候再試.\n(";
		strMsg += errorText + ")";
		showDialog(strTitle, strMsg);
	}

	// 카카오톡 선물하기 선물 받음.
	public static void RequestPaymentGift(String productID, String appUserID) {
		// Item ID 조사 (AppUserID 조사)
		s_giftProductID = productID;
		List<String> addID = new ArrayList<String>();
		addID.add(appUserID);
	}
	
	public boolean closePaymentService() {
		return true;
	}

	// WebView 표시
	public void displayWebView(final int x, final int y, final int width, final int height) {
		  // Builds a WebView on the UI thread and adds it to m_webLayout at margins x, y with size
		  // width by height. It has a transparent background, no cache and JavaScript enabled.
		  // Calling this again while a view is shown adds a second view, and m_webView then points
		  // only at the newest one.
		  runOnUiThread(new Runnable() { 
	            public void run() {
	            	
	            	 m_webView = new WebView(s_instance);
	         		m_webLayout.addView(m_webView);
	         		
	      		// Read back after addView, which gives the view LinearLayout params, so the cast
	      		// holds.
	      		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
	      		params.leftMargin = x;
	      		params.topMargin = y;
	      		params.width = width;
	      		params.height = height;
	      		m_webView.setLayoutParams(params);
	      		m_webView.setBackgroundColor(Color.TRANSPARENT);

	      		m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	      		m_webView.getSettings().setJavaScriptEnabled(true);
	   
	      		m_webView.setWebViewClient(new WebViewClient() {
	      			@Override
	      			  public boolean shouldOverrideUrlLoading(WebView view, String url) {
	      				// intent: links are parsed, restricted to browsable targets, and have
	      				// component and selector cleared. If the target package has a launch
	      				// intent the app starts; otherwise its store page opens. A parse failure
	      				// falls through and the URL loads in the WebView.
	      				if (url.startsWith("intent:")) {
	      					try {
	                              Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
	                              intent.addCategory(Intent.CATEGORY_BROWSABLE);
	                              intent.setComponent(null);
	                              intent.setSelector(null);
                       		if(s_instance.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                     			  startActivity(intent);
                     		  } else {
                     			  // 설치되지 않은 앱이면 마켓 페이지로 이동
                     			  Intent intentSt = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+intent.getPackage()));
                     			  startActivity(intentSt);
                     		  }
	                    		  return true;
	                          } catch (Exception e) {
	                              e.printStackTrace();
	                          }
	      				}

	      				// fb: links are rewritten to a Facebook web address and loaded in the same
	      				// view.
	      				if (url.startsWith("fb:")) {
	      					// 임시로 모바일로 페이스북 페이지 열기
	      					view.loadUrl("https://www.facebook.com/" + url.substring(10));
	      					return true;
	      				}

	      			    // Every other URL loads inside the same WebView, and returning true keeps
	      			    // the system from handing it to another app.
	      			    view.loadUrl(url);
	      			    return true;
	      			  }
	      			});

	      			m_webView.requestFocus();
	      			m_webView.setFocusable(true);
	      			m_webView.setFocusableInTouchMode(true);
	      			      			
	            }
		  });
	}
	
	// WebView 주소 업데이트
	 public void updateURL(final String url){

		// Must follow displayWebView, because the runnable dereferences m_webView, which is null
		// before a view is shown and after removeWebView.
		Log.e("Alex", "updateURL:" + url);
		 runOnUiThread(new Runnable() { 
	            public void run() {
	            	m_webView.loadUrl(url);
	            }
		  });
	 }
	
	// WebView 삭제
	public void removeWebView() {
		  runOnUiThread(new Runnable() { 
	            public void run() {
	            	// Removing, destroying and nulling happen together on the UI thread; nulling
	            	// the field restores normal key handling in onKeyDown.
	            	m_webLayout.removeView(m_webView);
	            	m_webView.destroy();
	            	m_webView = null;
	            }
		  });
	}
	
	// WebView 뒤로 
	public void goBack() {
		  runOnUiThread(new Runnable() { 
	            public void run() {
	            	// Moves back in the WebView's own history and, like updateURL, requires a
	            	// shown WebView.
	            	m_webView.goBack();
	            }
		  });
	}
	
	// WebView Store Move
	public static void MoveToStoreURL(String url) {
		// Opens the URL with an ACTION_VIEW intent and leaves the choice of handling app to the
		// system.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		s_instance.startActivity( intent );
	}
	
	
	public static void loadImage(String url) {
		// url은 생성자로 전달되며 execute() 인자는 사용하지 않는다.
        new ImageAsyncThread(url).execute("");
	}
	
	/**
	 * Downloads one URL into memory. doInBackground follows one 301, 302 or 303 redirect to the
	 * Location URL, reads the body into a growing buffer and returns the bytes, or null on any
	 * exception. onPostExecute forwards only non-null data.
	 */
	private static class ImageAsyncThread extends AsyncTask<String, Void, byte[]> {
		
		private String m_url;
		private byte[] m_data;
		
		public ImageAsyncThread(String url) {
			m_url = url;
		}
		
	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected byte[] doInBackground(String... params) {
	        try {
	            URL url = new URL(m_url);
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            // Only the read timeout is set; getResponseCode is what sends the request.
	            conn.setReadTimeout(5000);
	            int status = conn.getResponseCode();
	            boolean redirect = false;
	 
	            // normally, 3xx is redirect
	            if (status != HttpURLConnection.HTTP_OK) {
	                if (status == HttpURLConnection.HTTP_MOVED_TEMP
	                        || status == HttpURLConnection.HTTP_MOVED_PERM
	                        || status == HttpURLConnection.HTTP_SEE_OTHER)
	                redirect = true;
	            }
	 
	 
	            System.out.println("Response Code ... " + status);
	 
	            // One redirect hop is followed, and the new connection's body is read without a
	            // second status check.
	            if (redirect) {
	 
	                // get redirect url from "location" header field
	                String newUrl = conn.getHeaderField("Location");
	 
	                // get the cookie if need, for login
	                String cookies = conn.getHeaderField("Set-Cookie");
	 
	                // open the new connnection again
	                conn.disconnect();
	                conn = (HttpURLConnection) new URL(newUrl).openConnection();
	 
	                System.out.println("Redirect to URL : " + newUrl);
	 
	            }

	            InputStream is = conn.getInputStream();
	            int nRead;
	            byte[] data = new byte[20480];
	            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	            
	            // Reads until end of stream, in chunks of up to 20480 bytes. Each write copies
	            // exactly the count the read returned, so short reads are handled.
	            while ((nRead = is.read(data, 0, data.length)) != -1) {
	              buffer.write(data, 0, nRead);
	            }
	            is.close();
	            conn.disconnect();
	            data = buffer.toByteArray();
	            System.out.println("total byte = " + data.length);
	            return data;
	            
	        } catch (Exception e) {
	            System.out.println(e.toString());
	            return null;
	        }
	    }
	    
	    @Override
	    protected void onProgressUpdate(Void... values) {
	    }

	    @Override
	    protected void onPostExecute(byte[] data) {
	    	// Kept in a field so the GL-thread runnable can read it. A null result from a failed
	    	// download is dropped there, and native code gets no call for that URL.
	    	m_data = data;	    	
    		Instance().runOnGLThread(new Runnable() {
   				@Override
   			    public void run() {	    			    
   					// 인터넷에서 받은 결과. ( 실패시 전달하지 않는다. )
   					if(m_data == null) return;
   					SetImageData(m_url, m_data);
   			}
    		});
	    }
	}

	public static boolean RequestPayment(String productCode){
		return true;
	}

	public static void SetServerUserID(String userID){
		s_server_user_id = userID;
	}

	// 친구 카운트
    public static void TraceFriendCount( int friendCount)
    {
        // Logs a Friends event with the count to Firebase. It needs the activity, because the
        // analytics object is an instance field.
        Bundle bundle = new Bundle();
        bundle.putInt("count", friendCount);
        Instance().mFirebaseAnalytics.logEvent("Friends", bundle);
        Log.d(TAG, "traceFriendCount friendCount : " + friendCount);
    }


	// 구매시
    public static void TracePurchase( String itemCode, float payment, float unitCost, String currency, int level)
    {
		// Sends the purchase to Firebase as add_payment_info, with payment used as both price and
		// value and level stored as a double. It is also sent to Adjust as revenue in the given
		// currency. The floats widen to double, so a payment of 1.99f is stored as that float's
		// exact value, not exactly 1.99.
		Bundle bundle = new Bundle();

		// 구매
		bundle.putString("item_id", itemCode);
		bundle.putString("currency", currency);
		bundle.putDouble("price", payment);
		bundle.putDouble("cost", unitCost);
		bundle.putDouble("value", payment);
		bundle.putDouble("level", level);

		// This event signifies that a user has submitted their payment information
		Instance().mFirebaseAnalytics.logEvent("add_payment_info", bundle);
        Log.d(TAG, "tracePurchase itemCode : " + itemCode);
        Log.d(TAG, "tracePurchase payment : " + payment);
        Log.d(TAG, "tracePurchase unitCost : " + unitCost);
        Log.d(TAG, "tracePurchase currency : " + currency);
        Log.d(TAG, "tracePurchase level : " + level);

        // Adjust 매출 이벤트 전송
		AdjustEvent adjustEvent_revenue = new AdjustEvent(EVENT_TOKEN_REVENUE);
		// No order id is set on this event, unlike the other Adjust events sent here.
		adjustEvent_revenue.setRevenue(payment, currency);
        Adjust.trackEvent(adjustEvent_revenue);
    }

	// 돈을 획득시 - Acquisition
	public static void TraceMoneyAcquisition( String productCode, String money, double amount , int level)
	{
		// Sends only the product code, a fixed content_type, the amount and the level as a double.
		Bundle bundle = new Bundle();

		bundle.putString("item_id", productCode);
		bundle.putString("content_type", "type");
		bundle.putDouble("Amount", amount);
		bundle.putDouble("level", level);

		Instance().mFirebaseAnalytics.logEvent("acquisition", bundle);

	}

	// 돈을 소비시 - Consumption
	public static void TraceMoneyConsumption( String productCode, String money, double amount, int level)
	{
		// Same fields as TraceMoneyAcquisition, logged under the name consumption.
		Bundle bundle = new Bundle();

		bundle.putString("item_id", productCode);
		bundle.putString("content_type", "type");
		bundle.putDouble("Amount", amount);
		bundle.putDouble("level", level);

		Instance().mFirebaseAnalytics.logEvent("consumption", bundle);

	}

	public static void TraceLevelUp( int level)
    {
        // Sends the level to Firebase as an int under level_up, and to Adjust as a string callback
        // parameter with the server user id as order id.
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        Instance().mFirebaseAnalytics.logEvent("level_up", bundle);
        Log.d(TAG, "traceLevelUp level : " + level);

		// Adjust Level_Up API 전송
		AdjustEvent adjustEvent = new AdjustEvent("level_up");
		adjustEvent.addCallbackParameter("level", String.valueOf(level));
		adjustEvent.setOrderId(s_server_user_id);
		Adjust.trackEvent(adjustEvent);
    }

    public static void TraceEvent( String eventType, String eventCode, String param1, String param2, double value, int level)
    {
        // Sends the same data to Firebase under the fixed name Event and to Adjust with eventType
        // as the event token. value goes to Firebase only.
        Log.d(TAG, "traceEvent eventCode : " + eventCode);
        Log.d(TAG, "traceEvent param1 : " + param1);
        Log.d(TAG, "traceEvent param2 : " + param2);
        Log.d(TAG, "traceEvent value : " + value);
        Bundle bundle = new Bundle();
        bundle.putString("type", eventType);
        bundle.putString("code", eventCode);
        bundle.putString("param1", param1);
        bundle.putString("param2", param2);
        bundle.putDouble("value", value);
        bundle.putInt("level", level);

        Instance().mFirebaseAnalytics.logEvent("Event", bundle);

		// Adjust 이벤트 전송
		AdjustEvent adjustEvent = new AdjustEvent(eventType);
		adjustEvent.addCallbackParameter("code", eventCode);
		adjustEvent.addCallbackParameter("param1", param1);
		adjustEvent.addCallbackParameter("param2", param2);
		adjustEvent.addCallbackParameter("level", String.valueOf(level));
		adjustEvent.setOrderId(s_server_user_id);
		Adjust.trackEvent(adjustEvent);

    }

    // MD5 해시 문자열 생성
    public static String MD5(String text) {
        // Hex-encodes the MD5 digest of the text's bytes in the default charset. OR-ing each byte
        // with 0x100 forces three hex digits, so substring(1,3) keeps a leading zero: byte 0x0A
        // gives 10a, then 0a. It returns null only when MD5 is unavailable, and a null text
        // throws.
        String encodeStr  = null;
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(text.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            encodeStr = sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
        }

        return encodeStr;
    }

	public static void ShowWeb(String url) {
	}

	public static void admobInit(String appID, String unitID) {
	}

	public static void admobSetTestDevice() {
	}
}
