/*
 * Offers two static helpers: decimal rounding of a boxed Double, and access to app-private
 * SharedPreferences by file name.
 */
package app.location;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Utils {

    private Utils() {
    }

    /**
     * Rounds half up to the given number of decimal places; null stays null.
     */
    public static Double round(Double value, int places) {
        if (value == null) {
            return null;
        }
        // BigDecimal.valueOf works from the double's decimal text, so 1.23456785 rounded to 7
        // places gives 1.2345679 and is not pulled down by binary error.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
