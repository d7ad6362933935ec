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
    fun loadAllUsers(): List<themes_MselCalls?>

    @Insert
    fun insertImage(themesMselCalls: themes_MselCalls)

    @Update
    fun UpdateImage(vararg mainThemesMselAppsses: themes_MselCalls)

    /**
     * Matches the row by its primary key id.
     */
    @Delete
    fun deleteUser(themesMselCalls: themes_MselCalls)

    @Query("DELETE FROM main_themes_table")
    fun nukeTable()
}
