/*
 * Shows the in-call screen of a simulated call, with a themed background, the caller name, number
 * and image read from TinyDB, and a running chronometer. The speaker button restarts playback
 * through the hosting themes_CscreenActivity, so the fragment must be attached to that activity.
 * The end-call button stops playback, swaps the call views for the end screen and finishes the
 * activity. A proximity wake lock is held from onCreate until onDestroy.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CscreenActivity
import com.veldetor.FakeCall.Fake.Caller.ID.utils.ProximityViaPowerManager
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB

class ExampleFragment : Fragment() {

    private var imgCallerEndScreen: ImageView? = null
    private var imgCallerBg: ImageView? = null
    private var isSpeakerOn: Boolean = false
    internal var tinyDB: TinyDB? = null

    /**
     * Stays -1 when no arguments are set, and -1 matches no branch of the theme when, so no
     * background gets loaded.
     */
    private var themeIndex: Int? = -1
    var proximity: ProximityViaPowerManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        arguments?.let {
            themeIndex = it.getInt("tempVal")
        }

        // The wake lock enabled here is released only in onDestroy, so the two calls stay paired.
        proximity = ProximityViaPowerManager(activity)
        proximity?.enableProximityWakeLock()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        tinyDB = TinyDB(activity)

        val layoutView = inflater.inflate(R.layout.example_fragment, container, false)
        imgCallerEndScreen = layoutView.findViewById(R.id.img_caller_end_screen)
        imgCallerBg = layoutView.findViewById(R.id.img_caller_bg)


        try {

            // Indices 0 and 1 share bg, and any value outside 0..6 loads nothing. For example,
            // newInstance(3) loads bg_new2.
            when (themeIndex) {
                0 -> viewImage(resources.getDrawable(R.drawable.bg))
                1 -> viewImage(resources.getDrawable(R.drawable.bg))
                2 -> viewImage(resources.getDrawable(R.drawable.bg_new1))
                3 -> viewImage(resources.getDrawable(R.drawable.bg_new2))
                4 -> viewImage(resources.getDrawable(R.drawable.bg_new3))
                5 -> viewImage(resources.getDrawable(R.drawable.bg_new4))
                6 -> viewImage(resources.getDrawable(R.drawable.bg_new5))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The caller image is loaded into the end-screen view when the view is created, before any
        // call has ended.
        Glide.with(this).load(tinyDB?.getCaller_image())
            .into(imgCallerEndScreen!!)


        val chronometer = layoutView.findViewById<Chronometer>(R.id.chronometer1)
        // Counting starts as soon as the view is built, and only the end-call click stops it.
        chronometer.start()


        layoutView.findViewById<ImageView>(R.id.endCallInside).setOnClickListener {

            layoutView.findViewById<Chronometer>(R.id.chronometer1).stop()
            stopViews()
        }

        layoutView.findViewById<LinearLayout>(R.id.speaker).setOnClickListener {
            // The speaker button does nothing unless the recording flag stored in TinyDB is true.
            if (tinyDB?.getIs_Recording()!!) {
                // Each press stops playback and starts recordingName again with the new speaker
                // flag, then flips isSpeakerOn. Turning the speaker on passes true and shows the
                // speaker icon, and turning it off passes false and shows speaker_active.
                if (!isSpeakerOn) {
                    (activity as themes_CscreenActivity).stopPlaying()
                    (activity as themes_CscreenActivity).startPlaying(
                        (activity as themes_CscreenActivity).recordingName,
                        true
                    )
                    isSpeakerOn = true
                    requireView().findViewById<ImageView>(R.id.speakers)
                        .setImageDrawable(resources.getDrawable(R.drawable.speaker))
                } else {
                    (activity as themes_CscreenActivity).stopPlaying()
                    (activity as themes_CscreenActivity).startPlaying(
                        (activity as themes_CscreenActivity).recordingName,
                        false
                    )
                    isSpeakerOn = false
                    requireView().findViewById<ImageView>(R.id.speakers)
                        .setImageDrawable(resources.getDrawable(R.drawable.speaker_active))
                }
            }
        }

        layoutView.findViewById<TextView>(R.id.caller_name_inside).text = tinyDB?.getCaller_name()
        layoutView.findViewById<TextView>(R.id.caller_number_inside).text = tinyDB?.getCaller_number()

        return layoutView

    }

    /**
     * The call layers are hidden and end_screen is shown before the activity closes. This needs an
     * attached view and a themes_CscreenActivity host.
     */
    fun stopViews() {
        (activity as themes_CscreenActivity).stopPlaying()
        requireView().findViewById<ImageView>(R.id.img_caller_bg).setVisibility(View.GONE)
        requireView().findViewById<RelativeLayout>(R.id.rel_caller).setVisibility(View.GONE)
        requireView().findViewById<RelativeLayout>(R.id.rel22).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.end_screen).setVisibility(View.VISIBLE)

        // The activity finishes 1500 ms later. The null-safe call skips finish if the fragment has
        // already detached.
        Handler().postDelayed({
            activity?.finish()
        }, 1500)
    }


    fun viewImage(drawable: Drawable) {

        // The drawable is scaled to 300x300 with a center crop and no animation, and Glide falls
        // back to bg on error.
        Glide.with(this)
            .load(drawable).diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.bg)
            .override(300, 300)
            .centerCrop()
            .dontAnimate()
            .into(imgCallerBg!!)

    }

    companion object {
        fun newInstance(themeIndex: Int): ExampleFragment {
            val fragment = ExampleFragment()
            val args = Bundle()
            // The "tempVal" key must match the one read in onCreate.
            args.putInt("tempVal", themeIndex)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        proximity?.disableProximityWakeLock()
    }


}
