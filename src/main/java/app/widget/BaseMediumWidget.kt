/*
 * Abstract widget provider that shows two articles under a tinted logo, with a link to the latest
 * news page. onUpdate fetches the articles for widgetId on the main-thread coroutine scope. Only
 * on a Success result does it build and push separate RemoteViews for each placed widget instance.
 * In buildViews, bindLogo recolors the logo into a bitmap and bindArticle sets each headline,
 * sized image and tap intent. Subclasses pass in the ids, color and URL, and they must assign
 * getWidgetArticlesUseCase before the first update.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.RemoteViews
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import domain.GetWidgetArticlesUseCase
import ee.eestimeedia.pmtartu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.Article

abstract class BaseMediumWidget(
    private val widgetId: Long,
    protected val latestNewsUrl: String,
    @DrawableRes protected val logoResId: Int,
    @ColorRes protected val colorRes: Int
): AppWidgetProvider(), CoroutineScope by MainScope() {
    // widget use case
    protected lateinit var getWidgetArticlesUseCase: GetWidgetArticlesUseCase

    // funkcja dla onUpdate dla view widget-a
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Non-Success results return from the coroutine without touching any widget.
        launch {
            // tylko wynik sukcesu
            val result = getWidgetArticlesUseCase.execute(widgetId) as? GetWidgetArticlesUseCase.Result.Success ?: return@launch

            for (appWidgetId in appWidgetIds) {
                // Views are built per instance because appWidgetId ties each image target to the
                // widget it refreshes. buildViews reads indexes 0 and 1, so at least two articles
                // are needed.
                val views = buildViews(context, appWidgetId, result.articles)

                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }

    // budowanie view widget-a
    private fun buildViews(context: Context, appWidgetId: Int, articles: List<Article>): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_medium)

        // Only the click is set here, and no text is set, so the label keeps whatever the layout
        // defines.
        views.setOnClickPendingIntent(R.id.latestNewsText, createWebViewIntent(context, latestNewsUrl))

        // loading zdjęcia
        bindLogo(views, context, logoResId)

        // bind article
        bindArticle(
            views,
            context,
            appWidgetId,
            articles[0],
            R.id.headlineText1,
            R.id.mediaImage1,
            R.id.articleContainer1
        )

        // drugi artykuł
        bindArticle(
            views,
            context,
            appWidgetId,
            articles[1],
            R.id.headlineText2,
            R.id.mediaImage2,
            R.id.articleContainer2
        )

        // Zwrot -> views
        return views
    }

    // logotip
    private fun bindLogo(views: RemoteViews, context: Context, @DrawableRes drawableResId: Int) {
        // obrazek z zasobów
        val drawable = ContextCompat.getDrawable(context, drawableResId)!!
        // opakowanie obrazka
        val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()
        // createBitmap rejects non-positive sizes, so a drawable reporting an intrinsic size of -1
        // would make the call below throw.
        val width = wrappedDrawable.intrinsicWidth
        val height = wrappedDrawable.intrinsicHeight

        // bimap i kolorki
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        // The bounds match the bitmap, so the drawable fills it exactly at its intrinsic size.
        wrappedDrawable.setBounds(0, 0, canvas.width, canvas.height)

        // SRC_IN keeps the drawable's alpha but paints every visible pixel in colorRes, which
        // gives a one-color logo. The mutate() call above keeps this filter off other users of the
        // same drawable resource.
        wrappedDrawable.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(context, colorRes),
            PorterDuff.Mode.SRC_IN
        )

        // Drawing after the filter is set bakes the tint into the bitmap handed to the
        // RemoteViews.
        wrappedDrawable.draw(canvas)

        // finalnie view
        views.setImageViewBitmap(R.id.logoImage, bitmap)
    }

    // bind artykuł
    private fun bindArticle(
        views: RemoteViews,
        context: Context,
        appWidgetId: Int,
        article: Article,
        // headline
        @IdRes headlineViewId: Int,
        //image
        @IdRes mediaImageViewId: Int,
        // container
        @IdRes containerId: Int
    ) {
        // set text o elemencik
        views.setTextViewText(headlineViewId, article.headline)

        // loading zdjecia views
        loadImageInto(
            views,
            context,
            appWidgetId,
            // view id
            mediaImageViewId,
            // image media
            article.imageUrl,
            // size dla media
            context.resources.getDimensionPixelSize(R.dimen.widget_medium_media_size)
        )

        // kliknięcie otwiera artykuł
        views.setOnClickPendingIntent(containerId, createArticleIntent(article, context))
    }
}
