// Host stand-in for the README's start command: Robolectric plays the phone. The stub content
// server runs on this machine, the app's content-server setting points at it, Robolectric creates
// App and starts WebViewActivity from the launcher intent, and what the WebView loaded is printed.
import android.os.Looper
import app.di.AppModule
import com.zenlaria.zenlaria.App
import com.zenlaria.zenlaria.WebViewActivity
import contentserver.ContentServer
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startContentServer() {
            val server = ContentServer(File("stubs/host/contentserver/content.json")).start()
            System.setProperty(AppModule.CONTENT_SERVER_PROPERTY, server.url)
            println("Content server: ${server.url}")
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as App
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, launch).setup().get()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        println("App created: ${app.javaClass.name}, news notification service injected: ${app.newsNotificationService.javaClass.name}")
        println("WebViewActivity created; injected: ${activity.getWhitelistedUrlsUseCase.javaClass.name}, ${activity.newsNotificationService.javaClass.name}")
        println("WebView loaded: ${shadowOf(activity.webView).lastLoadedUrl}")
    }
}
