/*
 * Sets up the process and offers shared helpers. onCreate stores the instance, starts location
 * tracking, initialises Hawk storage and the default font through ViewPump, resets a connection
 * flag and makes sure a UUID exists. The companion exposes the stored instance as a Context and a
 * version string. The class also counts started activities through the lifecycle callbacks it
 * registers on itself.
 */
package com.alsalin.android.Core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import app.location.AppSettings
import app.location.LocationTracker
import app.storage.Storage
import co.th.alsalin.android.R
import com.orhanobut.hawk.Hawk
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import java.util.UUID

class Application : MultiDexApplication(), android.app.Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity?) {}

    override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity?) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity?) {
        startedCount--
    }

    override fun onActivityResumed(activity: Activity?) {}

    override fun onActivityPaused(activity: Activity?) {}

    companion object {

        private var instance: android.app.Application? = null
        /**
         * Raised in onActivityStarted and lowered in onActivityStopped, so it is above zero while
         * at least one activity is between onStart and onStop.
         */
        var startedCount = 0
            private set

        fun getVersionString(): String {
            // Combines the fixed name and code, giving "1.1.3 (37)".
            return "${getVersionName()} (${getVersionCode()})"
        }

        fun getContext(): Context {
            // The cast throws if this is called before onCreate has stored instance.
            return applicationOrNull as Context
        }

        fun ensureUuid() {
            // A random UUID is generated only when none is stored, so the value stays the same
            // across launches.
            if (!Storage.accessors.uuidStore.hasUuid()) {
                val uuid = UUID.randomUUID().toString()
                Storage.accessors.uuidStore.saveUuid(uuid)
            }
        }

        private fun getVersionCode(): Int {
            return 37
        }

        private fun getVersionName(): String {
            return "1.1.3"
        }

        private val applicationOrNull: android.app.Application?
            get() = instance

        private fun clearFlag() {
            AppSettings.previousConnectedTag = false
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must come before requestLocation, which reaches the system service through getContext.
        instance = this

        registerActivityLifecycleCallbacks(this)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        LocationTracker.shared.requestLocation()

        Hawk.init(this).build()

        val applicationBuilder = ViewPump.builder()
        applicationBuilder.addInterceptor(CalligraphyInterceptor(
                CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/prompt_regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        ))
        ViewPump.init(applicationBuilder.build())

        clearFlag()
        ensureUuid()
    }
}
