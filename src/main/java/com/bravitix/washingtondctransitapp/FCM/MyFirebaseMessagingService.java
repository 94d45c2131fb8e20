/*
 * Turns incoming Firebase data messages into status-bar notifications that open MainActivity.
 * onMessageReceived reads the payload twice, and each pass is independent. The first pass handles
 * type "message-board" using the message and query_id fields. The second pass parses the "message"
 * field itself as JSON through JsonHelper.jsonToMap and handles an inner type of Global or Exam.
 * Each pass catches its own exceptions, so a failure in the first pass still lets the second one
 * run. Both builder methods use notification id 6 and request code 0, so each new notification
 * replaces the one shown before it.
 */
package com.bravitix.washingtondctransitapp.FCM;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonHelper;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.socket.client.Socket;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements ConstVariable {

    private static final String TAG = "MyFirebaseMsgService";
    private Socket mSocket;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getData());


        try {
            // The data map's string values become JSON fields. getString throws JSONException when
            // a key is missing, and the outer catch handles it.
            JSONObject data = new JSONObject(remoteMessage.getData());
            String str_type = data.getString("type");
            try {

                // Any other type posts nothing in this pass; the second pass below still runs.
                if (str_type.equals("message-board"))
                {
                    String str_message = data.getString("message");
                    String str_queryid = data.getString("query_id");
                    // Empty strings fill the remaining parameters, since only the message, type
                    // and query id are known here.
                    notificationmessage(str_message, str_type,str_queryid, "", "", "", "", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception j) {
            j.printStackTrace();

        }
        try{
            JSONObject data = new JSONObject(remoteMessage.getData());
            // This pass expects the "message" value to be JSON text. A plain-text message, such as
            // a message-board one, ends at the catch below, and whatever jsonToMap throws lands
            // there too.
            String messageJson = data.getString("message");
            Log.e("89",""+messageJson);
            JsonHelper jh= new JsonHelper();
            HashMap<String,Object> messageMap=  jh.jsonToMap(messageJson);
            Log.e("91",""+messageMap);
            try {
                // A map without "type" throws NullPointerException here, which the inner catch
                // absorbs. Global and Exam pass identical arguments.
                if(messageMap.get("type").toString().equalsIgnoreCase("Global"))
                {
                    String str_message=messageMap.get("text").toString();
                    String typee=messageMap.get("type").toString();
                    admissionnotificationmessage(str_message, typee, "My Next Exam", "");
                }
                else if(messageMap.get("type").toString().equalsIgnoreCase("Exam"))
                {
                    String str_message=messageMap.get("text").toString();
                    String typee=messageMap.get("type").toString();
                    admissionnotificationmessage(str_message, typee, "My Next Exam", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch (Exception k){
            k.printStackTrace();

        }
    }


    /**
     * Builds and posts a notification only when str_type is "message-board"; any other type
     * returns without doing anything.
     */
    public void notificationmessage(String str_message, String str_type, String str_queryid,String recepient_id, String str_senderid, String f_name, String l_name, String pr_pic)

    {
        if (str_type.equals("message-board")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // These extras give MainActivity the notification flag and the query_id to read when
            // it is launched from the tap.
            intent.putExtra("notification", true);
            intent.putExtra("query_id", str_queryid);
            // FLAG_ONE_SHOT lets this pending intent launch MainActivity only once;
            // FLAG_UPDATE_CURRENT puts this message's extras on one that is still untapped.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // The tap and sound come from the pending intent and the default notification ringtone
            // set on the builder below. setAutoCancel removes the notification once it is tapped.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("MY NextExam")
                    .setContentText(str_message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
            // Only the top task's activity is read, and it is used just for the log line below;
            // with no task running (the app closed) there is none to log.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

            if (!taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                Log.e("ComponentName", "" + componentInfo.getClassName());
            }
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Id 6 is also used by admissionnotificationmessage. Posting again replaces whatever
            // notification from this service is showing.
            notificationManager.notify(6, notificationBuilder.build());
        }
    }

    /**
     * Posts a notification for every call, whatever the type. Its intent carries
     * globalnotification, globaltype and msg instead of a query id.
     */
    public void admissionnotificationmessage(String str_message, String str_type, String title,String pr_pic)
    {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("globalnotification", true);
        intent.putExtra("globaltype", str_type);
        intent.putExtra("msg", str_message);
        // The intent targets the same class with the same request code as the one in
        // notificationmessage. Intent matching ignores extras, so both methods share one
        // PendingIntent, and FLAG_UPDATE_CURRENT leaves it holding the extras of the latest call.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("MY NextExam")
                .setContentText(str_message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // As in notificationmessage, the top task is read only for the log line.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        if (!taskInfo.isEmpty()) {
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            Log.e("ComponentName", "" + componentInfo.getClassName());
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The same id 6 replaces any message-board notification still showing.
        notificationManager.notify(6, notificationBuilder.build());
    }

}
