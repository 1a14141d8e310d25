/*
 * Feeds FirebasePushMessage a data message and checks the posted notification's title, text and
 * tap intent. That intent targets SplashScreen and carries the data as a HashMap extra named
 * mapData. Building the splash from it starts an ACTION_VIEW for the url in a new task and
 * finishes. With isOpenUrl true but an empty url, the splash starts nothing and stays open.
 */
package com.lornero.videostatus.fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lornero.videostatus.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FirebasePushMessageTest {

    @Test
    public void aPushShowsANotificationWhoseTapOpensTheUrlThroughTheSplash() {
        Context app = RuntimeEnvironment.getApplication();
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "New offer").addData("body", "Tap to see it")
                .addData("url", "https://example.com/offer").addData("isOpenUrl", "true").build();
        // The service is built and onMessageReceived is called directly, so the notification is
        // posted before the next line reads it.
        Robolectric.buildService(FirebasePushMessage.class).create().get().onMessageReceived(message);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("New offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to see it", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one the pending intent would deliver when the notification is
        // tapped.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        HashMap<?, ?> mapData = (HashMap<?, ?>) tap.getSerializableExtra("mapData");
        assertEquals("https://example.com/offer", mapData.get("url"));

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/offer", view.getDataString());
        // The new-task flag is needed because the view intent leaves the app; the bit test passes
        // whatever other flags are set.
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(splash.isFinishing());

        // A push that asks to open a link but brings none goes on to the app as usual.
        HashMap<String, String> noUrl = new HashMap<>();
        noUrl.put("url", "");
        noUrl.put("isOpenUrl", "true");
        // putExtra replaces the earlier mapData on the same intent, so only the empty url is seen.
        splash = Robolectric.buildActivity(SplashScreen.class, tap.putExtra("mapData", noUrl)).setup().get();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
