/*
 * Tests MainActivity's bell, portal start-up, outside links, back handling and the deep-link
 * hand-off. The server starts before each test. signIn saves a profile token, and open builds the
 * activity and idles the main looper. Messages are sent through Console to the push user made from
 * the signed-in token. The bell is then checked after the start or after a NotificationUpdate
 * broadcast. Other checks read the intents started through the shadow application, toasts, and the
 * URL last loaded in the portal.
 */
package com.alsalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.storage.Storage;
import co.th.alsalin.android.R;
import com.alsalin.android.Page.DeepLinkActivity;
import com.alsalin.android.Page.Main.MainActivity;
import com.alsalin.android.Page.NotificationHistory.NotificationActivity;

import host.AppHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import push.model.DeviceToken;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        AppHost.serve(0);
    }

    /**
     * Saving a profile with just a token is enough for the app to treat the user as signed in.
     */
    static void signIn(String token) {
        DeviceToken profile = new DeviceToken();
        profile.setToken(token);
        Storage.accessors.getProfileStore().saveProfile(profile);
    }

    static MainActivity open(Intent intent) {
        // setup runs the activity from create through resume. Idling then runs the work posted to
        // the main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static boolean shows(MainActivity main, int id, String text) {
        TextView view = main.findViewById(id);
        // Text counts only when its view is visible, since the bell hides the badges it doesn't
        // use.
        return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
    }

    @Test
    public void bellShowsUnreadCountAndRefreshesOnBroadcast() throws Exception {
        signIn("bell5");
        for (int i = 0; i < 5; i++) {
            Console.send("user_bell5", "Message " + i, "inside", "");
        }
        MainActivity main = open(null);
        // Five unread messages show as "5" in the two-digit badge, and the zero badge is hidden.
        assertTrue(AppHost.waitFor(() -> shows(main, R.id.txt_noti_2_digit, "5")));
        assertEquals(View.GONE, main.findViewById(R.id.txt_noti_0).getVisibility());

        for (int i = 5; i < 120; i++) {
            Console.send("user_bell5", "Message " + i, "inside", "");
        }
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("NotificationUpdate"));
        // With 120 messages in total, the NotificationUpdate broadcast refreshes the bell to the
        // three-digit "99+" badge, and the two-digit badge is hidden.
        assertTrue(AppHost.waitFor(() -> shows(main, R.id.txt_noti_3_digit, "99+")));
        assertEquals(View.GONE, main.findViewById(R.id.txt_noti_2_digit).getVisibility());
    }

    @Test
    public void signedOutHidesBellAndSignedInWithNoneShowsIconThatOpensHistory() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.btn_notification).getVisibility());

        signIn("bell0");
        // Signing in while the screen is stopped must not show the bell on a broadcast. It should
        // appear only once the screen resumes.
        screen.pause().stop();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("NotificationUpdate"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.btn_notification).getVisibility());
        screen.restart().resume();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.btn_notification).getVisibility() == View.VISIBLE));
        // Signed in with no messages, the bell shows the zero badge rather than a count.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_noti_0).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txt_noti_2_digit).getVisibility());

        // Tapping the bell opens the notification history screen.
        main.findViewById(R.id.btn_notification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void portalOpensSavedCountryOrInsideUrlAndPushTokenIsLogged() throws Exception {
        String country = Console.url("/th/");
        // A saved country URL becomes the portal's start page when no Type or URL is given.
        app.getSharedPreferences("pref_country", 0).edit().putString("key_country", country).commit();
        MainActivity main = open(null);
        WebView portal = main.findViewById(R.id.webView);
        assertEquals(country, shadowOf(portal).getLastLoadedUrl());
        // Start-up must log the push token as "token " followed by a non-empty value.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("token ") && log.msg.length() > 6));

        MainActivity inside = open(new Intent(app, MainActivity.class).putExtra("Type", "inside").putExtra("URL", Console.url("/deals")));
        assertEquals(Console.url("/deals"), shadowOf((WebView) inside.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void outsideHttpUrlOpensBrowserAndOtherUrlToastsInvalid() {
        // An outside type with an http URL opens a browser with that URL.
        open(new Intent(app, MainActivity.class).putExtra("Type", "outside").putExtra("URL", "https://shop.example/item"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/item", browser.getDataString());

        open(new Intent(app, MainActivity.class).putExtra("Type", "outside").putExtra("URL", "shop.example"));
        // A URL without a scheme is not opened; a toast names it as invalid.
        assertEquals("Invalid shop.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backToastsFirstThenClosesWithinOneAndHalfSeconds() {
        MainActivity main = open(null);
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Second back press at 1000 ms, inside the 1.5-second window, so it closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinkHandsTypeAndUrlToMainAndCloses() {
        Intent link = new Intent(app, DeepLinkActivity.class).putExtra("Type", "outside").putExtra("URL", "https://a.example");
        // DeepLinkActivity only passes its extras on to MainActivity and finishes.
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("outside", main.getStringExtra("Type"));
        assertEquals("https://a.example", main.getStringExtra("URL"));
        assertTrue(deepLink.isFinishing());
    }
}
