/*
 * Small app-widget receiver; the application's component must implement SmallWidgetInjector, or
 * the cast throws ClassCastException before the broadcast is handled.
 */
package com.zenlaria.zenlaria.widget

import android.content.Context
import android.content.Intent
import app.di.BaseApplication
import app.widget.BaseSmallWidget
import app.widget.SmallWidgetInjector
import ee.eestimeedia.pmtartu.R

class SmallWidget : BaseSmallWidget(1L, R.drawable.widget_logo) {
    override fun onReceive(context: Context, intent: Intent) {
        ((context.applicationContext as BaseApplication).generatedComponent() as SmallWidgetInjector).inject(this)
        super.onReceive(context, intent)
    }
}
