/*
 * Home screen of a fake-call app. It links the drawer and toolbar, opens the other screens, stores
 * the chosen ringtone through TinyDB, and schedules a broadcast to themes_AlarmReceiver five
 * seconds ahead while a countdown replaces the call button. With a network connection it shows a
 * shimmer placeholder in the banner frame while an adaptive banner loads, and it preloads a native
 * ad that back presses later show in an exit bottom sheet. It asks for overlay permission or for
 * battery and autostart settings, and onActivityResult handles both the picked audio file and the
 * return from overlay settings. Lifecycle methods and the countdown also update the static TinyDB
 * flags isShowingSplash and NOT_SHOW_AD_SPECIFIC.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.github.javiersantos.appupdater.AppUpdater
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.judemanutd.autostarter.AutoStartPermissionHelper
import com.veldetor.FakeCall.Fake.Caller.ID.ImageSlider1_Item
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.audio.RecordAudioActivity
import com.veldetor.FakeCall.Fake.Caller.ID.utils.isNetworkAvailable
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import com.veldetor.FakeCall.Fake.Caller.ID.utils.themes_AlarmReceiver
import com.veldetor.FakeCall.Fake.Caller.ID.utils.xiami

/**
 * Every view lookup and listener is set up in onCreate, so the other methods assume that onCreate
 * has already run.
 */
class MainActivity() : AppCompatActivity() {
    /**
     * The builder is created once in onCreate and reused by each showRingtoneDialogue call, which
     * gives it a new view and creates a new dialog into alertRingtone.
     */
    private var ringtoneBuilder: AlertDialog.Builder? = null
    private var alertRingtone: AlertDialog? = null
    private var tinyDB: TinyDB? = null
    private var alarmMgr: AlarmManager? = null
    /**
     * Assigned only in callNow; it reads a PendingIntent with request code 0, so each call gets
     * the same PendingIntent for the same receiver intent.
     */
    private lateinit var alarmIntent: PendingIntent
    var mDrawerLayout: DrawerLayout? = null
    var drawerIcon: ImageView? = null
    /**
     * Set to true when the exit bottom sheet is shown. The next back press that reaches the
     * activity then closes the app instead of showing the sheet again.
     */
    private var isBack: Boolean = false
    private var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Kept so that the previous ad can be destroyed when forNativeAd delivers a new one.
     */
    private var nativeExitAd: NativeAd? = null
    /**
     * Stays null until the first native ad loads. onBackPressed checks it to decide between
     * exiting at once and showing the exit sheet.
     */
    var unifiedExitNativeAdView: NativeAdView? = null
    /**
     * Initialised only in loadBanner, which runs only when a network is available at startup.
     */
    private lateinit var madView: AdView
    /**
     * Compared with "samsung" to skip the battery and autostart dialog on those devices.
     */
    var manufacturer: String? = null
    var backcounter = 0

    var adViewFrame: FrameLayout? = null
    var shimmerFrameLayout: ShimmerFrameLayout? = null
    /**
     * Inflated only in the network branch of onCreate, before loadBanner runs, so the banner
     * failure callback can dereference it.
     */
    var shimmer: RelativeLayout? = null
    var relAdFrame: RelativeLayout? = null
    var shrimmerViewInclude: View? = null
    private val slider1_items: List<ImageSlider1_Item> = ArrayList()

