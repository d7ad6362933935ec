package com.veldetor.FakeCall.Fake.Caller.ID.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The activity the fragment is attached to, or null when it is not attached.
 */
val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity
