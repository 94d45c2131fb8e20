package com.bravitix.washingtondctransitapp.controller.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

/**
 * Receives the one-shot trip-reminder alarms that JsonPost.SendNotification schedules and posts a
 * notification that opens MainActivity.
 */
public class TimeAlarm extends BroadcastReceiver {

    public static final String CHANNEL_ID = "trip_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.e("TimeAlarm", "alarm fired");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Trip reminders", NotificationManager.IMPORTANCE_HIGH));
        }

        Intent open = new Intent(context, MainActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Trip reminder")
                .setContentText("Your planned trip is due.")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        // A new id each time, so two reminders that fire together are both shown.
        nm.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
    }
}
