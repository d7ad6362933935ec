/*
 * Lets the user swipe through seven caller-screen previews in a ViewPager2 and saves the chosen
 * page index in TinyDB, with a banner and an interstitial ad around that flow. onCreate shows a
 * shimmer placeholder and requests the banner only when a network is available, starts the
 * interstitial load, fills the pager and restores the saved index. The finish icon, the set_screen
 * button and Back all follow the same pattern. If an interstitial has loaded, they show it after a
 * one-second wait with a progress overlay and do their real work in its dismiss or failure
 * callback; otherwise they act at once. admobinterstitial is the shared state: the load callback
 * sets it, and it is cleared once the ad is shown or fails to show.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.veldetor.FakeCall.Fake.Caller.ID.ImageSlider1_Item
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.adapterrs.themes_ImageSlider1_Adapter
import com.veldetor.FakeCall.Fake.Caller.ID.utils.DepthTransformation
import com.veldetor.FakeCall.Fake.Caller.ID.utils.isNetworkAvailable
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB

class themes_ActivtyCallerScreens : AppCompatActivity() {
    private var pager2: ViewPager2? = null
    /**
     * Assigned only inside loadBanner, which runs only when a network was available in onCreate,
     * so this stays uninitialized on an offline start.
     */
    private lateinit var madView: AdView
    var adViewFrame: FrameLayout? = null
    var relAdFrame: RelativeLayout? = null
    /**
     * The placeholder is inflated only on the online path of onCreate. The banner failure callback
     * reads it with !!, which relies on onCreate having set it before loadBanner runs.
     */
    var shimmer: RelativeLayout? = null
    var shrimmerViewInclude: View? = null
    var shimmerFrameLayout: ShimmerFrameLayout? = null
    internal var tinyDB: TinyDB? = null

    /**
     * The list order fixes page indices 0 to 6, and those indices are what TinyDB stores.
     * Reordering or inserting items changes which screen a saved number points to.
     */
    private val slider1_items: ArrayList<ImageSlider1_Item> = ArrayList<ImageSlider1_Item>()
    private var viewpagerAdapter: themes_ImageSlider1_Adapter? = null
    /**
     * Null until the load callback delivers an ad. Every exit path checks it to choose between
     * showing the ad and acting at once.
     */
    private var admobinterstitial: InterstitialAd? = null

    /**
     * Shown while the one-second delay before an interstitial runs, then hidden in the same posted
     * block.
     */
    var llLargeScreenAdProgress: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activty_caller_screens)
        adViewFrame = this.findViewById<FrameLayout>(R.id.adView)
        relAdFrame = this.findViewById<RelativeLayout>(R.id.adFrame)
        llLargeScreenAdProgress = this.findViewById<LinearLayout>(R.id.llshowAdsProgress)
        // Offline, the ad area is hidden and no banner is requested at all.
        if (isNetworkAvailable(this)) {
            relAdFrame!!.visibility = View.VISIBLE
            // Inflated with no parent, then placed as the frame's only child, so it fills the slot
            // until onAdLoaded swaps in the real banner.
            shimmer = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.banner_shrimmer_layout, null) as RelativeLayout
            adViewFrame!!.removeAllViews()
            adViewFrame!!.addView(shimmer)
            shimmer!!.startLayoutAnimation()
            loadBanner()
        } else {
            relAdFrame!!.visibility = View.GONE
        }

        // This load runs whether or not a network is available. It is asynchronous, so a click
        // that comes before onAdLoaded takes the no-ad branch.
        loadInterstitial()
        findViewById<ImageView>(R.id.finish).setOnClickListener {
            if (admobinterstitial != null) {
                // Each click assigns a new callback and replaces any earlier one. The button
                // pressed last therefore decides what happens when the ad closes.
                admobinterstitial?.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            startActivity(
                                Intent(
                                    this@themes_ActivtyCallerScreens,
                                    MainActivity::class.java
                                )
                            )
                            finish()
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.")
                        }

                        // Clearing the reference here sends a later click down the no-ad branch
                        // instead of retrying the same ad.
                        override fun onAdFailedToShowFullScreenContent(p0: AdError?) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.")
                            startActivity(
                                Intent(
                                    this@themes_ActivtyCallerScreens,
                                    MainActivity::class.java
                                )
                            )
                            admobinterstitial = null
                            finish()
                        }

                        // The reference is dropped as soon as the ad is visible. The dismiss
                        // callback above still fires on this callback object and does the
                        // navigation.
                        override fun onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            Log.d("TAG", "The ad was shown.")
                            admobinterstitial = null
                        }
                    }
                try {
                    if (llLargeScreenAdProgress != null) {
                        llLargeScreenAdProgress?.visibility = View.VISIBLE
                    }
                    // Click handlers run on the main thread, so myLooper() is non-null here. The
                    // ?. call means nothing is shown if the reference became null during the wait,
                    // but the overlay is still hidden.
                    Handler(Looper.myLooper()!!).postDelayed(Runnable {
                        admobinterstitial?.show(this)
                        if (llLargeScreenAdProgress != null) {
                            llLargeScreenAdProgress?.visibility = View.GONE
                        }
                    }, 1000)

                } catch (e: Exception) {

                }

            } else {
                // No ad is loaded, so the app goes to MainActivity immediately.
                startActivity(Intent(this@themes_ActivtyCallerScreens, MainActivity::class.java))
                finish()
            }
        }
        // Created before the delayed restore below and before any click can fire, because clicks
        // are handled only after onCreate returns.
        tinyDB = TinyDB(this@themes_ActivtyCallerScreens)
        // Seven pages in all, so valid saved indices run from 0 to 6.
        slider1_items.add(ImageSlider1_Item(ResourcesCompat.getDrawable(resources, R.drawable.themes1, null)))
        slider1_items.add(ImageSlider1_Item(ResourcesCompat.getDrawable(resources, R.drawable.themes2png, null)))
        slider1_items.add(ImageSlider1_Item(ResourcesCompat.getDrawable(resources, R.drawable.new1_pre, null)))
        slider1_items.add(ImageSlider1_Item(ResourcesCompat.getDrawable(resources, R.drawable.new2_pre, null)))
        slider1_items.add(ImageSlider1_Item(ResourcesCompat.getDrawable(resources, R.drawable.new_pre3, null)))
        slider1_items.add(ImageSlider1_Item(ResourcesCompat.getDrawable(resources, R.drawable.new_pre4, null)))
        slider1_items.add(ImageSlider1_Item(ResourcesCompat.getDrawable(resources, R.drawable.new_pre5, null)))
        pager2 = findViewById<ViewPager2>(R.id.pager2Main)
        val renderer: ViewPager2.PageTransformer = DepthTransformation()
        viewpagerAdapter =
            themes_ImageSlider1_Adapter(this@themes_ActivtyCallerScreens, slider1_items)
        pager2?.adapter = viewpagerAdapter
        pager2?.setPageTransformer(renderer)
        // Restore the previously chosen screen once the pager is laid out
        Handler().postDelayed({ pager2?.currentItem = tinyDB?.screen_number!! }, 100)
        // Saves the visible page as the selected screen, then finishes and returns to the activity
        // below in the back stack instead of opening MainActivity.
        findViewById<TextView>(R.id.set_screen).setOnClickListener {
            if (admobinterstitial != null) {
                admobinterstitial?.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        // On the ad path the index is read when the ad closes, not at click time.
                        // No "Screen Selected!" toast is shown on this path.
                        override fun onAdDismissedFullScreenContent() {
                            tinyDB?.setScreen_number(
                                pager2?.currentItem!!
                            )
                            finish()
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.")
                        }

                        override fun onAdFailedToShowFullScreenContent(p0: AdError?) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.")
                            tinyDB?.setScreen_number(
                                pager2!!.currentItem
                            )
                            admobinterstitial = null
                            finish()
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            Log.d("TAG", "The ad was shown.")
                            admobinterstitial = null
                        }
                    }

                try {
                    if (llLargeScreenAdProgress != null) {
                        llLargeScreenAdProgress?.visibility = View.VISIBLE
                    }
                    Handler(Looper.myLooper()!!).postDelayed(Runnable {
                        admobinterstitial?.show(this)
                        if (llLargeScreenAdProgress != null) {
                            llLargeScreenAdProgress?.visibility = View.GONE
                        }
                    }, 1000)

                } catch (e: Exception) {

                }

            } else {

                // Debug log of the index about to be saved.
                Log.d("set_screenas", "onCreate:    " + pager2?.currentItem!!)
                tinyDB?.setScreen_number(
                    pager2!!.currentItem
                )

                // The toast appears only on the no-ad path.
                Toast.makeText(this@themes_ActivtyCallerScreens, "Screen Selected!", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Called only from onCreate, so there is at most one load per activity instance. After the ad
     * is shown and cleared, later clicks take the direct path.
     */
    private fun loadInterstitial() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this,
            resources.getString(R.string.interstitialAd),
            adRequest,
            object : InterstitialAdLoadCallback() {
                // A failed load leaves the reference null, so every exit acts without an ad.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    admobinterstitial = null
                    Log.d("lolo", loadAdError.message)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    admobinterstitial = interstitialAd
                }
            })
    }

    /**
     * Builds a fresh AdView each call. The size must be set before loadAd, which is why adSize is
     * assigned ahead of the request.
     */
    private fun loadBanner() {
        madView = AdView(this@themes_ActivtyCallerScreens)
        madView.setAdUnitId(resources.getString(R.string.bannerAd))
        val adRequest = AdRequest.Builder().build()
        madView.adSize = adSize
        madView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Removing all views first drops the shimmer, leaving the banner as the frame's
                // only child.
                adViewFrame!!.removeAllViews()
                adViewFrame!!.addView(madView)
            }

            // On failure only the shimmer is hidden. relAdFrame stays visible, so the empty area
            // keeps its space.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                if (shimmer!!.visibility == View.VISIBLE) {
                    shimmer!!.visibility = View.GONE
                }
            }
        }
        madView.loadAd(adRequest)
    }

    /**
     * Converts the screen width from pixels to density-independent units for the anchored adaptive
     * size. For example, 1080 px at density 2.75 gives 392.7, which truncates to 392 dp.
     * Recomputed on every read, using the current orientation.
     */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels.toFloat()
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Back follows the same ad pattern as the buttons, but it only finishes. It neither saves the
     * page index nor opens MainActivity.
     */
    override fun onBackPressed() {
        if (admobinterstitial != null) {
            if (admobinterstitial != null) {
                admobinterstitial?.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            finish()
                            Log.d("TAG", "The ad was dismissed.")
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.")
                            admobinterstitial = null
                            finish()
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            Log.d("TAG", "The ad was shown.")
                            admobinterstitial = null
                        }
                    }
            }
            // The delayed show sits outside the inner null check. It still runs only because the
            // outer check already found an ad.
            try {
                if (llLargeScreenAdProgress != null) {
                    llLargeScreenAdProgress?.visibility = View.VISIBLE
                }
                Handler(Looper.myLooper()!!).postDelayed({
                    admobinterstitial?.show(this@themes_ActivtyCallerScreens)
                    if (llLargeScreenAdProgress != null) {
                        llLargeScreenAdProgress?.visibility = View.GONE
                    }
                }, 1000)

            } catch (e: Exception) {

            }

        } else {
            // With no ad loaded, Back just closes the activity.
            finish()
        }
    }
}
