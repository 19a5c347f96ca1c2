/*
 * Launches WebViewActivity with the DebuggingRecordingWebView shadow and checks start-up:
 * injection has filled the activity's use case and the app's notification service, the WebView
 * loads the root URL or the url extra, and remote debugging is turned off.
 */
import android.content.Intent
import com.zenlaria.zenlaria.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DebuggingRecordingWebView::class])
class LaunchTest : AppTest() {
    @Test
    fun launchLoadsRootUrlOrTheUrlExtra() {
        // The launcher intent from the manifest has no url extra, so the root URL is expected.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = launch(launcher)
        assertNotNull(activity.getWhitelistedUrlsUseCase)
        assertNotNull(app.newsNotificationService)
        assertEquals("https://www.newspaper.example", shadowOf(activity.webView).lastLoadedUrl)
        // A build that is not debuggable keeps the WebView closed to remote debugging.
        assertFalse(DebuggingRecordingWebView.debugging!!)

        // A second launch in the same test, this time with the extra, must load that URL instead.
        val withUrl = launch(Intent(app, WebViewActivity::class.java).putExtra("url", "https://www.newspaper.example/a/1"))
        assertEquals("https://www.newspaper.example/a/1", shadowOf(withUrl.webView).lastLoadedUrl)
    }
}
