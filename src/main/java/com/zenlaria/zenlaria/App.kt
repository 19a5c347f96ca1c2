/*
 * Application start-up: runs the base class's setup, makes sure the Facebook SDK is initialized,
 * then turns on crash reporting.
 */
package com.zenlaria.zenlaria

import app.crashreport.CrashHandler
import app.di.BaseApplication
import app.di.NewsNotificationService
import com.facebook.FacebookSdk

class App : BaseApplication() {
    /**
     * Declared lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var newsNotificationService: NewsNotificationService

    override fun onCreate() {
        super.onCreate()
        // The manifest's FacebookInitProvider does this on a phone; a host that starts no
        // providers (Robolectric) gets it here. A second call does nothing.
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        CrashHandler.enable()
    }
}
