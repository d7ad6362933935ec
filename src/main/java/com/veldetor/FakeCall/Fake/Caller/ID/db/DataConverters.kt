/*
 * Room type converters that store a list of strings as JSON text through Gson and read it back.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.db

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

object DataConverters {

    @TypeConverter
    fun fromString(value: String?): ArrayList<String> {
        // TypeToken keeps the generic type, so Gson builds an ArrayList of String.
        val listType = object : TypeToken<ArrayList<String>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromArrayList(list: ArrayList<String>?): String {
        return Gson().toJson(list)
    }

}
