package com.veldetor.FakeCall.Fake.Caller.ID

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.veldetor.FakeCall.Fake.Caller.ID.db.themes_HoistoryMainDb
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** Test helpers: start what the app started, let time pass, save a screen. */
object TestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    /** The in-memory flags and the Room singleton outlive a test's application: start each test fresh. */
    fun reset() {
        TinyDB.isFirstTimeSplash = false
        TinyDB.isShowingSplash = true
        TinyDB.NOT_SHOW_AD_SPECIFIC = true
        themes_HoistoryMainDb.destroyInstance()
    }

    /** Lets the app's own time pass on the main thread, in frame-sized steps. */
    fun idle(millis: Long = 0) {
        var left = millis
        do {
            val step = minOf(16, left)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
        } while (left > 0)
    }

    /** Waits for work the app does on its own threads (reading a file, Glide) to reach the screen. */
    fun awaitMain(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle(16)
        }
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Builds and resumes the activity an intent names, as the system would on startActivity. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> launch(intent: Intent): ActivityController<T> {
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup()
    }

    fun <T : Activity> launch(type: Class<T>): ActivityController<T> =
        launch(Intent(app, type))

    fun screenshot(view: View, name: String): File {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
