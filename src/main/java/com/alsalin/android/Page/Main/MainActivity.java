/*
 * Hosts the home screen. onCreate takes the home URL from the saved country preference, lets an
 * "inside" intent URL replace it, and loads the home fragment with that URL. An "outside" URL is
 * opened in an external viewer instead. MainPresenter drives the notification badge through the
 * MainView methods, which post to the UI thread and toggle the button and count views. The count
 * reloads on every resume and, while the activity is started, on each local "NotificationUpdate"
 * broadcast.
 */
package com.alsalin.android.Page.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.shared.core.ViewIds;
import push.callback.OnResultListener;
import app.storage.Storage;
import app.shared.core.util.ExitApplicationChecker;
import app.shared.core.util.FragmentNavigator;
import app.location.Utils;

import co.th.alsalin.android.R;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alsalin.android.Core.BaseActivity;
import com.alsalin.android.Page.NotificationHistory.NotificationActivity;
import com.alsalin.android.Page.home.HomeFragment;

import java.util.HashMap;

public final class MainActivity extends BaseActivity implements MainView, OnResultListener {

    /**
     * Map from view id to the view already looked up. It is created lazily and filled by
     * findCachedView.
     */
    private HashMap viewCache;
    private MainPresenter presenter;
    /**
     * True for 1500 ms after a first back press at the root. A second press inside that window
     * finishes the activity.
     */
    private boolean isExitPending;
    /**
     * The intent "Type" extra, or empty when absent. "outside" and "inside" decide how the "URL"
     * extra is used.
     */
    private String type = "";
    /**
     * URL passed to HomeFragment. onCreate replaces it with the stored country value when one
     * exists, and an "inside" intent URL then replaces that.
     */
    private String homeUrl = "https://www.home-portal.example";
    private String outsideUrl = "";
    /**
     * Reloads the badge count on a local broadcast, but only for a user with a stored profile. It
     * is registered in onStart and unregistered in onStop, so it never fires while the activity is
     * stopped.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Storage.accessors.getProfileStore().hasProfile()) {
                presenter.loadNotificationCount();
            }
        }
    };

    private final void setupViews() {
        // A missing extra becomes an empty string, so the equals checks below never see null.
        type = getIntent().getStringExtra("Type") != null ? getIntent().getStringExtra("Type") : "";
        if ("outside".equals(type)) {
            outsideUrl = getIntent().getStringExtra("URL") != null ? getIntent().getStringExtra("URL") : "";
        } else if ("inside".equals(type)) {
            homeUrl = getIntent().getStringExtra("URL") != null ? getIntent().getStringExtra("URL") : "";
        }
        ((LinearLayout) findCachedView(ViewIds.btn_notification)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.overridePendingTransition(0, 0);
            }
        });
        // Must run after the URL fields above are set, because it builds the home fragment from
        // homeUrl.
        handleOutsideUrl();
        registerFirebaseToken();
    }

    private final void registerFirebaseToken() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        instanceId.getInstanceId().addOnSuccessListener(TokenCallback.INSTANCE);
    }

    private final void handleOutsideUrl() {
        loadHomeFragment();
        if ("outside".equals(type)) {
            if (outsideUrl.length() > 0) {
                if (outsideUrl.startsWith("http://") || outsideUrl.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(outsideUrl));
                    startActivity(intent);
                    return;
                }
            }
            Toast.makeText(this, "Invalid " + outsideUrl, Toast.LENGTH_SHORT).show();
        }
    }

    private final void loadHomeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        HomeFragment fragment = HomeFragment.Companion.newInstance(this, homeUrl);
        int containerId = R.id.base;
        String simpleName = MainActivity.class.getSimpleName();
        // The fragment is tagged with this activity's simple name.
        FragmentNavigator.Companion.showFragment(fragmentManager, fragment, containerId, simpleName, true, false);
    }

    /**
     * Reads the country value from the preference file named by pref_country, or empty when unset,
     * and logs it.
     */
    private final String readCountryPreference() {
        SharedPreferences preferences = Utils.getSharedPreferences(this, getString(R.string.pref_country));
        Log.d("APP_COUNTRY", preferences.getString(getString(R.string.key_country), ""));
        return preferences.getString(getString(R.string.key_country), "");
    }

    @Override
    public void onResult(boolean isVisible) {
        setNotificationVisible(isVisible);
    }

