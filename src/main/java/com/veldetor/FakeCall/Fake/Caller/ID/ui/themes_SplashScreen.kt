/*
 * Shows a full-screen splash whose progress bar fills over four seconds while the layout fades in
 * and circularly reveals. When the bar is full it opens MainActivity, unless
 * TinyDB.isFirstTimeSplash is true. onCreate sets up the window and image, publishes the instance
 * in the companion, and starts the progress animator. That animator's end listener is the only
 * path to startMainActivity. onResume hides the root layout until its next layout pass, so
 * circularRevealTransition can read real sizes. onDestroy strips the animator's listeners so a
 * closed splash never navigates.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB


class themes_SplashScreen : AppCompatActivity() {

    var handler: Handler? = null
    private var progressAnimator: ValueAnimator? = null
    private var imgView: ImageView? = null
    private val progressBar: ProgressBar by lazy { findViewById(R.id.progressBar) }
    var splashActivityInstance: themes_SplashScreen? = null

    companion object {
        /**
         * Set to the newest splash in onCreate; reading it before any splash has been created
         * throws UninitializedPropertyAccessException.
         */
        lateinit var splashActivityInstance: themes_SplashScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this comes ahead of
        // inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_apvil_splash_screen)

        handler = Handler(Looper.getMainLooper())
        imgView = findViewById(R.id.imgSplash)
        Glide.with(this).load(R.drawable.splash_bg).into(imgView!!)
        themes_SplashScreen.splashActivityInstance = this


        // Animates from 0 to the bar's max; with a max of 100 the bar gains about 25 per second
        // over the 4000 ms run.
        val animation = ValueAnimator.ofInt(0, progressBar.max)
        animation.duration = 4000 // 4 seconds.
        animation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

            override fun onAnimationUpdate(animation: ValueAnimator) {


                progressBar.progress = animation.animatedValue as Int // Update your progress bar.
            }
        })

        animation.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
            }

            override fun onAnimationEnd(animation: Animator) {

                // When the flag is true the bar fills and the splash stays open, because nothing
                // in this class navigates away.
                if (!TinyDB.isFirstTimeSplash) {

                    startMainActivity()
                }

                super.onAnimationEnd(animation)
            }
        })

        animation.start()
        // Kept so onDestroy can cancel it.
        progressAnimator = animation


    }

    fun startMainActivity() {
        startActivity(
            Intent(
                this,
                MainActivity::class.java
            )
        )
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()


    }

    // A splash closed early (Back) opens nothing when its bar would have filled.
    override fun onDestroy() {
        // cancel() also delivers onAnimationEnd, so the listeners are removed first; otherwise
        // cancelling would launch MainActivity.
        progressAnimator?.removeAllListeners()
        progressAnimator?.cancel()
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs on every resume, so coming back to this screen replays the hide-and-reveal.
            enterReveal()
        }

    }


    fun enterReveal() {
        // Hidden until measured, so the reveal starts from an empty screen instead of flashing the
        // full layout.
        findViewById<RelativeLayout>(R.id.rvl_splash).visibility = (View.INVISIBLE)
        val vto: ViewTreeObserver = findViewById<RelativeLayout>(R.id.rvl_splash).viewTreeObserver
        if (vto.isAlive) {
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Runs after layout, when width and height are known; the listener then
                    // removes itself, so one enterReveal call yields one reveal.
                    circularRevealTransition()
                    // removeGlobalOnLayoutListener is the older name of the same call before API
                    // 16.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        findViewById<RelativeLayout>(R.id.rvl_splash).viewTreeObserver.removeGlobalOnLayoutListener(
                            this
                        )
                    } else {
                        findViewById<RelativeLayout>(R.id.rvl_splash).viewTreeObserver.removeOnGlobalLayoutListener(
                            this
                        )
                    }
                }
            })
        }
    }

    private fun circularRevealTransition() {
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.interpolator = DecelerateInterpolator()
        alphaAnimation.duration = 1100
        findViewById<ImageView>(R.id.imgSplash).startAnimation(alphaAnimation)
        // The reveal grows from a point one-tenth across and down. On a 1080×1920 layout that is
        // (108, 192) with a final radius of 1920, expanding over 1200 ms while the image fades in
        // over 1100 ms.
        val cx: Int = findViewById<RelativeLayout>(R.id.rvl_splash).width / 10
        val cy: Int = findViewById<RelativeLayout>(R.id.rvl_splash).height / 10
        val finalRadius =
            Math.max(
                findViewById<RelativeLayout>(R.id.rvl_splash).width,
                findViewById<RelativeLayout>(R.id.rvl_splash).height
            )
        val anim = ViewAnimationUtils.createCircularReveal(
            findViewById(R.id.rvl_splash), cx, cy, 0f, finalRadius.toFloat()
        )
        anim.duration = 1200
        // Made visible just before start, so the reveal, not the earlier hide, controls what
        // shows.
        findViewById<RelativeLayout>(R.id.rvl_splash).visibility = (View.VISIBLE)
        anim.start()
    }

}
