package com.veldetor.FakeCall.Fake.Caller.ID.utils

import android.app.Activity
import android.content.Context
import android.os.PowerManager

/**
 * Holds a proximity wake lock, which turns the screen off while the phone is held to the ear.
 */
class ProximityViaPowerManager(private val activity: Activity?) {
    private var wakeLock: PowerManager.WakeLock? = null

    fun enableProximityWakeLock() {
        if (wakeLock?.isHeld == true) return
        val powerManager = activity?.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "FakeCall:proximity")
        wakeLock?.acquire()
    }

    fun disableProximityWakeLock() {
        if (wakeLock?.isHeld == true) wakeLock?.release()
        wakeLock = null
    }
}
