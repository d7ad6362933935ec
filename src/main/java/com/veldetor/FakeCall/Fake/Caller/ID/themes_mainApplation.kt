/*
 * Starts the Mobile Ads SDK when the application process is created and ignores any exception it
 * throws. It then builds an AppOpenManager from the application.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.app.Application
import com.google.android.gms.ads.MobileAds
import com.veldetor.FakeCall.Fake.Caller.ID.model.AppOpenManager

class themes_mainApplation : Application() {
    private var appOpenAdManager: AppOpenManager? = null

    override fun onCreate() {
        super.onCreate()


        try {
            MobileAds.initialize(this@themes_mainApplation) { }
        } catch (ignored: Exception) {
        }

        appOpenAdManager = AppOpenManager(this)


    }


}
