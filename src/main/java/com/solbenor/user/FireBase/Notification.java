/*
 * Shows each received push message as a local notification, using the title and body of the
 * message's notification payload. On Android 8 and later it first creates the notification
 * channel. New registration tokens are forwarded to ShopApi.
 */
package com.solbenor.user.FireBase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import app.network.ShopApi;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.solbenor.user.R;

public class Notification extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = remoteMessage.getNotification().getTitle();
        String body = remoteMessage.getNotification().getBody();
        String CHANNEL_ID = "SolbeNorUser";
        String CHANNEL_NAME = "PinaOffre";

        // here we check the SDK version of the user
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("SolbeNorNotification");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // On older versions the builder ignores the channel id.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setSmallIcon(R.drawable.notif);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(body);
        mBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // A fixed id means each new message replaces the previous notification instead of
        // stacking.
        final int notificationId = 10;

        notificationManager.notify(notificationId, mBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        // The token is forwarded whatever the "Notification" preference that SplashActivity checks
        // says.
        ShopApi.getInstance(null).subscribeNotifications(token);

    }
}
