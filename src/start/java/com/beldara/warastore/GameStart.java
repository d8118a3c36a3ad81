// The start: Robolectric plays the phone. It connects Wi-Fi, launches GameActivity as a launcher
// would, and prints what the native game received and what the screen showed.
package com.beldara.warastore;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import libgame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on Robolectric's simulated device, so the game starts on the JVM without a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /**
     * The other test classes share this method. It clears NativeGame.calls first, so each caller
     * sees only calls from this launch on, and marks Wi-Fi as a connected network before the
     * activity is created.
     */
    public static ActivityController<GameActivity> launch() {
        NativeGame.calls.clear();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Drives the lifecycle in launcher order, from create through resume to visible, so the
        // window exists for dialogs and views.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
        // Runs the work posted to the main looper during launch, such as posted listener calls,
        // before the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    @Test
    public void start() {
        GameActivity activity = launch().get();
        // Null when the launch showed no dialog; the last print then shows null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Launched: " + activity.getClass().getSimpleName() + (GameActivity.Instance() == activity ? " (the game's instance)" : ""));
        System.out.println("Push token: " + GameActivity.pushToken);
        System.out.println("Native calls received: " + NativeGame.calls);
        System.out.println("Toast shown: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Dialog shown: " + (dialog == null ? null
                : shadowOf(dialog).getTitle() + " / " + ((TextView) dialog.findViewById(android.R.id.message)).getText()));
    }
}
