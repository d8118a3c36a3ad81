/*
 * Posts a notification when its broadcast arrives, taking the body text from the intent's "MSG"
 * extra and the title from the app name. Tapping the notification opens GameActivity.
 */
package com.beldara.warastore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {


    public AlarmReceiver() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String appName = context.getResources().getString(R.string.app_name);

        NotificationManager mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on; creating one that already has the "waracvs" id does
        // not add a duplicate.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel("waracvs", appName, NotificationManager.IMPORTANCE_HIGH);
            mNotiManager.createNotificationChannel(chan);
        }
        PendingIntent pi;

        // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added; older
        // versions get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pi = PendingIntent.getActivity(context, 0, new Intent(context, GameActivity.class), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pi = PendingIntent.getActivity(context, 0, new Intent(context, GameActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The channel id must match the one created above for the notification to show on API 26
        // and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "waracvs");
        builder.setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(intent.getStringExtra("MSG"))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.icon_push)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_push))
                .setContentIntent(pi);
        // The fixed id 0 makes each new alarm replace the previous notification instead of
        // stacking.
        mNotiManager.notify(0, builder.build());
    }
}
