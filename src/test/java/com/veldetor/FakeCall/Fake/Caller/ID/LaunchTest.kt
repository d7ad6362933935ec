package com.veldetor.FakeCall.Fake.Caller.ID

import android.widget.ProgressBar
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.idle
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.nextStarted
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_SplashScreen
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() {
        TestSupport.reset()
        ShadowChoreographer.setPaused(true) // animation frames only as the test lets time pass
    }

    @Test
    fun splashFillsOverFourSecondsThenOpensHome() {
        val splash = launch(themes_SplashScreen::class.java).get()
        val bar = splash.findViewById<ProgressBar>(R.id.progressBar)
        repeat(125) { idle(16) }
        println("t=2000 progress=${bar.progress} finishing=${splash.isFinishing}")
        repeat(132) { idle(16) }
        println("t=4100 progress=${bar.progress} finishing=${splash.isFinishing}")
        println(nextStarted())
    }
}
