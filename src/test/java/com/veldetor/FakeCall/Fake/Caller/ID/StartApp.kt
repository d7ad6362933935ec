package com.veldetor.FakeCall.Fake.Caller.ID

import android.app.Activity
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.app
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.idle
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.nextStarted
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.screenshot
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (README): starts the app from the manifest's launch intent, twice, follows
 * every screen it opens while its timers run, and saves each as target/screens/NN_Name.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private var shots = 0
    private val saved = mutableSetOf<android.app.Dialog>()

    @Test
    fun start() {
        TestSupport.reset()
        ShadowChoreographer.setPaused(true) // frames come as the app's time passes, not all at once
        run() // first start: the privacy policy; Accept opens home
        run() // later start: splash, then home
    }

    private fun run() {
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            val activity = launch<Activity>(intent).get()
            for (step in 0 until 50) { // up to 5 s of the app's own time
                Thread.sleep(20) // background work (reading the policy, Glide) finishes meanwhile
                idle(100)
                if (step == 4) save(activity)
                if (activity.isFinishing) break
            }
            val accept = activity.findViewById<View>(R.id.btn_accept)
            if (!activity.isFinishing && accept == null) return
            accept?.performClick()
            intent = nextStarted()
        }
    }

    private fun save(activity: Activity) {
        val name = activity.javaClass.simpleName
        println("screen: " + screenshot(activity.window.decorView, "%02d_%s".format(++shots, name)).absolutePath)
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing && saved.add(dialog)) {
            println("screen: " + screenshot(dialog.window!!.decorView, "%02d_%s_dialog".format(++shots, name)).absolutePath)
        }
    }
}
