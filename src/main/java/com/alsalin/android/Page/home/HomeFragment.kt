/*
 * Hosts a WebView that opens the start URL with device and location headers and keeps links to the
 * site inside it. When a site page finishes loading, its cookies are replayed on a background
 * request to cookieUrl. The alsalin_id header of that response decides which profile token is
 * saved, which push role is registered and whether progressController gets true or false. Every
 * http page also triggers a request whose app_country and app_language headers go to shared
 * preferences and the resources' locale. LocationTracker fills latitude and longitude for the
 * headers, and file uploads go through startActivityForResult and onActivityResult.
 */
package com.alsalin.android.Page.home

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import push.callback.OnResultListener
import app.location.AppSettings
import app.location.LocationTracker
import app.location.Utils
import push.model.DeviceToken
import push.api.PushRegistration
import app.storage.Storage
import co.th.alsalin.android.R
import com.alsalin.android.Core.BaseFragment
import com.alsalin.android.Page.Main.MainActivity
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.concurrent.thread

class HomeFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every later findViewById for the WebView and the
     * SwipeRefreshLayout goes through it.
     */
    private lateinit var rootView: View

    lateinit var mainActivity: MainActivity

    /**
     * Receives onResult(true) when an alsalin_id header starts role registration, and
     * onResult(false) when the header is missing or the page is off-site.
     */
    var progressController: OnResultListener? = null

    /**
     * Holds the WebView's pending upload callback between onShowFileChooser and onActivityResult,
     * so at most one chooser is outstanding at a time.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Both stay 0.0 until LocationTracker reports a position; buildHeaders and the cookie request
     * send whatever they hold when they are called.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    /**
     * Counts registerUserRole calls; after the first, handleAlsaLinId only saves the token and
     * returns.
     */
    private var callCount = 0

    /**
     * The request code passed to startActivityForResult and matched in onActivityResult.
     */
    val fileChooserRequestCode = 1

    /**
     * Starts as the URL argument and is replaced by each in-domain link that is followed;
     * pull-to-refresh reloads it.
     */
    var url: String = ""

    /**
     * The "cookie.url" system property overrides the default endpoint; isAlsaLinUrl also derives
     * its site domain from this value.
     */
    val cookieUrl = System.getProperty("cookie.url", "https://www.alsalin.com/MobileApp/GetCookie")

    companion object {

        // Stores the activity directly on the instance and the URL in arguments, where onCreate
        // reads it back under the "URL" key.
        fun newInstance(mainActivity: MainActivity, url: String): HomeFragment {

            val myFragment = HomeFragment()

            myFragment.mainActivity = mainActivity

            val args = Bundle()
            args.putString("URL", url)
            myFragment.arguments = args

            return myFragment
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home_layout, container, false)

        // mainActivity is set only through newInstance. A fragment that the system recreates has
        // none: the access throws, the catch logs it, and the activity it is attached to takes the
        // reports.
        try {
            val act = mainActivity
            progressController = act
        } catch (e: Exception) {
            e.printStackTrace()
            progressController = activity as? OnResultListener
        }
        return rootView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // parseResult yields the chosen URIs, or null when the picker was cancelled. The callback
        // is cleared afterwards so each chooser is answered exactly once.
        if (requestCode == fileChooserRequestCode) {
            if (fileChooserCallback == null) return

            fileChooserCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            fileChooserCallback = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLocation()
        setupWebView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocationTracker.shared.stopUpdates()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments holding "URL", as newInstance sets them; without them both !!
        // operators throw.
        url = arguments!!.getString("URL")!!
    }


    /**
     * Runs on the worker thread from onPageFinished with the headers of the cookieUrl response.
     */
    private fun handleAlsaLinId(headers: Headers) {

        val alsaLinId = headers.get("alsalin_id")

        AppSettings.log("alsaLinId: $alsaLinId")
        if (alsaLinId != null) {
            val deviceToken = DeviceToken()
            deviceToken.token = alsaLinId

            AppSettings.log("createUser")

            saveUserId(alsaLinId, deviceToken)

            // Example: a first header "abc#mkt" is saved as "abc" while callCount is 0, so
            // registration proceeds. A later load saves again, but the token is non-empty and
            // callCount is 1, so it returns here.
            if (Storage.accessors.profileStore.profile.token != "" && callCount != 0) return

            progressController!!.onResult(true)

            registerUserRole(alsaLinId, deviceToken)

            AppSettings.log("createUser marketer")

        } else if (Storage.accessors.profileStore.profileOrEmpty.token == "") {
            // No header and no stored token: the profile store is cleared and no role is
            // registered.
            progressController!!.onResult(false)
            Storage.accessors.profileStore.clear()
        } else {
            // No header but a stored token: the profile is cleared and the device is registered as
            // an influencer.
            progressController!!.onResult(false)
            Storage.accessors.profileStore.clear()
            PushRegistration.registrar.registerInfluencer()
            AppSettings.log("createUser influrentcer")
        }
    }

    // The token may carry a role after "#": "mkt" for marketers, "inf" for influencers
    private fun registerUserRole(responseToken: String, deviceTokenModel: DeviceToken) {

        // Incremented before the split so the guard in handleAlsaLinId trips on every later
        // call.
        callCount++

        val strings = responseToken.split("#")
        if (strings.size > 1) {

            // Example: "abc#mkt" saves token "abc" and registers a marketer. "abc#other" saves
            // "abc" but registers no role.
            deviceTokenModel.token = strings[0]
            Storage.accessors.profileStore.saveProfile(deviceTokenModel)

            if (strings[1] == "mkt") {
                AppSettings.log("createMKT")
                PushRegistration.registrar.registerMarketer()
            } else if (strings[1] == "inf") {
                AppSettings.log("createInf")
                PushRegistration.registrar.registerInfluencer()
            }

        } else {

            // Without "#", the model keeps the token that saveUserId already gave it.
            Storage.accessors.profileStore.saveProfile(deviceTokenModel)
        }
    }

    /**
     * split always returns at least one element, so the token becomes the text before the first
     * "#". For example, "abc#inf" gives "abc", and "abc" stays "abc".
     */
    private fun saveUserId(responseToken: String, deviceTokenModel: DeviceToken) {

        val strings = responseToken.split("#")
        if (!strings.isEmpty()) {
            deviceTokenModel.token = strings[0]
        }
        Storage.accessors.profileStore.saveProfile(deviceTokenModel)

    }

    /**
     * Only "id" changes: it becomes "in", the older Java code for Indonesian. Any other value,
     * listed or not, is passed to Locale unchanged.
     */
    private fun updateLocale(language: String) {
        var lang = language
        if (lang.equals("en")) {
            lang = "en"
        } else if (lang.equals("es")) {
            lang = "es"
        } else if (lang.equals("id")) {
            lang = "in"
        } else if (lang.equals("th")) {
            lang = "th"
        }
        val locale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = locale
        // Changes the configuration of this fragment's resources in place; strings resolved
        // afterwards use the new locale.
        res.updateConfiguration(conf, dm)
    }

    /**
     * The response body is never read; only the app_country and app_language headers are used.
     */
    private fun fetchCountryAndLanguage(url: String) {

        val req = Request.Builder()
                .url(url)
                .get()
                .build()

        OkHttpClient()
                .newCall(req)
                .enqueue(object : Callback {
                    // OkHttp delivers this on a background thread; a fragment detached by the
                    // time the response arrives saves nothing.
                    override fun onResponse(call: Call?, response: Response?) {
                        if (context == null) {
                            response?.close()
                            return
                        }
                        // The preference file name and both keys come from string resources, so
                        // readers elsewhere must use the same resources.
                        val prefsEdit = Utils.getSharedPreferences(
                                getSafeContext(),
                                getString(R.string.pref_country)
                        )
                                .edit()
                        Log.d("ALSALIN_HEAD", response?.headers().toString())
                        val countryCode = response?.header("app_country")
                        val langCode = response?.header("app_language")
                        if (countryCode != null) {
                            Log.d("ALSALIN_HEADCOUNTRY: ", countryCode)
                            prefsEdit.putString(getString(R.string.key_country), countryCode)
                        }
                        if (langCode != null) {
                            Log.d("ALSALIN_HEADLANG: ", langCode)
                            updateLocale(langCode)
                            prefsEdit.putString(getString(R.string.key_lang), langCode)
                        }
                        // commit writes synchronously, which is acceptable here because OkHttp
                        // calls onResponse off the main thread.
                        prefsEdit.commit()
                        response?.close()
                    }

                    // A failure only prints a message; the stored country and language stay as
                    // they were.
                    override fun onFailure(call: Call, e: IOException) {
                        println("failed to execute request")
                    }
                })

    }

    private fun isAlsaLinUrl(pageUrl: String): Boolean {
        val host = Uri.parse(pageUrl).host?.toLowerCase(Locale.ROOT) ?: return false
        // cookieUrl gives domain "alsalin.com", which matches "alsalin.com" and any subdomain
        // such as "m.alsalin.com". The host of the start URL argument also matches. URIs without
        // a host, such as "tel:", return false.
        val domain = Uri.parse(cookieUrl).host!!.toLowerCase(Locale.ROOT).removePrefix("www.")
        if (host == domain || host.endsWith(".$domain")) return true
        val startHost = arguments?.getString("URL")?.let { Uri.parse(it).host?.toLowerCase(Locale.ROOT) }
        return startHost != null && host == startHost
    }

    /**
     * Latitude and longitude are read at call time, so a page loaded before the first fix sends
     * "0.0".
     */
    private fun buildHeaders(): Map<String, String> {

        val headers = HashMap<String, String>()
        headers["mobile_app"] = "true"
        headers["brand"] = Build.BRAND
        headers["model"] = Build.MODEL
        headers["os"] = "android"
        headers["version"] = "1.1.3"
        headers["lat"] = latitude.toString()
        headers["lng"] = longitude.toString()

        return headers
    }

    inner class HomeWebViewClient : WebViewClient() {

        /**
         * Runs for every page that finishes loading, including the start page and refreshes.
         */
        override fun onPageFinished(view: WebView, url: String) {

            if (isAlsaLinUrl(url)) {

                val sessionManager = CookieManager.getInstance()
                sessionManager.setAcceptCookie(true)

                // getCookie returns one string such as "a=1; b=2"; with no cookies for the URL it
                // returns null, and then no request is made and progressController is not called.
                val allCookies = sessionManager.getCookie(url)
                if (allCookies != null) {

                    AppSettings.logDebug("All the cookie: [redacted]")

                    // Example: "a=1; b=2" splits on spaces into "a=1;" and "b=2", and removing ";"
                    // leaves "a=1" and "b=2".
                    val cookies = allCookies.split(" ")
                    val list = ArrayList<String>()
                    for (i in cookies.indices) {
                        list.add(
                                if (cookies[i].contains(";"))
                                    cookies[i].replace(";", "")
                                else
                                    cookies[i]
                        )
                    }

                    // Replays the WebView's cookies to read the alsalin_id header
                    thread {

                        try {

                            val logging = LoggingInterceptor.Builder()
                                    .loggable(false)
                                    .setLevel(Level.HEADERS)
                                    .log(Log.WARN)
                                    .request("LogRequest")
                                    .response("LogResponse")
                                    .build()

                            val client = OkHttpClient().newBuilder()
                                    .cookieJar(object : CookieJar {
                                        // Each captured pair is parsed against the URL of the
                                        // outgoing request, so the cookies are sent to cookieUrl's
                                        // host.
                                        override fun loadForRequest(httpUrl: HttpUrl): List<Cookie> {
                                            val cookies = ArrayList<Cookie>()
                                            for (i in list.indices) {
                                                val c = Cookie.parse(httpUrl, list[i])
                                                cookies.add(c!!)
                                            }
                                            return cookies
                                        }

                                        // Cookies set by the response are dropped; every request
                                        // sends only the list captured from the WebView.
                                        override fun saveFromResponse(httpUrl: HttpUrl, list: List<Cookie>) {}
                                    })
                                    .addInterceptor(logging)
                                    .build()

                            // Sends the same header set as buildHeaders, built inline on the
                            // request.
                            val request = Request.Builder()
                                    .addHeader("mobile_app", "true")
                                    .addHeader("brand", Build.BRAND)
                                    .addHeader("model", Build.MODEL)
                                    .addHeader("os", "android")
                                    .addHeader("version", "1.1.3")
                                    .addHeader("lat", latitude.toString())
                                    .addHeader("lng", longitude.toString())
                                    .url(cookieUrl)
                                    .build()

                            // execute blocks, which is why this runs on its own thread.
                            // handleAlsaLinId and its progressController calls therefore run off
                            // the main thread.
                            val response = client.newCall(request).execute()

                            response.use { handleAlsaLinId(it.headers()) }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            } else {
                // Off-site pages report false at once, without any cookie request.
                progressController!!.onResult(false)
            }


            // Every http or https page, AlsaLin or not, triggers a separate request to read the
            // app_country and app_language headers.
            if (url.startsWith("http") || url.startsWith("https")) {
                fetchCountryAndLanguage(url)
            }

            // Stops the spinner started by a pull-to-refresh once the reloaded page finishes.
            rootView.findViewById<SwipeRefreshLayout>(R.id.swipRefresh).isRefreshing = false
        }

        /**
         * isAlsaLinUrl is false for "tel:" and "mailto:" because they have no host, so they enter
         * the first branch.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            // Off-site http links return false and the WebView loads them itself without the app
            // headers. tel and mailto links open the dialer or a mail app instead.
            if (!isAlsaLinUrl(url) || url.startsWith("tel:") || url.startsWith("mailto:")) {
                val intent: Intent
                if (url.startsWith("tel:")) {
                    intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                } else if (url.startsWith("mailto:")) {
                    intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                } else {
                    // Returning false hands the load back to the WebView.
                    return false
                }
                startActivity(intent)
                return true
            }

            // Set before the Linkout check, so a Linkout link also becomes the URL that
            // pull-to-refresh reloads.
            this@HomeFragment.url = url

            // Example: path "/x/Linkout" gives last segment "Linkout". Path "/" or an empty path
            // gives "".
            val path = Uri.parse(url).path ?: ""
            val lastSegment = path.substring(path.lastIndexOf('/') + 1)

            if ("Linkout" == lastSegment) {

                // Unregistered parameters are allowed so that "gotourl" is read from the query.
                // The value sanitizer keeps every character except NUL.
                val sanitizer = UrlQuerySanitizer()
                sanitizer.setAllowUnregisteredParamaters(true)
                sanitizer.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal())
                sanitizer.parseUrl(this@HomeFragment.url)
                val gotoUrl = sanitizer.getValue("gotourl")
                val gotoUri = Uri.parse(gotoUrl)

                // The target opens in whichever app handles ACTION_VIEW; the WebView itself loads
                // nothing.
                val intent = Intent(Intent.ACTION_VIEW, gotoUri)

                startActivity(intent)

                return true
            } else {
                // Reissues the navigation with the app headers, which the WebView does not add to
                // a link it follows itself, and returns true so the WebView does not load it again.
                view.loadUrl(url, buildHeaders())
                return true
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "SdCardPath")
    private fun setupWebView() {

        // Settings are applied before the first loadUrl below, so the start page already runs with
        // JavaScript and DOM storage.
        rootView.findViewById<WebView>(R.id.webView).settings.setSupportMultipleWindows(true)
        rootView.findViewById<WebView>(R.id.webView).settings.userAgentString = System.getProperty("http.agent")
        rootView.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        rootView.findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        rootView.findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        rootView.findViewById<WebView>(R.id.webView).settings.allowFileAccess = true
        rootView.findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically = true

        // The chrome client only handles file choosers; every other chrome event uses the default
        // behaviour.
        rootView.findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {

                // Callback used to send a selected file back to the JavaScript context
                // Make sure any existing callback is invoked and cleared before making a new one
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = null
                fileChooserCallback = filePathCallback

                // The intent comes from the page's file input, including its accepted types.
                val intent = fileChooserParams!!.createIntent()

                try {
                    startActivityForResult(intent, fileChooserRequestCode)

                } catch (e: ActivityNotFoundException) {
                    // Clearing the callback and returning false tells the WebView this callback
                    // will not be invoked.
                    fileChooserCallback = null
                    return false
                }

                return true
            }
        }
        // Set before the first load, so the start page also goes through onPageFinished and the
        // cookie request.
        rootView.findViewById<WebView>(R.id.webView).webViewClient = HomeWebViewClient()
        rootView.findViewById<WebView>(R.id.webView).loadUrl(url, buildHeaders())

        // Enable zooming
        rootView.findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        rootView.findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
        rootView.findViewById<WebView>(R.id.webView).settings.displayZoomControls = true

        // A released back key steps back through WebView history and consumes the event. Otherwise
        // false lets the key reach the activity.
        rootView.findViewById<WebView>(R.id.webView).setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && rootView.findViewById<WebView>(R.id.webView).canGoBack()) {
                rootView.findViewById<WebView>(R.id.webView).goBack()

                return@setOnKeyListener true
            }
            false
        }

        rootView.findViewById<SwipeRefreshLayout>(R.id.swipRefresh).setColorSchemeColors(
                Color.parseColor("#2d7aff"),
                Color.parseColor("#3c58f9"),
                Color.parseColor("#884bfa")
        )
        // Reloads with fresh headers, so newly acquired coordinates are sent.
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipRefresh).setOnRefreshListener {
            rootView.findViewById<WebView>(R.id.webView).loadUrl(url, buildHeaders())
        }
    }

    /**
     * Called before setupWebView, so any last known coordinates are already in the headers of the
     * first load.
     */
    private fun initLocation() {

        LocationTracker.shared.requestLocation()
        LocationTracker.shared.coordinates?.let {
            latitude = it.latitude
            longitude = it.longitude
        }

        // Replaces any callback registered earlier on the shared tracker.
        LocationTracker.shared.callback = object : LocationTracker.LocationCallback {

            override fun onCoordinatesChanged(lat: Double, lng: Double) {

                // The callback unregisters itself on its first report, so only one update is
                // taken. If that fix has either coordinate equal to 0.0, it is dropped and no
                // later fix is used.
                LocationTracker.shared.callback = null

                if (lat != 0.0 && lng != 0.0) {
                    latitude = lat
                    longitude = lng
                }
            }
        }
    }

    /**
     * Used from the OkHttp callback, which checks context for null first, so this throw is a last
     * guard.
     */
    fun getSafeContext(): Context {
        return context ?: throw IllegalStateException("Fragment $this not attached to a context.")
    }
}
