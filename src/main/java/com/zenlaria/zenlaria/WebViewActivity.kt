/*
 * Hosts the app's website in a WebView and decides which URLs stay inside it. Every navigation
 * goes through shouldOpenUrlInExternalApp, which hands URLs to other apps or to the Facebook and
 * Google sign-in SDKs, checks hosts against a whitelist that is fetched when the activity is
 * created, and remembers return_to targets across login and cookie removal. Pages talk back
 * through the JavaScript interface methods, which recolour the status bar, open share sheets or
 * report the login providers. Results from pickers, sign-in and permission requests come back
 * through onActivityResult and onRequestPermissionsResult, tied to request codes 1, 2 and 200.
 * Lifecycle callbacks reload stale pages, flush cookies and load URLs that were queued in fields.
 */
package com.zenlaria.zenlaria

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import domain.WhitelistedUrlsUseCase

import com.appsflyer.AppsFlyerLib
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient

import app.di.BaseActivity
import app.di.NewsNotificationService
import app.di.NotificationDialogFragment
import app.di.WhitelistProvider
import app.di.checkGooglePlayServices
import app.di.configureFacebookLogin
import app.di.configureGoogleSignIn
import app.di.configureTryAgainButton
import app.di.configureWebView
import app.di.handleGoogleSignInResult
import app.di.handlePushIntent
import app.di.registerForPushNotifications

import ee.eestimeedia.pmtartu.R

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Also receives NotificationDialogFragment selections through onUrlSelected, so the WebView loads
 * the URL the user picked in a news dialog.
 */
class WebViewActivity : BaseActivity(R.layout.activity_web_view), NotificationDialogFragment.UrlSelectionListener {

    @Inject
    lateinit var getWhitelistedUrlsUseCase: WhitelistedUrlsUseCase
    @Inject
    lateinit var newsNotificationService: NewsNotificationService
    /**
     * Starts as the default host list and is replaced only when the fetch started in onCreate
     * succeeds. Until that fetch finishes, and after it fails, navigation is checked against the
     * defaults.
     */
    private var whitelistedHosts: List<String> = WhitelistProvider.defaultHosts()
    val logTag = WebViewActivity::class.simpleName
    var navigationEnabled = true
    val callbackManager = CallbackManager.Factory.create()
    /**
     * Cleared by onNewIntent so the next onStart skips the stale-page reload once; onStart sets it
     * back to true every time.
     */
    private var reloadOnStart = true
    var articlePath: String? = null
    var pendingUrl: String? = null

    // File chooser callback, called from asynchronous activities.
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Absolute path of the temporary file the camera writes into. onActivityResult reads it when
     * the picker returns no data.
     */
    private var cameraTempFilePath: String? = null

    // URL to which we want to return in return_to parameter from a response.
    var returnToUrl: String? = null

    // Saved URL to return to from a cookie removal step.
    var savedReturnUrl: String? = null

    // For custom views of some kind.
    var customView: View? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null

    // For Google Sign In.
    lateinit var googleSignInClient: GoogleSignInClient

    // Whatever URL may be passed along with the intent or push notification.
    private var startUri: Uri? = null
    private lateinit var rootUri: Uri
    /**
     * Null until the first onStop, so the very first onStart never triggers a reload.
     */
    private var lastStopTime: Long? = null

    lateinit var swipeRefreshView: SwipeRefreshLayout
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    lateinit var loadingView: View
    lateinit var errorView: View
    lateinit var loadingAnimatedVector: ImageView
    lateinit var tryAgainButton: Button

    override fun onUrlSelected(url: String) {
        webView.loadUrl(url)
    }

    private fun applyHeaderColor(
        headerBackgroundColor: Int,
        swipeRefreshColor: Int
    ) {
        animateStatusBarColor(headerBackgroundColor)
        swipeRefreshView.setColorSchemeColors(swipeRefreshColor)
    }

    private fun logPermissionResult(isGranted: Boolean) {
        if (isGranted) Log.d("Permission", "Granted") else Log.d("Permission", "Denied")
    }

    private fun onStatusBarAnimated(statusBarAnimator: ValueAnimator) {
        runOnUiThread {
            applyStatusBarColor(statusBarAnimator)
        }
    }

