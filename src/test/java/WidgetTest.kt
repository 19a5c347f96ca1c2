/*
 * Drives the three app widgets through update broadcasts against served articles and reads the
 * RemoteViews that the shadow AppWidgetManager keeps. The large widget, given four articles tagged
 * with its id 3, shows headlines and sections, and a click on an article opens its full URL. A
 * failed fetch, or two articles where the small widget needs another count, leaves the widget with
 * no view. The small widget's count check throws IllegalArgumentException on the main thread,
 * which the test takes out of uncaught.
 */
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenlaria.zenlaria.widget.LargeWidget
import com.zenlaria.zenlaria.widget.MediumWidget
import com.zenlaria.zenlaria.widget.SmallWidget
import ee.eestimeedia.pmtartu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest : AppTest() {
    /**
     * A getter, so each use reads the shadow of the current application's AppWidgetManager.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    private fun update(widget: Class<*>, id: Int) {
        widgets.bindAppWidgetId(id, ComponentName(app, widget))
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, widget))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
        // As the system does, and Robolectric's sendBroadcast doesn't for one component alone: the
        // manifest's receiver is made anew and handed the broadcast.
        val receiver = app.packageManager.queryBroadcastReceivers(intent, 0).single().activityInfo.name
        (Class.forName(receiver).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent)
    }

    /**
     * When no view is set, toString on the null text gives the string "null", not null.
     */
    private fun text(id: Int, viewId: Int) = widgets.getViewFor(id)?.findViewById<TextView>(viewId)?.text.toString()

    /**
     * Builds count articles tagged with widgetId: for count 2 and id 1, the headlines are
     * "Headline 1" and "Headline 2", with paths articles/1 and articles/2.
     */
    private fun serveArticles(count: Int, widgetId: Int) = serve("""{"articles": [${(1..count).joinToString {
        """{"headline": "Headline $it", "path": "articles/$it", "sectionName": "Section $it", "widgets": [$widgetId]}"""
    }}]}""")

    @Test
    fun largeWidgetShowsFetchedArticles() {
        serveArticles(4, 3)
        update(LargeWidget::class.java, 7)
        idleUntil { text(7, R.id.headlineText1) == "Headline 1" }
        assertEquals("Headline 4", text(7, R.id.headlineText4))
        assertEquals("Section 2", text(7, R.id.sectionNameText2))
        widgets.getViewFor(7).findViewById<View>(R.id.articleContainer3).performClick()
        assertEquals("https://news.example/articles/3", shadowOf(app).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun failedFetchOrWrongArticleCountUpdatesNothing() {
        update(MediumWidget::class.java, 8)
        settle()
        assertNull(widgets.getViewFor(8))
        serveArticles(2, 1)
        update(SmallWidget::class.java, 9)
        settle()
        assertNull(widgets.getViewFor(9))
        assertTrue(uncaught.removeAll { it is IllegalArgumentException })
    }
}
