/*
 * Keeps a shake detector running in the foreground and, on a shake, opens themes_CscreenActivity
 * once if TinyDB allows it. onStartCommand creates the TinyDB and the detector, and hearShake
 * later reads both, so hearShake can only fire after a start. "Turn Off" stops detection and the
 * service, and onDestroy stops detection again for any other way the service ends.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.squareup.seismic.ShakeDetector

import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CscreenActivity

class Shaking_Service : Service(), ShakeDetector.Listener {
    var shakeDetector: ShakeDetector? = null
    var sensorManager: SensorManager? = null
    private var valueAlready = 0
    private var tinyDB: TinyDB? = null

    override fun onCreate() {
        super.onCreate()
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start, including "Turn Off", builds a new TinyDB and detector and enters the
        // foreground before the action is checked. The previous detector is stopped first, so only
        // one listens.
        tinyDB = TinyDB(this)

        Log.d("actionaction", "onStartCommand:      " + intent?.action)

        sensorManager = applicationContext.getSystemService(SENSOR_SERVICE) as SensorManager
        shakeDetector?.stop()
        // The detector calls hearShake on this service for each shake it detects.
        shakeDetector = ShakeDetector(this)
        shakeDetector?.start(sensorManager)
        // A null intent, as after a sticky restart, maps to an empty action, so the service keeps
        // listening.
        val action = intent?.action ?: ""

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (action == "Turn Off") {
            try {
                if (shakeDetector != null) {
                    shakeDetector!!.stop()
                }
                sensorManager?.unregisterListener(shakeDetector)
                stopSelf()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        return START_STICKY
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startMyOwnForeground() {
        try {

            val NOTIFICATION_CHANNEL_ID = applicationContext.packageName
            val channelName = "Shake Detector Running"
            val chan = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(chan)
            val notificationBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)

            val notification = notificationBuilder.setOngoing(false)
                .setSmallIcon(R.drawable.icon5)
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .build()

            startForeground(3, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun hearShake() {
        Log.d("heonStartCommandasd", "hearShake:           shakingggg       " + tinyDB?.getIs_ValuesShake())
        // tinyDB is set by this point, because the detector is started only after tinyDB is
        // assigned in onStartCommand.
        valueAlready = tinyDB?.getIs_ValuesShake()!!

        // Launches only when the shake value is 0 and the shaking flag is true; otherwise the
        // shake is ignored.
        if (valueAlready == 0 && tinyDB?.getIs_Shaking()!!) {

            // Cleared before launching, so a further shake that arrives before stopSelf takes
            // effect sees false and opens no second screen.
            tinyDB?.setIs_Shaking(false)
            val intent1 = Intent(
                this,
                themes_CscreenActivity::class.java
            )
            // Unlike MyService, no CLEAR_TASK is added, so an existing task is kept.
            intent1.addFlags(FLAG_ACTIVITY_NEW_TASK)
            intent1.addFlags(FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            intent1.addFlags(FLAG_ACTIVITY_NO_ANIMATION)
            this.startActivity(intent1)
            // One launch per start; onDestroy then stops the detector.
            stopSelf()
        }
    }

    override fun onDestroy() {

        // shakeDetector is null if the service is destroyed before any start command ran.
        if (shakeDetector != null) {
            shakeDetector!!.stop()
        }
        sensorManager?.unregisterListener(shakeDetector)

        super.onDestroy()
    }
}
