/*
 * Tests the settings screen. Its switches must be stored in TinyDB and shown again on reopen, and
 * the shake switch starts and stops Shaking_Service. Each link must send a VIEW intent to its
 * address and clear the static NOT_SHOW_AD_SPECIFIC flag. A shake test registers a shadow
 * accelerometer, starts Shaking_Service twice and feeds it bursts of events to check that one
 * shake opens the call screen, turns shake off and stops the service.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import com.kyleduo.switchbutton.SwitchButton
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.app
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.nextStarted
import com.veldetor.FakeCall.Fake.Caller.ID.ui.SettingsActivity
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CscreenActivity
import com.veldetor.FakeCall.Fake.Caller.ID.utils.Shaking_Service
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** J12 settings, J13 shake to call. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter, so each read uses a new TinyDB and sees the latest stored values.
     */
    private val tinyDB get() = TinyDB(app)

    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun switchesAreStoredAndShakeStartsAndStopsTheShakeService() {
        val settings = launch(SettingsActivity::class.java).get()
        val vibrate = settings.findViewById<SwitchButton>(R.id.switch_vibrate)
        val shake = settings.findViewById<SwitchButton>(R.id.switch_shake)
        assertFalse(vibrate.isChecked)
        // Vibrate starts off, and one click stores true.
        vibrate.performClick()
        assertTrue(tinyDB.getIs_Vibrating())

        shake.performClick()
        assertTrue(tinyDB.getIs_Shaking())
        assertEquals(Shaking_Service::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Before the second click, the test lists Shaking_Service as running in the
        // ActivityManager shadow. With it listed, turning shake off stores false and starts the
        // service with the "Turn Off" action.
        val running = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, Shaking_Service::class.java) }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))
        shake.performClick()
        assertFalse(tinyDB.getIs_Shaking())
        assertEquals("Turn Off", shadowOf(app).nextStartedService.action)

        // A new screen must read both switches back from TinyDB: vibrate on, shake off.
        val again = launch(SettingsActivity::class.java).get()
        assertTrue(again.findViewById<SwitchButton>(R.id.switch_vibrate).isChecked)
        assertFalse(again.findViewById<SwitchButton>(R.id.switch_shake).isChecked)
    }

    @Test
    fun linksSendTheirIntentsAndSkipTheNextAppOpenAd() {
        val settings = launch(SettingsActivity::class.java).get()
        val store = "https://play.google.com/store/apps/"
        val links = mapOf(
            R.id.priv_policy to app.getString(R.string.policy_link),
            R.id.caller_name to store + "details?id=com.example.callernamespeaker",
            R.id.rate_us to store + "details?id=${app.packageName}",
            R.id.moreApps to store + "developer?id=Sample+Studio"
        )
        for ((link, address) in links) {
            // The static flag is set before each click, and every link click must reset it to
            // false.
            TinyDB.NOT_SHOW_AD_SPECIFIC = true
            settings.findViewById<View>(link).performClick()
            val sent = nextStarted()!!
            assertEquals(Intent.ACTION_VIEW, sent.action)
            assertEquals(address, sent.dataString)
            assertFalse(TinyDB.NOT_SHOW_AD_SPECIFIC)
        }
        settings.findViewById<View>(R.id.shareUs).performClick()
        // Share is expected as a wrapper intent whose EXTRA_INTENT is a SEND intent.
        assertEquals(Intent.ACTION_SEND, nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    private fun shake(sensors: SensorManager, accelerometer: Sensor, from: Long) {
        // Sends 13 accelerometer events 50 ms apart, spanning 600 ms. Each has 15 on every axis,
        // and timestamps are in nanoseconds: milliseconds times 1,000,000.
        for (i in 0..12) {
            shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(15f, 15f, 15f))
                    .setTimestamp((from + i * 50L) * 1_000_000).build()
            )
        }
    }

    @Test
    fun aShakeOpensTheCallOnceAndTurnsShakeOff() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        tinyDB.setIs_Shaking(true)
        val service = Robolectric.buildService(Shaking_Service::class.java).create().startCommand(0, 1)
        service.startCommand(0, 2) // shake turned on again: still one detector listening
        // Two start commands must still leave exactly one registered sensor listener.
        assertEquals(1, shadowOf(sensors).listeners.size)

        shake(sensors, accelerometer, 0)
        // The first burst must open the call screen, store shake as off and stop the service
        // itself.
        assertEquals(themes_CscreenActivity::class.java.name, nextStarted()!!.component!!.className)
        assertFalse(tinyDB.getIs_Shaking())
        assertTrue(shadowOf(service.get()).isStoppedBySelf)

        // A second burst starting 1000 ms later must start nothing.
        shake(sensors, accelerometer, 1000)
        assertNull(nextStarted())
    }
}
