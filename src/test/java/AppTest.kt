/*
 * Base for the app tests: one local ContentServer per test class answers from a temp file that
 * serve rewrites, and its URL goes into the system property the app reads for its base URL. Each
 * test starts by serving "{}" and records uncaught main-thread exceptions, failing at the end if
 * any remain. launch builds a fully started WebViewActivity, and idleUntil polls the main looper.
 */
import android.content.Intent
import android.os.Looper
import app.di.AppModule
import com.zenlaria.zenlaria.App
import com.zenlaria.zenlaria.WebViewActivity
import contentserver.ContentServer
import java.io.File
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared launch helper: a content server on this machine, fed by [serve], that the app's setting points at. */
abstract class AppTest {
    companion object {
        private val data: File = File.createTempFile("content", ".json").apply { deleteOnExit() }
        private var server: ContentServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ContentServer(data).start()
            // Set before any test creates the application, so AppModule builds its HttpClient
            // against this server instead of the default.
            System.setProperty(AppModule.CONTENT_SERVER_PROPERTY, server!!.url)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    // What the main thread threw without catching (a crash on a phone).
    val uncaught = mutableListOf<Throwable>()

    @Before
    fun serveNothingAndRecordCrashes() {
        serve("{}")
        // Only the current main thread is covered; a test that expects a crash removes it from
        // uncaught before noCrash runs.
        Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> uncaught.add(e) }
    }

    @After
    fun noCrash() {
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    val app: App get() = RuntimeEnvironment.getApplication() as App

    fun serve(json: String) = data.writeText(json)

    fun launch(intent: Intent = Intent(app, WebViewActivity::class.java)): WebViewActivity =
        Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()

    fun idleUntil(done: () -> Boolean) {
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 s in all, so background fetches
        // can finish; fails if done never returns true.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("condition not reached")
    }

    // Lets background fetches answer, for checks that nothing happened.
    fun settle() = repeat(50) { idleUntil { true }; Thread.sleep(20) }
}
