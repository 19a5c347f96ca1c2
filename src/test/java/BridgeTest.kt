/*
 * Drives WebViewActivity's JavaScript bridge and its Facebook login path. One test posts a share
 * message and checks that the chooser wraps a send intent carrying subject and text. The other
 * checks that a header colour message darkens the status bar, that facebook is the only login
 * provider, and that a login return_to URL survives a Facebook token login. The WebView shadow
 * records postUrl, so the token post can be read back.
 */
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.facebook.AccessToken
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BridgeTest.PostRecordingWebView::class])
class BridgeTest : AppTest() {
    @Implements(WebView::class)
    class PostRecordingWebView : ShadowWebView() {
        /**
         * Holds the last posted URL with the body appended after "?", so the body's form fields
         * read like a query string.
         */
        var posted: String? = null

        @Implementation
        protected fun postUrl(url: String, postData: ByteArray) {
            posted = url + "?" + String(postData)
        }
    }

    @Test
    fun handleShareStartsTheChooser() {
        val activity = launch()
        activity.postMessage("""{"action": "HANDLE_SHARE", "url": "https://www.newspaper.example/a/1", "title": "Title"}""")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("https://www.newspaper.example/a/1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun headerColourLoginProvidersAndFacebookLogin() {
        val activity = launch()
        activity.postMessage("""{"action": "UPDATE_HEADER_BACKGROUND", "color": "#336699"}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val hsv = FloatArray(3).also { Color.colorToHSV(Color.parseColor("#336699"), it) }
        // The expected status bar colour is the header colour with its HSV value times 0.8: hex 99
        // gives value 0.6, so the bar's value is 0.48, with hue and saturation unchanged.
        hsv[2] *= 0.8f
        assertEquals(Color.HSVToColor(hsv), activity.window.statusBarColor)

        assertEquals("[\"facebook\"]", activity.getSupportedLoginProviders())

        val back = "https://www.newspaper.example/back"
        // Loading the login page with return_to only records the return URL; its result is not
        // checked here.
        activity.shouldOpenUrlInExternalApp(Uri.parse("https://login.newspaper.example/login?return_to=$back"))
        assertTrue(activity.shouldOpenUrlInExternalApp(Uri.parse("https://login.newspaper.example/facebookapi")))
        val login = shadowOf(activity).nextStartedActivityForResult.intent
        val request = login.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        // Built from the request's own application id and permissions, so the login result matches
        // the pending request.
        val token = AccessToken("fb-token", request.applicationId, "user", request.permissions, null, null, null, null, null, null)
        shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_OK,
            Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)))
        val webView = Shadow.extract<PostRecordingWebView>(activity.webView)
        assertEquals("https://login.newspaper.example/facebookapi/tokenLogin?token=fb-token", webView.posted)
        // Finishing the token-login page sends the WebView to the URL saved from return_to.
        webView.webViewClient.onPageFinished(activity.webView, "https://login.newspaper.example/facebookapi/tokenLogin")
        assertEquals(back, webView.lastLoadedUrl)
    }
}
