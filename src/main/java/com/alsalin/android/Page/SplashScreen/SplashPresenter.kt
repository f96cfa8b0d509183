/*
 * Drives the splash screen through a remote version check, a location permission request and a
 * server check that decides where to go next. checkAppVersion fetches the remote version and
 * either shows the update dialog or asks for location permissions, after which the view opens a
 * deep link. start waits two seconds and then calls checkDp, navigating on success or opening the
 * check screen with the server message. All Rx subscriptions go into one CompositeDisposable,
 * which dispose cancels.
 */
package com.alsalin.android.Page.SplashScreen

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentManager
import push.api.PushClient
import push.model.ApiResult
import co.th.alsalin.android.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SplashPresenter(
    private val activity: Activity,
    fragmentManager: FragmentManager,
    view: SplashScreenView
) : SplashScreenPresenter {
    private val view: SplashScreenView = view
    private val disposables = CompositeDisposable()
    /**
     * Remote Config key holding the version string compared against the installed one.
     */
    private val versionKey = "android_version"

    override fun dispose() {
        disposables.dispose()
    }

    private fun requestPermissions() {
        Dexter.withActivity(activity)
            .withPermissions(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
            ).withListener(object : MultiplePermissionsListener {
                // Runs whether the permissions were granted or denied, so the deep link opens in
                // both cases.
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    view.openDeepLink()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?, token: PermissionToken?
                ) {
                    // Continues straight to the system dialog without showing any rationale of its
                    // own.
                    token!!.continuePermissionRequest()
                }
            }).check()
    }

    @SuppressLint("DefaultLocale")
    private fun fetchApiCode() {
        val merchantKey = activity.getString(R.string.product_key)
        // The service is called on the io scheduler and the result is handled on the main thread,
        // where the view calls are made.
        val result = PushClient().getDpCheckService()
            .checkDp(merchantKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Consumer<ApiResult> {
                @Throws(Exception::class)
                override fun accept(apiResult: ApiResult) {
                    val result = apiResult.result
                    // Matched case-insensitively anywhere in the text, so "SUCCESS" or "Success:
                    // ok" both navigate.
                    if (result != null && result.toLowerCase().contains("success")) {
                        view.navigateToNextScreen()
                        return
                    }

                    // With no message nothing happens and the splash stays; request errors go to
                    // IgnoreErrorConsumer and are dropped the same way.
                    apiResult.message?.let { view.openCheckDpScreen(message = it) }
                }
            }, IgnoreErrorConsumer.instance)
        disposables.add(result)
    }

    override fun start() {
        // The two-second delay runs before the server check; disposing earlier cancels it, and the
        // check never starts.
        val timeout = Observable.timer(2000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                @Throws(Exception::class)
                override fun accept(timeout: Long?) {
                    fetchApiCode()
                }
            })
        disposables.add(timeout)
    }

    override fun checkAppVersion() {
        val TAG = "FETCH"

        val config = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        config.setConfigSettings(configSettings)
        // Fetched values up to 60 seconds old are served from cache instead of making a new
        // request.
        val cacheExpiration: Long = 60
        config.fetch(cacheExpiration).addOnCompleteListener(object : OnCompleteListener<Void?> {

            override fun onComplete(task: Task<Void?>) {
                if (task.isSuccessful()) {
                    config.activateFetched()
                } else {
                    Log.d(TAG, "Force Update failed")
                }
                // versionKey is read whether task.isSuccessful() is true or false.
                val mCurrentversion = config.getString(versionKey)
                try {
                    // Compare installed and remote versions part by part (major.minor.patch)
                    val packagePieces = mCurrentversion.split(".")
                    val previousVersion =
                        "1.1.3".split(".")
                    // Example: remote "1.2.0" has an equal major and a larger minor, so the dialog
                    // shows; remote "1.1.3" or "1.0.9" falls through to requestPermissions.
                    if (Integer.parseInt(previousVersion[0]) < Integer.parseInt(packagePieces[0])
                    ) {
                        view.showUpdateDialog()
                    } else if (Integer.parseInt(previousVersion[0]) == Integer.parseInt(
                            packagePieces[0]
                        )
                    ) {
                        if (Integer.parseInt(previousVersion[1]) < Integer.parseInt(packagePieces[1])
                        ) {
                            view.showUpdateDialog()
                        } else if (Integer.parseInt(previousVersion[1]) == Integer.parseInt(
                                packagePieces[1]
                            )
                        ) {
                            if (Integer.parseInt(previousVersion[2]) < Integer.parseInt(packagePieces[2])
                            ) {
                                view.showUpdateDialog()
                            } else {
                                requestPermissions()
                            }
                        } else {
                            requestPermissions()
                        }
                    } else {
                        requestPermissions()
                    }
                } catch (e: Exception) {
                    // An empty or non-numeric version, or one with fewer parts than the comparison
                    // reaches (such as "1.1"), throws above, and the flow goes on to permissions
                    // without an update prompt.
                    e.printStackTrace()
                    requestPermissions()
                }
            }
        })
    }


    /**
     * Error handler passed to subscribe so that a failed request is ignored instead of being
     * reported as an unhandled Rx error.
     */
    class IgnoreErrorConsumer<T> : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable?) {
        }

        companion object {

            val instance = IgnoreErrorConsumer<Throwable>()
        }
    }
}
