/*
 * Shared helpers for the widget providers. Two builders create PendingIntents that open
 * WebViewActivity with a url extra, and a loader streams a remote image into a RemoteViews slot
 * through Glide.
 */
package app.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.IdRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.AppWidgetTarget
import com.zenlaria.zenlaria.WebViewActivity
import ee.eestimeedia.pmtartu.R
import model.Article
import java.util.UUID

// narzędzia widget-ów

// zmiennne do ustawień flag
private val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    /**
     * FLAG_IMMUTABLE is added only from API 23, where it exists. Both branches keep
     * FLAG_UPDATE_CURRENT, so a matching existing PendingIntent takes the new extras.
     */
    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
else
    PendingIntent.FLAG_UPDATE_CURRENT

// pending intent
fun createWebViewIntent(context: Context, url: String): PendingIntent {
    val intent = Intent(context, WebViewActivity::class.java)
        .putExtra("url", url)
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    // Request code 0 is fixed, so every call matches the same PendingIntent and the url from the
    // latest call replaces earlier ones.
    return PendingIntent.getActivity(context, 0, intent, pendingIntentFlags)
}

// pending intent artykułu
fun createArticleIntent(article: Article, context: Context) : PendingIntent {
    // A random request code keeps each article's PendingIntent distinct. Intents differing only in
    // extras would otherwise share one, and FLAG_UPDATE_CURRENT would overwrite the url.
    val requestCode = UUID.randomUUID().hashCode()
    val intent = Intent(context, WebViewActivity::class.java)
        .putExtra("url", "https://news.example/${article.path}")
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    return PendingIntent.getActivity(context, requestCode, intent, pendingIntentFlags)
}

// loading obrazka w boxik views
fun loadImageInto(
    views: RemoteViews,
    context: Context,
    appWidgetId: Int,
    @IdRes imageViewId: Int,
    url: String?,
    size: Int? = null
) {
    val appWidgetTarget = if (size != null)
        AppWidgetTarget(context, size, size, imageViewId, views, appWidgetId)
    else
        AppWidgetTarget(context, imageViewId, views, appWidgetId)

    // zaokrąglone rogi tylko przy podanym rozmiarze
    val transformations = buildList<Transformation<Bitmap>> {
        // CenterCrop runs first, so the rounding applies to the final cropped square.
        add(CenterCrop())
        if (size != null) {
            add(RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.widget_media_corner_radius)))
        }
    }

    // The application context keeps the request independent of the short-lived context passed to
    // onUpdate.
    Glide.with(context.applicationContext)
        .asBitmap()
        .load(url)
        .transform(*transformations.toTypedArray())
        .into(appWidgetTarget)
}
