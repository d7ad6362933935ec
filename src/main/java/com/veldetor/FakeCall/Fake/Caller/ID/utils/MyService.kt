/*
 * Schedules a launch of themes_CscreenActivity after a delay given in the start intent, and stops
 * on a "Turn Off" action. Any other non-null action reads the "timesec" extra and posts the launch
 * on the handler. onDestroy clears that handler, so stopping the service cancels a pending launch.
 * Every start on Android O and later also moves the service to the foreground with a
 * low-importance notification.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CscreenActivity

class MyService : Service() {
    private val handler = Handler()

    override fun onCreate() {
        super.onCreate()
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        intent?.let {
            // An intent without an action schedules nothing, though the service still enters the
            // foreground below.
            if (it.action !=null){
                try {
                    if (it.action.equals("Turn Off")) {
                        try {
                            stopSelf()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {

                        try {

                            // A missing extra defaults to 3000 ms, and the launch fires 500 ms
                            // early, so 3000 posts at 2500 ms. A value under 500 gives a negative
                            // delay, which Handler runs as soon as possible.
                            val delayMillis = it.getLongExtra("timesec", 3000)
                            // A delay of exactly 222 schedules nothing.
                            if (222L != delayMillis) {

                                // Handler() binds to the creating thread's looper. The service is
                                // created on the main thread, so the launch runs there too.
                                handler.postDelayed(Runnable {
                                    val intent1 = Intent(this, themes_CscreenActivity::class.java)
                                    // NEW_TASK is required to start an activity from a service
                                    // context; CLEAR_TASK empties that task first, so the call
                                    // screen is its only activity.
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                    startActivity(intent1)
                                }, delayMillis - 500)

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }



        try {
            // Done on every start, including "Turn Off" and intents without an action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // After the system kills the service it is recreated with a null intent, which skips
        // scheduling, so a pending launch is lost on such a restart.
        return START_STICKY
    }

    // A call still waiting when the service stops ("Turn Off") is dropped.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startMyOwnForeground() {
        try {

            // Shaking_Service uses the same channel id under another name. Recreating an existing
            // channel updates its name, so the last service to start sets the label.
            val NOTIFICATION_CHANNEL_ID = applicationContext.packageName
            val channelName = "Fake call prank scheduled"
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

            // The foreground id must be non-zero; Shaking_Service posts under the same id 3.
            startForeground(3, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
