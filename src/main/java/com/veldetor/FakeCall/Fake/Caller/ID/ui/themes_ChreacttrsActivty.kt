/*
 * Shows a two-column grid of preset caller characters and hands the tapped one back to the
 * launching screen as "name" and "img" result extras, then closes. onCreate builds the screen
 * first. If the network is up, it puts a shimmer placeholder into the ad frame and starts a banner
 * load. Otherwise it hides the ad frame. Last, it fills the list and attaches the adapter.
 * Character images travel as android.resource URI strings made by getUriToDrawable, so the
 * receiver gets a string rather than a resource id. The banner's listener swaps the placeholder
 * for the ad once it loads.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.AnyRes
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.adapterrs.themes_CharactersAdapter
import com.veldetor.FakeCall.Fake.Caller.ID.model.themes_CharastersModel
import com.veldetor.FakeCall.Fake.Caller.ID.utils.isNetworkAvailable

class themes_ChreacttrsActivty : AppCompatActivity() {
    /**
     * Filled only by setAdapter, with eleven entries whose insertion order is the grid order,
     * positions 0 to 10.
     */
    private val modelList = ArrayList<themes_CharastersModel>()
    private var recyclerView: RecyclerView? = null
    /**
     * Assigned only inside loadBanner, which runs only when the network check passes, so reading
     * it on the offline path would throw UninitializedPropertyAccessException.
     */
    private lateinit var madView: AdView
    var adViewFrame: FrameLayout? = null
    var relAdFrame: RelativeLayout? = null
    var shimmer: RelativeLayout? = null
    var shrimmerViewInclude: View? = null
    var shimmerFrameLayout: ShimmerFrameLayout? = null
    private var mAdapterThemes: themes_CharactersAdapter? = null
    var name = "Dad"
    /**
     * Replaced in onCreate with the Dad image URI and again with the picked character's image on a
     * tap.
     */
    var img = "  "
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_characters)
        adViewFrame = findViewById(R.id.adView)
        relAdFrame = findViewById(R.id.adFrame)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        img = getUriToDrawable(this, R.drawable.dad)
        // The ad frame is shown and filled only when a connection is reported. Otherwise it is
        // collapsed with GONE, so it takes no layout space.
        if (this@themes_ChreacttrsActivty.isNetworkAvailable()) {
            relAdFrame!!.visibility = View.VISIBLE
            val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Placeholder shimmer shown until the banner ad is loaded
            shimmer = inflater.inflate(R.layout.banner_shrimmer_layout, null) as RelativeLayout
            // Clearing first leaves the shimmer as the frame's only child until onAdLoaded swaps
            // it out.
            adViewFrame!!.removeAllViews()
            adViewFrame!!.addView(shimmer)
            shimmer!!.startLayoutAnimation()

            // Called after the shimmer is added, so a fast load still finds the placeholder to
            // replace.
            loadBanner()
        } else {
            relAdFrame!!.visibility = View.GONE;
        }

        // Must be looked up before setAdapter, which dereferences recyclerView with !!.
        recyclerView = findViewById(R.id.recycler_view)
        setAdapter()
    }

    private fun loadBanner() {
        madView = AdView(this)
        madView.adUnitId = resources.getString(R.string.bannerAd)
        val adRequest = AdRequest.Builder().build()
        madView.setAdSize(adSize)
        madView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Removing all children drops the shimmer, so only the loaded banner stays in the
                // frame.
                adViewFrame!!.removeAllViews()
                adViewFrame!!.addView(madView)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // On failure only the placeholder is hidden, and only if it is still visible.
                if (shimmer!!.visibility == View.VISIBLE) {
                    shimmer!!.visibility = View.GONE
                }
            }
        }
        madView.loadAd(adRequest)
    }

    /**
     * Computes the banner width in dp from the screen width in pixels. For example, 1080 px at
     * density 2.75 gives 392.7, which is truncated to 392. That width then asks for an anchored
     * adaptive banner in the current orientation.
     */
    private val adSize: AdSize
        private get() {
            val display = this.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels.toFloat()
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    companion object {

        fun getUriToDrawable( context: Context, @AnyRes drawableId: Int): String {
            val imageUri =
                    Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.resources.getResourcePackageName(
                        drawableId
                    ) + '/' + context.resources.getResourceTypeName(
                        drawableId
                    ) + '/' + context.resources.getResourceEntryName(drawableId))
            return imageUri.toString()
        }
    }

    private fun setAdapter() {
        // Each add fixes a grid position, so reordering these lines reorders the grid.
        modelList.add(themes_CharastersModel("Dad", getUriToDrawable(this, R.drawable.dad)))
        modelList.add(themes_CharastersModel("Mom", getUriToDrawable(this, R.drawable.mom)))
        modelList.add(themes_CharastersModel("Boss", getUriToDrawable(this, R.drawable.boss)))
        modelList.add(
                themes_CharastersModel(
                        "Boyfriend",
                        getUriToDrawable(this, R.drawable.boyfriend)
                )
        )
        modelList.add(
                themes_CharastersModel(
                        "Girlfriend",
                        getUriToDrawable(this, R.drawable.girlfriend)
                )
        )
        modelList.add(
                themes_CharastersModel(
                        "Husband",
                        getUriToDrawable(this, R.drawable.husband)
                )
        )
        modelList.add(
                themes_CharastersModel(
                        "Lawyer",
                        getUriToDrawable(this, R.drawable.lawyer)
                )
        )
        modelList.add(
                themes_CharastersModel(
                        "Wife",
                        getUriToDrawable(this, R.drawable.wife)
                )
        )
        modelList.add(
                themes_CharastersModel(
                        "Pizza",
                        getUriToDrawable(this, R.drawable.pizza)
                )
        )
        modelList.add(
                themes_CharastersModel(
                        "Ronaldo",
                        getUriToDrawable(this, R.drawable.ronaldo)
                )
        )
        modelList.add(
                themes_CharastersModel(
                        "Santa",
                        getUriToDrawable(this, R.drawable.santa)
                )
        )
        mAdapterThemes = themes_CharactersAdapter(this, modelList)

        recyclerView!!.setHasFixedSize(true)
        // Two columns per row, so the eleven entries fill five full rows and leave one item alone
        // in the sixth.
        val layoutManager = GridLayoutManager(this, 2)
        recyclerView!!.addItemDecoration(
                themes_GridMargindecoration(
                        this,
                        2,
                        2,
                        2,
                        2
                )
        )
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = mAdapterThemes

        // Return the picked character to the caller
        mAdapterThemes!!.SetOnItemClickListener(object :
                themes_CharactersAdapter.OnItemClickListener {
            override fun onItemClick(
                    view: View?,
                    position: Int,
                    model: themes_CharastersModel
            ) {
                // Keeps the picked values in the fields as well as sending them in the result
                // intent below.
                name = "${model.characterName}"
                img = "${model.characterImage}"

                val returnIntent = Intent()
                returnIntent.putExtra("name", model.characterName)
                returnIntent.putExtra("img", model.characterImage)
                // The result is set before finish so the calling activity gets RESULT_OK with both
                // extras.
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        })
    }
}
