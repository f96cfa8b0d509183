/*
 * Turns an HTML string into styled Spanned text with HtmlCompat's legacy mode, which puts blank
 * lines between block elements.
 */
package app.location;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

public final class HtmlUtils {

    private HtmlUtils() {
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
