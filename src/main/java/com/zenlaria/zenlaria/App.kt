package com.zenlaria.zenlaria

import app.crashreport.CrashHandler
import app.di.BaseApplication
import app.di.NewsNotificationService
import com.facebook.FacebookSdk

class App : BaseApplication() {
    @JvmField
    var newsNotificationService: NewsNotificationService? = null

    override fun onCreate() {
        super.onCreate()
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        CrashHandler.enable()
    }
}
