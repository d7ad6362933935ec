/*
 * Mutable holder for a character's name and image string, both nullable.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.model

class themes_CharastersModel {
    var characterName: String? = null
    var characterImage: String? = null

    constructor(characterName: String?, characterImage: String?) {
        this.characterName = characterName
        this.characterImage = characterImage
    }

    /**
     * No-argument constructor leaves both fields null.
     */
    constructor() {}
}
