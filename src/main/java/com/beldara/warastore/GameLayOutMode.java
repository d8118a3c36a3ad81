/*
 * Decides whether the game draws into the display cutout with the navigation bar hidden, keeping
 * the on/off choice in default SharedPreferences under IS_ON. Init must run first: it captures the
 * activity window and the preferences editor that setEnableCutout writes through. It applies the
 * cutout layout only on API 28 and later when the platform reports a navigation bar and the
 * setting is on. isCutoutMode sets bOnLayOutMode, which hideNaviGation checks, so hiding does
 * nothing until that check has returned true. getLayOutWidth reports the horizontal space taken by
 * the cutout's safe insets.
 */
package com.beldara.warastore;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class GameLayOutMode {
	private static final String TAG = "WARACVSKR_LAY";
	private static final String IS_ON = "IS_ON";
	private static SharedPreferences preferences;
	public static boolean bIsOnOff;
	public static boolean bOnLayOutMode;
	public static boolean bOnLayOutInit;
	private static SharedPreferences.Editor editor;
	public static Window g_ActivityWindow = null;

	public static boolean isScreenRound() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Configuration config = GameActivity.Instance().getResources().getConfiguration();
			return config.isScreenRound();
		}
		return false;
	}

	public static void Init() {
		Log.e(TAG, "GameLayOutMode Init");

		g_ActivityWindow = GameActivity.Instance().getWindow();
		preferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.Instance());
		editor = preferences.edit();

		// A setting that was never saved reads as on.
		bIsOnOff = preferences.getBoolean(IS_ON, true);

		// Besides the check, this call sets bOnLayOutMode, which hideNaviGation below depends on.
		if(!isCutoutMode())
			return;

		if(!bIsOnOff)
			return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			g_ActivityWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			WindowManager.LayoutParams lp = g_ActivityWindow.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			g_ActivityWindow.setAttributes(lp);
			g_ActivityWindow.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			hideNaviGation(g_ActivityWindow);
		}

		// Reached only on API 28 and later with a navigation bar and the setting on, since
		// isCutoutMode is false below API 28.
		bOnLayOutInit = true;

		Log.e(TAG, "GameLayOutMode Init bOnLayOutInit" );
	}

	/**
	 * Uses the editor created in Init, so Init must have run; commit writes synchronously. The
	 * window is not touched here, so the new value only affects later Init and hideNaviGation
	 * calls.
	 */
	public static void setEnableCutout(boolean cutout) {
		bIsOnOff = cutout;
		if (cutout) {
			editor.putBoolean(IS_ON, true);
			editor.commit();
		} else {
			editor.putBoolean(IS_ON, false);
			editor.commit();
		}
	}
	/**
	 * Both the navigation-bar check from isCutoutMode and the user setting must be true; immersive
	 * sticky keeps the bars hidden after a swipe shows them briefly.
	 */
	public static void hideNaviGation(Window w)
	{
		if(!bOnLayOutMode)
			return;

		if(!bIsOnOff)
			return;

		Log.e(TAG, "hideNaviGation");

		w.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);

	}

	public static boolean isEnableCutout() {

		return bIsOnOff;
	}

	/**
	 * Reads the platform's "config_showNavigationBar" boolean; a resource id of 0 means it wasn't
	 * found, and that counts as no navigation bar.
	 */
	public static boolean isCutoutMode() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return false;
		} else {
			int resourceId = GameActivity.Instance().getResources().getIdentifier("config_showNavigationBar", "bool", "android");
			
			boolean hasNavigationBar = false;
			if (resourceId > 0) {
				hasNavigationBar = GameActivity.Instance().getResources().getBoolean(resourceId);
			}
			bOnLayOutMode = hasNavigationBar;
		}
		return bOnLayOutMode;
	}

	/**
	 * Only the left and right safe insets are returned; bottom and top are logged but not used.
	 * For example, left 0 and right 88 give 88, and with no cutout or below API 28 the result is
	 * 0.
	 */
	public static int getLayOutWidth() {
		int[] result = {0, 0, 0, 0};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			DisplayCutout cutout = GameActivity.Instance().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			if (cutout != null) {
				List<Rect> bounds = cutout.getBoundingRects();
				if (bounds != null && bounds.size() != 0) {
					result[0] = cutout.getSafeInsetBottom();
					result[1] = cutout.getSafeInsetLeft();
					result[2] = cutout.getSafeInsetRight();
					result[3] = cutout.getSafeInsetTop();
				}
			}
		}

		Log.e(TAG, "GameLayOutMode getLayOutWidth : "+ result[0] + " : " + result[1] + " : " + result[2] + " : " + result[3]);

		return result[1] + result[2];
	}

	private static native void LayOutChangeRestart();
}
