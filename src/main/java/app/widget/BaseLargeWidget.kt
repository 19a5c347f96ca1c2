/*
 * Abstract home-screen widget provider that shows a headline article, three further articles, a
 * logo and a link to the latest news page. onUpdate runs on the main-thread coroutine scope and
 * asks getWidgetArticlesUseCase for the articles of widgetId. Only on a Success result does it
 * build fresh RemoteViews for each placed widget instance and push them. buildViews fills the
 * large layout through bindHeadline, bindArticle and the WidgetUtils helpers. Subclasses supply
 * ids, colors and the URL, and they must assign the use case before the first update.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import domain.GetWidgetArticlesUseCase
import ee.eestimeedia.pmtartu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.Article

/*
    zmiennne widget-a duży
 */
abstract class BaseLargeWidget(
    private val widgetId: Long,
    @DrawableRes protected val logoResId: Int,
    @ColorRes protected val textColorRes: Int,
    // url od najnoiwy news-y
    protected val latestNewsUrl: String,
    @StringRes protected val latestNewsTextResId: Int
): AppWidgetProvider(), CoroutineScope by MainScope() {
    // widget use case
    protected lateinit var getWidgetArticlesUseCase: GetWidgetArticlesUseCase
    
    /**
     * Fetching happens in a coroutine, so onUpdate returns at once and the views are pushed later.
     * Any result other than Success leaves every widget as it was.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        launch {
            // tylko wynik sukcesu
            val result = getWidgetArticlesUseCase.execute(widgetId) as? GetWidgetArticlesUseCase.Result.Success ?: return@launch

            for (appWidgetId in appWidgetIds) {
                // Each instance gets its own views because appWidgetId is built into the image
                // targets, which refresh that instance when a bitmap arrives.
                val views = buildViews(context, appWidgetId, result.articles)

                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }

    // remote views
    private fun buildViews(context: Context, appWidgetId: Int, articles: List<Article>): RemoteViews {
        // layout ładujemy z widget-a
        val views = RemoteViews(context.packageName, R.layout.widget_large)

        views.setTextViewText(R.id.latestNewsText, context.getText(latestNewsTextResId))

        // Tapping the latest-news label opens WebViewActivity on latestNewsUrl.
        views.setOnClickPendingIntent(R.id.latestNewsText, createWebViewIntent(context, latestNewsUrl))

        // loading zdjęcia do logotipu
        views.setImageViewResource(R.id.logoImage, logoResId)
        // headline
        bindHeadline(views, articles[0], context, appWidgetId)

        // Slots 2 to 4 each show a headline and a section name tinted with textColorRes. Each also
        // shows an image cropped to widget_large_media_size with rounded corners, and a container
        // tap opens the article.
        bindArticle(
            views,
            context,
            appWidgetId,
            articles[1],
            R.id.headlineText2,
            R.id.sectionNameText2,
            R.id.mediaImage2,
            R.id.articleContainer2
        )

        bindArticle(
            views,
            context,
            appWidgetId,
            articles[2],
            R.id.headlineText3,
            R.id.sectionNameText3,
            R.id.mediaImage3,
            R.id.articleContainer3
        )

        // Indexes 0 to 3 are read, so the Success result must hold at least four articles. With
        // three, articles[3] throws IndexOutOfBoundsException.
        bindArticle(
            views,
            context,
            appWidgetId,
            articles[3],
            R.id.headlineText4,
            R.id.sectionNameText4,
            R.id.mediaImage4,
            R.id.articleContainer4
        )

        // zwrot views
        return views
    }

    // headline
    private fun bindHeadline(views: RemoteViews, article: Article, context: Context, appWidgetId: Int) {
        // set text element okreslony
        views.setTextViewText(R.id.headlineText1, article.headline)

        // niech loading zdjęcia
        loadImageInto(views, context, appWidgetId, R.id.mediaImage1, article.imageUrl)

        // Unlike the other slots, the headline sets no section name and loads its image without a
        // size, so it gets CenterCrop with no rounded corners.
        views.setOnClickPendingIntent(R.id.articleContainer1, createArticleIntent(article, context))
    }

    // bind article
    private fun bindArticle(
        views: RemoteViews,
        context: Context,
        appWidgetId: Int,
        article: Article,
        // headline
        @IdRes headlineViewId: Int,
        // section name
        @IdRes sectionNameViewId: Int,
        // zdjęcie
        @IdRes mediaImageViewId:Int,
        // id container-a
        @IdRes containerId: Int
    ) {
        // set headline text
        views.setTextViewText(headlineViewId, article.headline)
        // set text nazwa sekcji
        views.setTextViewText(sectionNameViewId, article.sectionName)
        // widget text set color
        views.setTextColor(sectionNameViewId, ContextCompat.getColor(context, textColorRes))

        // loading ziedcia
        loadImageInto(
            views,
            context,
            appWidgetId,
            // view id
            mediaImageViewId,
            // link
            article.imageUrl,
            //rozmiar zdjęcia ustawiony
            // size
            context.resources.getDimensionPixelSize(R.dimen.widget_large_media_size)
        )

        // kliknięcie otwiera artykuł
        views.setOnClickPendingIntent(containerId, createArticleIntent(article, context))
    }
}
