/*
 * Tests CrashHandler, which App enables at start-up. It must be the default uncaught handler, save
 * a crash attributed to the Facebook SDK as a report file, and pass the crash on to the handler it
 * replaced. Its sent-report callback deletes the saved files only on a successful answer with no
 * error.
 */
import app.crashreport.CrashHandler
import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashReportTest : AppTest() {
    // A throwable that the SDK counts as its own.
    private val sdkCrash = RuntimeException("boom").apply {
        stackTrace = arrayOf(StackTraceElement("com.facebook.FacebookSdk", "run", "FacebookSdk.kt", 1))
    }

    private fun reportFiles() = InstrumentUtility.listExceptionReportFiles().size

    @Before
    fun clearReports() = InstrumentUtility.listExceptionReportFiles().forEach { it.delete() }

    @Test
    fun crashIsSavedAndPassedToThePreviousHandler() {
        val installed = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(installed is CrashHandler)
        // CrashHandler keeps its installed handler in a static field named instance; clearing it
        // lets enable install a new one.
        val instance = CrashHandler::class.java.getDeclaredField("instance").apply { isAccessible = true }
        val previous = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> previous.add(e) }
        instance.set(null, null)
        // With the test lambda as default and instance cleared, enable wraps that lambda as the
        // previous handler.
        CrashHandler.enable()
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), sdkCrash)
        assertSame(sdkCrash, previous.single())
        assertEquals(1, reportFiles())
        // Restores both the static field and the default handler, so later tests see the app's own
        // setup.
        instance.set(null, installed)
        Thread.setDefaultUncaughtExceptionHandler(installed)
    }

    @Test
    fun reportsAreDeletedOnlyOnSuccess() {
        InstrumentData.Builder.build(sdkCrash, InstrumentData.Type.CrashReport).save()
        val callback = CrashHandler.Companion.ReportSentCallback(InstrumentUtility.listExceptionReportFiles().map { InstrumentData.Builder.load(it) })
        // A response with an error keeps the report, even when its body says success.
        callback.onCompleted(GraphResponse(GraphRequest(), null, "", JSONObject("""{"success": true}"""), null, FacebookRequestError(500, "e", "failed")))
        // A body without success keeps it as well.
        callback.onCompleted(GraphResponse(GraphRequest(), null, "{}", JSONObject("{}")))
        assertEquals(1, reportFiles())
        callback.onCompleted(GraphResponse(GraphRequest(), null, "", JSONObject("""{"success": true}""")))
        assertEquals(0, reportFiles())
    }
}
