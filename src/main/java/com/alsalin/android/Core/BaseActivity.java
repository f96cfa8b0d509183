/*
 * Base for the app's activities. It wraps the context with ViewPump so view inflation passes
 * through ViewPump. It also forwards activity results, permission results and back-key presses to
 * optional listeners held in fields. Each forward runs next to the normal AppCompatActivity
 * handling, and a null listener just skips the forward.
 */
package com.alsalin.android.Core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import push.callback.ActivityResultListener;
import push.callback.OnCompleteListener;
import push.callback.PermissionResultListener;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * Notified on each back key press. The key is still passed to super afterwards, so normal back
     * handling runs as well.
     */
    private OnCompleteListener backPressListener;
    private PermissionResultListener permissionListener;
    private ActivityResultListener activityResultListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here, before super receives it, is what lets ViewPump intercept
        // view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressListener != null) {
                backPressListener.onComplete();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener != null) {
            permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
