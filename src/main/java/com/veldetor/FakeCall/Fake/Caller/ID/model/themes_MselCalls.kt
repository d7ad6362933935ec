/*
 * Room entity mapping one row of main_themes_table; name, date and number are nullable strings.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "main_themes_table")
class themes_MselCalls {
    /**
     * Left at 0, Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @JvmField
    var id: Long = 0
    @JvmField
    var name: String? = null
    @JvmField
    var date: String? = null
    @JvmField
    var number: String? = null
}
