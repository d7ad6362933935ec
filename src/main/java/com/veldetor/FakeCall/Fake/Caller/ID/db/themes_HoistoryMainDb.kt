/*
 * Defines the Room database with one entity, themes_MselCalls, whose rows are reached through
 * callsDao. The companion hands out one shared instance and can close and drop it.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.veldetor.FakeCall.Fake.Caller.ID.db.dao.themes_HistoryModelDao
import com.veldetor.FakeCall.Fake.Caller.ID.model.themes_MselCalls

import kotlin.jvm.JvmStatic

@Database(entities = [themes_MselCalls::class], version = 1, exportSchema = false)
abstract class themes_HoistoryMainDb : RoomDatabase() {

    abstract fun callsDao(): themes_HistoryModelDao

    companion object {

        @Volatile
        private var INSTANCE: themes_HoistoryMainDb? = null

        @JvmStatic
        fun getDatabase(context: Context?): themes_HoistoryMainDb? {
            // A null context only fails on a first build, where !! throws; once built, the stored
            // instance is returned whatever context is passed.
            if (INSTANCE == null) {
                // On a version change, tables are dropped and recreated rather than migrated, and
                // queries may run on the main thread.
                INSTANCE = Room.databaseBuilder(context!!, themes_HoistoryMainDb::class.java, "caller_main")
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build()
            }
            return INSTANCE
        }

        /**
         * After this, the next getDatabase call builds a new instance.
         */
        fun destroyInstance() {
            // Closes the open database before its reference is cleared.
            if (INSTANCE != null) {
                INSTANCE!!.close()
            }
            INSTANCE = null
        }
    }
}
