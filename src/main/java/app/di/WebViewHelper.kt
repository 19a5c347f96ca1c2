/*
 * Extension functions on WebViewActivity that set up its embedded browser. They cover WebView
 * settings and clients, push-notification intents, and Google and Facebook sign-in that hand the
 * obtained token to the site by POSTing it. They share state on the activity. Sign-in stores a
 * return URL in savedReturnUrl before posting, and onPageFinished loads it once after the login
 * response finishes. A main-frame error clears navigationEnabled so the loading view is kept, and
 * the next onPageStarted sets it again.
 */
package app.di

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.zenlaria.zenlaria.WebViewActivity
import com.pushwoosh.Pushwoosh

import ee.eestimeedia.pmtartu.R

import java.net.URLEncoder
import java.util.Arrays

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

/**
 * Requested together with request code 200 by onShowFileChooser on API 23 and above.
 */
val PERMISSIONS = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.CAMERA
)

/**
 * True only when Play services reports SUCCESS; any other status, such as missing or outdated,
 * gives false.
 */
internal fun checkGooglePlayServices(context: Context): Boolean {
    return isGooglePlayServicesAvailable(context)
}

/**
 * Returns false when the intent or its "PUSH_RECEIVE_EVENT" extra is missing, or when parsing the
 * payload throws. A non-empty url wins over the article id. For example, article id "abc" loads
 * root_url + "/articles/abc".
 */
internal fun WebViewActivity.handlePushIntent(intent: Intent?): Boolean {
    if (intent == null || !intent.hasExtra("PUSH_RECEIVE_EVENT")) {
        return false
    }
    var handled = false
    // hasExtra passed above, so extras is non-null. A non-String value under the key makes
    // getString return null and the function returns false.
    val payload = intent.extras!!.getString("PUSH_RECEIVE_EVENT") ?: return false
    try {
        val notificationPayload = PushPayload(payload)
        val url = notificationPayload.url()
        // If url is present, open it in app's WebView
        if (!url.isNullOrEmpty()) {
            this.pendingUrl = url
            this.webView.loadUrl(url)
        } else if (notificationPayload.articleId() != null) {
            // An empty article id still ends with handled set to true, although nothing is loaded.
            val articlePath = notificationPayload.articleId()!!
            if (articlePath.isNotEmpty()) {
                this.articlePath = articlePath
                this.webView.loadUrl(this.getString(R.string.root_url) + "/articles/" + articlePath)
            }
        }
        handled = true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Runs on both the success and the exception path, clearing the data URI of the activity's
    // current intent.
    this.intent.setData(null)
    this.intent = this.intent
    return handled
}

/**
 * Must run before a Google sign-in is started, since it assigns googleSignInClient. The requested
 * ID token is what handleGoogleSignInResult later posts to the site.
 */
internal fun WebViewActivity.configureGoogleSignIn() {
    val clientId: String = this.getString(R.string.pm_google_oauth_client_id)
    val googleSignInOptions: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(clientId)
        .requestProfile()
        .requestEmail()
        .build()
    this.googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)
}

internal fun registerForPushNotifications() {
    Pushwoosh.getInstance().registerForPushNotifications()
}

/**
 * Timeline after a tap: at 0 ms the loading view fades in, and at 250 ms the error view fades out
 * and the loading animation stops. At 1500 ms the page reloads, which triggers onPageStarted and
 * then onPageFinished to fade the loading view out.
 */
internal fun WebViewActivity.configureTryAgainButton() {
    this.tryAgainButton.setOnClickListener { view ->
        run {
            ViewAnimations.ViewFader.fadeIn(
                this.loadingView
            )

            Handler().postDelayed({
                ViewAnimations.ViewFader.fadeOut(
                    this.errorView
                )

                (this.loadingAnimatedVector.drawable as Animatable).stop()
            }, 250)

            Handler().postDelayed({
                this.webView.reload()
            }, 1500)
        }
    }
}

/**
 * Applies settings, the JavaScript bridge, and the page and chrome clients to the activity's
 * WebView; it must run before the first load so these clients see every event.
 */
@SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
internal fun WebViewActivity.configureWebView() {
    this.webView.settings.javaScriptEnabled = true
    this.webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
    this.webView.settings.domStorageEnabled = true
    this.webView.settings.useWideViewPort = true
    this.webView.settings.loadWithOverviewMode = true
    this.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // allows both HTTP and HTTPS
    this.webView.settings.javaScriptCanOpenWindowsAutomatically = true
    this.webView.settings.setSupportMultipleWindows(true)
    // Builds the user agent from the WebView's own context and appends the Play services marker
    // when needed.
    applyUserAgent(this.webView)
    this.webView.settings.builtInZoomControls = true
    this.webView.settings.displayZoomControls = false
    // Remote content debugging is on only when the app is built debuggable.
    WebView.setWebContentsDebuggingEnabled((this.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    CookieManager.getInstance().setAcceptCookie(true)
    CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true)

    // Page scripts reach the activity under the name "PmWebView"; on API 17 and above only its
    // @JavascriptInterface methods are callable.
    this.webView.addJavascriptInterface(this, "PmWebView")

    this.webView.webViewClient = object : WebViewClient() {
        // Called 500 ms after a main-frame error. It fades in the error view and loops the loading
        // vector via DrawableRestartCallback, then hides the loading view 300 ms later (about 800
        // ms after the error).
        private fun showLoadingAnimation(activity: WebViewActivity) {
            ViewAnimations.ViewFader.fadeIn(
                activity.errorView
            )

            val animatableVector = activity.loadingAnimatedVector.drawable
            (animatableVector as Animatable).start()

            // Restart animation when finished
            AnimatedVectorDrawableCompat.registerAnimationCallback(animatableVector, DrawableRestartCallback(animatableVector))

            Handler().postDelayed({
                this.hideLoadingView(activity)
            }, 300)
        }

        private fun hideLoadingView(activity: WebViewActivity) {
            activity.loadingView.visibility = View.GONE
        }

        // The swipe spinner always stops. When navigationEnabled is false after a main-frame
        // error, the loading view is left for the error flow. Otherwise a pending savedReturnUrl
        // is loaded once and cleared, so the following finish fades the loading view out.
        override fun onPageFinished(view: WebView?, url: String?) {
            Log.i(this@configureWebView.logTag, "onPageFinished")
            if (this@configureWebView.swipeRefreshView.isRefreshing) {
                this@configureWebView.swipeRefreshView.setRefreshing(false)
            }

            if (this@configureWebView.navigationEnabled) {
                val returnUrl = this@configureWebView.savedReturnUrl
                if (returnUrl != null) {
                    this@configureWebView.webView.loadUrl(returnUrl)
                    this@configureWebView.savedReturnUrl = null
                } else {
                    ViewAnimations.ViewFader.fadeOut(
                        this@configureWebView.loadingView
                    )
                }
            }
        }
        // Every new load sets navigationEnabled again, so a retry after an error resumes normal
        // finishing.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.i(this@configureWebView.logTag, "onPageStarted")
            this@configureWebView.navigationEnabled = true
        }

        // Only main-frame failures with both a request and an error trigger the error flow;
        // failing subresources are ignored.
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (error != null && request != null && request.isForMainFrame) {
                this@configureWebView.navigationEnabled = false
                Handler().postDelayed({
                    showLoadingAnimation(this@configureWebView)
                }, 500)
            }
        }

        // Returning true stops the WebView, for URLs the activity sends to an external app. False
        // lets the WebView load the URL itself, and a null URL gets the default handling.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.i(this@configureWebView.logTag, "shouldOverrideUrlLoading")
            if (url == null) {
                return false
            }
            val uriToOpen = Uri.parse(url)
            return if (this@configureWebView.shouldOpenUrlInExternalApp(uriToOpen)) {
                true
            } else {
                // Otherwise open the URL inside the WebView
                false
            }
        }
    }

    // Handle all the things, that we don't have handled by the Webview
    this.webView.webChromeClient = object : WebChromeClient() {
        // Created once per chrome client. It hides the system bars while a full-screen custom view
        // is shown and shows them again when it is hidden.
        private val mWindowController: WindowInsetsControllerCompat

        init {
            this.mWindowController = WindowInsetsControllerCompat(this@configureWebView.window, this@configureWebView.window.decorView)
        }

        // Allows windows (in this case popup windows) to be opened inside the WebView
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMessage: Message?): Boolean {
            // A missing view or message refuses the pop-up. Otherwise a temporary WebView is
            // created whose TempWebViewClient passes its first URL to the main WebView.
            // sendToTarget delivers that WebView back through the transport.
            if (view != null && resultMessage != null) {
                val transport: WebView.WebViewTransport = resultMessage.obj as WebView.WebViewTransport
                val newWebView: WebView = WebView(this@configureWebView.baseContext)
                newWebView.settings.javaScriptEnabled = true
                newWebView.settings.setSupportMultipleWindows(true)
                newWebView.webViewClient = TempWebViewClient(this@configureWebView, newWebView)
                transport.setWebView(newWebView)
                resultMessage.sendToTarget()
                return true
            }
            return false
        }
        // Removes the full-screen view and notifies its callback. Clearing customView lets the
        // next onShowCustomView proceed.
        override fun onHideCustomView() {
            super.onHideCustomView()
            (this@configureWebView.window.decorView as ViewGroup).removeView(this@configureWebView.customView)
            this@configureWebView.customView = null
            if (this@configureWebView.customViewCallback != null) {
                this@configureWebView.customViewCallback!!.onCustomViewHidden()
            }
            this@configureWebView.customViewCallback = null
            this.mWindowController.show(WindowInsetsCompat.Type.systemBars())
        }
        // The bar hides at exactly 100 and reappears for any lower value, such as when a new load
        // starts.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            this@configureWebView.progressBar.setProgress(newProgress)
            if (newProgress == 100) {
                this@configureWebView.progressBar.visibility = View.GONE
            } else {
                this@configureWebView.progressBar.visibility = View.VISIBLE
            }
        }

        // Only one custom view is allowed: while one is shown, a new request is dismissed at once
        // through its own callback. The accepted view is added to the decor view filling the
        // window.
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            super.onShowCustomView(view, callback)
            if (this@configureWebView.customView != null) {
                callback.onCustomViewHidden()
                return
            }
            this@configureWebView.customView = view
            this@configureWebView.customViewCallback = callback
            this.mWindowController.hide(WindowInsetsCompat.Type.systemBars())
            (this@configureWebView.window.decorView as ViewGroup).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The callback is stored on the activity for the chooser result. On API 23 and above the
        // permissions are requested first; below that the picker opens directly. Returning true
        // tells the WebView the app handles the chooser.
        override fun onShowFileChooser(webView: WebView?,
                                       filePathCallback: ValueCallback<Array<Uri>>?,
                                       fileChooserParams: FileChooserParams?): Boolean {
            Log.i(this@configureWebView.logTag, "onShowFileChooser")
            this@configureWebView.fileChooserCallback = filePathCallback
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this@configureWebView.requestPermissions(PERMISSIONS, 200)
            } else { // if not we launch the image picker directly
                this@configureWebView.launchImagePicker()
            }
            return true
        }
    }
}

