/*
 * Checks that each fetched news notification becomes a NotificationDialogFragment on
 * WebViewActivity, that its positive button loads the notification's URL in the WebView, and that
 * a failed fetch shows no dialog and leaves the activity open.
 */
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di.NotificationDialogFragment
import com.zenlaria.zenlaria.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest : AppTest() {
    private fun dialogs(activity: WebViewActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<NotificationDialogFragment>()

    @Test
    fun notificationDialogLoadsItsUrl() {
        serve("""{"notifications": [{"title": "First", "url": "https://www.newspaper.example/n/1"},
            {"title": "Second", "url": "https://www.newspaper.example/n/2"}]}""")
        val activity = launch()
        // Dialogs appear only after the background fetch answers, so the test polls rather than
        // checking once; two served notifications give two dialogs.
        idleUntil { dialogs(activity).size == 2 }
        val dialog = dialogs(activity)[0].dialog as AlertDialog
        assertEquals("First", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(activity.webView).lastLoadedUrl == "https://www.newspaper.example/n/1" }
    }

    @Test
    fun failedFetchShowsNoDialog() {
        val activity = launch()
        // The default served "{}" makes the fetch fail; settle gives it time to answer before the
        // check.
        settle()
        assertTrue(dialogs(activity).isEmpty())
        assertFalse(activity.isFinishing)
    }
}
