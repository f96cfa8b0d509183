package com.alsalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.dialog.AlertDialogFragment;
import co.th.alsalin.android.R;
import com.alsalin.android.Page.CheckDP.CheckDpActivity;
import com.alsalin.android.Page.Main.MainActivity;
import com.alsalin.android.Page.SplashScreen.SplashScreenActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.karumi.dexter.DexterActivity;

import host.AppHost;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * The remote value is set before the activity is built so the splash sees it during setup;
     * idling the main looper then runs what it posted, such as showing the dialog or starting the
     * next screen.
     */
    private SplashScreenActivity launch(String remoteVersion, Intent intent) {
        FirebaseRemoteConfig.getInstance().setConsoleValue("android_version", remoteVersion);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void newerRemoteVersionShowsUpdateDialogWhoseButtonOpensStore() {
        SplashScreenActivity splash = launch("1.2.0", null);

        // The dialog is found by the tag update it was shown under.
        AlertDialogFragment dialog = (AlertDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("update");
        TextView button = dialog.requireView().findViewById(R.id.btn_positive);
        assertEquals("Update", button.getText().toString());
        button.performClick();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=co.th.alsalin.android", store.getDataString());
    }

    @Test
    public void sameVersionAsksForLocationThenProductCheckRefusalOpensCheckDp() throws Exception {
        AppHost.serve(0);
        SplashScreenActivity splash = launch("1.1.3", null);

        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), permission.getComponent().getClassName());
        // Dexter's prompt is its own activity, so it is built from the started intent and answered
        // as allowed before the splash can go on.
        AppHost.allowPermissions(Robolectric.buildActivity(DexterActivity.class, permission).setup().get());

        // nextScreen waits past started intents without a component, up to ten seconds, for the
        // next real screen.
        Intent next = AppHost.nextScreen(app);
        assertEquals(CheckDpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Product key \"\" is not licensed for this app.", next.getStringExtra("message"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void navigateToNextScreenHandsTypeAndUrlToMain() {
        Intent intent = new Intent(app, SplashScreenActivity.class).putExtra("Type", "inside").putExtra("URL", "https://a.example/x");
        SplashScreenActivity splash = launch("2.0.0", intent);

        // Called directly, the hand-off must copy the incoming Type and URL extras onto the
        // MainActivity intent and finish the splash.
        splash.navigateToNextScreen();

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("inside", main.getStringExtra("Type"));
        assertEquals("https://a.example/x", main.getStringExtra("URL"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void checkDpShowsMessageInAppFontAndBackCloses() {
        Intent intent = new Intent(app, CheckDpActivity.class).putExtra("message", "Not licensed");
        CheckDpActivity screen = Robolectric.buildActivity(CheckDpActivity.class, intent).setup().get();

        TextView message = screen.findViewById(R.id.txt_message);
        assertEquals("Not licensed", message.getText().toString());
        // assertSame passes because Calligraphy's TypefaceUtils caches loaded typefaces by path,
        // so the view must hold that same object.
        assertSame(TypefaceUtils.load(app.getAssets(), "fonts/prompt_regular.ttf"), message.getTypeface());

        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alertDialogHidesEmptyTextsAndUnsetButtonAndHandsDialogToCallback() {
        CheckDpActivity host = Robolectric.buildActivity(CheckDpActivity.class).setup().get();
        // A one-slot array lets the lambda record which dialog the callback received.
        Dialog[] clicked = new Dialog[1];
        AlertDialogFragment dialog = new AlertDialogFragment.Builder()
                .setDesc("Description")
                .setPositive("OK", shown -> {
                    clicked[0] = shown;
                    // The callback is a Kotlin function type, so the Java lambda returns
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                })
                .build();
        dialog.show(host.getSupportFragmentManager(), "alert");
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.txt_title).getVisibility());
        assertEquals("Description", ((TextView) root.findViewById(R.id.txt_desc)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.btn_negative).getVisibility());
        // Clicking the hidden, unset negative button must leave the positive callback uncalled.
        root.findViewById(R.id.btn_negative).performClick();
        assertNull(clicked[0]);
        root.findViewById(R.id.btn_positive).performClick();
        // The positive callback receives the fragment's own Dialog.
        assertSame(dialog.getDialog(), clicked[0]);
    }
}
