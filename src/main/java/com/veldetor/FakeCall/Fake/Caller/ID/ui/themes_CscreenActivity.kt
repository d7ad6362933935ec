/*
 * Simulates an incoming phone call. On creation it reads the caller's name, number and image, the
 * ringtone, the vibrate flag, the screen number and the recording settings from TinyDB, and saves
 * one history row to the database. It then starts the ringtone and, if enabled, the vibration, and
 * picks one of seven layouts by screen number. Each layout gets answer and decline controls:
 * answering calls attendCall, which silences the ringing, shows a fragment and may play a
 * recording on the voice-call stream, while declining calls disconnectCall, which stops everything
 * and finishes. The fields ringing, vibrator and player are shared with onDestroy, which releases
 * them and resets the audio mode.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.AnyRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.skyfishjy.library.RippleBackground
import com.veldetor.FakeCall.Fake.Caller.ID.ExampleFragment
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.db.themes_HoistoryMainDb
import com.veldetor.FakeCall.Fake.Caller.ID.model.themes_MselCalls
import com.veldetor.FakeCall.Fake.Caller.ID.utils.MyService
import com.veldetor.FakeCall.Fake.Caller.ID.utils.OnSwipeTouchListener
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.wasabeef.glide.transformations.BlurTransformation

class themes_CscreenActivity : AppCompatActivity() {
    private var tempVal: Int? = null
    /**
     * Null until onCreate creates it. It is read throughout, and onDestroy writes back to it.
     */
    internal var tinyDB: TinyDB? = null
    /**
     * Filled in onCreate through toString on a nullable receiver, so a null result becomes the
     * text "null" rather than an empty string.
     */
    var callerName: String = ""
    var callerNumber: String = ""

    private var animBounce: Animation? = null
    private var animBounceSmooth: Animation? = null
    /**
     * These two fields are looked up only when the screen number is 0, so they stay null for every
     * other layout.
     */
    private var callIcon: ImageView? = null
    private var imgCallerEndScreen: ImageView? = null
    /**
     * Read once in onCreate. attendCall passes it to startPlaying as the MediaPlayer data source.
     */
    var recordingName: String? = null
    /**
     * Holds the current recording playback, or null when none is running. stopPlaying releases it
     * and sets it back to null.
     */
    var player: MediaPlayer? = null
    /**
     * Assigned only when the vibrate setting is on, which is why every cancel() call on it is
     * null-safe.
     */
    private var vibrator: Vibrator? = null
    /**
     * The same Ringtone as the local value in onCreate, kept in a field so onDestroy can stop it.
     */
    var ringing: Ringtone? = null
    private var mDb: themes_HoistoryMainDb? = null

    /**
     * The hide flags remove the status and navigation bars, and the layout flags let content draw
     * underneath them. Because this assigns systemUiVisibility outright, it replaces the value set
     * by transparentStatusAndNavigation while repeating that method's two layout flags.
     */
    private fun hideSystemUI() {
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    @SuppressLint("WakelockTimeout", "SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Animations are not views, so they can be loaded before any layout is set.
        animBounce = AnimationUtils.loadAnimation(this@themes_CscreenActivity, R.anim.bounce)
        animBounceSmooth = AnimationUtils.loadAnimation(this@themes_CscreenActivity, R.anim.bounce_smoth)
        tinyDB = TinyDB(this@themes_CscreenActivity)
        mDb = themes_HoistoryMainDb.getDatabase(this@themes_CscreenActivity)
        callerName = tinyDB?.getCaller_name().toString()
        callerNumber = tinyDB?.getCaller_number().toString()

        Log.d("SDASD2onCreate22", "onCreate: " + tinyDB?.getCaller_image())
        // Order matters: transparentStatusAndNavigation sets systemUiVisibility first, and
        // hideSystemUI then overwrites it with a superset of those flags.
        transparentStatusAndNavigation()
        hideSystemUI()


        // getRingtone can return null, which is why play() below is null-safe. The URI string
        // comes straight from the stored setting.
        val ringtone = RingtoneManager.getRingtone(
            this@themes_CscreenActivity,
            Uri.parse(tinyDB?.getCall_tune())
        )
        ringing = ringtone
        // Exceptions from play() are swallowed, so a tune that fails to play does not stop the
        // call screen from opening.
        try {
            ringtone?.play()
        } catch (ignored: Exception) {
        }
        // With the vibrate setting on, the phone vibrates (1 s on, 1 s off) until the call is
        // answered, declined or closed.
        if (tinyDB?.getIs_Vibrating() == true) {
            // The second argument, 0, is the pattern index to repeat from, so the pattern loops
            // until one of the cancel() calls stops it.
            vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            vibrator?.vibrate(longArrayOf(0, 1000, 1000), 0)
        }

        // Locale.US keeps the month name in English whatever the device locale is. The pattern
        // uses a 12-hour clock with an AM/PM marker and four spaces between date and time.
        val actualDate = SimpleDateFormat("dd MMMM yyyy    hh:mm:ss a", Locale.US).format(Date())

        // One row is inserted each time onCreate runs. This happens before the user answers or
        // declines, so declined calls are recorded too.
        val call = themes_MselCalls()
        call.name = callerName
        call.number = callerNumber
        call.date = actualDate
        mDb?.callsDao()?.insertCall(call)

        recordingName = tinyDB?.getRecording_Name()
        // Selects the layout by screen number; values 0 to 6 each have a branch. Any other value,
        // or null, sets no content view and wires no buttons, leaving only the ringtone and
        // vibration running.
        when (tinyDB?.getScreen_number()) {
            0 -> {
                setContentView(R.layout.activity_call_screen)
                callIcon = findViewById(R.id.call_icon)
                imgCallerEndScreen = findViewById(R.id.img_caller_end_screen)

                // Layout 0: the bouncing arrow hints at the answer control, and separate views
                // answer and decline.
                findViewById<ImageView>(R.id.img_arrow_up).startAnimation(animBounce)

                findViewById<ImageView>(R.id.attend).setOnClickListener {
                    attendCall(ringtone)
                }


                findViewById<TextView>(R.id.caller_name).text = callerName
                findViewById<TextView>(R.id.caller_number).text = callerNumber
                // The stored image string is compared with the android.resource URI of the default
                // drawable, so the photo is loaded only when a different image was chosen. A
                // stored value matching getUriToDrawable's form for R.drawable.img skips this
                // block.
                if (tinyDB?.getCaller_image() != getUriToDrawable(
                        this@themes_CscreenActivity,
                        R.drawable.img
                    )
                ) {
                    // The view is made visible only here, so with the default image it keeps
                    // whatever visibility the layout gives it.
                    findViewById<ImageView>(R.id.img_caller).visibility = View.VISIBLE
                    Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                        .into(findViewById(R.id.img_caller))
                }


                findViewById<ImageView>(R.id.endCall).setOnClickListener {
                    disconnectCall(ringtone)
                }
            }
            1 -> {
                setContentView(R.layout.activity_call_screen_2)
                // Layout 1: a blurred copy (radius 22) of the caller image fills the background.
                // Unlike the caller photo below, this is loaded even when the image is the
                // default.
                Glide.with(this)
                    .load(tinyDB?.getCaller_image())
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(22)))
                    .into(findViewById<ImageView>(R.id.img_bg_caller))
                // findViewById throws ClassCastException if the layout's view is not a
                // RippleBackground.
                val rippleBackground1 = findViewById<RippleBackground>(R.id.rip1)
                val rippleBackground2 = findViewById<RippleBackground>(R.id.rip2)
                // Both ripple rings start animating as soon as the layout appears.
                rippleBackground1.startRippleAnimation()
                rippleBackground2.startRippleAnimation()

                findViewById<ImageView>(R.id.attend_2).setOnClickListener {
                    attendCall(ringtone)
                }

                findViewById<TextView>(R.id.caller_name_2).text = callerName
                findViewById<TextView>(R.id.caller_number_2).text = callerNumber



                if (tinyDB?.getCaller_image() != getUriToDrawable(
                        this@themes_CscreenActivity,
                        R.drawable.img
                    )
                ) {
                    Glide.with(this@themes_CscreenActivity)
                        .load(tinyDB?.getCaller_image())
                        .into(findViewById(R.id.img_caller_2))
                }



                findViewById<ImageView>(R.id.endCall_2).setOnClickListener {
                    disconnectCall(ringtone)
                }
            }
            2 -> {
                // Layout 2: the caller image is loaded unconditionally first, so the default
                // picture still shows. The conditional load further down repeats it for custom
                // images.
                setContentView(R.layout.activity_call_screen_3i)

                Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                    .into(findViewById(R.id.img_caller_5))

                findViewById<ImageView>(R.id.attend_5).startAnimation(animBounce)
                // Swiping up on the answer icon answers and swiping down declines. Any exception
                // while installing the listener is ignored.
                try {
                    findViewById<ImageView>(R.id.attend_5)
                        .setOnTouchListener(object : OnSwipeTouchListener(this@themes_CscreenActivity) {
                            // attendCall runs before the superclass hook, so the call is answered
                            // whatever that hook does.
                            override fun onSwipeTop() {
                                attendCall(ringtone)
                                super.onSwipeTop()
                            }

                            override fun onSwipeBottom() {
                                disconnectCall(ringtone)
                                super.onSwipeBottom()
                            }
                        })
                } catch (ignored: Exception) {
                }

                // A tap on the same icon also answers, and this layout has no separate decline
                // view.
                findViewById<ImageView>(R.id.attend_5).setOnClickListener {
                    attendCall(ringtone)
                }


                findViewById<TextView>(R.id.caller_name_5).text = callerName
                findViewById<TextView>(R.id.caller_number_5).text = callerNumber

                if (tinyDB?.getCaller_image() != getUriToDrawable(
                        this@themes_CscreenActivity,
                        R.drawable.img
                    )
                ) {
                    Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                        .into(findViewById(R.id.img_caller_5))
                }

            }
            3 -> {
                // Layout 3 follows the same swipe-and-tap pattern as layout 2, using the _3 view
                // ids.
                setContentView(R.layout.activity_call_screen_3_new)

                Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                    .into(findViewById(R.id.img_caller_3))
                Log.d(
                    "activity_calen_3_new",
                    "onCreate:        " + tinyDB?.getCaller_image()
                )

                findViewById<ImageView>(R.id.attend_3).startAnimation(animBounce)


                try {
                    findViewById<ImageView>(R.id.attend_3)
                        .setOnTouchListener(object : OnSwipeTouchListener(this@themes_CscreenActivity) {
                            override fun onSwipeTop() {
                                attendCall(ringtone)
                                super.onSwipeTop()
                            }

                            override fun onSwipeBottom() {
                                disconnectCall(ringtone)
                                super.onSwipeBottom()
                            }
                        })
                } catch (ignored: Exception) {
                }




                findViewById<ImageView>(R.id.attend_3).setOnClickListener {
                    attendCall(ringtone)
                }


                findViewById<TextView>(R.id.caller_name_3).text = callerName
                findViewById<TextView>(R.id.caller_number_3).text = callerNumber
                if (tinyDB?.getCaller_image() != getUriToDrawable(
                        this@themes_CscreenActivity,
                        R.drawable.img
                    )
                ) {
                    Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                        .into(findViewById(R.id.img_caller_3))
                }

            }
            4 -> {
                // Layout 4 uses separate answer and decline buttons with no animation.
                setContentView(R.layout.activity_call_screen_4)


                Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                    .into(findViewById(R.id.img_caller_4))

                findViewById<ImageView>(R.id.attend4).setOnClickListener {
                    attendCall(ringtone)
                }


                findViewById<TextView>(R.id.caller_name_4).text = callerName
                findViewById<TextView>(R.id.caller_number_4).text = callerNumber



                if (tinyDB?.getCaller_image() != getUriToDrawable(
                        this@themes_CscreenActivity,
                        R.drawable.img
                    )
                ) {
                    Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                        .into(findViewById(R.id.img_caller_4))
                }

                findViewById<ImageView>(R.id.endCall4).setOnClickListener {
                    disconnectCall(ringtone)
                }
            }
            5 -> {
                // Layout 5 uses the activity_call_screen_6 file and _6 ids, so the names run one
                // above the screen number. Layout 6 does the same with _7 and _72.
                setContentView(R.layout.activity_call_screen_6)
                Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                    .into(findViewById(R.id.img_caller_6))
                val rippleBackground1 = findViewById<RippleBackground>(R.id.rip61)
                val rippleBackground2 = findViewById<RippleBackground>(R.id.rip62)
                rippleBackground1.startRippleAnimation()
                rippleBackground2.startRippleAnimation()

                findViewById<ImageView>(R.id.attend6).setOnClickListener {
                    attendCall(ringtone)
                }

                findViewById<TextView>(R.id.caller_name_6).text = callerName
                findViewById<TextView>(R.id.caller_number_6).text = callerNumber



                if (tinyDB?.getCaller_image() != getUriToDrawable(
                        this@themes_CscreenActivity,
                        R.drawable.img
                    )
                ) {
                    Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                        .into(findViewById(R.id.img_caller_6))
                }



                findViewById<ImageView>(R.id.endCall6).setOnClickListener {
                    disconnectCall(ringtone)
                }
            }
            6 -> {
                setContentView(R.layout.activity_call_screen_7)

                Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                    .into(findViewById(R.id.img_caller_72))

                val rippleBackground1 = findViewById<RippleBackground>(R.id.rip71)
                val rippleBackground2 = findViewById<RippleBackground>(R.id.rip72)
                rippleBackground1.startRippleAnimation()
                rippleBackground2.startRippleAnimation()

                findViewById<ImageView>(R.id.attend7).setOnClickListener {
                    attendCall(ringtone)

                }
                findViewById<TextView>(R.id.caller_name_72).text = callerName
                findViewById<TextView>(R.id.caller_number_72).text = callerNumber



                if (tinyDB?.getCaller_image() != getUriToDrawable(
                        this@themes_CscreenActivity,
                        R.drawable.img
                    )
                ) {
                    Glide.with(this@themes_CscreenActivity).load(tinyDB?.getCaller_image())
                        .into(findViewById(R.id.img_caller_72))
                }

                findViewById<ImageView>(R.id.endCall7).setOnClickListener {
                    disconnectCall(ringtone)
                }
            }

        }
    }


    /**
     * On API 19–20 the status and navigation bars are made translucent with window flags. From API
     * 21 the translucent-status flag is cleared again and both bars are painted transparent, while
     * the layout flags let content extend behind them.
     */
    private fun transparentStatusAndNavigation() {
        //make full transparent statusBar
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            setWindowFlag(
                (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION), true)
        }
        // This value is later replaced by hideSystemUI, which keeps these two flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    /**
     * The audio mode becomes MODE_IN_COMMUNICATION before the data source is tried, so it stays
     * set even when loading fails; onDestroy resets it. With speaker true, the voice-call stream
     * is set before prepare(). Otherwise the music attributes are applied only after start().
     */
    fun startPlaying(title: String?, speaker: Boolean) {
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_IN_COMMUNICATION
        // When setDataSource or prepare throws an IOException the new MediaPlayer is released and
        // player is left as it was. Other exceptions reach the caller.
        player = MediaPlayer().apply {
            try {
                setDataSource(title)
                if (speaker) {
                    Log.d("mAudioManagerasd", "startPlaying:         $speaker")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setAudioAttributes(
                            AudioAttributes.Builder()
                                .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                                .build()
                        )
                    } else {
                        setAudioStreamType(AudioManager.STREAM_VOICE_CALL)


                    }
                    if (isPlaying) {
                        stop()
                        reset()
                        prepare()
                        start()
                    } else {
                        prepare()
                        start()
                    }
                } else {
                    Log.d("mAudioManagerasd", "startPlaying222222:         $speaker")
                    if (isPlaying) {
                        stop()
                        reset()
                        prepare()
                        start()
                    } else {
                        prepare()
                        start()
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setAudioAttributes(
                            AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()
                        )
                    } else {
                        setAudioStreamType(AudioManager.STREAM_MUSIC)
                    }
                }
            } catch (e: IOException) {
                Log.e("Loagasd", "prepare() failed" )
                release()
                return
            }
        }
    }

    /**
     * The ringtone, playback and the service are stopped, the audio mode is set back to normal,
     * and the shake value is reset to 0, before the superclass tears the activity down.
     */
    override fun onDestroy() {
        // The vibration is cancelled too; the null-safe call covers the case where the vibrate
        // setting was off.
        vibrator?.cancel()
        ringing?.stop()
        stopPlaying()
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_NORMAL
        stopService()
        tinyDB?.setIs_ValuesShake(0)
        super.onDestroy()
    }

    /**
     * Does nothing when no player exists. Because the field is set to null after release(), a
     * second call, as from disconnectCall followed by onDestroy, is also a no-op.
     */
    fun stopPlaying() {
        player?.stop()
        player?.reset()
        player?.release()
        player = null
    }
    @Suppress("SameParameterValue")
    fun getUriToDrawable(context: Context, @AnyRes drawableId: Int): String {
        return Uri
            .parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    context.resources.getResourcePackageName(drawableId)
                    + '/' + context.resources.getResourceTypeName(drawableId) + '/' + context.resources
                .getResourceEntryName(drawableId) ).toString()
    }
    /**
     * Puts the fragment into the activity's root content container with no animation. replace
     * removes only fragments already there, so the layout's own views stay and the fragment's view
     * is added after them. commitNow applies this synchronously.
     */
    protected fun setFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(0, 0)
        transaction.replace(android.R.id.content, fragment)
        transaction.commitNow()
    }
    @Suppress("DEPRECATION")
    fun stopService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isMyServiceRunning()){
                    startService(Intent(this, MyService::class.java).setAction("Turn Off"))
                }
            } else {
                if (isMyServiceRunning()){
                    stopService(Intent(this, MyService::class.java) )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    private fun isMyServiceRunning(): Boolean {
        try {
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            if (manager != null) {
                for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (MyService::class.java.name == service.service.className) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
    /**
     * These flags keep the screen on, turn it on, dismiss the keyguard and show the window over
     * the lock screen.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window
            .addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    }
    /**
     * Stops the ringtone and vibration, reveals relFrag and shows ExampleFragment for the current
     * screen number, then plays the recording on the voice-call stream if recording is enabled.
     * Any exception, including one from !! on a null setting, ends the method silently and skips
     * the remaining steps.
     */
    fun attendCall(ringtone: Ringtone) {
        try {
            ringtone.stop()
            vibrator?.cancel()
            findViewById<RelativeLayout>(R.id.relFrag).visibility = View.VISIBLE
            setFragment(ExampleFragment.newInstance(tinyDB?.getScreen_number()!!))

            if (tinyDB?.getIs_Recording()!!) {
                startPlaying(recordingName, true)
            }
        } catch (ignored: java.lang.Exception
        ) {
        }
    }

    /**
     * Stops playback, the ringtone and the vibration, then finishes. The finish leads to
     * onDestroy, which repeats these stops; the repeats are harmless because stopPlaying has
     * already set player to null.
     */
    fun disconnectCall(ringtone: Ringtone) {
        try {
            stopPlaying()
            ringtone.stop()
            vibrator?.cancel()
            finish()
        } catch (ignored: java.lang.Exception
        ) {
        }
    }
}
