/*
 * Covers the first launch through the privacy consent screen, later launches through the splash
 * screen, how the splash progress bar fills over time, and two cases where the splash must not
 * move on. The launch helper resolves the package's launcher intent, so each test follows
 * whichever screen the launcher entry opens. Choreographer frames are paused, so progress only
 * moves as much as the test lets time pass.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.content.Context
import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.app
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.awaitMain
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.idle
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.nextStarted
import com.veldetor.FakeCall.Fake.Caller.ID.ui.MainActivity
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_SplashScreen
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/** J1 launch and privacy consent, J2 splash. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() {
        TestSupport.reset()
        ShadowChoreographer.setPaused(true) // animation frames only as the test lets time pass
    }

    /**
     * The launcher intent is resolved at run time, and the result is typed as a plain Activity. On
     * the first launch it is the privacy screen; on later launches it is a screen that forwards to
     * the splash.
     */
    private fun launchApp() = launch<android.app.Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()

    @Test
    fun firstLaunchShowsPolicyAndAcceptOpensHomeThenLaterLaunchesGoToSplash() {
        assertTrue(app is themes_mainApplation)
        val privacy = launchApp()
        val info = privacy.findViewById<TextView>(R.id.tv_info)
        awaitMain { info.text.isNotEmpty() }
        assertTrue(info.text.toString().startsWith("Privacy Policy"))
        assertTrue(info.text.contains("stored only on this phone. The app sends")) // lines joined as HTML

        privacy.findViewById<android.view.View>(R.id.btn_accept).performClick()
        // Accepting stores firstTimeprefs_vila as false in prefs_vila. The default of true in
        // getBoolean means a missing key counts as a first launch.
        assertFalse(app.getSharedPreferences("prefs_vila", Context.MODE_PRIVATE).getBoolean("firstTimeprefs_vila", true))
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(privacy.isFinishing)

        val later = launchApp()
        // Once consent is stored, the launcher screen finishes at once and starts the splash
        // screen.
        assertTrue(later.isFinishing)
        assertEquals(themes_SplashScreen::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun splashFillsOverFourSecondsThenOpensHome() {
        val splash = launch(themes_SplashScreen::class.java).get()
        val bar = splash.findViewById<ProgressBar>(R.id.progressBar)
        idle(2000)
        // The range 40 to 60 assumes a maximum of 100. At 2 seconds of a 4-second fill, the bar
        // should be near 50.
        assertTrue("half way at 2 s: ${bar.progress}", bar.progress in 40..60)
        assertFalse(splash.isFinishing)
        // The total is now 2000 + 2200 = 4200, just past the 4-second fill, so the bar is full and
        // home has been started.
        idle(2200)
        assertEquals(bar.max, bar.progress)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun backDuringTheSplashOpensNothingLater() {
        val controller = launch<themes_SplashScreen>(Intent(app, themes_SplashScreen::class.java))
        idle(1000)
        controller.get().onBackPressed()
        // The splash is destroyed 1 second in. The next 4000 passes the point where it would have
        // opened home, and nothing may be started.
        controller.pause().stop().destroy()
        idle(4000)
        assertNull(nextStarted())
    }

    @Test
    fun splashStaysWhileAnAdHoldsIt() {
        // With the static isFirstTimeSplash flag set, the splash must still be open after 4500 and
        // must have started nothing.
        TinyDB.isFirstTimeSplash = true
        val splash = launch(themes_SplashScreen::class.java).get()
        idle(4500)
        assertFalse(splash.isFinishing)
        assertEquals(null, nextStarted())
    }
}
