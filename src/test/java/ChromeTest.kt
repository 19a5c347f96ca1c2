/*
 * Exercises WebViewActivity's WebViewClient and WebChromeClient through Robolectric shadows. A
 * main-frame load error shows the error view and disables navigation until try again reloads. A
 * popup window hands its first URL to the main WebView and is destroyed. After its permissions are
 * granted, the file chooser returns the picked URI, or null on cancel.
 */
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChromeTest : AppTest() {
    /**
     * Advances the main looper's clock by the given milliseconds, running delayed work that falls
     * due.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun mainFrameErrorShowsTheErrorViewAndTryAgainReloads() {
        val activity = launch()
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://www.newspaper.example")
            // Marks the failed load as the main frame's, the case that shows the error view.
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "offline"
        }
        shadowOf(activity.webView).webViewClient.onReceivedError(activity.webView, request, error)
        // Lets delayed UI work, such as view fades, finish before the checks.
        idleFor(1000)
        assertEquals(View.VISIBLE, activity.errorView.visibility)
        assertFalse(activity.navigationEnabled)

        activity.tryAgainButton.performClick()
        idleFor(2000)
        assertEquals(View.GONE, activity.errorView.visibility)
        assertEquals(View.VISIBLE, activity.loadingView.visibility)
        assertEquals(1, shadowOf(activity.webView).reloadInvocations)
    }

    @Test
    fun popupsAndFileUpload() {
        val activity = launch()
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        shadowOf(app).grantPermissions(*permissions)
        // Answering the notification prompt opens no image picker.
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions)
        // Robolectric records a permission request as an activity started for result with the same
        // code; taking it here leaves the later null check to whatever onRequestPermissionsResult
        // starts.
        assertEquals(asked.requestCode, shadowOf(activity).nextStartedActivityForResult.requestCode)
        // IntArray(1) is one result of 0, which is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(1))
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        val chrome = shadowOf(activity.webView).webChromeClient
        val transport = activity.webView.WebViewTransport()
        // The message carries the transport; returning true means the activity placed its new
        // popup WebView there.
        assertTrue(chrome.onCreateWindow(activity.webView, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))
        val popup = transport.webView
        shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, "https://www.newspaper.example/popup")
        assertEquals("https://www.newspaper.example/popup", shadowOf(activity.webView).lastLoadedUrl)
        // The popup is destroyed by posted work, so the looper is advanced before checking.
        idleFor(200)
        assertTrue(shadowOf(popup).wasDestroyCalled())

        val received = mutableListOf<Array<Uri>?>()
        val picked = Uri.parse("content://media/external/images/1")
        // Two rounds on the same chooser: first a picked image, then a cancel with no data.
        for (result in listOf(Intent().setData(picked), null)) {
            chrome.onShowFileChooser(activity.webView, ValueCallback { received.add(it) }, null)
            assertArrayEquals(permissions, shadowOf(activity).lastRequestedPermission.requestedPermissions)
            // IntArray(3) grants all three permissions, after which the chooser intent is started.
            activity.onRequestPermissionsResult(200, permissions, IntArray(3))
            val chooser = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
            shadowOf(activity).receiveResult(chooser.intent, if (result != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
        }
        assertArrayEquals(arrayOf(picked), received[0])
        // A cancel hands the callback null rather than an empty array.
        assertNull(received[1])
    }
}
