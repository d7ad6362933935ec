/*
 * Records microphone clips and lists them for choosing. onCreate wires up three things: a switch
 * backed by TinyDB, a record button that toggles between startRecording and stopRecording, and a
 * list that setAdapter rebuilds from the recordings folder. If RECORD_AUDIO is missing, the button
 * asks for it first. The recorder field is the only recording state. startRecording sets it after
 * the recorder has started, and stopRecording releases it, clears it and refreshes the list so the
 * new clip appears. onDestroy stops a recording that is still running, so the recorder is not left
 * open.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.audio

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kyleduo.switchbutton.SwitchButton
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Voice recordings: records the microphone to .3gp clips in the app's recordings folder, lists
 * them (the chosen one is what an answered fake call plays) and turns playing in calls on or off.
 */
class RecordAudioActivity : AppCompatActivity() {
    private var tinyDB: TinyDB? = null
    private var recyclerView: RecyclerView? = null
    private var recordButton: Button? = null
    /**
     * Non-null only while a recording runs; the record button and onDestroy check it to decide
     * whether to stop.
     */
    private var recorder: MediaRecorder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_audio)
        tinyDB = TinyDB(this)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        recyclerView = findViewById(R.id.recycler_view_audio)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        val switchRecording = findViewById<SwitchButton>(R.id.switch_recording)
        // The stored value is shown before the listener is attached, so restoring it does not
        // write back to TinyDB.
        switchRecording.setCheckedImmediately(tinyDB!!.getIs_Recording())
        switchRecording.setOnCheckedChangeListener { _, isChecked -> tinyDB?.setIs_Recording(isChecked) }
        recordButton = findViewById(R.id.btn_record)
        recordButton!!.setOnClickListener {
            // An active recording is stopped first, whatever the permission state.
            if (recorder != null) {
                stopRecording()
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                startRecording()
            } else {
                // The answer arrives in onRequestPermissionsResult, which starts recording if the
                // permission was granted.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
            }
        }
        setAdapter()
    }

    /**
     * Returns null if called before onCreate has run.
     */
    fun getTinyDB(): TinyDB? {
        return tinyDB
    }

    /**
     * Rebuilds the list from the recordings folder; the stored recording name is the active row.
     */
    fun setAdapter() {
        val active = tinyDB?.getRecording_Name()
        // listFiles returns null when the folder can't be listed, and orEmpty turns that into no
        // rows. The names carry a fixed-width timestamp, so name order is recording order.
        val clips = recordingsDir().listFiles { file -> file.name.endsWith(".3gp") }.orEmpty().sortedBy { it.name }
        // A row is active (1) only when its absolute path equals the stored recording name
        // exactly; any other stored value marks no row.
        val modelList = ArrayList(clips.map { RecordAudioModel(it.absolutePath, if (it.absolutePath == active) 1 else 0) })
        recyclerView!!.adapter = AudioRecyclerAdapter(this, modelList)
    }

    private fun recordingsDir(): File {
        // mkdirs runs on each use, so the folder exists before listing or writing; if it already
        // exists the call just returns false.
        val dir = File(filesDir, "recordings")
        dir.mkdirs()
        return dir
    }

    private fun startRecording() {
        // Locale.US keeps the timestamp digits ASCII whatever the device locale is.
        val name = "Recording_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".3gp"
        val mediaRecorder = MediaRecorder()
        try {
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare, then start. Calling them out of order throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder.setOutputFile(File(recordingsDir(), name).absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            // recorder is set only after start succeeds, so a failed start leaves the activity not
            // recording.
            recorder = mediaRecorder
            recordButton?.text = "Stop"
        } catch (e: IOException) {
            // The failed recorder is released so its native resources are freed.
            mediaRecorder.release()
            Toast.makeText(this, "Recording could not start", Toast.LENGTH_SHORT).show()
        }
    }

    private fun stopRecording() {
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            // stop() throws when nothing was recorded yet; the empty clip stays and can be deleted.
        }
        // release runs even when stop threw, so the recorder is freed either way.
        recorder?.release()
        recorder = null
        recordButton?.text = "Record"
        // The list is rebuilt so the clip just written shows up.
        setAdapter()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // grantResults can be empty when the request is interrupted, so it is checked before
            // indexing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording()
            } else {
                Toast.makeText(this, "Recording needs the microphone permission", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        if (recorder != null) stopRecording()
        super.onDestroy()
    }

    companion object {
        /**
         * Only used to match the reply in onRequestPermissionsResult.
         */
        private const val REQUEST_RECORD_AUDIO = 31
    }
}
