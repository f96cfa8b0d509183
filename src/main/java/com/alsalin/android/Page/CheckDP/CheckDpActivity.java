/*
 * Shows one screen whose text view displays the "message" intent extra. onCreate sets the layout
 * and then fills in the message, and back just finishes the activity.
 */
package com.alsalin.android.Page.CheckDP;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.shared.core.ViewIds;

import co.th.alsalin.android.R;

import com.alsalin.android.Core.BaseActivity;

import java.util.HashMap;

public final class CheckDpActivity extends BaseActivity {

    private HashMap viewCache;

    private final void showMessage() {
        String message = "".equals(getIntent().getStringExtra("message")) ? "" : getIntent().getStringExtra("message");
        TextView textView = (TextView) findCachedView(ViewIds.txt_message);
        textView.setText(message);
    }

    /**
     * Looks a view up once and caches it by id. A null result is stored too, but since get then
     * returns null, the lookup is retried on the next call.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showMessage runs, or findViewById cannot find the
        // txt_message view.
        setContentView(R.layout.activity_check_dp);
        showMessage();
    }

}
