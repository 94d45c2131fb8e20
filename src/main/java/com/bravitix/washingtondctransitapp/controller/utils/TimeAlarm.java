package com.bravitix.washingtondctransitapp.controller.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Receives the one-shot trip-reminder alarms that JsonPost.SendNotification schedules and posts the
 * due reminder's message in a notification that opens MainActivity.
 */
public class TimeAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reminder due now: its date as the rows keep it (zero-based, unpadded month) and its
        // time as "hh:mm a"; the start alarm (mode 1) first, then the end alarm (mode 2).
        Calendar c = Calendar.getInstance();
        String date = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
        String time = new SimpleDateFormat("hh:mm a", Locale.US).format(c.getTime());
        JsonPost jp = new JsonPost(context);
        List<HashMap<String, Object>> due = jp.getReminderData(date, time, 1);
        if (due == null || due.isEmpty())
            due = jp.getReminderData(date, time, 2);
        String message = "Your planned trip is due.";
        if (due != null && !due.isEmpty() && due.get(0).get("message") != null)
            message = due.get(0).get("message").toString();
        Utils.e("TimeAlarm", "alarm fired : " + message);

        Intent open = new Intent(context, MainActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Trip reminder")
                .setContentText(message)
                .setContentIntent(pendingIntent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(6, builder.build());
    }
}