    private fun applyStatusBarColor(statusBarAnimator: ValueAnimator) {
        // ofArgb animates Int ARGB values, so animatedValue is always an Int here.
        window.statusBarColor = statusBarAnimator.animatedValue as Int
    }

    /**
     * Runs as the splash exit listener. It only acts when the splash view is a FrameLayout: it
     * centres the launch logo on top and keeps the splash visible for 1000 ms before removing it.
     */
    private fun customSplashImg(
        screenProvider: SplashScreenViewProvider
    ) {
        val splashScreenView = screenProvider.view
        if (splashScreenView is FrameLayout) {
            val appSplashLogo = AppCompatImageView(this).apply {
                setImageResource(R.drawable.launch_screen)
            }

            splashScreenView.addView(
                appSplashLogo,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
            val finishScreenRunnable = Runnable {
                screenProvider.remove()
            }
            Handler(Looper.getMainLooper()).postDelayed(finishScreenRunnable, 1000)
        }
    }

    /**
     * Called from onCreate because an activity result launcher has to be registered before the
     * activity reaches STARTED. The notification permission is requested only on Android 13 or
     * later and only when it is not yet granted. The result is just logged.
     */
    private fun registerNotificationPermission() {
        val requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                logPermissionResult(isGranted)
            }
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED &&
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
        ) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        // The window flags, theme and splash setup run before super.onCreate so the status bar
        // colour and app theme replace the launch theme before any layout is inflated.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        setTheme(R.style.Theme_App)
        installSplashScreen().setOnExitAnimationListener { screenProvider ->
            customSplashImg(screenProvider)
        }

        super.onCreate(savedInstanceState)

        // Get whitelisted urls asynchronously and build list of whitelisted hosts
        // to allow these hosts to be opened in the webview.
        // If cannot get whitelisted urls, use default list.
        lifecycleScope.launch {
            // Runs asynchronously. Hosts loaded before it completes are checked against whatever
            // list is current at that moment.
            when (val result = getWhitelistedUrlsUseCase.execute()) {
                is WhitelistedUrlsUseCase.Result.Success -> whitelistedHosts = result.urls
                is WhitelistedUrlsUseCase.Result.Failure -> {
                    // try again in the next launch
                }
            }
        }

