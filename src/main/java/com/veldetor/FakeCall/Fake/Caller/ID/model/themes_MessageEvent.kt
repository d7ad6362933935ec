/*
 * Immutable wrapper carrying a single integer message value.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.model

class themes_MessageEvent(val message: Int)
