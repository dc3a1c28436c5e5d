/*
 * Handles incoming cloud messaging intents by reading the url, header and message extras and
 * posting one notification. Tapping the notification opens WebActivity with that url. After every
 * intent the service hands it back to GcmBroadcastReciever, whether or not a notification was
 * shown.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    /**
     * Every notification uses this same id, so a new push replaces the one still showing instead
     * of adding another.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public static final String TAG = "Google Play Log";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String type = gcm.getMessageType(intent);

        Log.d("PUSH LOG", "GOT NEW PUSH");

        // Only regular messages whose extras are not empty produce a notification; other message
        // types are logged and dropped.
        if (!extras.isEmpty()) {
            if ("gcm".equals(type)) {
                String url = extras.getString("url");
                String header = extras.getString("header");
                String message = extras.getString("message");
                sendNotification(header, message, url);

                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Placed outside both ifs so it runs for every intent, including ignored ones.
        GcmBroadcastReciever.completeWakefulIntent(intent);
    }

    private void sendNotification(String header, String message, String url) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent in = new Intent(this, WebActivity.class);
        in.putExtra("url", url);

        int icon = R.mipmap.ic_launcher;

        // Request code 0 combined with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its url
        // extra is overwritten by the newest push.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(icon)
                        .setContentTitle(header)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setContentText(message);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
