/*
 * Checks shouldOpenUrlInExternalApp, which returns false for URLs kept in the WebView and true for
 * the rest, whose activity the test then reads. Site, whitelist and login hosts stay inside. Other
 * hosts open in a custom tab, mailto and tel go to their apps, and one site subdomain leaves too.
 * A return_to URL reloads once the cookie-removal page finishes.
 */
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoutingTest : AppTest() {
    @Test
    fun fetchedWhitelistKeepsItsHostsInside() {
        serve("""{"whitelist": ["https://partner.example/news"]}""")
        val activity = launch()
        // The whitelist arrives from a background fetch, so the test polls until the partner host
        // is kept inside.
        idleUntil { !activity.shouldOpenUrlInExternalApp(Uri.parse("https://partner.example/a")) }
    }

    @Test
    fun routesByHostAndScheme() {
        val activity = launch()
        val opened = { url: String ->
            assertTrue(url, activity.shouldOpenUrlInExternalApp(Uri.parse(url)))
            shadowOf(activity).nextStartedActivity
        }
        assertFalse(activity.shouldOpenUrlInExternalApp(Uri.parse("https://www.newspaper.example/a")))

        // A host that only contains a whitelisted name is not the site's.
        opened("https://newspaper.example.other.example/a")
        // This host ends with a default host's name but is not that domain, so matching goes by
        // whole labels, not by string suffix.
        opened("https://notnews.example/a")

        val tab = opened("https://other.example/a")
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://other.example/a", tab.dataString)
        // The session extra marks the intent as a Custom Tabs launch.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        val mail = opened("mailto:?subject=Hi&body=Read%20this")
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The mailto query is decoded into extras, so %20 becomes a space.
        assertEquals("Read this", mail.getStringExtra(Intent.EXTRA_TEXT))

        assertEquals(Uri.parse("tel:123"), opened("tel:123").data)
        // This subdomain of the site's host still leaves the app, even though it matches the site.
        assertEquals("https://kuulutus.newspaper.example/x", opened("https://kuulutus.newspaper.example/x").dataString)

        val back = "https://www.newspaper.example/back"
        assertFalse(activity.shouldOpenUrlInExternalApp(Uri.parse("https://login.newspaper.example/login?return_to=$back")))
        assertEquals(back, activity.returnToUrl)
        assertFalse(activity.shouldOpenUrlInExternalApp(Uri.parse("https://www.newspaper.example/cookie/remove")))
        // Finishing the cookie-removal page loads the URL saved from return_to.
        shadowOf(activity.webView).webViewClient.onPageFinished(activity.webView, "https://www.newspaper.example/cookie/remove")
        assertEquals(back, shadowOf(activity.webView).lastLoadedUrl)
    }
}
