/*
 * Launches WebViewActivity with a push payload in the PUSH_RECEIVE_EVENT extra and checks the
 * first URL loaded: the payload's url, or a path built from the article id, or the root URL.
 */
import android.content.Intent
import com.zenlaria.zenlaria.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {
    private fun loadedAfterPush(payload: String): String? {
        val activity = launch(Intent(app, WebViewActivity::class.java).putExtra("PUSH_RECEIVE_EVENT", payload))
        return shadowOf(activity.webView).lastLoadedUrl
    }

    @Test
    fun pushOpensItsUrl() {
        // Here "u" is a JSON string holding the object, which PushPayload decodes the same way as
        // a nested object.
        assertEquals("https://www.newspaper.example/p/1",
            loadedAfterPush("""{"u": "{\"id\": \"7\", \"url\": \"https://www.newspaper.example/p/1\"}"}"""))
    }

    @Test
    fun pushWithOnlyAnArticleIdOrAMalformedPayload() {
        assertEquals("https://www.newspaper.example/articles/42", loadedAfterPush("""{"u": {"id": "42"}}"""))
        // A malformed payload must not crash the launch; the root URL loads as it would without a
        // push.
        assertEquals("https://www.newspaper.example", loadedAfterPush("not json"))
    }
}
