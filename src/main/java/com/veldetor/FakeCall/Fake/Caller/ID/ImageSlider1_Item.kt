package com.veldetor.FakeCall.Fake.Caller.ID

import android.graphics.drawable.Drawable

/**
 * Holds one slider drawable, kept in title, which may be null.
 */
class ImageSlider1_Item {


    var title: Drawable? = null

    constructor(title: Drawable?) {
        this.title = title
    }

}
