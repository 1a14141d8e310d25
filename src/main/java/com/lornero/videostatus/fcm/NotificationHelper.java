/*
 * Builds and posts the app's notifications on a single "gen" channel. createNotificationChannel
 * registers that channel, which on Android O and later has to exist before showNotification posts
 * to it. Each notification opens SplashScreen with the payload map attached.
 */
package com.lornero.videostatus.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.SplashScreen;

import java.util.HashMap;
import java.util.Random;

public class NotificationHelper {

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one passed to the builder in showNotification, or
            // those notifications are not shown on Android O and later.
            NotificationChannel notificationChannel = new NotificationChannel("gen", "General", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("General notification channel");

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void showNotification(Context appCtx, String title, String message, HashMap<String, String> mapData) {
        Intent intent = new Intent(appCtx, SplashScreen.class);
        // Tapping starts SplashScreen as the root of a fresh task, clearing whatever task the app
        // already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isNotification", true);
        if (mapData != null)
            intent.putExtra("mapData", mapData);

        // A random request code keeps each notification's PendingIntent distinct; PendingIntent
        // matching ignores extras, so a shared code would return one existing intent carrying the
        // first mapData.
        PendingIntent pendingIntent = PendingIntent.getActivity(appCtx, new Random().nextInt(Integer.MAX_VALUE - 1),
                intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appCtx, "gen")
                .setSmallIcon(R.drawable.ic_stat_ic_launcher_splash1)
                .setContentTitle("" + title)
                .setContentText("" + message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) appCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id makes each push add a new notification instead of replacing the previous
        // one.
        int notificationId = new Random().nextInt(Integer.MAX_VALUE - 1);
        if (notificationManager != null)
            notificationManager.notify(notificationId, builder.build());
    }
}
