/*
 * Robolectric tests for the theme picker and the fake incoming call screen. setUp stores a caller
 * name and number, then registers fake media for the recording path and the default ringtone so
 * MediaPlayer can prepare them without real files. The tests launch themes_CscreenActivity with
 * different stored theme numbers and settings. They click or swipe its answer and end controls,
 * then check the call log row, vibration, wake lock, player, audio mode and whether the activity
 * finishes. Native graphics mode lets the background bitmap be read pixel by pixel.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.app
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.awaitMain
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.idle
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.db.themes_HoistoryMainDb
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_ActivtyCallerScreens
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CscreenActivity
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.IOException

/** J9 call screen themes, J10 the fake incoming call. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CallScreenTest {
    /**
     * A getter, so each use builds a new TinyDB on the app context.
     */
    private val tinyDB get() = TinyDB(app)
    /**
     * The shadow exposes whether the vibrator is currently running.
     */
    private val vibrator get() = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
    private val recording = "/recordings/hello.3gp"

    @Before
    fun setUp() {
        TestSupport.reset()
        tinyDB.setCaller_name("Mom")
        tinyDB.setCaller_number("555 0101")
        // MediaInfo(3000, 0) is a 3000 ms clip that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), ShadowMediaPlayer.MediaInfo(3000, 0))
        // the phone's ringtone, which the call plays while it rings
        val tune = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        // A 30000 ms ringtone, also prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tune), ShadowMediaPlayer.MediaInfo(30000, 0))
    }

    @Test
    fun pickerShowsSevenPreviewsFromTheStoredOneAndSetStoresThePage() {
        // Starting on page 4 shows that the picker opens at the stored page, not page 0.
        tinyDB.setScreen_number(4)
        val picker = launch(themes_ActivtyCallerScreens::class.java).get()
        val pager = picker.findViewById<ViewPager2>(R.id.pager2Main)
        idle(200)
        assertEquals(7, pager.adapter!!.itemCount)
        assertEquals(4, pager.currentItem)
        // Moving to the last page (index 6) before Set means the stored value must come from the
        // pager, not the old setting.
        pager.currentItem = 6
        picker.findViewById<View>(R.id.set_screen).performClick()
        assertEquals(6, tinyDB.getScreen_number())
        assertEquals("Screen Selected!", ShadowToast.getTextOfLatestToast())
        assertTrue(picker.isFinishing)
    }

    @Test
    fun ringingCallIsLoggedVibratesAndAnsweringShowsTheInCallScreenUntilEnd() {
        tinyDB.setIs_Vibrating(true)
        tinyDB.setIs_Recording(true)
        tinyDB.setRecording_name(recording)
        val controller = launch(themes_CscreenActivity::class.java) // the stored theme: 3 by default
        val call = controller.get()
        // single() fails unless there is exactly one history row, so the call is logged once,
        // while ringing, before any answer.
        val row = themes_HoistoryMainDb.getDatabase(app)!!.callsDao().loadAllCalls().single()!!
        assertEquals("Mom", row.name)
        assertEquals("555 0101", row.number)
        assertTrue(vibrator.isVibrating)
        assertEquals("Mom", call.findViewById<TextView>(R.id.caller_name_3).text)
        assertEquals("555 0101", call.findViewById<TextView>(R.id.caller_number_3).text)

        call.findViewById<View>(R.id.attend_3).performClick()
        idle()
        // Answering must stop the vibration that started with the ringing.
        assertFalse(vibrator.isVibrating)
        assertTrue(call.supportFragmentManager.fragments.any { it is ExampleFragment })
        assertEquals("Mom", call.findViewById<TextView>(R.id.caller_name_inside).text)
        assertEquals("555 0101", call.findViewById<TextView>(R.id.caller_number_inside).text)
        // The latest wake lock is the proximity lock taken on answer; it must stay held during the
        // call.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        // Kept so the speaker toggle can be shown to replace the player rather than reuse it.
        val firstPlayer = call.player!!
        assertTrue(firstPlayer.isPlaying) // the chosen recording
        val background = call.findViewById<ImageView>(R.id.img_caller_bg)
        // Waits for the image load to finish before any pixel is read.
        awaitMain { background.drawable is BitmapDrawable }
        assertEquals(Color.rgb(0, 77, 64), (background.drawable as BitmapDrawable).bitmap.getPixel(10, 10)) // bg_new2

        call.findViewById<View>(R.id.speaker).performClick()
        // The speaker toggle must build a new player, and it must be playing too.
        assertNotSame(firstPlayer, call.player)
        assertTrue(call.player!!.isPlaying)

        call.findViewById<View>(R.id.endCallInside).performClick()
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.end_screen).visibility)
        // The player is released and cleared as soon as the call ends, before the activity
        // finishes.
        assertEquals(null, call.player)
        // The end screen stays up for a while; only after idle(1500) must the activity be
        // finishing.
        idle(1500)
        assertTrue(call.isFinishing)
        // The lifecycle is run through to destroy before checking that the wake lock is released
        // and the audio mode is back to normal.
        controller.pause().stop().destroy()
        assertFalse(wakeLock.isHeld)
        assertEquals(AudioManager.MODE_NORMAL, (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode)
    }

    @Test
    fun aMissingRecordingPlaysNothingAndTheCallStillEnds() {
        tinyDB.setIs_Recording(true)
        tinyDB.setRecording_name("/recordings/gone.3gp")
        // Opening this path throws IOException, so the player cannot load it.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/recordings/gone.3gp"), IOException())
        val call = launch(themes_CscreenActivity::class.java).get()
        call.findViewById<View>(R.id.attend_3).performClick()
        // The failed source leaves no player, and ending the call must still work.
        assertNull(call.player)
        call.findViewById<View>(R.id.endCallInside).performClick()
        idle(1500)
        assertTrue(call.isFinishing)
    }

    @Test
    fun closingTheCallBeforeAnsweringStopsTheRingtone() {
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        val controller = launch(themes_CscreenActivity::class.java)
        // ringing is the activity's ringtone; it must play while ringing and stop after back and
        // destroy.
        val ringtone = controller.get().ringing!!
        assertTrue(ringtone.isPlaying)
        controller.get().onBackPressed()
        controller.pause().stop().destroy()
        assertFalse(ringtone.isPlaying)
    }

    @Test
    fun screenNumberPicksTheLayoutThatShowsNameAndNumber() {
        // The index in this list is the stored screen number. Theme 0 uses caller_name and
        // caller_number, theme 2 the _5 views, theme 3 the _3 views, and theme 6 the _72 views.
        val views = listOf(
            R.id.caller_name to R.id.caller_number, R.id.caller_name_2 to R.id.caller_number_2,
            R.id.caller_name_5 to R.id.caller_number_5, R.id.caller_name_3 to R.id.caller_number_3,
            R.id.caller_name_4 to R.id.caller_number_4, R.id.caller_name_6 to R.id.caller_number_6,
            R.id.caller_name_72 to R.id.caller_number_72
        )
        // withIndex pairs each pair of ids with its theme number, 0 to 6.
        for ((screen, ids) in views.withIndex()) {
            tinyDB.setScreen_number(screen)
            val call = launch(themes_CscreenActivity::class.java).get()
            assertEquals("theme $screen", "Mom", call.findViewById<TextView>(ids.first).text)
            assertEquals("theme $screen", "555 0101", call.findViewById<TextView>(ids.second).text)
            assertFalse(vibrator.isVibrating) // vibrate setting off
        }
    }

    @Test
    fun declineEndsTheCallAndStopsVibrating() {
        // Theme 0 is the layout with the endCall button.
        tinyDB.setScreen_number(0)
        tinyDB.setIs_Vibrating(true)
        val call = launch(themes_CscreenActivity::class.java).get()
        call.findViewById<View>(R.id.endCall).performClick()
        assertTrue(call.isFinishing)
        assertFalse(vibrator.isVibrating)
    }

    /**
     * Sends a down, a move to the midpoint and an up, 30 ms apart at x = 50. From 800 to 300 is a
     * 500 px upward swipe; from 300 to 800 is downward.
     */
    private fun swipe(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, fromY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 50f, (fromY + toY) / 2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50f, toY, 0))
        idle()
    }

    @Test
    fun swipeUpAnswersAndSwipeDownDeclinesOnThemesTwoAndThree() {
        tinyDB.setScreen_number(2)
        val answered = launch(themes_CscreenActivity::class.java).get()
        // On theme 2 the swipe target is attend_5, and an upward swipe answers.
        swipe(answered.findViewById(R.id.attend_5), 800f, 300f)
        assertTrue(answered.supportFragmentManager.fragments.any { it is ExampleFragment })

        tinyDB.setScreen_number(3)
        val declined = launch(themes_CscreenActivity::class.java).get()
        // On theme 3 a downward swipe on attend_3 declines and closes the call.
        swipe(declined.findViewById(R.id.attend_3), 300f, 800f)
        assertTrue(declined.isFinishing)
    }
}
