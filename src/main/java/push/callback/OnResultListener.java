/*
 * Callback reporting a single boolean outcome to its caller.
 */
package push.callback;

public interface OnResultListener {
    void onResult(boolean result);
}