/**
 * getResult throws ApiException on failure, which is logged with its status code, and nothing is
 * posted. On success the ID token is form-posted to secure_url + "/googleapi/tokenLogin". The
 * return destination moves from returnToUrl into savedReturnUrl, so onPageFinished loads it after
 * the login response. For example, a null returnToUrl returns to root_url.
 */
internal fun WebViewActivity.handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
    Log.i(this.logTag, "handleGoogleSignInResult start.")
    try {
        val account: GoogleSignInAccount? = task.getResult(ApiException::class.java)
        val idToken: String? = account?.idToken

        Log.i(this.logTag, "handleGoogleSignInResult: Received ID token.")

        ViewAnimations.ViewFader.fadeIn(
            this.loadingView
        )

        // The body is form data, so the token is URL-encoded; for example "a+b" becomes "a%2Bb".
        val postDataString = "token=" + URLEncoder.encode(idToken, "UTF-8")
        val returnUrl: String = this.returnToUrl ?: (this.getString(R.string.root_url))
        this.savedReturnUrl = returnUrl
        this.returnToUrl = null
        this.webView.postUrl(this.getString(R.string.secure_url) + "/googleapi/tokenLogin", postDataString.toByteArray(Charsets.UTF_8))
    } catch (e: ApiException) {
        Log.w(this.logTag, "handleGoogleSignInResult: Failed with code: ${e.getStatusCode()}")
    }
}

internal fun isGooglePlayServicesAvailable(context: Context): Boolean {
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
}

/**
 * Registers on the activity's callbackManager. Success mirrors the Google flow with
 * "/facebookapi/tokenLogin", then logs out of the SDK's own session right after posting. Cancel
 * only logs.
 */
internal fun WebViewActivity.configureFacebookLogin() {
    LoginManager.getInstance().registerCallback(this.callbackManager, object : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            val token: String = loginResult.accessToken.token
            Log.d(this@configureFacebookLogin.logTag, "onSuccess: Facebook login successful.")

            ViewAnimations.ViewFader.fadeIn(
                this@configureFacebookLogin.loadingView
            )

            val postDataString = "token=" + URLEncoder.encode(token, "UTF-8")
            val returnUrl: String = this@configureFacebookLogin.returnToUrl ?: (this@configureFacebookLogin.getString(R.string.root_url))
            this@configureFacebookLogin.savedReturnUrl = returnUrl
            this@configureFacebookLogin.returnToUrl = null
            this@configureFacebookLogin.webView.postUrl(this@configureFacebookLogin.getString(R.string.secure_url) + "/facebookapi/tokenLogin", postDataString.toByteArray(Charsets.UTF_8))
            LoginManager.getInstance().logOut()
        }

        override fun onCancel() {
            Log.d(this@configureFacebookLogin.logTag, "onCancel: Facebook login cancelled.")
        }
        override fun onError(error: FacebookException) {
            Log.d(this@configureFacebookLogin.logTag, "onError: Facebook login threw an error. Resetting access token.")
            // On error the current access token is cleared and a new login asking for the "email"
            // read permission starts at once.
            AccessToken.setCurrentAccessToken(null)
            LoginManager.getInstance().logInWithReadPermissions(this@configureFacebookLogin, Arrays.asList("email"))
        }
    })
}

/**
 * Add additional text to the user agent.
 * -No-Google-Services in case google play services are not available
 */
internal fun applyUserAgent(webView: WebView) {
    val settings = webView.settings
    val context: Context = webView.context

    val customUserAgent: StringBuilder = StringBuilder()
    customUserAgent.append(context.getString(R.string.user_agent_custom))
    if (!isGooglePlayServicesAvailable(context)) {
        customUserAgent.append("-No-Google-Services")
    }

    val defaultUserAgent: String = WebSettings.getDefaultUserAgent(context)
    // The result is the custom text, the optional marker, "/5.5.5 ", then the platform default.
    // For example, custom text "X" without Play services gives "X-No-Google-Services/5.5.5 "
    // followed by the default agent.
    settings.setUserAgentString("$customUserAgent/5.5.5 $defaultUserAgent")
}