        swipeRefreshView = findViewById(R.id.swipeRefreshView)
        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progressBar)
        loadingView = findViewById(R.id.loadingView)
        errorView = findViewById(R.id.errorView)
        loadingAnimatedVector = findViewById(R.id.loadingAnimatedVector)
        tryAgainButton = findViewById(R.id.tryAgainButton)

        // Reads the start URL before the WebView is configured, so loadStartUrl further down can
        // use it.
        startUri = getUrlFromIntent(intent)
        rootUri = Uri.parse(getString(R.string.root_url))

        configureWebView()

        configureTryAgainButton()

        configureFacebookLogin()

        configureGoogleSignIn()

        swipeRefreshView.setOnRefreshListener {
            webView.reload()
        }

        swipeRefreshView.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))

        // Register for push notifications.
        registerForPushNotifications()

        // Saved WebView history is restored only when handlePushIntent reports true and there is a
        // saved Bundle. Every other launch loads the start URL, or the root URL if there is none.
        if (handlePushIntent(intent) && savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        } else {
            loadStartUrl()
        }

        AppsFlyerLib.getInstance().start(this)

        // launchWhenStarted pauses collection while the activity is below STARTED, so notification
        // dialogs are shown only while the activity is visible.
        lifecycleScope.launchWhenStarted {
            class NotificationDialogPresenter(private val activity: WebViewActivity) :
                FlowCollector<NewsNotificationService.NewsNotification> {

                override suspend fun emit(value: NewsNotificationService.NewsNotification) {
                    showNotificationDialog(value)
                }

                private fun showNotificationDialog(
                    notification: NewsNotificationService.NewsNotification
                ) {
                    NotificationDialogFragment.show(
                        activity.supportFragmentManager,
                        notification.title,
                        notification.url
                    )
                }
            }
            // Every NewsNotification emitted by the flow becomes a NotificationDialogFragment.
            // Picking a URL in it comes back through onUrlSelected.
            newsNotificationService.notifications.collect(NotificationDialogPresenter(this@WebViewActivity))
        }

        registerNotificationPermission()
    }

    override fun onNewIntent(
        intent: Intent
    ) {
        Log.i(logTag, "onNewIntent")
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this push or link rather than
        // the launch intent.
        setIntent(intent)

        handlePushIntent(intent)
        val url = getUrlFromIntent(intent)
        // An intent without a URL leaves the current page alone. One with a URL goes through
        // loadStartUrl, which may still hand it to another app.
        if (url != null) {
            startUri = url
            loadStartUrl()
        }
        reloadOnStart = false
    }

    /**
     * Called from page JavaScript with a JSON string such as
     * {"action":"HANDLE_SHARE","url":…,"title":…}. Actions the code does not recognise are
     * ignored, and JSON parse errors are only printed.
     */
    @Suppress("UNUSED")
    @JavascriptInterface
    fun postMessage(
        javaScriptMessage: String
    ) {
        Log.i(logTag, "[JS] postMessage: $javaScriptMessage")
        try {
            val messageJson = JSONObject(javaScriptMessage)
            when ((messageJson.get("action") ?: return) as String) {
                "UPDATE_HEADER_BACKGROUND" -> {
                    val colorString = messageJson.get("color") as String
                    val backgroundColor = Color.parseColor(colorString)

                    // Darkens the colour by scaling its HSV value to 80%. For example, a value of
                    // 1.0 becomes 0.8, while hue and saturation stay the same.
                    val hsvColor = FloatArray(3)
                    Color.colorToHSV(backgroundColor, hsvColor)
                    hsvColor[2] *= 0.8F
                    val swipeRefreshColor = Color.HSVToColor(hsvColor)

                    // JavascriptInterface methods are invoked on a WebView background thread, so
                    // the view and window changes are posted to the UI thread.
                    webView.post {
                        applyHeaderColor(swipeRefreshColor, backgroundColor)
                    }
                }

                "NATIVE_FACEBOOK_SHARE" -> ShareDialog.show(
                    this,
                    ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(messageJson.get("url") as String))
                        .build()
                )

                "HANDLE_SHARE" -> {
                    val shareUrl = messageJson.get("url") as String
                    val shareTitle = messageJson.get("title") as String

                    startActivity(
                        Intent.createChooser(
                            Intent(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_SUBJECT, shareTitle)
                                .putExtra(Intent.EXTRA_TEXT, shareUrl),
                            getString(R.string.share_url_title)
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Prefer the "url" extra, fall back to the intent data.
    private fun getUrlFromIntent(intent: Intent?) =
        intent?.getStringExtra("url")?.let(Uri::parse) ?: intent?.data

    private fun animateStatusBarColor(color: Int) {
        // Animates from the current status bar colour to the new one over 250 ms, so repeated
        // header updates start from wherever the last animation left off.
        val statusBarAnimator = ValueAnimator.ofArgb(window.statusBarColor, color)
        statusBarAnimator.addUpdateListener {
            onStatusBarAnimated(statusBarAnimator)
        }
        statusBarAnimator.duration = 250
        statusBarAnimator.start()
    }

    // Tell the website which login providers are supported.
    @Suppress("UNUSED")
    @JavascriptInterface
    fun getSupportedLoginProviders(): String {
        // mutableSetOf keeps insertion order, so the returned JSON is ["facebook"] or
        // ["facebook","google"]. Google is added only when Play services are available.
        val providers = mutableSetOf("facebook")
        if (checkGooglePlayServices(this)) {
            providers.add("google")
        }
        return JSONArray(providers).toString()
    }

    // Basic load method for website.
    private fun loadStartUrl() {
        val uri = startUri
        if (uri != null && !shouldOpenUrlInExternalApp(uri)) {
            webView.loadUrl(uri.toString())
        } else if (uri == null || webView.url == null) {
            webView.loadUrl(getString(R.string.root_url))
        }
    }

    override fun onStart() {
        super.onStart()
        lastStopTime?.let {
            // 30 * 60000 ms is 30 minutes. A start more than 30 minutes after the last stop
            // reloads the page and scrolls it to the top.
            if (reloadOnStart && it + 30 * 60000 < System.currentTimeMillis()) {
                webView.reload()
                webView.scrollTo(0, 0)
            }
        }
        reloadOnStart = true
    }

    override fun onStop() {
        super.onStop()
        lastStopTime = System.currentTimeMillis()
    }

    /**
     * Chooses the handler by scheme: mailto goes to an email composer, http(s) goes to a Custom
     * Tab, and anything else goes to an ACTION_VIEW intent.
     */
    private fun openExternally(
        uri: Uri
    ) {
        val uriString = uri.toString()

        if (uriString.startsWith("mailto:")) {
            // Parse the mailto: query through a dummy HTTP URI to read the
            // subject and body parameters.
            val mailUri = Uri.parse("http://newspaper.example?" + uri.query)

            val sendIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            mailUri.getQueryParameter("subject")?.let {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, it)
            }
            mailUri.getQueryParameter("body")?.let {
                sendIntent.putExtra(Intent.EXTRA_TEXT, it)
            }

            webView.context.startActivity(sendIntent)
        } else if (uriString.startsWith("http")) {
            // Open external HTTP URIs outside the web view.
            CustomTabsIntent.Builder()
                .build()
                .also { customTabsIntent ->
                    customTabsIntent.launchUrl(this, uri)
                }
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW).setData(uri)
                startActivity(intent)
            } catch (e: Exception) {
                // Schemes that no installed app can handle end up here and are only logged.
                Log.i(logTag, "Failed to open intent $uriString)")
            }
        }
    }

    // Check whether a URL should be opened outside the web view. Hosts that
    // are not whitelisted are handed over to the OS.
    fun shouldOpenUrlInExternalApp(
        uri: Uri
    ): Boolean {
        val uriString = uri.toString()
        Log.i(logTag, "shouldOpenUrlInExternalApp: $uriString")

        if (!uriString.startsWith("http")) {
            openExternally(uri)
            return true
        }

        // Starts in app Facebook login.
        if (uriString.contains("/facebookapi")) {
            Log.d(logTag, "Overriding Facebook login URL, starting Facebook SDK Login.")
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            return true
        }

        // Reroute Google logins.
        if (uriString.contains("https://accounts.google.com/o/oauth2/auth") &&
            checkGooglePlayServices(this)
        ) {
            Log.d(logTag, "Overriding Google login URL, starting Google SDK Login.")
            startActivityForResult(googleSignInClient.signInIntent, 2)
            return true
        }

        // A URL without a host is blocked: it returns true without opening anything.
        val host = uri.host ?: return true
        if (!whitelistedHosts.any {
                // Whitelist entry "a.b" matches host "a.b" and any subdomain such as "x.a.b", but
                // not "xa.b", because the suffix check includes the leading dot.
                host == it || host.endsWith(".$it")
            }) {
            openExternally(uri)
            return true
        }

        // Keep around any return_to value so we can restore it after we've
        // deleted the cookie.
        if (uriString.contains("/cookie/remove")) {
            // Moves the pending return_to value into savedReturnUrl, or the root URL if there is
            // none. This frees returnToUrl for the next login.
            savedReturnUrl = returnToUrl ?: getString(R.string.root_url)
            returnToUrl = null
        }

        // Keep around any return_to parameter so we can restore it after the
        // login process.
        if (WhitelistProvider.isLoginHost(host)) {
            uri.getQueryParameter("return_to")?.let {
                returnToUrl = it
            }
        }

        // These whitelisted hosts are opened in normal browsers.
        if (host.contains("reklaam.media-group.example") || host.contains("kuulutus.newspaper.example")) {
            openExternally(uri)
            return true
        }

        return false
    }

    /**
     * Builds a chooser for the WebView file input. It can reach this again through
     * onRequestPermissionsResult with request code 200.
     */
    fun launchImagePicker() {
        // Before Android 6 permissions are granted at install time, so both flags start true and
        // are only rechecked on newer versions.
        var hasCamera = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        var hasReadExternal = Build.VERSION.SDK_INT < Build.VERSION_CODES.M

        // Taking photos needs the camera and write external storage
        // permissions; picking from the gallery needs read external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasCamera = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

            // The read permission is checked separately.
            hasReadExternal =
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

        var cameraIntent: Intent?
        val photoIntent =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (photoIntent.resolveActivity(packageManager) != null) {
            var imageFile: File? = null
            try {
                // createTempFile adds a random suffix to the stem, so names look like
                // JPEG_yyyyMMdd_HHmmss_<random>.jpg in the app's own pictures directory.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(Date())
                val imageFileName = "JPEG_" + timeStamp + "_"
                val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                imageFile = File.createTempFile(imageFileName, ".jpg", storageDir)
                cameraTempFilePath = imageFile.absolutePath
            } catch (ex: IOException) {
                Log.e(logTag, "Failed to created image file for camera.", ex)
            }
            if (imageFile != null) {
                // The FileProvider URI goes into EXTRA_OUTPUT, so the camera writes the full image
                // into the temporary file and usually returns no data. onActivityResult relies on
                // this.
                cameraIntent = photoIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        this, "ee.eestimeedia.pmtartu.fileprovider", imageFile
                    )
                )
            } else {
                // Nope.
                cameraIntent = null
            }
        } else {
            cameraIntent = photoIntent
        }
        val contentSelectionIntent =
            Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.type = "image/*"

        // Offer MediaStore.ACTION_PICK as an additional option besides
        // Intent.ACTION_GET_CONTENT.
        val dataPickIntent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        dataPickIntent.type = "image/*"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasCamera && !hasReadExternal) {
                return  // Nope.
            }
            val picker = Intent.createChooser(
                if (hasCamera) cameraIntent else contentSelectionIntent, "Select Picture"
            )
            // Extra options depend on the permissions. With both, the camera is primary and
            // GET_CONTENT and PICK are extras. With the camera only, there are no extras. With
            // read only, GET_CONTENT is primary and PICK is the extra.
            picker.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                when {
                    hasCamera && hasReadExternal -> arrayOf(
                        contentSelectionIntent, dataPickIntent
                    )
                    hasCamera && !hasReadExternal -> arrayOf<Intent>()
                    else -> arrayOf(dataPickIntent)
                }
            )
            startActivityForResult(picker, 1)
        } else {
            val picker = Intent.createChooser(cameraIntent, "Select Picture")
            picker.putExtra(
                Intent.EXTRA_INITIAL_INTENTS, arrayOf(
                    contentSelectionIntent, dataPickIntent
                )
            )
            startActivityForResult(picker, 1)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Every result is forwarded to the Facebook callback manager so its login flow can finish.
        // Code 2 is the Google sign-in started in shouldOpenUrlInExternalApp, and code 1 is the
        // picker from launchImagePicker.
        callbackManager.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 2)
            handleGoogleSignInResult(
                GoogleSignIn.getSignedInAccountFromIntent(data)
            )

        // Handle conclusion of file chooser request.
        if (requestCode == 1) {
            var results: Array<Uri>? = null
            if (resultCode == RESULT_OK) {
                val dataString = data?.dataString
                // A successful result with no data string is taken to be a camera capture and maps
                // to the temporary file. Otherwise the returned content URI is used. A cancelled
                // result leaves the array null.
                results =
                    if (data == null || dataString == null) {
                        // If there is not data, then we may have taken a photo
                        arrayOf(Uri.fromFile(File(cameraTempFilePath)))
                    } else {
                        arrayOf(Uri.parse(dataString))
                    }
            }
            // onReceiveValue is called regardless of the data received.
            fileChooserCallback!!.onReceiveValue(results)
            // Cleared so a later result cannot deliver into a request that has already been
            // answered.
            fileChooserCallback = null
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is no page
        // to go back to.
        if (!webView.canGoBack()) {
            super.onBackPressed()
        } else {
            webView.goBack()
        }
    }

    override fun onPause() {
        super.onPause()
        // Writes in-memory cookies to storage, so login sessions survive the process being killed
        // while paused.
        CookieManager.getInstance().flush()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any non-empty result for request 200 relaunches the picker. launchImagePicker rechecks
        // each permission itself, so whatever was denied is simply left out.
        if (requestCode == 200 && grantResults.size > 0) {
            launchImagePicker()
        }
    }

    // If we navigated to an article directly, return to it.
    override fun onResume() {
        super.onResume()
        // pendingUrl is loaded before articlePath. If both are set, the article load comes last
        // and is the page that ends up shown.
        pendingUrl?.let {
            webView.loadUrl(it)
            pendingUrl = null
        }
        articlePath?.let {
            // For example, articlePath "123" loads root_url followed by /articles/123.
            val uri = "${getString(R.string.root_url)}/articles/$it"
            webView.loadUrl(uri)
            articlePath = null
        }
    }
}
