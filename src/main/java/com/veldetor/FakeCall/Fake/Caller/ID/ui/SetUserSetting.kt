/*
 * Lets the user edit the caller name, number and picture kept in TinyDB: the fields are filled
 * from TinyDB at start and written back on save. A picture can come from a document picker, the
 * contacts picker fills name and number, and a character screen fills name, picture and a fixed
 * number; all three results arrive in onActivityResult, told apart by request code. Saving
 * validates both fields, then either stores and finishes at once or, when an interstitial is
 * loaded, shows it after one second and stores and finishes from the ad callbacks. The
 * admobinterstitial field is shared by loadInterstitial, the save handler and those callbacks.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB

class SetUserSetting : AppCompatActivity() {
    /**
     * Request code for the image picker, readable outside but set only here; onActivityResult
     * compares against it first.
     */
    var RESULT_GALLERY = 0
        private set
    var editTextName: EditText? = null
    var editTextNumber: EditText? = null
    /**
     * Defaults are overwritten from the fields on every save tap, before validation, so they never
     * reach TinyDB unchanged unless typed.
     */
    var name = "Girlfriend"
    var number = "10029-9928-38384"
    var tinyDB: TinyDB? = null
    /**
     * Set by loadInterstitial when an ad loads and cleared on load failure, show failure or once
     * shown; while null, save stores and finishes with no ad.
     */
    var admobinterstitial: InterstitialAd? = null
    var llLargeScreenAdProgress: LinearLayout? = null
    var clickss = 0
    var circularImageView: ImageView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_name)
        tinyDB = TinyDB(this)
        llLargeScreenAdProgress = findViewById(R.id.llshowAdsProgress)
        // Loading is asynchronous, so starting it here gives the ad time to be ready before save
        // is tapped.
        loadInterstitial()
        findViewById<ImageView>(R.id.back)
            .setOnClickListener { finish() }
        circularImageView = findViewById(R.id.fab_circular_card)
        editTextName = findViewById(R.id.edit_enter_name)
        editTextNumber = findViewById(R.id.edit_number)
        if (editTextName != null) {
            editTextName!!.setText(tinyDB!!.caller_name)
        }
        editTextNumber!!.setText(tinyDB!!.caller_number)
        // The stored string may be a content URI from the picker or the img extra from the
        // character screen; Glide loads either.
        Glide.with(this@SetUserSetting).load(tinyDB!!.caller_image).into(circularImageView!!)
        circularImageView!!.setOnClickListener(View.OnClickListener {
            // The picker opens only when both storage permissions are granted; otherwise both are
            // requested and the picker opens on a later tap.
            if (ContextCompat.checkSelfPermission(
                    this@SetUserSetting,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this@SetUserSetting,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // ACTION_OPEN_DOCUMENT returns a URI whose read grant can be made persistent,
                // which onActivityResult does before storing it.
                val intent =
                    Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(intent, RESULT_GALLERY)
            } else {
                ActivityCompat.requestPermissions(
                    this@SetUserSetting,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 20
                )
            }
        })
        findViewById<View>(R.id.save_settings)
            .setOnClickListener {
                // Only emptiness is checked, so whitespace passes; the name is checked first, so
                // at most one field shows an error per tap.
                name = editTextName?.text.toString()
                number = editTextNumber!!.text.toString()
                if (name.length == 0) {
                    editTextName?.error = "Please enter a name"
                } else if (number.length == 0) {
                    editTextNumber!!.error = "Please enter a number"
                } else {
                    if (admobinterstitial != null) {
                        // The callback is attached before show so that name and number are stored
                        // only when the ad is dismissed or fails to show, and finish follows in
                        // both cases.
                        admobinterstitial?.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                // Starts loading a fresh ad into the shared field before this
                                // screen closes.
                                loadInterstitial()
                                // Called when fullscreen content is dismissed.
                                tinyDB!!.caller_name = name
                                tinyDB!!.caller_number = number
                                finish()
                                Log.d("TAG", "The ad was dismissed.")
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                Log.d("TAG", "The ad failed to show.")
                                tinyDB!!.caller_name = name
                                tinyDB!!.caller_number = number
                                admobinterstitial = null
                                finish()
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Log.d("TAG", "The ad was shown.")
                                // Clearing the field once shown stops a second tap from showing
                                // the same ad again.
                                admobinterstitial = null
                            }
                        }
                        try {
                            // The progress overlay covers a one-second wait; the runnable
                            // re-checks the field because a callback may have cleared it
                            // meanwhile.
                            llLargeScreenAdProgress?.setVisibility(View.VISIBLE)
                            Handler(Looper.myLooper()!!).postDelayed(object : Runnable {
                                override fun run() {
                                    if (admobinterstitial != null) {
                                        admobinterstitial!!.show(this@SetUserSetting)
                                    }
                                    llLargeScreenAdProgress?.setVisibility(View.GONE)

                                }
                            }, 1000)
                        } catch (e: Exception) {
                        }
                    } else {
                        // No ad loaded: values are stored and the screen closes straight away.
                        tinyDB!!.caller_name = name
                        tinyDB!!.caller_number = number
                        finish()
                    }


                }
            }
        findViewById<View>(R.id.character_item).setOnClickListener(View.OnClickListener {
            try {
                val intent = Intent(this@SetUserSetting, themes_ChreacttrsActivty::class.java)
                // The result comes back with "name" and "img" extras, read in the PICK_CHARACTER
                // branch.
                startActivityForResult(intent, PICK_CHARACTER)
            } catch (e: Exception) {
            }
        })
        findViewById<View>(R.id.contact_item).setOnClickListener {
            // Picking from the phone table makes the returned URI point at a phone row, so the
            // NUMBER column can be read from it.
            val i = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
            startActivityForResult(i, PICK_CONTACT)
        }
    }

    fun loadInterstitial(){
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this@SetUserSetting,
            resources.getString(R.string.interstitialAd),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("lolo", loadAdError.message)
                    admobinterstitial = null
                }

                override fun onAdLoaded(mInterstitialAd: InterstitialAd) {
                    admobinterstitial = mInterstitialAd
                }
            })
    }

    val TAG = "ActionBottomDialog"
    /**
     * Request codes that route picker results in onActivityResult, alongside RESULT_GALLERY.
     */
    private val PICK_CONTACT = 1123
    private val PICK_CHARACTER = 442
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The resultCode is not checked here; a cancelled picker gives null data, which this
        // branch skips.
        if (requestCode == RESULT_GALLERY) {
            if (data != null) {
                val contentURI = data.data
                Glide.with(this@SetUserSetting).load(contentURI).into(circularImageView!!)
                // Only a non-null URI is persisted, as its string form, and it is later reloaded
                // with Glide. The read grant is kept too, so the image still loads after a restart.
                if (contentURI != null) {
                    // Without the persistable grant the stored URI could stop loading after a
                    // restart.
                    contentResolver.takePersistableUriPermission(contentURI, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The image is stored at once, unlike name and number, so it persists even if
                    // the user leaves without saving.
                    tinyDB!!.caller_image = contentURI.toString()
                }
            }
        } else if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                var phoneNo: String?
                try {
                    //the returned data is the URI of the chosen contact.  You will need to now query the Contact Provider to get the name.
                    val contactData = data!!.data

                    //this cursor stores the result from the query.
                    val cursor = contentResolver.query(contactData!!, null, null, null, null)
                    var name: String? = null
                    if (cursor != null) {
                        // The query on a single picked row yields at most one row, which this
                        // moves to.
                        cursor.moveToFirst()
                    }

                    //cursor now contains all the information about the contact.
                    var numberColumn = cursor?.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    var nameColumn = cursor?.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                    // Any exception from the query or column reads is caught below and printed,
                    // leaving both fields unchanged.
                    phoneNo = numberColumn?.let { cursor?.getString(it) }
                    name = nameColumn?.let { cursor?.getString(it) }
                    cursor?.close()
                    // Only the fields are filled; nothing is stored until save is tapped.
                    editTextName!!.setText(name)
                    editTextNumber!!.setText(phoneNo)
                    Log.d(
                        "ActionBottomDialoG",
                        "onActivityResult:        $phoneNo            $name"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == PICK_CHARACTER) {
            if (resultCode == RESULT_OK) {
                // Both extras may be null; setText and Glide then get null values.
                val characterName = data!!.getStringExtra("name")
                val img = data.getStringExtra("img")
                editTextName!!.setText(characterName)
                // A character choice always replaces the number field with this fixed string.
                editTextNumber!!.setText("912 55244 1674")
                Glide.with(this@SetUserSetting).load(img).into(circularImageView!!)
                // Like the gallery image, the character image is stored immediately, while name
                // and number still wait for save.
                tinyDB!!.caller_image = img
            }
        }

    }


}
