// Stand-in for the Adjust SDK (not served here): each tracked event is written to the log under
// the tag "Adjust", as Adjust's server would receive it; the session follows resume and pause.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void onResume() {
        Log.i(TAG, "session resumed");
    }

    public static void onPause() {
        Log.i(TAG, "session paused");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + event.eventToken + " " + event.callbackParameters + " order " + event.orderId
                + (event.revenue == null ? "" : " revenue " + event.revenue + " " + event.currency));
    }
}
