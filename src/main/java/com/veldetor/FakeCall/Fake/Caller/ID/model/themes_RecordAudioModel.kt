/*
 * Holds a title and a nullable integer active, copied in by init.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.model

class themes_RecordAudioModel(var title: String, active: Int) {
    var active: Int? = null

    init {
        this.active = active
    }
}
