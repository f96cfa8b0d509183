package com.alsalin.android.Page.SplashScreen

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import androidx.fragment.app.i_2
import push.api.PushClient
import push.model.ApiResult
import co.th.alsalin.android.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import e.b.q.d_2
import java.util.concurrent.TimeUnit

class SplashPresenter(
    private val activity: Activity,
    fragmentManager: i_2,
    view: SplashScreenView
) : SplashScreenPresenter {
    private val view: SplashScreenView = view
    private val disposables = e.b.o.a_2()
    private val versionKey = "android_version"

    override fun dispose() {
        disposables.a()
    }

    /**
     * The deep link opens whatever the user grants or denies.
     */
    private fun requestPermissions() {
        Dexter.withActivity(activity)
            .withPermissions(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    view.openDeepLink()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?, token: PermissionToken?
                ) {
                    // Continues straight to the system prompt without showing a rationale.
                    token!!.continuePermissionRequest()
                }
            }).check()
    }

    @SuppressLint("DefaultLocale")
    private fun fetchApiCode() {
        val merchantKey = activity.getString(R.string.product_key)
        val result = PushClient().getDpCheckService()
            .getResult(merchantKey)
            .a(e.b.n.b.a_2.a())
            .b(e.b.u.b_2.b())
            .a(object : d_2<ApiResult> {
                @Throws(Exception::class)
                override fun a(apiResult: ApiResult) {
                    val result = apiResult.result
                    // Any result containing "success" in any letter case counts, for example
                    // "Success" or "SUCCESS".
                    if (result != null && result.toLowerCase().contains("success")) {
                        view.navigateToNextScreen()
                        return
                    }

                    // With neither a success result nor a message, nothing happens and the splash
                    // stays shown.
                    apiResult.message?.let { view.openCheckDpScreen(message = it) }
                }
            }, IgnoreErrorConsumer.instance)
        // Kept so dispose() can cancel this work if the screen goes away first.
        disposables.c(result)
    }

    override fun start() {
        val timeout = e.b.g_2.a(2000L, TimeUnit.MILLISECONDS)
            .b(e.b.u.b_2.b())
            .a(e.b.n.b.a_2.a())
            .a(object : d_2<Long> {
                @Throws(Exception::class)
                override fun a(timeout: Long?) {
                    // fetchApiCode is started only from this callback, not directly from start().
                    fetchApiCode()
                }
            })
        disposables.c(timeout)
    }

    override fun checkAppVersion() {
        val TAG = "FETCH"

        val config = c.b.b.i.a_2.b()
        val configSettings = c.b.b.i.e_2.a_2().a()
        config.a(configSettings)
        val cacheExpiration: Long = 60
        config.a(cacheExpiration).a(object : c.b.a.a.g.c_2<Void?> {

            override fun a(task: c.b.a.a.g.g_2<Void?>) {
                if (task.e()) {
                    config.a()
                } else {
                    Log.d(TAG, "Force Update failed")
                }
                // versionKey is read whether task.e() is true or false.
                val mCurrentversion = config.a(versionKey)
                try {
                    // Compare installed and remote versions part by part (major.minor.patch)
                    val packagePieces = mCurrentversion.split(".")
                    val previousVersion =
                        "1.1.3".split(".")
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
                    e.printStackTrace()
                    requestPermissions()
                }
            }
        })
    }


    /**
     * Accepts every error and does nothing with it.
     */
    class IgnoreErrorConsumer<T> : d_2<Throwable> {
        @Throws(Exception::class)
        override fun a(throwable: Throwable?) {
        }

        companion object {

            val instance = IgnoreErrorConsumer<Throwable>()
        }
    }
}
