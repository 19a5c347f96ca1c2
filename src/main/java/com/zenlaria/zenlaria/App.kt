package com.zenlaria.zenlaria

import app.crashreport.CrashHandler
import app.di.BaseApplication
import app.di.NewsNotificationService
import com.facebook.FacebookSdk

class App : BaseApplication() {
    lateinit var newsNotificationService: NewsNotificationService

    override fun onCreate() {
        super.onCreate()
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        CrashHandler.enable()
    }
}
