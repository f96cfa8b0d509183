/*
 * The start command's host, as the phone would be: starts the stand-in server, points the app at
 * it, and launches the app the way the launcher does, under Robolectric, answering the permission
 * request as a user who allows it. It prints each screen reached and the text it shows.
 *   mvn -B -q test -Dtest=AppHost [-Dport=8080] [-Dandroid_version=1.2.0]
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.karumi.dexter.DexterActivity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static StandInServer server;

    /** Starts the stand-in server once and points the app's server settings at it. */
    public static synchronized StandInServer serve(int port) throws Exception {
        if (server == null) {
            server = StandInServer.start(port);
            System.setProperty("push.api.url", server.url() + "/sv_app_noti/api/");
            System.setProperty("dp.check.url", server.url() + "/");
            System.setProperty("cookie.url", server.url() + "/MobileApp/GetCookie");
        }
        return server;
    }

    /** Runs the main looper, as the phone would, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The texts of the screen's visible TextViews, top to bottom. */
    public static String textOf(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The next screen the app starts (the system's permission prompt aside), or null within 10 s. */
    public static Intent nextScreen(Application app) throws InterruptedException {
        Intent[] next = new Intent[1];
        return waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null)
                ? next[0] : null;
    }

    /** Answers Dexter's permission request as a user who allows it. */
    public static String allowPermissions(DexterActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return String.join(", ", request.requestedPermissions);
    }

    @Test
    public void launch() throws Exception {
        System.out.println("Stand-in server on " + serve(Integer.getInteger("port", 8080)).url());
        FirebaseRemoteConfig.getInstance().setConsoleValue("android_version", System.getProperty("android_version"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            if (activity instanceof DexterActivity) {
                System.out.println("Permission request: " + allowPermissions((DexterActivity) activity) + " -> allowed");
            } else {
                System.out.println("Screen: " + screen.getSimpleName() + textOf(activity.getWindow().getDecorView()));
                shadowOf(Looper.getMainLooper()).idle();
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof DialogFragment) {
                        System.out.println("Dialog:" + textOf(((DialogFragment) fragment).getDialog().getWindow().getDecorView()));
                    }
                }
            }
            intent = nextScreen(app);
        }
    }
}
