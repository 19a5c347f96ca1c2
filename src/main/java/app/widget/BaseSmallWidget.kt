/*
 * Abstract widget provider that shows a single article under a logo. onUpdate fetches the articles
 * for widgetId on the main-thread coroutine scope. Only on a Success result does it build separate
 * RemoteViews for each placed instance and push them. Subclasses pass in the logo and id, and they
 * must assign getWidgetArticlesUseCase before the first update.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import domain.GetWidgetArticlesUseCase
import ee.eestimeedia.pmtartu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.Article

/*
    bazowy mały widget
 */
abstract class BaseSmallWidget(
    private val widgetId: Long,
    // logotip
    @DrawableRes protected val logoResId: Int
): AppWidgetProvider(), CoroutineScope by MainScope() {
    // widget use case
    protected lateinit var getWidgetArticlesUseCase: GetWidgetArticlesUseCase

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        launch {
            // tylko wynik sukcesu
            val result = getWidgetArticlesUseCase.execute(widgetId) as? GetWidgetArticlesUseCase.Result.Success ?: return@launch

            for (appWidgetId in appWidgetIds) {
                // single() requires exactly one article, so an empty list or a list of two throws
                // instead of one being picked.
                val views = buildViews(context, appWidgetId, result.articles.single())

                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }
    // remote views
    private fun buildViews(context: Context, appWidgetId: Int, article: Article): RemoteViews {
        // The media image is loaded without a size, so it is center-cropped with no rounded
        // corners.
        val views = RemoteViews(context.packageName, R.layout.widget_small)

        // loadowanie zdjęcia
        views.setImageViewResource(R.id.logoImage, logoResId)

        // headline loading
        views.setTextViewText(R.id.headlineText, article.headline)

        // loading zdjęcia
        loadImageInto(views, context, appWidgetId, R.id.mediaImage, article.imageUrl)

        // container
        views.setOnClickPendingIntent(R.id.articleContainer, createArticleIntent(article, context))

        // zwrot view-a
        return views
    }
}
