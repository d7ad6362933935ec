/*
 * Builds the settings screen: two SwitchButtons mirror saved flags in TinyDB, and each row opens a
 * link, a store page or a share chooser. Whenever one of those launches succeeds, the static
 * TinyDB.NOT_SHOW_AD_SPECIFIC flag is set to false. The shake switch also starts or stops
 * Shaking_Service, checking first whether that service is already running. When a network is
 * available, a shimmer placeholder fills the ad frame until an adaptive banner loads and replaces
 * it. When no network is available, the ad area is hidden and no ad is requested.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.kyleduo.switchbutton.SwitchButton
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.utils.Shaking_Service
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import com.veldetor.FakeCall.Fake.Caller.ID.utils.isNetworkAvailable

class SettingsActivity : AppCompatActivity() {
    var shimmerFrameLayout: ShimmerFrameLayout? = null
    var frameLayout: LinearLayout? = null

    /**
     * Assigned only in loadBanner, so it stays uninitialised whenever the no-network branch runs.
     */
    private lateinit var madView: AdView
    var adViewFrame: FrameLayout? = null
    var shimmer: RelativeLayout? = null
    var relAdFrame: RelativeLayout? = null
    var shrimmerViewInclude: View? = null

    /**
     * Nullable, but set at the start of onCreate. Both switch helpers call !! on its getters, so
     * they must run after that assignment.
     */
    var tinyDB: TinyDB? = null
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settinngs)
        tinyDB = TinyDB(this@SettingsActivity)

        adViewFrame = findViewById(R.id.adView)
        relAdFrame = findViewById(R.id.adFrame)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        // Each helper first applies the saved state and only then attaches its listener.
        findViewById<SwitchButton>(R.id.switch_vibrate) .let { vibrateSwitchLogic(it) }
        findViewById<SwitchButton>(R.id.switch_shake).let { shakeSwitchLogic(it) }
        findViewById<RelativeLayout>(R.id.priv_policy).setOnClickListener {
         try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(resources.getString(R.string.policy_link))
            )
            startActivity(intent)
            // Reached only if startActivity returns; if no app can handle the intent, the
            // exception is caught and the flag keeps its value.
            TinyDB.NOT_SHOW_AD_SPECIFIC = false

        } catch (e: Exception) {
            e.printStackTrace()
        }
            
        }

        findViewById<RelativeLayout>(R.id.caller_name).setOnClickListener {
         try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.callernamespeaker")
            )
            startActivity(intent)
            TinyDB.NOT_SHOW_AD_SPECIFIC = false

        } catch (e: Exception) {
            e.printStackTrace()
        }
           
        }
        findViewById<LinearLayout>(R.id.rate_us).setOnClickListener {
            try {
                val uri: Uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                TinyDB.NOT_SHOW_AD_SPECIFIC = false

            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
        findViewById<LinearLayout>(R.id.shareUs).setOnClickListener {
        try {
            shareApp()
            TinyDB.NOT_SHOW_AD_SPECIFIC = false

        } catch (e: Exception) {
            e.printStackTrace()
        }
            
        }

        findViewById<LinearLayout>(R.id.moreApps).setOnClickListener {
            try {
                moreApps()
                TinyDB.NOT_SHOW_AD_SPECIFIC = false

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        // The network check decides whether the ad container is shown at all; with no network it
        // is set to GONE and loadBanner is never called.
        if (isNetworkAvailable(this@SettingsActivity)){
            relAdFrame!!.visibility=View.VISIBLE
            // Inflated with a null parent and then attached to adViewFrame after that frame is
            // cleared, so the placeholder is its only child while the ad loads.
            shimmer = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.banner_shrimmer_layout,
                null
            ) as RelativeLayout
            adViewFrame!!.removeAllViews()
            adViewFrame!!.addView(shimmer)
            shimmer!!.startLayoutAnimation()
            // shimmer must already be assigned here, because the failure callback in loadBanner
            // dereferences it with !!.
            loadBanner()
        } else {
            relAdFrame!!.visibility=View.GONE
        }
    }
    /**
     * Creates a new AdView for each call, sets its unit id and adaptive size, and attaches a
     * listener before starting the request.
     */
    private fun loadBanner() {
        madView = AdView(this)
        madView.adUnitId  = resources.getString(R.string.bannerAd)
        val adRequest = AdRequest.Builder().build()
        madView.setAdSize(getAdSize())
        madView.adListener = object : AdListener() {
            // removeAllViews drops the shimmer placeholder, so the loaded banner becomes the
            // frame's only child.
            override fun onAdLoaded() {
                adViewFrame!!.removeAllViews()
                adViewFrame!!.addView(madView)
            }
            // Only the placeholder is hidden on failure; relAdFrame stays VISIBLE with an empty
            // frame.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                if (shimmer!!.visibility == View.VISIBLE) {
                    shimmer!!.visibility = View.GONE
                }
            }
        }
        madView.loadAd(adRequest)
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 2.75 gives 392.7, which toInt truncates to 392.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidth = (outMetrics.widthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    
    private fun moreApps() {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")
        startActivity(i)
    }

    /**
     * Setting the initial state before registering the listener means setCheckedImmediately does
     * not write back to TinyDB. On: green track with a white thumb. Off: grey track; the thumb
     * colour is left unchanged.
     */
    fun vibrateSwitchLogic(switch: SwitchButton) {
        if (tinyDB?.getIs_Vibrating()!!) {
            switch.setCheckedImmediately(true)
            switch.setBackColor(ColorStateList.valueOf(resources.getColor(R.color.green)))
            switch.setThumbColor(ColorStateList.valueOf(resources.getColor(R.color.white)))
        } else {
            switch.setCheckedImmediately(false)
            switch.setBackColor(ColorStateList.valueOf(resources.getColor(R.color.grey)))
        }
        // Each toggle saves the new value right away, so the next time the screen opens it reads
        // this value.
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tinyDB?.setIs_Vibrating(true)
                switch.setBackColor(ColorStateList.valueOf(resources.getColor(R.color.green)))
                switch.setThumbColor(ColorStateList.valueOf(resources.getColor(R.color.white)))
            } else {
                tinyDB?.setIs_Vibrating(false)
                switch.setBackColor(ColorStateList.valueOf(resources.getColor(R.color.grey)))
            }
        }
    }


    /**
     * Works like vibrateSwitchLogic, but also starts or stops the shake service when the user
     * toggles the switch. Restoring a saved "on" state does not start the service.
     */
    fun shakeSwitchLogic(switch: SwitchButton) {
        if (tinyDB?.getIs_Shaking()!!) {
            switch.setCheckedImmediately(true)
            switch.setBackColor(ColorStateList.valueOf(resources.getColor(R.color.green)))
            switch.setThumbColor(ColorStateList.valueOf(resources.getColor(R.color.white)))
        } else {
            switch.setCheckedImmediately(false)
            switch.setBackColor(ColorStateList.valueOf(resources.getColor(R.color.grey)))
        }
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tinyDB?.setIs_Shaking(true)
                startService()
                switch.setBackColor(ColorStateList.valueOf(resources.getColor(R.color.green)))
                switch.setThumbColor(ColorStateList.valueOf(resources.getColor(R.color.white)))
            } else {
                // The flag is cleared before the stop request is sent to the service.
                tinyDB?.setIs_Shaking(false)
                switch.setBackColor(ColorStateList.valueOf(resources.getColor(R.color.grey)))
                stopService()
            }
        }
    }

    /**
     * Looks for Shaking_Service by comparing class names among the running services. On newer
     * Android versions, getRunningServices reports only this app's own services. Any exception is
     * logged and the method returns false.
     */
    private fun isMyServiceRunning(): Boolean {
        try {
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (Shaking_Service::class.java.name == service.service.className) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Does nothing if the service is already running. On Android O and later, a service started
     * with startForegroundService is expected to call startForeground shortly afterwards.
     */
    fun startService() {
        try {
            if (!isMyServiceRunning()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    startForegroundService(Intent(this@SettingsActivity, Shaking_Service::class.java))
                else
                    startService(Intent(this@SettingsActivity, Shaking_Service::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * On Android O and later, this does not call stopService. Instead it delivers a start intent
     * with the action "Turn Off", and the service itself handles the shutdown. On older versions
     * the service is stopped directly.
     */
    fun stopService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isMyServiceRunning()) {
                    startService(
                        Intent(
                            this@SettingsActivity,
                            Shaking_Service::class.java
                        ).setAction("Turn Off")
                    )
                }
            } else {
                if (isMyServiceRunning()) stopService(Intent(this@SettingsActivity, Shaking_Service::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Shares a plain-text message that contains a store link built from this app's packageName.
     * Any exception is caught and ignored without logging.
     */
    private fun shareApp() {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Fake call prank")
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "\nLet me recommend you this application\n\nFake call prank \n\nhttps://play.google.com/store/apps/details?id=$packageName \n\n"
            )
            // The chooser lets the user pick any app that can handle ACTION_SEND with text/plain
            // content.
            startActivity(Intent.createChooser(shareIntent, "choose one"))
        } catch (e: java.lang.Exception) {
        }
    }
}
