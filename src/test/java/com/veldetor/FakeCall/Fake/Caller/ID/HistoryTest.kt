/*
 * Seeds the call-history database through its calls DAO, opens the history screen and checks what
 * its RecyclerView rows show. It then picks the clear-log menu action and expects both the list
 * and the stored table to be empty. The @Before hook calls TestSupport.reset, so each test begins
 * from whatever state that helper sets up.
 */
package com.veldetor.FakeCall.Fake.Caller.ID

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.app
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.awaitMain
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.idle
import com.veldetor.FakeCall.Fake.Caller.ID.TestSupport.launch
import com.veldetor.FakeCall.Fake.Caller.ID.db.themes_HoistoryMainDb
import com.veldetor.FakeCall.Fake.Caller.ID.model.themes_MselCalls
import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CallHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** J11 call history. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Inserts one call row directly through the DAO. The date is a plain string, and the three
     * calls below are inserted in the same order as their dates, so "newest first" cannot tell
     * insertion order apart from date order.
     */
    private fun call(name: String, number: String, date: String) =
        themes_HoistoryMainDb.getDatabase(app)!!.callsDao().insertCall(themes_MselCalls().also {
            it.name = name
            it.number = number
            it.date = date
        })

    @Test
    fun rowsShowPastCallsNewestFirstAndClearLogEmptiesThem() {
        call("Dad", "555 0100", "01 March 2026    09:00:00")
        call("Mom", "555 0101", "02 March 2026    10:00:00")
        call("Pizza", "555 0102", "03 March 2026    11:00:00")
        val history = launch(themes_CallHistory::class.java).get()
        val list = history.findViewById<RecyclerView>(R.id.recycler_view_history)
        idle(100)
        assertEquals(3, list.adapter!!.itemCount)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
        // requires all three rows to be laid out after the idle above.
        val rows = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("Pizza", "Mom", "Dad"), rows.map { it.findViewById<TextView>(R.id.name_caller_history).text.toString() })
        assertEquals("555 0102", rows[0].findViewById<TextView>(R.id.number_caller_history).text.toString())
        assertEquals("03 March 2026    11:00:00", rows[0].findViewById<TextView>(R.id.date_history).text.toString())
        val picture = rows[0].findViewById<ImageView>(R.id.img_caller_history)
        // The picture may be set later than the row's text, so the test polls for it instead of
        // asserting at once.
        awaitMain { picture.drawable != null } // the character's own picture
        assertNotNull(picture.drawable)

        assertNotNull(shadowOf(history).optionsMenu.findItem(R.id.action_clear_log))
        // The shadow's options menu must contain the clear-log item, but the action is triggered
        // by calling onOptionsItemSelected with a RoboMenuItem rather than by tapping the menu.
        history.onOptionsItemSelected(RoboMenuItem(R.id.action_clear_log))
        idle(100)
        assertEquals(0, list.adapter!!.itemCount)
        // Checking the DAO as well as the adapter means an update to the list alone is not enough;
        // the stored rows must be gone too.
        assertEquals(0, themes_HoistoryMainDb.getDatabase(app)!!.callsDao().loadAllCalls().size)
    }
}
