package com.solbenor.user.FireBase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import b.b.k.y;
import b.h.e.h_2;
import b.h.e.l;

import c.c.b.j.b_2;
import app.network.ShopApi;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.solbenor.user.R;

public class Notification extends FirebaseMessagingService {

    @Override
    public void a(b_2 remoteMessage) {
        String title = remoteMessage.d().a;
        String body = remoteMessage.d().b;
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
        h_2 mBuilder = new h_2(this, CHANNEL_ID);
        mBuilder.N.icon = R.drawable.notif;
        mBuilder.b(title);
        mBuilder.a(body);
        mBuilder.A = "msg";
        mBuilder.l = 0;

        l notificationManager = new l(this);
        final int notificationId = 10;

        android.app.Notification notificationCompat = mBuilder.a();
        Bundle extras = y.a(notificationCompat);
        // notifications flagged for the side channel are delivered through it instead of being posted
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            notificationManager.a(new l.a_2(notificationManager.a_5.getPackageName(), notificationId, null, notificationCompat));
            notificationManager.b_4.cancel(null, notificationId);
        } else {
            notificationManager.b_4.notify(null, notificationId, notificationCompat);
        }
    }

    @Override
    public void a(String token) {
        ShopApi.getInstance(null).subscribeNotifications(token);

    }
}
