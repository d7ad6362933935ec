package com.veldetor.FakeCall.Fake.Caller.ID.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * True when the device has a connected network. Callable as isNetworkAvailable(context) and as
 * context.isNetworkAvailable().
 */
@Suppress("DEPRECATION")
fun isNetworkAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return manager?.activeNetworkInfo?.isConnected == true
}

@JvmName("isNetworkAvailableOn")
fun Context.isNetworkAvailable(): Boolean = isNetworkAvailable(this)
