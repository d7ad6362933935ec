/*
 * Robolectric tests for the caller-info screen and the character grid. The first test checks three
 * things: stored values fill the fields, an empty name or number gets an error and blocks saving,
 * and a full save stores both and closes the screen. The second test installs a fake contacts
 * provider and drives the contact picker, then the photo picker, which asks for storage permission
 * before opening the gallery. The third opens the character grid with the intent SetUserSetting
 * sent, taps a row and feeds the result back to the caller-info screen.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.app
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.idle
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.ui.SetUserSetting
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_ChreacttrsActivty
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J7 caller info, J8 characters. */
@RunWith(RobolectricTestRunner::class)
class CallerInfoTest {
    /**
     * A getter, so each use builds a new TinyDB on the app context.
     */
    private val tinyDB get() = TinyDB(app)

    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Shorthand for finding an EditText by id on the screen under test.
     */
    private fun SetUserSetting.field(id: Int) = findViewById<EditText>(id)

    @Test
    fun fieldsComeFromStorageEmptyNameOrNumberIsRefusedAndSaveStoresBoth() {
        tinyDB.setCaller_name("Mom")
        tinyDB.setCaller_number("555 0101")
        val screen = launch(SetUserSetting::class.java).get()
        val name = screen.field(R.id.edit_enter_name)
        val number = screen.field(R.id.edit_number)
        assertEquals("Mom", name.text.toString())
        assertEquals("555 0101", number.text.toString())
        val save = screen.findViewById<View>(R.id.save_settings)

        // An empty name must be refused before the number is even looked at.
        name.setText("")
        save.performClick()
        assertEquals("Please enter a name", name.error)
        name.setText("Boss")
        number.setText("")
        save.performClick()
        assertEquals("Please enter a number", number.error)
        // Neither refused save closes the screen or writes to storage, so the old stored name is
        // still there.
        assertFalse(screen.isFinishing)
        assertEquals("Mom", tinyDB.getCaller_name())

        number.setText("555 0199")
        save.performClick()
        assertEquals("Boss", tinyDB.getCaller_name())
        assertEquals("555 0199", tinyDB.getCaller_number())
        assertTrue(screen.isFinishing)
    }

    /** The contacts provider's answer for the picked phone row. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns one row with a display name and a number, whatever its uri or
         * selection, so the picked id does not matter.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER))
                .apply { addRow(arrayOf("Ann Lee", "+1 555 0123")) }
        /**
         * Only query has an answer; the other operations return null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun contactAndPhotoPickersFillTheFields() {
        // Registering under the contacts authority makes the screen's contact query reach this
        // provider.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val screen = launch(SetUserSetting::class.java).get()
        val shadow = shadowOf(screen)
        screen.findViewById<View>(R.id.contact_item).performClick()
        val pick = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.data)
        // The result is the phone uri with id 1; the fake provider answers for any id.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")))
        assertEquals("Ann Lee", screen.field(R.id.edit_enter_name).text.toString())
        assertEquals("+1 555 0123", screen.field(R.id.edit_number).text.toString())

        val photoView = screen.findViewById<View>(R.id.fab_circular_card)
        photoView.performClick()
        assertEquals(20, shadow.nextStartedActivityForResult.requestCode) // asks for storage first
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.lastRequestedPermission.requestedPermissions[0])
        // Granting both storage permissions lets the second tap open the document picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        photoView.performClick()
        val gallery = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.intent.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.data)
        // Any content uri works here; the screen must store it as text and take a persistable
        // grant on it.
        val photo = Uri.parse("content://media/external/images/media/42")
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertEquals(photo.toString(), tinyDB.getCaller_image())
        assertEquals(listOf(photo), screen.contentResolver.persistedUriPermissions.map { it.uri }) // readable after a restart
    }

    @Test
    fun characterGridListsElevenAndATapFillsCallerInfo() {
        val screen = launch(SetUserSetting::class.java).get()
        // The character row opens the grid for a result.
        screen.findViewById<View>(R.id.character_item).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(themes_ChreacttrsActivty::class.java.name, pick.intent.component!!.className)

        // The grid is launched with the same intent SetUserSetting sent, as the system would.
        val characters = launch<themes_ChreacttrsActivty>(pick.intent).get()
        val grid = characters.findViewById<RecyclerView>(R.id.recycler_view)
        // The grid is expected to list eleven characters once the run settles.
        idle(100)
        assertEquals(11, grid.adapter!!.itemCount)
        // The row at index 2 is Boss; its result carries the name and an android.resource image
        // uri.
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val result = shadowOf(characters).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(characters).resultCode)
        assertEquals("Boss", result.getStringExtra("name"))
        assertEquals("android.resource://${app.packageName}/drawable/boss", result.getStringExtra("img"))
        assertTrue(characters.isFinishing)

        // Back on the caller-info screen, the name field takes the character's name. The screen
        // fills the number field with the number it holds for Boss (912 55244 1674) and stores the
        // image uri at once.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result)
        assertEquals("Boss", screen.field(R.id.edit_enter_name).text.toString())
        assertEquals("912 55244 1674", screen.field(R.id.edit_number).text.toString())
        assertEquals(result.getStringExtra("img"), tinyDB.getCaller_image())
    }
}
