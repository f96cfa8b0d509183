/*
 * Decides whether a back press may close the app. A new checker is made on each call and only
 * reads the context it wraps.
 */
package app.shared.core.util;

import android.app.Activity;
import android.content.Context;

/**
 * Back closes the app only from the task's bottom screen.
 */
public final class ExitApplicationChecker {

    private final Context context;

    private ExitApplicationChecker(Context context) {
        this.context = context;
    }

    public static ExitApplicationChecker getInstance(Context context) {
        return new ExitApplicationChecker(context);
    }

    public boolean canExit() {
        // Any context that isn't an Activity, such as the application, yields false.
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
