/*
 * Callback receiving a permission request's code, its permissions and their matching grant
 * results.
 */
package push.callback;

public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
