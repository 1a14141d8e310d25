/*
 * Turns an incoming data message into a notification: reads title, body, url and isOpenUrl from
 * the payload, fills defaults for the first three, and passes url and isOpenUrl on to
 * NotificationHelper as extras.
 */
package com.lornero.videostatus.fcm;

import com.lornero.videostatus.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class FirebasePushMessage extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title"), message = data.get("body"),
                url = data.get("url"), isOpenUrl = data.get("isOpenUrl");
        // Missing fields fall back to the app name, a fixed message and an empty url; isOpenUrl
        // has no default and may reach the map as null.
        title = title == null ? getResources().getString(R.string.app_name) : title;
        message = message == null ? "Latest videos are there, check it now." : message;
        url = url == null ? "" : url;
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("url", url);
        mapData.put("isOpenUrl", isOpenUrl);
        NotificationHelper.showNotification(this, title, message, mapData);
    }

    @Override
    public void onNewToken(String token) {
        // The new token is neither stored nor sent anywhere here.
        super.onNewToken(token);
    }
}
