// Stand-in for the native game (libgame.so): receives GameActivity's native calls.
package libgame;

import com.beldara.warastore.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replaces fourteen GameActivity static methods under Robolectric; each only appends its call to
 * NativeGame.calls, with SetImageData's bytes recorded as a count. Extending ShadowActivity lets
 * GameActivity keep ShadowActivity's behaviour for everything else.
 */
@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {

    @Implementation
    protected static void ResponseGoogleLogin(boolean res, String googlePlayerUID, String googlePlayerName) {
        NativeGame.receive("ResponseGoogleLogin", res, googlePlayerUID, googlePlayerName);
    }

    @Implementation
    protected static void purchaseFailed() {
        NativeGame.receive("purchaseFailed");
    }

    @Implementation
    protected static void purchaseSuccess(String receipt, String signature, String productId) {
        NativeGame.receive("purchaseSuccess", receipt, signature, productId);
    }

    @Implementation
    protected static void SetPushToken(String tokenString) {
        NativeGame.receive("SetPushToken", tokenString);
    }

    @Implementation
    protected static void SetMyProfile(String uid, String nick, String pic) {
        NativeGame.receive("SetMyProfile", uid, nick, pic);
    }

    @Implementation
    protected static void EndFriendForKakao() {
        NativeGame.receive("EndFriendForKakao");
    }

    @Implementation
    protected static void SetVersion(String version, String macAddress) {
        NativeGame.receive("SetVersion", version, macAddress);
    }

    @Implementation
    protected static void AddFriendForKakao(String uid, String name) {
        NativeGame.receive("AddFriendForKakao", uid, name);
    }

    @Implementation
    protected static void FbAddInviteFriend(String id) {
        NativeGame.receive("FbAddInviteFriend", id);
    }

    @Implementation
    protected static void FbRequestInviteFriends() {
        NativeGame.receive("FbRequestInviteFriends");
    }

    @Implementation
    protected static void ReceiveMessageFromKakao(int res) {
        NativeGame.receive("ReceiveMessageFromKakao", res);
    }

    @Implementation
    protected static void LoginResult(int res, String token) {
        NativeGame.receive("LoginResult", res, token);
    }

    @Implementation
    protected static void Restart() {
        NativeGame.receive("Restart");
    }

    @Implementation
    protected static void SetImageData(String url, byte[] datas) {
        NativeGame.receive("SetImageData", url, datas);
    }
}
