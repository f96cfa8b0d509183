/*
 * Trampoline that forwards an incoming intent to MainActivity and finishes at once, so it never
 * stays on the back stack.
 */
package com.alsalin.android.Page;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alsalin.android.Page.Main.MainActivity;

public final class DeepLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String type = getIntent().getStringExtra("Type");
        String link = getIntent().getStringExtra("URL");
        Intent deepLink = new Intent(this, MainActivity.class);
        // Type is copied only when a URL is present. Without a URL, MainActivity starts with
        // neither extra.
        if (link != null) {
            deepLink.putExtra("URL", link);
            deepLink.putExtra("Type", type);
        }
        startActivity(deepLink);
        finish();
    }

}
