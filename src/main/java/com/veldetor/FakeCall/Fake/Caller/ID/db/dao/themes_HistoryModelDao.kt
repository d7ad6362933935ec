/*
 * Room data-access interface for main_themes_table, whose rows map to themes_MselCalls; Room
 * generates the implementation at build time.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.veldetor.FakeCall.Fake.Caller.ID.model.themes_MselCalls

@Dao
interface themes_HistoryModelDao {
    @Query("SELECT * FROM main_themes_table ORDER BY id DESC")
    fun loadAllCalls(): List<themes_MselCalls?>

    @Insert
    fun insertCall(call: themes_MselCalls)

    @Update
    fun updateCalls(vararg calls: themes_MselCalls)

    @Delete
    fun deleteCall(call: themes_MselCalls)

    /**
     * Removes every row; the table and its schema stay in place.
     */
    @Query("DELETE FROM main_themes_table")
    fun nukeTable()
}
