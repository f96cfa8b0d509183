/*
 * Runs the first screen. onCreate builds the presenter with this activity as its view and starts
 * the version check. The presenter's outcome comes back through the SplashScreenView methods:
 * carry on to the deep-link path, move to MainActivity, open CheckDpActivity with a message, or
 * offer an update dialog. onDestroy disposes the presenter.
 */
package com.alsalin.android.Page.SplashScreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.dialog.AlertDialogFragment
import co.th.alsalin.android.R
import com.alsalin.android.Core.BaseActivity
import com.alsalin.android.Page.CheckDP.CheckDpActivity
import com.alsalin.android.Page.Main.MainActivity

class SplashScreenActivity : BaseActivity(), SplashScreenView {

    private lateinit var presenter: SplashScreenPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        presenter = SplashPresenter(this, supportFragmentManager, this)
        presenter.checkAppVersion()
    }

    override fun openDeepLink() {
        // The deep-link step is handed back to the presenter through start.
        presenter.start()
    }

    override fun navigateToNextScreen() {
        val next = Intent(this, MainActivity::class.java)
        // Copies this screen's Type and URL extras so that a notification tap's link reaches
        // MainActivity; missing extras are passed on as null.
        next.putExtra("Type", intent.getStringExtra("Type"))
        next.putExtra("URL", intent.getStringExtra("URL"))
        startActivity(next)
        // Finishing keeps back from returning to the splash screen.
        finish()
    }

    override fun openCheckDpScreen(message: String) {
        // The message is passed to CheckDpActivity under the extra key "message".
        startActivity(Intent(this, CheckDpActivity::class.java).putExtra("message", message))
        finish()
    }

    override fun showUpdateDialog() {
        AlertDialogFragment.Builder()
                .setTitle(getString(R.string.update_title))
                .setDesc(getString(R.string.update_desc))
                .setPositive(getString(R.string.update_button)) {
                    // The market scheme with this app's package name asks the system to open the
                    // app's store listing.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                }
                .build()
                .show(supportFragmentManager, "update")
    }

    override fun onDestroy() {
        // Disposing before super stops presenter work that would call back into a destroyed view.
        presenter.dispose()
        super.onDestroy()
    }
}
