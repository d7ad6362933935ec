/*
 * Tests the recordings screen against .3gp files in the app's recordings folder: listing the
 * files, choosing the active clip, playing a clip, the play-in-calls switch, renaming and deleting
 * through a row's popup menu, and recording a new clip. The tests read TinyDB again after each
 * action to see the stored choice. The setup writes two fake clips and registers a 2000 ms
 * duration for each path with Robolectric's MediaPlayer shadow, so they can be played. A private
 * recorder field is read by reflection to inspect the shadow MediaRecorder.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.app
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.idle
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.audio.AudioRecyclerAdapter
import com.veldetor.FakeCall.Fake.Caller.ID.audio.RecordAudioActivity
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.util.DataSource
import java.io.File

/** J14 voice recordings. */
@RunWith(RobolectricTestRunner::class)
class RecordingsTest {
    /**
     * A getter, so each access builds a new TinyDB and reads the currently stored values.
     */
    private val tinyDB get() = TinyDB(app)
    /**
     * The folder the screen is expected to list and record into: filesDir/recordings.
     */
    private val folder get() = File(app.filesDir, "recordings")

    @Before
    fun setUp() {
        TestSupport.reset()
        folder.mkdirs()
        for (clip in listOf("alarm.3gp", "boss.3gp")) {
            File(folder, clip).writeText("clip")
            // Robolectric's MediaPlayer shadow needs media info registered for a data source
            // before that source can be played. Each clip is given a 2000 ms length here.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(File(folder, clip).path), ShadowMediaPlayer.MediaInfo(2000, 0))
        }
    }

    private fun RecordAudioActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.recycler_view_audio)
        idle(100)
        // Maps every adapter position to its row view after an idle. The !! requires every row to
        // be laid out.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Reads the row's displayed name, which is expected without the .3gp extension, for example
     * "alarm" for alarm.3gp.
     */
    private fun View.name() = findViewById<TextView>(R.id.audio_name).text.toString()

    /** Opens a row's menu and taps the item with that title in the popup list. */
    private fun menu(screen: RecordAudioActivity, row: View, title: String) {
        row.findViewById<View>(R.id.menu).performClick()
        idle()
        // Depth-first search for the first ListView under a view; it returns null if there is
        // none.
        fun find(view: View): ListView? = view as? ListView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // The popup menu sits in its own window, so it is found as the last view added to the
        // window manager.
        val list = find(Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views.last())!!
        val at = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
        // Clicks the entry whose MenuItem title matches; first throws if no entry has that title.
        list.performItemClick(null, at, list.adapter.getItemId(at))
    }

    @Test
    fun clipsAreListedAndTheChosenOneIsWhatCallsPlay() {
        // Stores the full path of boss.3gp as the active clip before the screen opens.
        tinyDB.setRecording_name(File(folder, "boss.3gp").path)
        val screen = launch(RecordAudioActivity::class.java).get()
        var rows = screen.rows()
        assertEquals(listOf("alarm", "boss"), rows.map { it.name() })

        rows[0].findViewById<ImageView>(R.id.iv_active).performClick()
        assertEquals(File(folder, "alarm.3gp").path, tinyDB.getRecording_Name())
        rows = screen.rows()
        val adapter = screen.findViewById<RecyclerView>(R.id.recycler_view_audio).adapter as AudioRecyclerAdapter
        // Tapping the check on row 0 stores alarm.3gp's path, and the adapter items' active values
        // become 1 for alarm and 0 for boss.
        assertEquals(listOf(1, 0), (0..1).map { adapter.getItem(it).active }) // the check mark moved

        rows[1].findViewById<View>(R.id.play_btn).performClick()
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.animation_view).visibility)

        val playInCalls = screen.findViewById<SwitchButton>(R.id.switch_recording)
        // The switch starts unchecked, and each click flips the stored Is_Recording value.
        assertFalse(playInCalls.isChecked)
        playInCalls.performClick()
        assertTrue(tinyDB.getIs_Recording())
        playInCalls.performClick()
        assertFalse(tinyDB.getIs_Recording())
    }

    @Test
    fun renameKeepsThreeGpAndFollowsTheChoiceAndDeleteRemovesTheFile() {
        tinyDB.setRecording_name(File(folder, "alarm.3gp").path)
        val screen = launch(RecordAudioActivity::class.java).get()
        // Row 0 is alarm, the active clip. Renaming it to "wake up" must produce "wake up.3gp",
        // remove the old file and move the stored active path to the new file, and the list then
        // reads boss, wake up.
        menu(screen, screen.rows()[0], "Rename")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_name).setText("wake up")
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
        assertTrue(File(folder, "wake up.3gp").exists())
        assertFalse(File(folder, "alarm.3gp").exists())
        assertEquals(File(folder, "wake up.3gp").path, tinyDB.getRecording_Name())
        assertEquals(listOf("boss", "wake up"), screen.rows().map { it.name() })

        // Row 0 is now boss. Its delete goes through an appcompat confirmation dialog before the
        // file is removed.
        menu(screen, screen.rows()[0], "Delete")
        val confirm = ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(File(folder, "boss.3gp").exists())
        assertEquals(listOf("wake up"), screen.rows().map { it.name() })
    }

    @Test
    fun recordAsksForTheMicrophoneThenRecordsANewClipUntilPressedAgain() {
        val screen = launch(RecordAudioActivity::class.java).get()
        val record = screen.findViewById<Button>(R.id.btn_record)
        record.performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0])
        // Without the permission, the first tap requests RECORD_AUDIO. Feeding back a denial must
        // show the microphone toast.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Recording needs the microphone permission", ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        record.performClick()
        // Reads the activity's private recorder field by reflection, so renaming that field breaks
        // this test.
        val recorder = shadowOf(screen.javaClass.getDeclaredField("recorder").apply { isAccessible = true }.get(screen) as MediaRecorder)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        assertTrue(recorder.outputPath.startsWith(folder.path) && recorder.outputPath.endsWith(".3gp"))
        assertEquals("Stop", record.text.toString())
        // The shadow recorder writes nothing to disk, so the test creates the output file itself.
        // With it, the list shows the 2 seeded clips plus the new one, 3 rows.
        File(recorder.outputPath).writeText("voice") // what the microphone wrote
        record.performClick()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.state)
        assertEquals("Record", record.text.toString())
        assertEquals(3, screen.rows().size)
    }
}
