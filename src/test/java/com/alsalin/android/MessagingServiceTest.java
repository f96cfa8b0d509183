/*
 * Tests MyFirebaseMessagingService by passing RemoteMessages straight to onMessageReceived.
 * deliver compares the posted notifications before and after each call and returns the new one, or
 * null. Before each test the started-screen count is zeroed, so the app counts as closed unless a
 * test starts a screen. The tests check the channel, texts, big picture, the intent each tap
 * opens, and the NotificationUpdate local broadcast.
 */
package com.alsalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alsalin.android.Core.Application;
import com.alsalin.android.Page.CheckDP.CheckDpActivity;
import com.alsalin.android.Page.DeepLinkActivity;
import com.alsalin.android.Page.SplashScreen.SplashScreenActivity;
import com.alsalin.android.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noScreenStarted() throws Exception {
        // A new process starts with no screen started; Robolectric keeps statics from earlier tests.
        Field startedCount = Application.class.getDeclaredField("startedCount");
        startedCount.setAccessible(true);
        // The field is static, so setInt takes null for the instance.
        startedCount.setInt(null, 0);
    }

    /** What the push service does with a message for this app: the notification it posts, if any. */
    private Notification deliver(Map<String, String> data, String title, String body) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Copying the list before delivery lets removeAll leave only what this message posted.
        List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, title, body));
        List<Notification> added = new ArrayList<>(shadowOf(manager).getAllNotifications());
        added.removeAll(posted);
        // Only the first new notification is returned; null means the message posted nothing.
        return added.isEmpty() ? null : added.get(0);
    }

    private Notification deliver(Map<String, String> data) {
        // The body holds HTML, so the tests can check that the tags are removed from the text
        // shown.
        return deliver(data, "Big sale", "<b>Half</b> price");
    }

    @Test
    public void messageWhileAppClosedPostsNotificationOpeningDeepLinkAndBroadcastsUpdate() {
        boolean[] updated = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updated[0] = true;
            }
        }, new IntentFilter("NotificationUpdate"));
        Map<String, String> data = new HashMap<>();
        data.put("type", "inside");
        // type and target_url in the data become the tap's Type and URL extras.
        data.put("target_url", "https://a.example/sale");

        Notification notification = deliver(data);

        assertEquals("ALSALIN_CHANNEL", notification.getChannelId());
        assertEquals("Big sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        // The bold tags are gone from the shown text, leaving "Half price".
        assertEquals("Half price", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // With no screen started, a tap goes to DeepLinkActivity.
        assertEquals(DeepLinkActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("inside", tap.getStringExtra("Type"));
        assertEquals("https://a.example/sale", tap.getStringExtra("URL"));
        // Local broadcasts are delivered on the main looper, so it must be idled before checking
        // the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updated[0]);

        data.put("target_url", "https://a.example/new");
        assertNotNull(deliver(data));
        // A second message with a new URL must not change the first notification's intent, so each
        // notification keeps its own link.
        assertEquals("https://a.example/sale", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("URL"));
        // A message with no title or body posts nothing.
        assertNull(deliver(data, null, null));
    }

    @Test
    public void imageMessageWhileAppOpenShowsBigPictureAndTapOpensSplash() throws Exception {
        // Starting a screen makes the app count as open for the service.
        Robolectric.buildActivity(CheckDpActivity.class).setup();
        Map<String, String> data = new HashMap<>();
        // The image URL points at the server, so the service can download the picture.
        data.put("image", Console.url("/images/sale.png"));

        Notification notification = deliver(data);

        // A downloaded image is shown as the big picture.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertTrue(shadowOf(notification.contentIntent).isActivity());
        // While the app is open, a tap opens SplashScreenActivity instead of DeepLinkActivity.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A later message must not cancel the earlier notification's tap.
        Notification newer = deliver(new HashMap<>());
        newer.contentIntent.send();
        // Both intents still start an activity after a newer one is posted, and each opens the
        // splash screen.
        notification.contentIntent.send();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
