package com.veldetor.FakeCall.Fake.Caller.ID

import android.graphics.drawable.Drawable

/**
 * Holds one slider drawable, which may be null.
 */
class ImageSlider1_Item {


    var image: Drawable? = null

    constructor(image: Drawable?) {
        this.image = image
    }

}
