/*
 * Medium app-widget receiver; injection runs on every broadcast, before super.onReceive, because
 * each broadcast may reach a freshly created receiver whose field is still unset.
 */
package com.zenlaria.zenlaria.widget

import android.content.Context
import android.content.Intent
import app.di.BaseApplication
import app.widget.BaseMediumWidget
import app.widget.MediumWidgetInjector
import ee.eestimeedia.pmtartu.R

class MediumWidget : BaseMediumWidget(2L, "https://www.newspaper.example/latest", R.drawable.widget_logo, R.color.widgetMedium) {
    override fun onReceive(context: Context, intent: Intent) {
        ((context.applicationContext as BaseApplication).generatedComponent() as MediumWidgetInjector).inject(this)
        super.onReceive(context, intent)
    }
}
