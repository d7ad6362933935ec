/*
 * Drives the home screen through its tiles, drawer links, drawer open and close, ringtone dialog,
 * call-now countdown and the overlay and autostart permission prompts. Each click that opens a
 * screen is followed by nextStarted, which reads the intent that was started. Results of
 * activities started for a result are fed back through the shadow's receiveResult. The ringtone
 * and power-restriction choices are read back through a new TinyDB. The prompt test overrides a
 * MIUI system property before launching, so the home screen sees that property from its first
 * start.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.app
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.awaitMain
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.idle
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.nextStarted
import com.veldetor.FakeCall.Fake.Caller.ID.audio.RecordAudioActivity
import com.veldetor.FakeCall.Fake.Caller.ID.ui.MainActivity
import com.veldetor.FakeCall.Fake.Caller.ID.ui.Pricvcy_inside
import com.veldetor.FakeCall.Fake.Caller.ID.ui.SetTimeActivity
import com.veldetor.FakeCall.Fake.Caller.ID.ui.SetUserSetting
import com.veldetor.FakeCall.Fake.Caller.ID.ui.SettingsActivity
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_ActivtyCallerScreens
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CallHistory
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CscreenActivity
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemProperties

/** J3 home and drawer, J4 ringtone, J5 call now, J16 permission prompts. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Launches a fresh MainActivity and returns the created instance.
     */
    private fun home() = launch(MainActivity::class.java).get()

    /**
     * Clicks the view with the given id on this activity; the view must exist in its layout.
     */
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun tilesOpenTheirScreensDrawerOpensAndLinksSendIntents() {
        val home = home()
        // Maps each tile id to the activity class it must open. mapOf keeps insertion order, so
        // the clicks run in the order listed.
        val tiles = mapOf(
            R.id.callerInfo to SetUserSetting::class.java, R.id.setTime to SetTimeActivity::class.java,
            R.id.callerScreen to themes_ActivtyCallerScreens::class.java, R.id.audio to RecordAudioActivity::class.java,
            R.id.history to themes_CallHistory::class.java, R.id.settings to SettingsActivity::class.java,
            R.id.priv_policy_main to Pricvcy_inside::class.java
        )
        for ((tile, screen) in tiles) {
            home.click(tile)
            assertEquals(screen.name, nextStarted()!!.component!!.className)
        }

        // The rate link must be a VIEW intent for the store page built from the app's own package
        // name.
        home.click(R.id.ln_rateus_drawer)
        val rate = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", rate.dataString)
        home.click(R.id.ln_share_drawer)
        val share = nextStarted()!!
        // Share is wrapped in a chooser, so the SEND intent and its text are read from the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))

        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        home.click(R.id.drawer_menu_icon)
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        // The first back press must only close the open drawer and leave the activity running; the
        // second back press finishes it.
        home.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /** The drawer slides as the screen is drawn, frame by frame. */
    private fun settle(drawer: DrawerLayout) = repeat(40) {
        drawer.computeScroll()
        idle(16)
    }

    @Test
    fun insidePrivacyScreenShowsThePolicy() {
        val policy = launch(Pricvcy_inside::class.java).get()
        val info = policy.findViewById<TextView>(R.id.tv_info)
        // The policy text is filled in after launch, so the test waits until it is non-empty.
        awaitMain { info.text.isNotEmpty() }
        assertTrue(info.text.toString().startsWith("Privacy Policy"))
        policy.findViewById<View>(R.id.back).performClick()
        assertTrue(policy.isFinishing)
    }

    @Test
    fun ringtoneDialogStoresTheDefaultOrAPickedTune() {
        val home = home()
        val tinyDB = TinyDB(home)
        home.click(R.id.ringtone)
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.default_ringtone).performClick()
        // The default button stores the string form of the system default ringtone URI and
        // dismisses the dialog.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString(), tinyDB.getCall_tune())
        assertFalse(dialog.isShowing)

        home.click(R.id.ringtone)
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.choose_other).performClick()
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("audio/*", pick.intent.type)
        val tune = Uri.parse("content://media/external/audio/media/7")
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(tune))
        assertEquals(tune.toString(), tinyDB.getCall_tune())
    }

    @Test
    fun oneTapOnCallNowCountsDownAndTheAlarmOpensTheCall() {
        val home = home()
        // Reading the clock before the click gives the base for the expected alarm time: tap plus
        // 5000.
        val tappedAt = SystemClock.elapsedRealtime()
        home.click(R.id.call_now_img)
        idle(1000)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.lin_timer).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.call_now_img).visibility)
        // The countdown starts from 5 seconds. After 1000, the label reads " 4", and the expected
        // text includes a leading space.
        assertEquals(" 4", home.findViewById<TextView>(R.id.txt_timer).text.toString())

        val alarms = shadowOf(home.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type)
        assertEquals(tappedAt + 5000, alarm.triggerAtTime)
        // A further 4000 brings the total to 5000, so the countdown has ended and the call-now
        // button is shown again.
        idle(4000)
        assertEquals(View.GONE, home.findViewById<View>(R.id.lin_timer).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.call_now_img).visibility)

        // Firing the scheduled alarm is what opens the call screen, and that launch must carry
        // FLAG_ACTIVITY_NEW_TASK.
        alarms.fireAlarm(alarm)
        idle()
        val call = nextStarted()!!
        assertEquals(themes_CscreenActivity::class.java.name, call.component!!.className)
        assertTrue(call.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun overlayPromptOpensOverlaySettingsAndMiuiEditorThenAutostartPromptOnlyUntilAccepted() {
        // The MIUI version property is set before launch, so the home screen takes the MIUI path
        // from its first start.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12")
        val home = home()
        val overlay = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(shadowOf(overlay).message.contains("Appear on top"))
        overlay.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Walks the started intents until it finds the MIUI permission-editor action.
        // generateSequence stops at the first null, and first throws if no such intent was
        // started.
        val miui = generateSequence { nextStarted() }.first { it.action == "miui.intent.action.APP_PERM_EDITOR" }
        assertEquals(app.packageName, miui.getStringExtra("extra_pkgname"))
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals("package:${app.packageName}", request.intent.dataString)

        // Cancelling the overlay request must lead to the autostart prompt. Accepting that prompt
        // opens the app-details settings and stores powerRestrictions as true.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        val autostart = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(shadowOf(autostart).message.contains("autostart"))
        autostart.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted()!!.action)
        assertTrue(TinyDB(home).powerRestrictions)

        // With powerRestrictions now true, an OK result for the overlay request on a new home
        // screen must show no further dialog and start nothing. The shown-dialog count is compared
        // before and after to check this.
        val again = home()
        val shown = ShadowDialog.getShownDialogs().size
        shadowOf(again).callOnActivityResult(again.OVERLAY_PERMISSION_REQ_CODE_CHATHEAD, Activity.RESULT_OK, null)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertNull(nextStarted())
    }
}
