/*
 * Plain holder of a title string and an active integer, both settable and nullable.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.audio

class RecordAudioModel(title: String, active: Int) {
    var title: String? = title
    var active: Int? = active
}
