/*
 * Declares the splash screen's logic: start, version check and dispose.
 */
package com.alsalin.android.Page.SplashScreen

interface SplashScreenPresenter {

    fun start()

    fun checkAppVersion()

    fun dispose()
}
