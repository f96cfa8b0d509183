/*
 * Provides static helpers. One tells whether any screen of the app is started by reading
 * Application's started count. The other fetches an image over the network into a Bitmap.
 */
package common.extensions.app.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alsalin.android.Core.Application;

import java.io.InputStream;
import java.net.URL;

public final class AppLocationHelper {

    private AppLocationHelper() {
    }

    /**
     * True while any screen of the app is started.
     */
    public static boolean isAppRunning(Context context) {
        return Application.Companion.getStartedCount() > 0;
    }

    /**
     * Downloads and decodes the image at the URL; null when either fails.
     */
    public static Bitmap loadBitmap(String url) {
        // The stream opens on the calling thread and is closed by try-with-resources. Any
        // exception gives null, including a malformed URL or a network call on the main thread,
        // and so does data that BitmapFactory can't decode.
        try (InputStream input = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            return null;
        }
    }
}
