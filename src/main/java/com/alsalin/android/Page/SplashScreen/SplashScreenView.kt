/*
 * Declares the outcomes the splash screen's presenter can ask the activity to show.
 */
package com.alsalin.android.Page.SplashScreen

interface SplashScreenView {

    fun openDeepLink()

    fun navigateToNextScreen()

    fun openCheckDpScreen(message: String)

    fun showUpdateDialog()
}
