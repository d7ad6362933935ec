/*
 * Robolectric tests of each ad-hosting screen's no-ad paths and of the app-open skip rule. Each
 * test starts from TestSupport.reset and drives activities through TestSupport's launch and idle
 * helpers. The online test expects each screen's placeholder to hide once no ad arrives, and
 * expects no dialog at all. The offline test removes the active network and expects the ad frame
 * itself to be hidden. The last test checks that opening the store from Settings clears
 * TinyDB.NOT_SHOW_AD_SPECIFIC and that coming back sets it again.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.app
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.idle
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.nextStarted
import com.veldetor.FakeCall.Fake.Caller.ID.ui.MainActivity
import com.veldetor.FakeCall.Fake.Caller.ID.ui.SetTimeActivity
import com.veldetor.FakeCall.Fake.Caller.ID.ui.SettingsActivity
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_ActivtyCallerScreens
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CallHistory
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_ChreacttrsActivty
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/** J15 ads and update check: every screen takes its no-ad path; the app-open ad rules. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Both ad-frame tests loop over these screens, and each assertion carries the screen's simple
     * name so a failure says which one.
     */
    private val screensWithAds = listOf(
        MainActivity::class.java, SettingsActivity::class.java, SetTimeActivity::class.java,
        themes_ActivtyCallerScreens::class.java, themes_CallHistory::class.java, themes_ChreacttrsActivty::class.java
    )

    @Test
    fun onlinePlaceholderHidesAfterNoAdAndNoUpdateDialogShows() {
        ShadowSettings.setCanDrawOverlays(true)
        for (screen in screensWithAds) {
            val activity = launch(screen).get()
            // The placeholder is read before idle, while it is still the frame's first child.
            val placeholder = (activity.findViewById<ViewGroup>(R.id.adView)).getChildAt(0)
            idle()
            assertEquals(screen.simpleName, View.VISIBLE, activity.findViewById<View>(R.id.adFrame).visibility)
            assertEquals(screen.simpleName, View.GONE, placeholder.visibility)
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun offlineTheAdFrameIsHidden() {
        // With a null active network, isNetworkAvailable returns false.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        for (screen in screensWithAds) {
            val activity = launch(screen).get()
            assertEquals(screen.simpleName, View.GONE, activity.findViewById<View>(R.id.adFrame).visibility)
        }
    }

    @Test
    fun withNoInterstitialThemeScreenActionsGoOnAtOnce() {
        // No interstitial is loaded here, so the finish button must start MainActivity and finish
        // straight away.
        val close = launch(themes_ActivtyCallerScreens::class.java).get()
        idle()
        close.findViewById<View>(R.id.finish).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(close.isFinishing)
        val back = launch(themes_ActivtyCallerScreens::class.java).get()
        back.onBackPressed()
        assertTrue(back.isFinishing)
    }

    @Test
    fun comingBackFromAnOutsideScreenSkipsOneAppOpenAd() {
        val controller = launch(SettingsActivity::class.java)
        controller.get().findViewById<View>(R.id.rate_us).performClick() // the store opens over the app
        assertFalse(TinyDB.NOT_SHOW_AD_SPECIFIC)
        // Stopping the only started activity and starting it again is the return to the foreground
        // that makes AppOpenManager call showAdIfAvailable.
        controller.pause().stop()
        controller.restart().start().resume()
        // showAdIfAvailable used up the skip and returned before looking for an ad.
        assertTrue(TinyDB.NOT_SHOW_AD_SPECIFIC)
    }
}
