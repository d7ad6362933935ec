/*
 * Gates the first launch behind a privacy policy. A stored flag in "prefs_vila" decides whether
 * this screen forwards straight to the splash screen or shows the policy. When shown, the policy
 * text is read from assets on a worker thread and posted back to the main thread, where it is
 * rendered as HTML. Pressing accept clears the flag and opens the main screen, so later launches
 * skip the policy.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.veldetor.FakeCall.Fake.Caller.ID.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class themes_Privacy_Screen : AppCompatActivity() {
    private var sharedPref: SharedPreferences? = null
    var tv_Info: TextView? = null
    var scrollEnd: ScrollView? = null

    var total = StringBuilder()
    var reader: BufferedReader? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPref = this.getSharedPreferences("prefs_vila", MODE_PRIVATE)
        // A missing key defaults to true, so a fresh install counts as a first run.
        val firstTime: Boolean = sharedPref?.getBoolean("firstTimeprefs_vila", true)!!
        if (!firstTime) {
            val splash = Intent(this, themes_SplashScreen::class.java)
            startActivity(splash)
            finish()

        } else {
            setContentView(R.layout.activity_apvil__privacy__screen)



            scrollEnd = findViewById<ScrollView>(R.id.scrollEnd)

            tv_Info = findViewById<TextView>(R.id.tv_info)
            // The asset is read off the main thread. The TextView is only touched inside the
            // runnable posted to the main looper.
            Thread(Runnable {
                try {
                    reader =
                        BufferedReader(InputStreamReader(assets.open("privacy_policy.txt")))

                    // read the policy line by line until end of file
                    var mLine: String? = null
                    // readLine strips line terminators, so the lines are joined with no separator
                    // between them. If an IOException occurs, whatever was read so far is still
                    // rendered.
                    while (reader!!.readLine().also { mLine = it } != null) {
                        total.append(mLine)
                    }
                    reader!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                Handler(mainLooper).post(Runnable {
                    if (tv_Info != null) {
                        val body: Spanned = Html.fromHtml(
                            total.toString().trim { it <= ' ' }
                        )
                        tv_Info!!.text = body
                    }
                })
            }).start()


            findViewById<View>(R.id.btn_accept).setOnClickListener {
                getStartedClicked()
            }

        }
    }

    fun getStartedClicked() {
        // Once false is stored, the next onCreate takes the splash-screen branch without showing
        // the policy.
        sharedPref!!.edit().putBoolean("firstTimeprefs_vila", false).apply()
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }


}
