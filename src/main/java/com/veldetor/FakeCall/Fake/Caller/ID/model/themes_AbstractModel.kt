/*
 * Plain holder pairing a title and message with a drawable image.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.model

import android.graphics.drawable.Drawable

class themes_AbstractModel(var title: String, var message: String, var drawable: Drawable)
