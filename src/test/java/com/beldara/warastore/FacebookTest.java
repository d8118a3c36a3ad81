/*
 * Runs GameActivity's Facebook features against a local HTTP server that plays the Graph API, and
 * checks the native game calls they make, as recorded in NativeGame.calls. Before each test, the
 * server starts on a free port and the system property facebook.graph.url points Graph requests at
 * it. The activity is then launched, any Facebook login is cleared, and tok-1 is put in
 * GameActivity.FBaccessToken. Screens a call opens are answered through answerScreen. Graph
 * answers come back from another thread, so tests wait for them with Host.idleUntil.
 */
package com.beldara.warastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import libgame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Filled by the server's handler threads and read by the test thread, hence synchronized; each
     * entry is the method, the path, then "?" and the query.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer graph;
    private GameActivity activity;

    @Before
    public void launchWithLocalGraphServer() throws Exception {
        graph = Host.server();
        // Every path gets {"success":true} except two. /me gives a fixed profile. /me/friends
        // gives 25 friends when the query has offset=0 and 2 otherwise, or a body that is not JSON
        // when the token is broken.
        graph.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "?" + query);
            String body = "{\"success\":true}";
            if (exchange.getRequestURI().getPath().equals("/me")) {
                body = "{\"id\":\"42\",\"name\":\"Mina\",\"picture\":{\"data\":{\"url\":\"http://pic/42\"}}}";
            } else if (exchange.getRequestURI().getPath().equals("/me/friends")) {
                StringBuilder friends = new StringBuilder();
                int count = query.contains("offset=0") ? 25 : 2;
                for (int i = 0; i < count; i++) {
                    friends.append(i == 0 ? "" : ",").append("{\"id\":\"f").append(i).append("\",\"name\":\"Friend ").append(i).append("\"}");
                }
                body = query.contains("access_token=broken") ? "not json" : "{\"data\":[" + friends + "]}";
            }
            Host.answer(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
        });
        System.setProperty("facebook.graph.url", Host.url(graph, ""));
        activity = GameStart.launch().get();
        LoginManager.getInstance().logOut();
        // tok-1 is the token that the friends and profile requests are expected to carry.
        GameActivity.FBaccessToken = new AccessToken("tok-1");
    }

    @After
    public void stopServer() {
        // Stopped with no delay so each test gets a fresh server, and the property is cleared so
        // it does not reach later tests.
        graph.stop(0);
        System.clearProperty("facebook.graph.url");
    }

    // Starts the screen that the call opens and gives it the answer.
    private Intent answerScreen(Runnable call, int requestCode, int resultCode, Intent answer) {
        call.run();
        // Runs posted work so the screen that the call starts is recorded before it is taken.
        Host.idle();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Fails on a wrong request code, so each caller also checks which callback code the screen
        // was started for.
        assertEquals(requestCode, screen.requestCode);
        // The answer goes straight to onActivityResult, and the second idle runs whatever that
        // posts before the caller checks NativeGame.calls.
        activity.onActivityResult(requestCode, resultCode, answer);
        Host.idle();
        // Returned so a test can check the extras the screen was started with.
        return screen.intent;
    }

    @Test
    public void screenLoginThenLogout() throws Exception {
        answerScreen(() -> GameActivity.Login(true), GameActivity.FBcallbackLoginCode, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "tok-9"));
        assertEquals(List.of("LoginResult(1, tok-9)"), NativeGame.calls);
        assertEquals("tok-9", AccessToken.getCurrentAccessToken().getToken());

        GameActivity.Logout();
        // Logout's DELETE goes out on another thread, so this waits until the server has seen it
        // and then idles once more so the answer's work runs before the checks.
        Host.idleUntil(() -> !requests.isEmpty());
        Host.idle();
        // The query carries tok-9 from the login screen, not the tok-1 set before the test.
        assertEquals("DELETE /me/permissions/?access_token=tok-9", requests.get(0));
        assertEquals(List.of("LoginResult(1, tok-9)", "Restart()"), NativeGame.calls);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(GameActivity.FBaccessToken);
    }

    @Test
    public void screenLoginCancelled() {
        answerScreen(() -> GameActivity.Login(true), GameActivity.FBcallbackLoginCode, Activity.RESULT_CANCELED, null);
        // A cancelled screen gives result 0 and an empty token, printed as nothing after the
        // comma.
        assertEquals(List.of("LoginResult(0, )"), NativeGame.calls);
    }

    @Test
    public void tokenLoginWithAndWithoutCurrentToken() {
        GameActivity.LogoutGoogle();
        AccessToken.setCurrentAccessToken(new AccessToken("tok-5"));
        GameActivity.FBaccessToken = null;
        // With no FBaccessToken but a current token tok-5, AutoLogin is expected to report success
        // with tok-5 and start no screen.
        GameActivity.AutoLogin();
        Host.idle();
        LoginManager.getInstance().logOut();
        // After logOut clears the current token, Login(false) reports 0 without a screen.
        GameActivity.Login(false);
        Host.idle();
        assertEquals(List.of("LoginResult(1, tok-5)", "LoginResult(0, )"), NativeGame.calls);
    }

    @Test
    public void friendsListOverTwoPages() throws Exception {
        GameActivity.GetFriendsForKakao();
        Host.idleUntil(() -> NativeGame.calls.contains("EndFriendForKakao()"));
        // 28 calls: 25 friends from the offset=0 page, 2 from the next page, then
        // EndFriendForKakao().
        assertEquals(28, NativeGame.calls.size());
        assertEquals("AddFriendForKakao(f0, Friend 0)", NativeGame.calls.get(0));
        // Index 26 is the second entry of the second page (25 + 1), whose ids start again at f0.
        assertEquals("AddFriendForKakao(f1, Friend 1)", NativeGame.calls.get(26));
        // The lookaheads let the parameters come in any order, while access_token must be last
        // because GraphRequest appends it after the other parameters.
        assertTrue(requests.get(1).matches("GET /me/friends\\?(?=.*fields=id,name)(?=.*limit=25)(?=.*offset=25).*&access_token=tok-1"));
    }

    @Test
    public void brokenFriendsAnswerEndsTheList() throws Exception {
        GameActivity.FBaccessToken = new AccessToken("broken");
        GameActivity.GetFriendsForKakao();
        Host.idleUntil(() -> !NativeGame.calls.isEmpty());
        // The "not json" body ends the list at once, so no friend is added.
        assertEquals(List.of("EndFriendForKakao()"), NativeGame.calls);
    }

    @Test
    public void myProfileFromGraph() throws Exception {
        GameActivity.GetMyProfile();
        Host.idleUntil(() -> !NativeGame.calls.isEmpty());
        // The picture argument is picture.data.url from the /me answer.
        assertEquals(List.of("SetMyProfile(42, Mina, http://pic/42)"), NativeGame.calls);
        assertEquals("GET /me?fields=id,name,picture&access_token=tok-1", requests.get(0));
    }

    @Test
    public void gameRequestAnsweredThenCancelled() {
        Intent screen = answerScreen(() -> GameActivity.ShowFBRequest("u-3", "Gift", "Take this"), GameActivity.FBcallbackRequestCode,
                Activity.RESULT_OK, new Intent().putStringArrayListExtra("recipients", new ArrayList<>(List.of("u-3"))));
        // The screen's extras carry the recipient, title and message passed to ShowFBRequest.
        assertEquals("u-3 Gift Take this", screen.getStringExtra("to") + " " + screen.getStringExtra("title") + " " + screen.getStringExtra("message"));
        answerScreen(() -> GameActivity.ShowFBRequest("u-3", "Gift", "Take this"), GameActivity.FBcallbackRequestCode, Activity.RESULT_CANCELED, null);
        // An answered request gives 0 and a cancelled one gives 1, the reverse of LoginResult's
        // codes.
        assertEquals(List.of("ReceiveMessageFromKakao(0)", "ReceiveMessageFromKakao(1)"), NativeGame.calls);
    }

    @Test
    public void invitationAddsEachRecipient() {
        answerScreen(GameActivity::ShowInviteFriendsFB, GameActivity.FBcallbackRequestCode, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("recipients", new ArrayList<>(List.of("u-1", "u-2"))));
        // One FbAddInviteFriend per recipient, in the answer's order, then a single
        // FbRequestInviteFriends().
        assertEquals(List.of("FbAddInviteFriend(u-1)", "FbAddInviteFriend(u-2)", "FbRequestInviteFriends()"), NativeGame.calls);
    }
}