    /**
     * Request code for the overlay settings screen. It is distinct from 1, which onActivityResult
     * treats as the audio picker result.
     */
    var OVERLAY_PERMISSION_REQ_CODE_CHATHEAD = 1234;
    private var bottom_sheet: View? = null
    /**
     * Behavior of the sheet inside the activity layout, which showBottomSheetDialog collapses
     * before opening the exit sheet.
     */
    private var mBehavior: BottomSheetBehavior<*>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drawer_menu_layout)
        adViewFrame = findViewById<FrameLayout>(R.id.adView)
        relAdFrame = findViewById(R.id.adFrame)
        bottom_sheet = findViewById<View>(R.id.bottom_sheet)
        // BottomSheetBehavior.from throws unless bottom_sheet's parent in drawer_menu_layout is a
        // CoordinatorLayout.
        mBehavior = BottomSheetBehavior.from<View>((bottom_sheet)!!)
        mDrawerLayout = findViewById(R.id.drawer_layout)
        drawerIcon = findViewById(R.id.drawer_menu_icon)
        manufacturer = Build.MANUFACTURER
        // Both ads are requested only when the network is up. Offline the ad frame is hidden and
        // no native ad is loaded, so unifiedExitNativeAdView stays null and the back button exits
        // directly.
        if (isNetworkAvailable(this)) {
            relAdFrame!!.visibility = View.VISIBLE
            shimmer = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.banner_shrimmer_layout, null) as RelativeLayout
            // Leaves the shimmer as the only child. onAdLoaded later clears it again and puts the
            // banner in its place.
            adViewFrame!!.removeAllViews()
            adViewFrame!!.addView(shimmer)
            shimmer!!.startLayoutAnimation()
            loadBanner()
            loadNativeExitAd()
        } else relAdFrame!!.visibility = View.GONE
        // The AppUpdater library checks the Google Play listing for this app and shows a
        // cancelable dialog with these texts and icon when an update exists.
        AppUpdater(this)
            .setTitleOnUpdateAvailable("New Update Available")
            .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
            .setContentOnUpdateAvailable("A new and updated version of our app is available.\nWe Fixed bugs and added new features.")
            .setButtonUpdate("Update now?")
            .setContentOnUpdateNotAvailable("No update available. Check for updates again later!")
            .setButtonDismiss("Maybe later")
            .setIcon(R.drawable.icon5)
            .setCancelable(true) // Dialogs cancelable or not
            .start()
        // The toggle ties the drawer to the toolbar. syncState aligns its indicator with the
        // drawer's current open or closed state.
        val mDrawerToggle = ActionBarDrawerToggle(
            this, mDrawerLayout, findViewById<Toolbar>(R.id.my_toolbar_main), R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        mDrawerLayout?.setDrawerListener(mDrawerToggle)
        mDrawerToggle.syncState()
        drawerIcon?.setOnClickListener { mDrawerLayout?.openDrawer(Gravity.START) }
        // The toolbar becomes the support action bar here, so supportActionBar is non-null on the
        // next line. The up arrow is turned off because the drawer icon opens the drawer.
        setSupportActionBar(findViewById(R.id.my_toolbar_main))
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        // The builder and TinyDB are created before any click can arrive, because the ringtone
        // dialog and callNow use them.
        ringtoneBuilder = AlertDialog.Builder(this)
        tinyDB = TinyDB(this)
        findViewById<RelativeLayout>(R.id.ringtone).setOnClickListener(View.OnClickListener { showRingtoneDialogue() })
        findViewById<Button>(R.id.call_now_img).setOnClickListener(View.OnClickListener { callNow() })
        findViewById<LinearLayout>(R.id.priv_policy_main).setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    this@MainActivity,
                    Pricvcy_inside::class.java
                )
            )
        })
        findViewById<RelativeLayout>(R.id.audio).setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    this@MainActivity,
                    RecordAudioActivity::class.java
                )
            )
        })
        findViewById<RelativeLayout>(R.id.history).setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    this@MainActivity,
                    themes_CallHistory::class.java
                )
            )
        })
        // settings and settings_drawer open the same screen, as priv_policy_main and
        // ln_priv_drawer both do for Pricvcy_inside.
        findViewById<LinearLayout>(R.id.settings).setOnClickListener(
            View.OnClickListener {
                startActivity(
                    Intent(
                        this@MainActivity,
                        SettingsActivity::class.java
                    )
                )
            }
        )
        findViewById<LinearLayout>(R.id.settings_drawer).setOnClickListener(
            View.OnClickListener {
                startActivity(
                    Intent(
                        this@MainActivity,
                        SettingsActivity::class.java
                    )
                )
            }
        )
        // Opens the store page through its web URL with ACTION_VIEW. If no app can handle the
        // intent, startActivity throws, and the exception is printed instead of crashing the
        // screen.
        findViewById<LinearLayout>(R.id.ln_rateus_drawer).setOnClickListener(
            View.OnClickListener {
                try {
                    val marketUri = "https://play.google.com/store/apps/details?id=${this.packageName}"
                    val marketIntent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(marketUri))
                    startActivity(marketIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
        findViewById<LinearLayout>(R.id.ln_share_drawer).setOnClickListener(
            View.OnClickListener {
                try {
                    shareApp()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
        findViewById<LinearLayout>(R.id.ln_priv_drawer).setOnClickListener(
            View.OnClickListener {
                startActivity(
                    Intent(
                        this@MainActivity,
                        Pricvcy_inside::class.java
                    )
                )
            }
        )
        findViewById<RelativeLayout>(R.id.callerScreen).setOnClickListener(
            View.OnClickListener {
                startActivity(
                    Intent(
                        this@MainActivity,
                        themes_ActivtyCallerScreens::class.java
                    )
                )
            }
        )
        findViewById<RelativeLayout>(R.id.setTime).setOnClickListener(
            View.OnClickListener {
                startActivity(
                    Intent(
                        this@MainActivity,
                        SetTimeActivity::class.java
                    )
                )
            }
        )
        findViewById<RelativeLayout>(R.id.callerInfo).setOnClickListener(
            View.OnClickListener {
                startActivity(
                    Intent(
                        this@MainActivity,
                        SetUserSetting::class.java
                    )
                )
            }
        )
        // On API 28 and higher only the overlay permission is checked here; the battery dialog
        // follows from onActivityResult after the user returns from overlay settings. If overlay
        // is already granted on those versions, onCreate shows neither dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!Settings.canDrawOverlays(this)) onCreateDialog().show()
        } else {
            // Shown only on devices that are not samsung and only while powerRestrictions is
            // false. Pressing OK sets it to true so the dialog stops appearing. Cancel only shows
            // a toast, so the dialog comes back on the next onCreate.
            if (manufacturer != "samsung") if (tinyDB != null && !tinyDB!!.powerRestrictions) {
                android.app.AlertDialog.Builder(this@MainActivity)
                    .setMessage("We need power running autostart permission to make this app function. Kindly remove this app from battery optimization restrictions and enable autostart.")
                    .setPositiveButton(
                        android.R.string.ok,
                        DialogInterface.OnClickListener { dialog, which ->
                            startApplicationDetailsActivity()
                            // The AutoStarter library opens the manufacturer's autostart screen
                            // where it knows one. It is started right after the app details
                            // screen.
                            AutoStartPermissionHelper.getInstance()
                                .getAutoStartPermission(this@MainActivity)
                            tinyDB?.setPowerRestrication(true)
                        })
                    .setNegativeButton(
                        android.R.string.cancel,
                        DialogInterface.OnClickListener { dialog, which ->
                            Toast.makeText(
                                this@MainActivity,
                                "Warning:  App will not work properly without battery optimization disabled",
                                Toast.LENGTH_SHORT
                            ).show()
                        }).create().show()
            }
        }
    }

    private fun loadBanner() {
        // A new AdView is built on each call, with the unit id taken from string resources.
        madView = AdView(this@MainActivity)
        madView.adUnitId = resources.getString(R.string.bannerAd)
        val adRequest: AdRequest = AdRequest.Builder().build()
        madView.adSize = adSize
        madView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The loaded banner replaces the shimmer placeholder in the same frame.
                adViewFrame!!.removeAllViews()
                adViewFrame!!.addView(madView)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // On failure only the shimmer is hidden. relAdFrame stays visible and empty.
                if (shimmer!!.visibility == View.VISIBLE) shimmer!!.visibility = View.GONE
            }
        }
        madView.loadAd(adRequest)
    }

    /**
     * Recomputed on each read from the current display. The width in pixels is divided by density
     * to get dp, for example 1080 px at density 2.75 gives 392.7, truncated to 392 dp, and an
     * anchored adaptive banner is sized for that width and orientation.
     */
    private val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this,
                adWidth
            )
        }

    /**
     * Each subview is registered on the NativeAdView so the ads SDK can link impressions and
     * clicks to the right assets. All of these ids must exist in native_admob_settings_layout.
     */
    private fun populateExitNativeAd(nativead: NativeAd, adView: NativeAdView) {
        adView.headlineView = adView.findViewById<View>(R.id.ad_headline_txt)
        adView.advertiserView = adView.findViewById<View>(R.id.advatisor_ad_txt)
        adView.bodyView = adView.findViewById<View>(R.id.ad_body_txt)
        adView.mediaView = adView.findViewById(R.id.media_view_ad)
        adView.callToActionView = adView.findViewById<View>(R.id.btn_ad_call_toaction)
        adView.iconView = adView.findViewById<View>(R.id.nat_Ad_icon)
        (adView.headlineView as TextView).text = nativead.headline
        // Missing optional assets become INVISIBLE rather than GONE, so the layout keeps its size
        // and positions whatever the ad contains. The headline has no such check.
        if (nativead.body == null) {
            adView.bodyView!!.visibility = View.INVISIBLE
        } else {
            (adView.bodyView as TextView).text = nativead.body
            adView.bodyView!!.visibility = View.VISIBLE
        }
        if (nativead.advertiser == null) {
            adView.advertiserView!!.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativead.advertiser
            adView.advertiserView!!.visibility = View.VISIBLE
        }
        if (nativead.mediaContent == null) {
            adView.mediaView!!.visibility = View.INVISIBLE
        } else {
            adView.mediaView!!.setMediaContent(nativead.mediaContent)
            adView.mediaView!!.visibility = View.VISIBLE
        }
        if (nativead.icon == null) {
            adView.iconView!!.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativead.icon!!.drawable)
            adView.iconView!!.visibility = View.VISIBLE
        }
        if (nativead.callToAction == null) {
            adView.callToActionView!!.visibility = View.INVISIBLE
        } else {
            (adView.callToActionView as Button).text = nativead.callToAction
        }
        // Called last, after every asset is bound, to attach the ad object to the view.
        adView.setNativeAd(nativead)
    }

    /**
     * Called from onCreate when online, and from showBottomSheetDialog while no native ad view
     * exists yet.
     */
    private fun loadNativeExitAd() {
        val adLoader = AdLoader.Builder(this, getString(R.string.nativeAd))
        adLoader.forNativeAd { unifiedNativeAd ->
            if (nativeExitAd != null) {
                // Destroys the previous ad before the field points to the new one, so only the
                // newest ad is kept alive.
                nativeExitAd!!.destroy()
            }
            nativeExitAd = unifiedNativeAd
            // Inflated with no parent; the view stays detached until showBottomSheetDialog puts it
            // into the sheet's frame.
            val adView =
                layoutInflater.inflate(R.layout.native_admob_settings_layout, null) as NativeAdView
            unifiedExitNativeAdView = adView
            populateExitNativeAd(unifiedNativeAd, unifiedExitNativeAdView!!)
        }
        // The empty listener ignores load failures. On failure the fields keep their earlier
        // values, and they stay null if no ad has loaded yet.
        adLoader.withAdListener(object : AdListener() {}).build().loadAd(AdRequest.Builder().build())
    }

    /**
     * Returns the dialog without showing it; onCreate calls show. OK sends the user to overlay
     * settings with request code 1234, and Cancel only shows a warning toast.
     */
    private fun onCreateDialog(): Dialog {
        return android.app.AlertDialog.Builder(this)
            .setMessage("We need Appear on top permission to make fake call work and it is critical you grant this permission for app to work. Please grant this permission for app to function.")
            .setPositiveButton(
                android.R.string.ok,
                DialogInterface.OnClickListener { dialog, which ->
                    requestPermission(
                        OVERLAY_PERMISSION_REQ_CODE_CHATHEAD
                    )
                })
            .setNegativeButton(
                android.R.string.cancel,
                DialogInterface.OnClickListener { dialog, which ->
                    Toast.makeText(
                        this@MainActivity,
                        "Warning:  App will not work properly without overlay permission",
                        Toast.LENGTH_SHORT
                    ).show()
                })
            .create()
    }

    /**
     * Opens this app's own details page in system settings. If that throws, it falls back to the
     * general list of applications.
     */
    private fun startApplicationDetailsActivity() {
        try {
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName)
            )
            startActivity(intent)
        } catch (e: Exception) {
            startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
        }
    }

    private fun requestPermission(requestcode: Int) {
        val xiami = xiami()
        // When xiami().isMiUi() is true, goToXiaomiPermissions is started first and the overlay
        // settings screen is then started too, so both activities launch in this order.
        if (xiami.isMiUi()) {
            xiami.goToXiaomiPermissions(this)
        }

        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + packageName)
        )
        // The result returns to onActivityResult with the code given by the caller, which is
        // always OVERLAY_PERMISSION_REQ_CODE_CHATHEAD in this class.
        startActivityForResult(intent, requestcode)
    }

    /**
     * Sends a plain-text recommendation with this package's store link through a chooser. Any
     * exception is swallowed, so a failed share does nothing.
     */
    private fun shareApp() {
        try {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Fake call prank")
            sendIntent.putExtra(
                Intent.EXTRA_TEXT, "\n" +
                        "Let me recommend you this application\n" +
                        "\n" +
                        "Fake call prank \n" +
                        "\n" +
                        "https://play.google.com/store/apps/details?id=${this.packageName}" + " \n" + "\n"
            )
            startActivity(Intent.createChooser(sendIntent, "choose one"))
        } catch (e: java.lang.Exception) {
        }
    }

    fun showRingtoneDialogue() {
        // A fresh view is inflated on each call, because a view that already belongs to an earlier
        // dialog cannot be reused.
        val view = layoutInflater.inflate(R.layout.ringtone_dialogue, null)
        ringtoneBuilder?.setView(view)
        try {
            alertRingtone = ringtoneBuilder?.create()
            if (alertRingtone?.window != null) {
                // The transparent window background lets the ringtone_dialogue layout's own shape
                // show as the dialog.
                alertRingtone?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val default_ringtone = view.findViewById<TextView>(R.id.default_ringtone)
        val choose_other = view.findViewById<TextView>(R.id.choose_other)
        val close_ringtone = view.findViewById<ImageView>(R.id.close_ringtone)
        default_ringtone?.setOnClickListener {
            Toast.makeText(
                this@MainActivity,
                "Default ringtone Selected",
                Toast.LENGTH_SHORT
            ).show()
            // Stores the system default ringtone URI as a string through setCall_tune, the same
            // setting that a file picked with choose_other overwrites.
            val defaultRingtoneUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            tinyDB?.setCall_tune(defaultRingtoneUri.toString())
            alertRingtone?.dismiss()
        }
        close_ringtone?.setOnClickListener { alertRingtone?.dismiss() }
        choose_other?.setOnClickListener {
            val intent = Intent()
            intent.type = "audio/*"
            intent.action = Intent.ACTION_GET_CONTENT
            // Request code 1 is routed to the ringtone branch of onActivityResult. The dialog
            // closes right after the picker is started.
            startActivityForResult(
                intent,
                1
            )
            alertRingtone?.dismiss()
        }
        if (alertRingtone != null && alertRingtone!!.isShowing) {
            alertRingtone?.dismiss()
            return
        }
        alertRingtone?.show()
    }

    // Schedules the fake call alarm 5 seconds ahead and shows a countdown meanwhile
    fun callNow() {
            alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(this@MainActivity, themes_AlarmReceiver::class.java)
            Log.d("onCreateViewasd", "onCreateView:themes_AlarmReceiver ")
            alarmIntent = PendingIntent.getBroadcast(
                this@MainActivity, 0,
                intent, 0
            )
            // ELAPSED_REALTIME_WAKEUP counts time since boot, so clock changes do not move the
            // alarm, and it wakes the device. On M and higher, setExactAndAllowWhileIdle also lets
            // it fire in Doze.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) alarmMgr?.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 5000,
                alarmIntent
            ) else {
                alarmMgr?.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 5000,
                    alarmIntent
                )
            }
            // The 5000 ms countdown has the same length as the alarm delay, but the two run
            // independently; the timer only updates the screen.
            val timer: CountDownTimer = object : CountDownTimer(5000, 1000) {
                // Brings back the call button, hides the timer row, and clears
                // NOT_SHOW_AD_SPECIFIC when the countdown ends.
                override fun onFinish() {
                    findViewById<LinearLayout>(R.id.lin_timer)?.visibility = View.GONE
                    findViewById<Button>(R.id.call_now_img)?.visibility = View.VISIBLE
                    TinyDB.NOT_SHOW_AD_SPECIFIC = false
                }

                // Shows whole seconds left by integer division, for example 3990 ms left is shown
                // as " 3". The safe calls mean missing views are skipped instead of throwing.
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<LinearLayout>(R.id.lin_timer)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.call_now_img)?.visibility = View.GONE
                    findViewById<TextView>(R.id.txt_timer)?.text =
                        " " + millisUntilFinished / 1000
                }
            }
            timer.start()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 1 is the audio picker from showRingtoneDialogue. On RESULT_OK the data intent is
        // required to be non-null, and its URI string replaces the stored tune.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                val uri = data!!.data
                tinyDB?.setCall_tune(uri.toString())
                Toast.makeText(this@MainActivity, "Ringtone selected", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == OVERLAY_PERMISSION_REQ_CODE_CHATHEAD) {
            TinyDB.NOT_SHOW_AD_SPECIFIC = false
            if (manufacturer != "samsung") if (tinyDB != null && !tinyDB!!.powerRestrictions) {
                android.app.AlertDialog.Builder(this@MainActivity)
                    .setMessage("We need power running autostart permission to make this app function. Kindly remove this app from battery optimization restrictions and enable autostart.")
                    .setPositiveButton(
                        android.R.string.ok,
                        DialogInterface.OnClickListener { dialog, which ->
                            TinyDB.NOT_SHOW_AD_SPECIFIC = false
                            startApplicationDetailsActivity()
                            AutoStartPermissionHelper.getInstance()
                                .getAutoStartPermission(this@MainActivity)
                            tinyDB?.setPowerRestrication(true)
                        })
                    .setNegativeButton(
                        android.R.string.cancel,
                        DialogInterface.OnClickListener { dialog, which ->
                            Toast.makeText(
                                this@MainActivity,
                                "Warning:  App will not work properly without battery optimization disabled",
                                Toast.LENGTH_SHORT
                            ).show()
                        }).create().show()
            }
        }
        // The superclass is called after the handling above, for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showBottomSheetDialog() {
        // The sheet in the activity layout is collapsed so that it does not sit expanded under the
        // exit dialog.
        if (mBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            Log.d("TAG", "showBottomSheetDialog: collasped")
        }
        val view = layoutInflater.inflate(R.layout.bottomsheet_main, null)
        val frame_ad_bottom = view.findViewById<FrameLayout>(R.id.ad_frames)
        // When no native ad view exists yet, a load is started and this sheet opens without an ad.
        if (unifiedExitNativeAdView != null) {

            if (unifiedExitNativeAdView!!.parent != null) {
                (unifiedExitNativeAdView!!.parent as ViewGroup).removeView(
                    unifiedExitNativeAdView
                )
            } else {
                frame_ad_bottom.addView(unifiedExitNativeAdView)
            }
        } else {
            loadNativeExitAd()
        }
        // Exit clears isBack, closes the sheet and finishes every activity in the task.
        view.findViewById<View>(R.id.txt_exit).setOnClickListener {
            isBack = false
            mBottomSheetDialog!!.dismiss()
            finishAffinity()
        }

        // A new dialog is built on each call. The dismiss listener clears the field, so it is
        // non-null only while the sheet is showing.
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status lets the sheet's window draw under the status bar.
            mBottomSheetDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setOnDismissListener {
            mBottomSheetDialog = null
        }
    }

    override fun onPause() {
        TinyDB.isShowingSplash = false
        super.onPause()
    }

    override fun onResume() {
        TinyDB.isShowingSplash = false
        super.onResume()
    }

    override fun onBackPressed() {
        // A press with the drawer open only closes the drawer. mDrawerLayout must be non-null
        // here, or the !! throws.
        if (mDrawerLayout?.isDrawerOpen(Gravity.START)!!) {
            mDrawerLayout?.closeDrawer(Gravity.START)
            return
        }
        // For example, the first back press with an ad loaded and a network connection opens the
        // sheet and sets isBack. A back press on the open sheet closes the dialog and does not
        // reach this method, so the next press lands here and exits.
        if (isBack) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) finishAffinity()
            isBack = false
        } else {
            // Without a loaded native ad the app exits at once. With an ad but no network it also
            // exits, though isBack has already been set.
            if (unifiedExitNativeAdView == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) finishAffinity()
            } else {
                isBack = true
                if (isNetworkAvailable(this)) {
                    showBottomSheetDialog()
                } else finishAffinity()
            }
        }
    }

    /**
     * onDestroy sets isShowingSplash to true, while onPause and onResume set it to false.
     */
    override fun onDestroy() {
        TinyDB.isShowingSplash = true
        super.onDestroy()
    }



}
