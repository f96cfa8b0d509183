/*
 * Drives the portal WebView inside MainActivity by calling its WebViewClient directly. The shadow
 * WebView renders nothing, so the tests fire onPageFinished and shouldOverrideUrlLoading
 * themselves. Before each test, openPortal starts the server and opens MainActivity on the served
 * home page. Session cookies come from the server's sign-in page and are placed in CookieManager.
 * The checks then wait for effects that happen off the test thread: the saved profile, the bell's
 * visibility, registration on the push server, and the saved country preferences.
 */
package com.alsalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.storage.ProfileStore;
import app.storage.Storage;
import co.th.alsalin.android.R;
import com.alsalin.android.Page.Main.MainActivity;
import com.alsalin.android.Page.home.HomeFragment;
import com.google.firebase.iid.FirebaseInstanceId;

import host.AppHost;
import host.StandInServer;


import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Both fields are read when the test instance is built, before openPortal runs.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final ProfileStore profiles = Storage.accessors.getProfileStore();
    private MainActivity main;
    private WebView portal;
    private WebViewClient client;

    @Before
    public void openPortal() throws Exception {
        // The server must be running before the URLs below are built from it.
        AppHost.serve(0);
        // The inside type with a URL makes MainActivity load that URL into the portal, as
        // MainActivityTest also checks.
        main = MainActivityTest.open(new Intent(app, MainActivity.class).putExtra("Type", "inside").putExtra("URL", Console.url("/home")));
        portal = main.findViewById(R.id.webView);
        // Keeps the client the activity installed, so the tests can call its callbacks by hand.
        client = shadowOf(portal).getWebViewClient();
    }

    private static String signInAtPortal(String member, String role) throws Exception {
        Request signIn = new Request.Builder().url(Console.url("/signin?member=" + member + "&role=" + role)).build();
        // Keeps only the cookie's name=value pair, so a header such as session=x; Path=/ yields
        // session=x, which is ready for CookieManager.
        return Console.http.newCall(signIn).execute().header("Set-Cookie").split(";")[0];
    }

    @Test
    public void marketerSessionSavesProfileShowsBellAndRegistersOnPushServer() throws Exception {
        // The cookie is set for the home URL, where the page-finished handling looks for the
        // session.
        CookieManager.getInstance().setCookie(Console.url("/home"), signInAtPortal("m1", "mkt"));

        client.onPageFinished(portal, Console.url("/home"));

        // The profile is saved on another thread, so the check is retried by waitFor instead of
        // asserted once.
        assertTrue(AppHost.waitFor(() -> profiles.hasProfile() && "m1".equals(profiles.getProfile().getToken())));
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.btn_notification).getVisibility() == View.VISIBLE));
        String[] token = new String[1];
        // The one-element array is a holder the lambda may write to. The token arrives
        // asynchronously, so the condition below keeps rereading it.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> token[0] = result.getToken());
        String[] user = new String[1];
        // The assignment inside the condition keeps the last body read for the next assertion. The
        // device list must hold exactly this instance token.
        assertTrue(AppHost.waitFor(() -> (user[0] = Console.user("user_m1")).contains("\"devices\":[\"" + token[0] + "\"]")));
        assertTrue(user[0].contains("\"type_user\":\"Marketer\""));
        SharedPreferences prefs = app.getSharedPreferences("pref_country", 0);
        // The language is awaited first. The country URL is saved with it, so a single read is
        // enough after that.
        assertTrue(AppHost.waitFor(() -> "th".equals(prefs.getString("key_lang", null))));
        assertEquals(Console.url("/th/"), prefs.getString("key_country", null));
    }

    @Test
    public void noSessionHidesBellAndClearsProfile() throws Exception {
        // An existing profile is saved first, so that clearing it can be observed.
        MainActivityTest.signIn("old");
        // A session the server doesn't know stands for a signed-out portal.
        CookieManager.getInstance().setCookie(Console.url("/home"), "session=unknown");

        client.onPageFinished(portal, Console.url("/home"));

        assertTrue(AppHost.waitFor(() -> !profiles.hasProfile()));
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.btn_notification).getVisibility() == View.GONE));
    }

    @Test
    public void fragmentRecreatedBySystemReportsToItsActivity() throws Exception {
        MainActivityTest.signIn("bell1");
        main = MainActivityTest.open(null);
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.btn_notification).getVisibility() == View.VISIBLE));
        // A fresh fragment given the old one's arguments mimics the system rebuilding it after
        // process death, outside the activity's own creation path.
        HomeFragment restored = new HomeFragment();
        restored.setArguments(main.getSupportFragmentManager().getFragments().get(0).getArguments());
        // commitNow attaches the fragment at once, so its view and WebView exist on the next line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.base, restored).commitNow();
        portal = restored.getView().findViewById(R.id.webView);

        // A page outside the portal must still reach the activity and hide the bell.
        shadowOf(portal).getWebViewClient().onPageFinished(portal, "https://other.example/page");

        assertEquals(View.GONE, main.findViewById(R.id.btn_notification).getVisibility());
    }

    @Test
    public void pageFinishingAfterPortalClosedSavesNothingAndKeepsRunning() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        // Exceptions thrown on background threads land here instead of killing the test run, so
        // they can be checked afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            WebView page = screen.get().findViewById(R.id.webView);
            StandInServer server = AppHost.serve(0);
            // The page finishes, and the screen is destroyed, while this thread holds the server's
            // monitor.
            synchronized (server) {
                shadowOf(page).getWebViewClient().onPageFinished(page, Console.url("/home"));
                screen.pause().stop().destroy();
            }
            // The wait gives any background work time to finish or fail before the checks.
            Thread.sleep(2000);
            assertNull(crash[0]);
            // No language was saved, so nothing from the closed portal reached the preferences.
            assertNull(app.getSharedPreferences("pref_country", 0).getString("key_lang", null));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void linksGoToDialerMailBrowserOrBackIntoPortalWithHeaders() throws Exception {
        // tel links go to the dialer and mailto links to a mail app. Each returns true, so the
        // WebView doesn't load them.
        assertTrue(client.shouldOverrideUrlLoading(portal, "tel:+6621234567"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(portal, "mailto:help@example.com"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());

        // A Linkout URL is not loaded. Its gotourl target opens in an outside app instead.
        assertTrue(client.shouldOverrideUrlLoading(portal, Console.url("/Campaign/Linkout?gotourl=https://shop.example/a")));
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://shop.example/a", outside.getDataString());

        // Returning false with no intent started means a foreign page loads inside the WebView as
        // normal.
        assertFalse(client.shouldOverrideUrlLoading(portal, "https://other.example/page"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Portal pages are reloaded by the app itself so that it can add the mobile_app header set
        // to true.
        assertTrue(client.shouldOverrideUrlLoading(portal, Console.url("/deals")));
        assertEquals(Console.url("/deals"), shadowOf(portal).getLastLoadedUrl());
        assertEquals("true", shadowOf(portal).getLastAdditionalHttpHeaders().get("mobile_app"));
    }
}
