/*
 * Checks scheduling from the set-time screen and the behaviour of MyService. The 5-second preset
 * starts MyService with a delay, the two-minute choice sets an elapsed-time alarm, and a clock
 * time sets a wall-clock alarm that rolls to the next day when already past. The pick helper
 * records the elapsed clock just before the tap, so expected alarm times are computed from that
 * instant. The service test drives MyService directly with start commands and advances time to
 * find the exact moment the call screen opens.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.app
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.idle
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.nextStarted
import com.veldetor.FakeCall.Fake.Caller.ID.ui.SetTimeActivity
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CscreenActivity
import com.veldetor.FakeCall.Fake.Caller.ID.utils.MyService
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import com.veldetor.FakeCall.Fake.Caller.ID.utils.themes_AlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** J6 scheduled call: presets through MyService, two minutes and a clock time through an alarm. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    /**
     * A getter returning the shadow AlarmManager, from which the latest scheduled alarm is read.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before
    fun setUp() = TestSupport.reset()

    private var tappedAt = 0L

    /**
     * Opens the set-time screen, records the time just before the tap, clicks the option and
     * expects the "Call Set" toast and the screen finishing.
     */
    private fun pick(id: Int): SetTimeActivity {
        val screen = launch(SetTimeActivity::class.java).get()
        tappedAt = SystemClock.elapsedRealtime()
        screen.findViewById<View>(id).performClick()
        assertEquals("Call Set", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        return screen
    }

    @Test
    fun presetsStartTheDelayedCallServiceAndTwoMinutesSetAnAlarm() {
        pick(R.id.sec_5)
        assertEquals(1, TinyDB(app).getCalltime_type())
        val service = shadowOf(app).nextStartedService
        assertEquals(MyService::class.java.name, service.component!!.className)
        // The 5-second preset stores call time type 1 and passes timesec 4500 to MyService. The
        // service test below shows that 4500 opens the call at 4000.
        assertEquals(4500L, service.getLongExtra("timesec", 0))

        pick(R.id.minute_2)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type)
        // Two minutes is 120000 minus 500 = 119500 after the tap, on the elapsed-realtime clock.
        assertEquals(tappedAt + 119500, alarm.triggerAtTime)
        // The alarm's PendingIntent must target themes_AlarmReceiver.
        assertEquals(themes_AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun clockTimeSetsAnAlarmAndItsLabelIsShownAgain() {
        val screen = launch(SetTimeActivity::class.java).get()
        screen.findViewById<View>(R.id.setTime_custom).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(15, 7)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // 15:07 is shown and stored as "3:7 PM": 12-hour format with no zero padding on the
        // minute. The alarm is an RTC_WAKEUP wall-clock time at 15:07:00.
        assertEquals("3:7 PM", screen.findViewById<TextView>(R.id.setTime_custom).text.toString())
        assertEquals("3:7 PM", TinyDB(app).getCalltime_clock())
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(15, 7, 0), listOf(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE], at[Calendar.SECOND]))
        assertTrue(screen.isFinishing)

        val again = launch(SetTimeActivity::class.java).get()
        // Reopening the screen shows the stored label again.
        assertEquals("3:7 PM", again.findViewById<TextView>(R.id.setTime_custom).text.toString())

        // a time already past today rings tomorrow
        val now = Calendar.getInstance()
        again.findViewById<View>(R.id.setTime_custom).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(now[Calendar.HOUR_OF_DAY], 0) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Minute 0 of the current hour is at or before now, so the alarm is expected at that time
        // tomorrow. The times are compared in whole seconds so leftover milliseconds don't matter.
        val tomorrow = (now.clone() as Calendar).apply { add(Calendar.DATE, 1); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        assertEquals(tomorrow.timeInMillis / 1000, alarms.peekNextScheduledAlarm()!!.triggerAtTime / 1000)
    }

    @Test
    fun serviceOpensTheCallHalfASecondBeforeItsDelayAndTurnOffStopsIt() {
        val service = Robolectric.buildService(MyService::class.java,
            Intent(app, MyService::class.java).putExtra("timesec", 4500L).setAction("true")).create().startCommand(0, 1)
        idle(3999)
        assertNull(nextStarted())
        idle(1)
        val call = nextStarted()!!
        assertEquals(themes_CscreenActivity::class.java.name, call.component!!.className)
        assertTrue(call.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        service.withIntent(Intent(app, MyService::class.java).putExtra("timesec", 222L).setAction("true")).startCommand(0, 2)
        idle(5000)
        assertNull(nextStarted()) // 222 schedules nothing

        // A new 4500 request is queued, and the "Turn Off" command arrives before its 4000 can
        // pass.
        service.withIntent(Intent(app, MyService::class.java).putExtra("timesec", 4500L).setAction("true")).startCommand(0, 3)
        service.withIntent(Intent(app, MyService::class.java).setAction("Turn Off")).startCommand(0, 4)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy() // as the system does after stopSelf
        idle(5000)
        assertNull(nextStarted()) // the waiting call was dropped
    }
}
