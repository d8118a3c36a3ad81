/*
 * Checks GameActivity's device-facing methods on a launched game. These cover scheduled
 * notifications, the clipboard, the in-game web view and its link handling, store links, remote
 * images, the error alert, layout mode, the version with the MAC, MD5, kept message and gift
 * fields, and killing the process. Each test launches through GameStart.launch, so
 * NativeGame.calls starts empty, and reads results through Robolectric shadows or NativeGame
 * calls.
 */
package com.beldara.warastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import libgame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWebView;

import java.net.NetworkInterface;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private GameActivity activity;

    @Before
    public void launch() {
        activity = GameStart.launch().get();
    }

    @Test
    public void notificationIsScheduledCancelledAndPosted() {
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        long now = ShadowSystem.currentTimeMillis();
        // Takes an id, a message and a delay in seconds: 60 gives an alarm at now + 60_000 ms.
        GameActivity.Notification(3, "Shift starts", 60);
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(now + 60_000, alarm.triggerAtTime);
        // The pending intent's request code expected for notification id 3.
        assertEquals(503, shadowOf(alarm.operation).getRequestCode());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        // Cancelling by the same id removes the scheduled alarm, so the saved broadcast is
        // delivered to AlarmReceiver by hand below.
        GameActivity.CancelNotification(3);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        new AlarmReceiver().onReceive(activity, broadcast);
        // Two deliveries still leave one notification, id 0, showing the later MSG, because the
        // second post replaces the first.
        new AlarmReceiver().onReceive(activity, new Intent(broadcast).putExtra("MSG", "Shift ends"));
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("waracvs", posted.getChannelId());
        assertEquals("打工吧! 便利商店", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Shift ends", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon_push, posted.getSmallIcon().getResId());
    }

    @Test
    public void copyToClipboard() {
        GameActivity.CopyClipBoard("code-123");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void webViewShowsLinksAndIsRemoved() {
        activity.displayWebView(10, 20, 300, 400);
        // The web view's layout is added as the second child of the content view.
        LinearLayout webLayout = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        WebView web = (WebView) webLayout.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
        // The position becomes the left and top margins and the size becomes the width and height,
        // in the order the arguments were given.
        assertEquals(List.of(10, 20, 300, 400), List.of(params.leftMargin, params.topMargin, params.width, params.height));
        activity.updateURL("https://example.com/news");
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://example.com/news", shadow.getLastLoadedUrl());
        // While the web view is shown, the activity consumes the back key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // An fb: page link is loaded as its web page address in the same web view.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "fb://page/warastore");
        assertEquals("https://www.facebook.com/warastore", shadow.getLastLoadedUrl());
        // Ordinary links load in place.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/next");
        assertEquals("https://example.com/next", shadow.getLastLoadedUrl());
        shadow.setCanGoBack(true);
        activity.goBack();
        assertEquals(1, shadow.getGoBackInvocations());
        // An intent link to a package that is not installed opens that package's store details
        // page instead.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "intent://open#Intent;scheme=wara;package=com.example.other;end");
        assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other");
        ResolveInfo installed = new ResolveInfo();
        installed.activityInfo = new ActivityInfo();
        installed.activityInfo.packageName = "com.example.other";
        installed.activityInfo.name = "Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, installed);
        // Once the package has a launcher activity, the same link opens the intent's own data URI,
        // with its scheme.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "intent://open#Intent;scheme=wara;package=com.example.other;end");
        assertEquals("wara://open", shadowOf(activity).getNextStartedActivity().getDataString());

        // Removing takes the web view out of its layout.
        activity.removeWebView();
        assertEquals(0, webLayout.getChildCount());
    }

    @Test
    public void storeLinkIsOpened() {
        GameActivity.MoveToStoreURL("market://details?id=com.beldara.warastore");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.beldara.warastore", opened.getDataString());
    }

    @Test
    public void remoteImageFollowsRedirectAndFailedFetchSendsNothing() throws Exception {
        // A local HTTP server: /missing.png has no handler, so the server answers 404, and
        // /moved.png redirects with 302 to a 3000-byte image.
        HttpServer server = Host.server();
        byte[] image = new byte[3000];
        server.createContext("/moved.png", exchange -> {
            exchange.getResponseHeaders().add("Location", Host.url(server, "/image.png"));
            Host.answer(exchange, 302, new byte[0]);
        });
        server.createContext("/image.png", exchange -> Host.answer(exchange, 200, image));
        try {
            GameActivity.loadImage(Host.url(server, "/missing.png"));
            GameActivity.loadImage(Host.url(server, "/moved.png"));
            // Waits for the first call, then sleeps and idles again so that a late call from the
            // failed fetch would still be caught.
            Host.idleUntil(() -> !NativeGame.calls.isEmpty());
            Thread.sleep(200);
            Host.idle();
            // The image is reported under the URL that was requested, not the redirect target, and
            // the failed fetch sends nothing.
            assertEquals(List.of("SetImageData(" + Host.url(server, "/moved.png") + ", 3000 bytes)"), NativeGame.calls);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void errorAlertShowsTheGameTitle() {
        activity.ShowErrorAlert("E42");
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("打工吧! 便利商店", shadowOf(dialog).getTitle());
        // The error code is appended in parentheses at the end of the message.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith("(E42)"));
    }

    @Test
    public void layoutModeFollowsDeviceAndSavedSetting() {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // Cutout mode follows the system's config_showNavigationBar resource, and is false when
        // the device has no such resource.
        assertEquals(id > 0 && resources.getBoolean(id), GameLayOutMode.isCutoutMode());
        // Cutout is enabled by default after a fresh launch.
        assertTrue(GameLayOutMode.isEnableCutout());
        GameLayOutMode.setEnableCutout(false);
        GameLayOutMode.bIsOnOff = true;
        // With cutout disabled and bIsOnOff set, Init reports a layout width of zero and a screen
        // that is not round.
        GameLayOutMode.Init();
        assertFalse(GameLayOutMode.isEnableCutout());
        assertEquals(0, GameLayOutMode.getLayOutWidth());
        assertFalse(GameLayOutMode.isScreenRound());

        GameLayOutMode.setEnableCutout(true);
        GameLayOutMode.bOnLayOutMode = true;
        activity.onWindowFocusChanged(true);
        // The immersive flags are applied by delayed main-thread work, so the looper is advanced
        // two seconds before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
    }

    @Test
    public void versionReportsTheWlanMac() throws Exception {
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
        StringBuilder expected = new StringBuilder();
        // The expected MAC writes each byte of wlan0's hardware address as two upper-case hex
        // digits, joined by colons. It is empty when there is no wlan0 or no address.
        for (int i = 0; mac != null && i < mac.length; i++) {
            expected.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i]));
        }
        GameActivity.GetVersion();
        // The version name and the MAC reach the game together in one SetVersion call.
        assertEquals(List.of("SetVersion(1.1.1, " + expected + ")"), NativeGame.calls);
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The well-known MD5 digest of "abc", written as 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GameActivity.MD5("abc"));
    }

    @Test
    public void templateMessageAndGiftAreKept() {
        // Only the receiver id, the template id and the sender name are checked; the empty last
        // argument is not.
        GameActivity.SendTemplateMessageForKakao("u-3", "Mina", "tpl-1", "");
        GameActivity.RequestPaymentGift("gift-1", "user-9");
        assertEquals("u-3 tpl-1 gift-1", GameActivity.s_sendMessgaeUID + " " + GameActivity.s_sendMessageTemplate + " " + GameActivity.s_giftProductID);
        assertEquals("Mina", GameActivity.s_templateMetaInfo.get("sender_name"));
    }

    @Test
    public void killProcessEndsTheAppProcess() {
        GameActivity.KillProcess();
        // Robolectric records the kill of this process instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
