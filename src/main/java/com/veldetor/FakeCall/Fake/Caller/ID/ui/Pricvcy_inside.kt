/*
 * Shows the bundled privacy_policy.txt asset as HTML in tv_info. A worker thread fills the shared
 * total builder, and a Handler bound to the main looper then sets the view text, so the view is
 * updated only on the UI thread. Tapping the back image finishes the activity.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.veldetor.FakeCall.Fake.Caller.ID.R

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class Pricvcy_inside : AppCompatActivity() {
    var reader: BufferedReader? = null
    var tv_Info: TextView? = null
    var total: StringBuilder = StringBuilder()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pricvcy_inside)
        tv_Info = findViewById(R.id.tv_info)
        // Reads the policy text in the background, then shows it on the main thread
        val thread = Thread(object : Runnable {
            override fun run() {
                try {
                    reader = BufferedReader(InputStreamReader(assets.open("privacy_policy.txt")))
                    var line: String?
                    while (reader!!.readLine().also { line = it } != null) {
                        // readLine drops line endings, so lines are joined directly with nothing
                        // between them.
                        total.append(line)
                    }
                    reader!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Runs even after an IOException, showing whatever text was read before the
                // failure.
                Handler(mainLooper).post {
                    if (tv_Info != null)
                        tv_Info!!.text = Html.fromHtml(total.toString().trim { it <= ' ' })
                }
            }
        })
        thread.start()
        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener { finish() }
    }
}
