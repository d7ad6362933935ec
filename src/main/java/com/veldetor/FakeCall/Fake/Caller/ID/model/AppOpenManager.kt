/*
 * Keeps at most one app-open ad loaded and shows it when the app returns to the foreground. The
 * constructor registers the manager for activity lifecycle callbacks and starts the first load.
 * onActivityStarted counts started activities and calls showAdIfAvailable only when the count goes
 * from 0 to 1, which is the app coming forward. currentActivity follows the latest started or
 * resumed activity, and the ad is shown over it. After a dismiss or a failed show, adClosed drops
 * the used ad and starts loading the next one.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.model

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_SplashScreen
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB

/**
 * Shows an app-open ad whenever the app comes to the foreground, if one has loaded.
 * - Right after the app opened an outside screen (TinyDB.NOT_SHOW_AD_SPECIFIC false), coming back
 *   shows no ad, and the flag is set back to true.
 * - An ad that loads while the splash is up is shown over it; TinyDB.isFirstTimeSplash then holds
 *   the splash, and dismissing the ad opens MainActivity through the splash's startMainActivity().
 */
class AppOpenManager(private val myApplication: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * The ad ready to show. The load callback sets it and adClosed clears it, because an app-open
     * ad is shown only once.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Stops fetchAd from starting a second load while one is running.
     */
    private var isLoadingAd = false
    private var isShowingAd = false
    private var currentActivity: Activity? = null
    /**
     * Counts activities between onStart and onStop; 0 means the app is in the background. When one
     * activity opens another, the new one starts before the old one stops, so the count stays
     * above 0 and no ad shows.
     */
    private var startedActivities = 0

    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        fetchAd()
    }

    fun fetchAd() {
        // No new request while one is pending or an unused ad is still held.
        if (isLoadingAd || appOpenAd != null) return
        isLoadingAd = true
        AppOpenAd.load(
            myApplication, myApplication.getString(R.string.appOpenAd), AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    isLoadingAd = false
                    appOpenAd = ad
                    // Only the splash gets an ad the moment it loads; on other screens a loaded ad
                    // waits for the next return to the foreground.
                    if (TinyDB.isShowingSplash && currentActivity is themes_SplashScreen) showAdIfAvailable()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                }
            })
    }

    fun showAdIfAvailable() {
        // This check comes first, so the skip uses up the flag even when no ad is loaded.
        if (!TinyDB.NOT_SHOW_AD_SPECIFIC) {
            TinyDB.NOT_SHOW_AD_SPECIFIC = true
            return
        }
        val ad = appOpenAd
        val activity = currentActivity
        // Each of these cases calls fetchAd. While an ad is being shown, appOpenAd is still set,
        // so that call starts no load.
        if (isShowingAd || ad == null || activity == null) {
            fetchAd()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = adClosed()

            override fun onAdFailedToShowFullScreenContent(adError: AdError) = adClosed()

            override fun onAdShowedFullScreenContent() {
                isShowingAd = true
            }
        }
        if (TinyDB.isShowingSplash) TinyDB.isFirstTimeSplash = true
        ad.show(activity)
    }

    private fun adClosed() {
        // Cleared before fetchAd below, because fetchAd refuses to load while an ad is held.
        appOpenAd = null
        isShowingAd = false
        if (TinyDB.isFirstTimeSplash) {
            TinyDB.isFirstTimeSplash = false
            themes_SplashScreen.splashActivityInstance.startMainActivity()
        }
        fetchAd()
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // Post-increment compares the old count, so only the step from 0 to 1 triggers the check.
        if (startedActivities++ == 0) showAdIfAvailable()
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Drops the reference so a destroyed activity is not kept or used to show an ad.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
