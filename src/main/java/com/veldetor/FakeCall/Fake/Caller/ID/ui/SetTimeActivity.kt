/*
 * Lets the user pick when a fake call should arrive, then schedules it. onCreate shows a banner ad
 * slot only when a network is available, creates the TinyDB store and one broadcast PendingIntent
 * for themes_AlarmReceiver, and then wires the choice views. Most fixed delays go to MyService as
 * a millisecond extra through startService, which sends nothing if MyService is already running.
 * The two-minute choice sets an exact alarm with the PendingIntent, and the clock-time choice sets
 * one and also calls startService. Every choice sets the shared TinyDB.NOT_SHOW_AD_SPECIFIC flag
 * to false and records calltime_type: 1 for a fixed delay, 0 for a clock time.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.utils.MyService
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import com.veldetor.FakeCall.Fake.Caller.ID.utils.isNetworkAvailable
import com.veldetor.FakeCall.Fake.Caller.ID.utils.themes_AlarmReceiver

import java.util.Calendar

class SetTimeActivity : AppCompatActivity() {
    /**
     * Stays null until onCreate builds it, which is why the listeners check it before use.
     */
    private var tinyDB: TinyDB? = null
    /**
     * Set in onCreate before timerDialogueShow runs. The two-minute and clock-time choices share
     * it, so an alarm set later from this screen replaces an earlier alarm for the same
     * PendingIntent.
     */
    private lateinit var alarmIntent: PendingIntent
    private var alarmMgr: AlarmManager? = null

    /**
     * Assigned only in loadBanner, so it exists only when a network was available at creation.
     */
    private lateinit var madView: AdView
    var shimmerFrameLayout: ShimmerFrameLayout? = null
    var adViewFrame: FrameLayout? = null
    var relAdFrame: RelativeLayout? = null
    var shrimmerViewInclude: View? = null
    /**
     * Non-null only on the online path, which is also the only path that calls loadBanner, so the
     * listener's shimmer!! has a value.
     */
    var shimmer: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settime)

        adViewFrame = findViewById(R.id.adView)
        relAdFrame = findViewById(R.id.adFrame)

        // When offline, the whole ad frame is hidden and no ad request is made.
        if (isNetworkAvailable(this)) {

            relAdFrame!!.setVisibility(View.VISIBLE)
            shimmer = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.banner_shrimmer_layout,
                null
            ) as RelativeLayout

            // The frame is cleared first, so only the placeholder shows while the ad loads.
            adViewFrame!!.removeAllViews()
            adViewFrame!!.addView(shimmer)
            shimmer!!.startLayoutAnimation()


            loadBanner()
        } else {
            relAdFrame!!.setVisibility(View.GONE)
        }

        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener {
            finish()
        }
        tinyDB = TinyDB(this)
        alarmMgr = getSystemService(ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, themes_AlarmReceiver::class.java)
        // With request code 0 and FLAG_CANCEL_CURRENT, each onCreate cancels any earlier matching
        // PendingIntent and builds a fresh one.
        alarmIntent = PendingIntent.getBroadcast(
            this,
            0,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        // Must run last, because the listeners it sets read tinyDB, alarmMgr and alarmIntent.
        timerDialogueShow()
    }

    private fun loadBanner() {
        madView = AdView(this)
        madView.setAdUnitId(resources.getString(R.string.bannerAd))

        val adRequest = AdRequest.Builder().build()

        madView.setAdSize(adSize)

        madView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // Swaps the shimmer placeholder for the loaded ad.
                adViewFrame!!.removeAllViews()
                adViewFrame!!.addView(madView)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // On failure only the placeholder is hidden, so the frame stays visible but empty.
                if (shimmer!!.getVisibility() == View.VISIBLE) {
                    shimmer!!.setVisibility(View.GONE)
                }
            }
        })
        madView.loadAd(adRequest)
    }

    /**
     * Returns an anchored adaptive banner size for the screen width in dp.
     */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels.toFloat()

            // For example, 1080 px at density 2.75 gives 392.7, which toInt truncates to 392 dp.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    fun timerDialogueShow() {

        // The saved clock text is shown only when the last choice was a clock time.
        if (tinyDB != null && tinyDB!!.calltime_type == 0) {
            val calltime = findViewById<TextView>(R.id.setTime_custom)
            calltime.text = tinyDB?.calltime_clock
        }
        findViewById<LinearLayout>(R.id.sec_5).setOnClickListener {
            if (tinyDB != null) {
                tinyDB!!.calltime_type = 1
            }
            TinyDB.NOT_SHOW_AD_SPECIFIC = false
            // Each fixed choice passes its delay in milliseconds, always ending in 500: 4500 here
            // and 299500 for minute_5.
            startService(4500L)
            finish()
            // finish() only schedules teardown, so the toast line still runs after it.
            Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()

        }
        findViewById<LinearLayout>(R.id.sec_10).setOnClickListener {
            if (tinyDB != null) {
                tinyDB!!.calltime_type = 1
            }
            TinyDB.NOT_SHOW_AD_SPECIFIC = false
            startService(9500L)
            Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
            finish()
        }
        findViewById<LinearLayout>(R.id.sec_20).setOnClickListener {
            if (tinyDB != null) {
                tinyDB!!.calltime_type = 1
            }
            TinyDB.NOT_SHOW_AD_SPECIFIC = false
            Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
            startService(19500L)
            finish()
        }
        findViewById<LinearLayout>(R.id.sec_30).setOnClickListener {
            if (tinyDB != null) {
                tinyDB!!.calltime_type = 1
            }
            TinyDB.NOT_SHOW_AD_SPECIFIC = false
            Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
            startService(29500L)
            finish()
        }
        findViewById<LinearLayout>(R.id.sec_45).setOnClickListener {
            if (tinyDB != null) {
                tinyDB!!.calltime_type = 1
            }
            TinyDB.NOT_SHOW_AD_SPECIFIC = false
            Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
            startService(44500L)
            finish()
        }
        findViewById<LinearLayout>(R.id.minute_1).setOnClickListener {
            if (tinyDB != null) {
                tinyDB!!.calltime_type = 1
            }
            TinyDB.NOT_SHOW_AD_SPECIFIC = false
            Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
            startService(59500L)
            finish()
        }
        findViewById<LinearLayout>(R.id.minute_2).setOnClickListener {
            if (tinyDB != null) {
                tinyDB!!.calltime_type = 1
            }
            TinyDB.NOT_SHOW_AD_SPECIFIC = false

            // setExactAndAllowWhileIdle needs API 23, and it lets the alarm fire while the device
            // is idle. Older releases fall back to setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The trigger is 1 * 2 * 60000 - 500 = 119500 ms after elapsedRealtime, a clock
                // that keeps counting through sleep and ignores wall-clock changes.
                alarmMgr?.setExactAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 1 * 2 * 60000 - 500,
                    alarmIntent
                )
            } else {
                alarmMgr?.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 1 * 2 * 60000 - 500,
                    alarmIntent
                )
            }
            Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
            finish()
        }
        findViewById<LinearLayout>(R.id.minute_5).setOnClickListener {
            if (tinyDB != null) {
                tinyDB!!.calltime_type = 1
            }
            TinyDB.NOT_SHOW_AD_SPECIFIC = false
            Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
            startService(299500L)
            finish()
        }
        findViewById<TextView>(R.id.setTime_custom).setOnClickListener {
            // The dialog opens at the current time, and the false argument below selects the
            // 12-hour view.
            val now = Calendar.getInstance()
            val hour = now[Calendar.HOUR_OF_DAY]
            val min = now[Calendar.MINUTE]

            val timePickerDialog = TimePickerDialog(
                this@SetTimeActivity, object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(tp: TimePicker, hourOfDay: Int, minute: Int) {
                        if (tinyDB != null) {
                            tinyDB!!.calltime_type = 0
                        }
                        val calAlarm = Calendar.getInstance()
                        // Only the time of day is replaced, so the date stays today. A time
                        // already past today is moved to tomorrow below.
                        calAlarm.timeInMillis = System.currentTimeMillis()
                        // AM_PM is set to AM first, so HOUR counts within the morning half.
                        // Picking 9:15 gives 9 AM.
                        calAlarm[Calendar.AM_PM] = Calendar.AM

                        calAlarm[Calendar.HOUR] = hourOfDay
                        // Afternoon hours are moved into the PM half. Picking 14:05 sets PM with
                        // HOUR 2, and both the view and TinyDB get the text "2:5 PM", since the
                        // minute is not padded.
                        if (hourOfDay >= 12) {
                            calAlarm[Calendar.AM_PM] = Calendar.PM
                            val h = hourOfDay - 12
                            calAlarm[Calendar.HOUR] = h
                            val calltime = findViewById<TextView>(R.id.setTime_custom)
                            calltime.text = "$h:$minute PM"
                            if (tinyDB != null) {
                                tinyDB!!.calltime_clock = "$h:$minute PM"
                            }

                        } else {
                            val calltime = findViewById<TextView>(R.id.setTime_custom)
                            // Picking 0:30 stores "0:30 AM", with HOUR 0.
                            calltime.text = "$hourOfDay:$minute AM"
                            if (tinyDB != null) {
                                tinyDB!!.calltime_clock = "$hourOfDay:$minute AM"
                            }
                        }
                        calAlarm[Calendar.MINUTE] = minute
                        calAlarm[Calendar.SECOND] = 0
                        // A time that is not later than now moves to the next day. Picking 08:00
                        // at 09:00 schedules tomorrow at 08:00, and a time equal to now also
                        // moves.
                        if (calAlarm.timeInMillis <= System.currentTimeMillis()) calAlarm.add(Calendar.DATE, 1)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // RTC_WAKEUP takes wall-clock millis, matching calAlarm.timeInMillis.
                            alarmMgr?.setExactAndAllowWhileIdle(
                                AlarmManager.RTC_WAKEUP,
                                calAlarm.timeInMillis, alarmIntent
                            )

                            // The lines after finish() still run, including the flag update and
                            // startService below.
                            finish()
                        } else {
                            alarmMgr?.setExact(
                                AlarmManager.RTC_WAKEUP,
                                calAlarm.timeInMillis, alarmIntent
                            )

                            finish()
                        }
                        TinyDB.NOT_SHOW_AD_SPECIFIC = false
                        // MyService is also asked to start here, with a 222 ms delay extra.
                        startService(222L)
                    }
                }, hour, min, false
            )
            timePickerDialog.setTitle("Select Time")
            timePickerDialog.show()
        }
    }

    /**
     * Sends the delay as the "timesec" extra with action "true". Any exception is printed and
     * swallowed, so a refused start leaves the screen closing as usual.
     */
    fun startService(delayMillis: Long) {

        try {
            // If MyService is already running, nothing is sent and this delay is not passed on.
            if (!isMyServiceRunning()) {
                // From API 26 the service has to be started as a foreground service, and the
                // platform then expects it to call startForeground soon after starting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(
                        Intent(
                            this,
                            MyService::class.java
                        ).putExtra("timesec", delayMillis).setAction(
                            "true"
                        )
                    )
                } else {
                    // This call takes an Intent, so it resolves to Context.startService and does
                    // not recurse into this method.
                    startService(
                        Intent(
                            this,
                            MyService::class.java
                        ).putExtra("timesec", delayMillis).setAction(
                            "true"
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * getRunningServices is deprecated. On newer releases it still lists the caller's own
     * services, which is all this check looks for.
     */
    @Suppress("DEPRECATION")
    private fun isMyServiceRunning(): Boolean {
        try {
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            if (manager != null) {
                // Integer.MAX_VALUE puts no cap on how many services are listed.
                for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                    // The match is on the fully qualified class name of MyService.
                    if (MyService::class.java.name == service.service.className) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // False is returned both when nothing matches and when an exception is caught, so the
        // caller then tries to start the service.
        return false
    }
}