    /**
     * Picks one of three badge states and posts it to the UI thread, so calls from background
     * threads work. For example, 0 shows only the txt_noti_0 image, 42 shows "42" in the two-digit
     * view, and 150 shows "99+" in the three-digit view. A negative count takes the two-digit
     * branch.
     */
    @Override
    public void setNotificationCount(final int count) {
        runOnUiThread(count == 0 ? new Runnable() {
            @Override
            public final void run() {
                ImageView imageView = (ImageView) MainActivity.this.findCachedView(ViewIds.txt_noti_0);
                imageView.setVisibility(View.VISIBLE);
                TextView textView = (TextView) MainActivity.this.findCachedView(ViewIds.txt_noti_2_digit);
                textView.setVisibility(View.GONE);
                TextView textView2 = (TextView) MainActivity.this.findCachedView(ViewIds.txt_noti_3_digit);
                textView2.setVisibility(View.GONE);
            }
        } : count <= 99 ? new Runnable() {
            @Override
            public final void run() {
                TextView textView = (TextView) MainActivity.this.findCachedView(ViewIds.txt_noti_2_digit);
                textView.setText(String.valueOf(count));
                TextView textView2 = (TextView) MainActivity.this.findCachedView(ViewIds.txt_noti_2_digit);
                textView2.setVisibility(View.VISIBLE);
                TextView textView3 = (TextView) MainActivity.this.findCachedView(ViewIds.txt_noti_3_digit);
                textView3.setVisibility(View.GONE);
                ImageView imageView = (ImageView) MainActivity.this.findCachedView(ViewIds.txt_noti_0);
                imageView.setVisibility(View.GONE);
            }
        } : new Runnable() {
            @Override
            public final void run() {
                TextView textView = (TextView) MainActivity.this.findCachedView(ViewIds.txt_noti_3_digit);
                textView.setText("99+");
                TextView textView2 = (TextView) MainActivity.this.findCachedView(ViewIds.txt_noti_3_digit);
                textView2.setVisibility(View.VISIBLE);
                TextView textView3 = (TextView) MainActivity.this.findCachedView(ViewIds.txt_noti_2_digit);
                textView3.setVisibility(View.GONE);
                ImageView imageView = (ImageView) MainActivity.this.findCachedView(ViewIds.txt_noti_0);
                imageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setNotificationVisible(boolean isVisible) {
        runOnUiThread(isVisible ? new Runnable() {
            @Override
            public final void run() {
                LinearLayout linearLayout = (LinearLayout) MainActivity.this.findCachedView(ViewIds.btn_notification);
                linearLayout.setVisibility(View.VISIBLE);
            }
        } : new Runnable() {
            @Override
            public final void run() {
                LinearLayout linearLayout = (LinearLayout) MainActivity.this.findCachedView(ViewIds.btn_notification);
                linearLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns the view for id, looking it up once and caching it. A null result is cached as null,
     * so the lookup repeats until the view exists.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Does not call super, so back never pops fragments here. It acts only when exactly one back
     * stack entry exists and ExitApplicationChecker allows exit. The first press sets
     * isExitPending and shows the exit toast, and a second press within 1500 ms finishes the
     * activity. Every other press is ignored.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 1) {
            ExitApplicationChecker exitApplicationChecker = ExitApplicationChecker.getInstance(this);
            if (exitApplicationChecker.canExit()) {
                if (this.isExitPending) {
                    finish();
                } else {
                    this.isExitPending = true;
                    Toast.makeText(this, getString(R.string.toast_exit), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Clears the pending flag after 1500 ms, so a later press starts the
                            // sequence over.
                            MainActivity.this.isExitPending = false;
                        }
                    }, 1500);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String readCountryPreference = readCountryPreference();
        // A null or empty stored country falls back to the default home URL.
        if (readCountryPreference == null || readCountryPreference.length() == 0) {
            readCountryPreference = "https://www.home-portal.example";
        }
        homeUrl = readCountryPreference;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The presenter must exist before onResume and the broadcast receiver run, since both call
        // loadNotificationCount.
        presenter = new MainPresenter(this, fragmentManager, this);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen comes back to the foreground.
        presenter.loadNotificationCount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("NotificationUpdate"));
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop so that no broadcast reaches a stopped activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onStop();
    }

}
