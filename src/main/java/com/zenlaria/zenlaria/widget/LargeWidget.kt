/*
 * Large app-widget receiver: each broadcast first injects the use case from the application's
 * generated component, then the base class handles the broadcast and reaches onUpdate, which reads
 * that field.
 */
package com.zenlaria.zenlaria.widget

import android.content.Context
import android.content.Intent
import app.di.BaseApplication
import app.widget.BaseLargeWidget
import app.widget.LargeWidgetInjector
import ee.eestimeedia.pmtartu.R

class LargeWidget : BaseLargeWidget(
    3L, R.drawable.widget_logo, R.color.widgetLarge, "https://www.newspaper.example/latest", R.string.latest_news
) {
    override fun onReceive(context: Context, intent: Intent) {
        ((context.applicationContext as BaseApplication).generatedComponent() as LargeWidgetInjector).inject(this)
        super.onReceive(context, intent)
    }
}
