/*
 * Shows the saved call log in a list, with a banner ad above it when the device is online.
 * onCreate sets up the ad frame first, then finds the RecyclerView, then calls setAdapter.
 * setAdapter reads every stored call through callsDao(), turns each row into a
 * themes_CallHistoryModel and gives the list to a new adapter. The "clear log" menu item empties
 * the table and calls setAdapter again, so the list is rebuilt from the now-empty database.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.adapterrs.themes_CallHistoryAdapter
import com.veldetor.FakeCall.Fake.Caller.ID.db.themes_HoistoryMainDb
import com.veldetor.FakeCall.Fake.Caller.ID.model.themes_CallHistoryModel
import com.veldetor.FakeCall.Fake.Caller.ID.model.themes_MselCalls
import com.veldetor.FakeCall.Fake.Caller.ID.utils.isNetworkAvailable

class themes_CallHistory : AppCompatActivity() {
    private var mDbThemes: themes_HoistoryMainDb? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Raw rows from loadAllCalls(). Entries may be null, so setAdapter reads their fields with
     * safe calls and null fields pass through to the model.
     */
    var appDbThemesMsels: List<themes_MselCalls?>? = null
    /**
     * Replaced with a new list on each setAdapter call, so reloading after a clear never adds rows
     * to the old ones.
     */
    private var modelListThemes= ArrayList<themes_CallHistoryModel>()
    var adViewFrame: FrameLayout? = null
    var shimmerFrameLayout: ShimmerFrameLayout? = null
    var shimmer: RelativeLayout? = null
    var shrimmerViewInclude: View? = null
    var llLargeScreenAdProgress: LinearLayout? = null
    var relAdFrame: RelativeLayout? = null
    /**
     * Set only by the loadInterstitial callbacks; it stays null while no ad is loaded or after a
     * failed load.
     */
    private var admobinterstitial: InterstitialAd? = null
    /**
     * lateinit and assigned only in loadBanner, which runs only when the network check passes.
     */
    private lateinit var madView: AdView
    private lateinit var mAdapterThemes: themes_CallHistoryAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_history)
        setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar_history))
        adViewFrame = findViewById(R.id.adView)
        relAdFrame = findViewById(R.id.adFrame)
        llLargeScreenAdProgress = findViewById(R.id.llshowAdsProgress)
        // When offline, the whole ad frame is hidden and no ad request is made.
        if (this.isNetworkAvailable()) {
            relAdFrame!!.visibility = View.VISIBLE
            val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The shimmer layout fills the frame until the banner loads. removeAllViews first
            // ensures the placeholder is the frame's only child.
            shimmer = inflater.inflate(R.layout.banner_shrimmer_layout, null) as RelativeLayout
            adViewFrame!!.removeAllViews()
            adViewFrame!!.addView(shimmer)
            shimmer!!.startLayoutAnimation()
            loadBanner()
        } else {
            relAdFrame!!.visibility = View.GONE
        }

        val closePopup = findViewById<ImageView>(R.id.finshs)
        if (closePopup != null) closePopup.setOnClickListener(View.OnClickListener { finish() })

        // findViews has to run before setAdapter, because setAdapter uses recyclerView with !! and
        // would throw if it were still null.
        findViews()
        setAdapter()
    }

    private fun loadInterstitial() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this, resources.getString(R.string.interstitialAd), adRequest,
            object : InterstitialAdLoadCallback() {
                // The loaded ad is only stored here; showing it is left to whoever reads
                // admobinterstitial.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    admobinterstitial = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("lolo", loadAdError.message)
                    admobinterstitial = null
                }
            })
    }

    private fun loadBanner() {
        madView = AdView(this)
        madView.adUnitId = resources.getString(R.string.bannerAd)
        val adRequest = AdRequest.Builder().build()
        madView.setAdSize(adSize)
        madView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Swaps the shimmer placeholder for the banner once the banner has loaded.
                adViewFrame!!.removeAllViews()
                adViewFrame!!.addView(madView)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // On failure, only the shimmer is hidden; relAdFrame stays visible, so an empty
                // frame remains.
                if (shimmer!!.visibility == View.VISIBLE) {
                    shimmer!!.visibility = View.GONE
                }
            }
        }
        madView.loadAd(adRequest)
    }

    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density
            val adWidth = (widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_history, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Deletes every stored call, then calls setAdapter so the list shows the empty table right
        // away.
        if (item.itemId == R.id.action_clear_log) {
            mDbThemes!!.callsDao().nukeTable()
            setAdapter()
            return true
        } else if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else return super.onOptionsItemSelected(item)
    }

    private fun findViews() {
        recyclerView = findViewById(R.id.recycler_view_history)
    }

    private fun setAdapter() {
        modelListThemes=ArrayList()
        // Any exception while reading the database is only printed. The list stays empty or partly
        // filled, and the adapter is still attached below.
        try {
            // Also assigns mDbThemes, which the clear-log menu action later relies on.
            mDbThemes = themes_HoistoryMainDb.getDatabase(this)
            appDbThemesMsels = mDbThemes!!.callsDao().loadAllCalls()
            if (appDbThemesMsels!!.size != 0) {
                for (calls in appDbThemesMsels!!) {
                    modelListThemes.add(
                        themes_CallHistoryModel(
                            calls?.name, calls?.number,
                            calls?.date
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // newest calls first, as the DAO orders them
        mAdapterThemes= themes_CallHistoryAdapter(this@themes_CallHistory,modelListThemes)
        // A new adapter and layout manager are attached on every call, replacing the old ones
        // rather than updating them.
        recyclerView!!.setHasFixedSize(true)
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = mLayoutManager
        recyclerView!!.adapter = mAdapterThemes


    }
}
