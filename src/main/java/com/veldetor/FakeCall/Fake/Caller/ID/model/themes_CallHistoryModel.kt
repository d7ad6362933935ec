package com.veldetor.FakeCall.Fake.Caller.ID.model

/**
 * One row of the call history list: the caller's name and number and the call's date text.
 */
class themes_CallHistoryModel(var name: String?, var number: String?, var time: String?)
