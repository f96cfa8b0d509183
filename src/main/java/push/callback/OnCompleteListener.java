/*
 * Callback with no arguments, invoked when some work completes.
 */
package push.callback;

public interface OnCompleteListener {
    void onComplete();
}
