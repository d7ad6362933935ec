/*
 * Opens themes_CscreenActivity in a new task whenever any broadcast reaches this receiver; the
 * received intent's action and extras are ignored.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION
import android.util.Log

import com.veldetor.FakeCall.Fake.Caller.ID.ui.themes_CscreenActivity

class themes_AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        Log.d("onReceiveasd", "onReceive: asdasdasd")
        val intent1 = Intent(
            context, themes_CscreenActivity::class.java
        )
        intent1.addFlags(FLAG_ACTIVITY_NEW_TASK)
        intent1.addFlags(FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        intent1.addFlags(FLAG_ACTIVITY_NO_ANIMATION)
        // With a null context nothing is started.
        context?.startActivity(intent1)

    }
}
