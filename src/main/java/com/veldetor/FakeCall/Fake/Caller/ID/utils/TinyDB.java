/*
 * Persists the fake caller's settings in the private SharedPreferences file "shared_call". Each
 * setter writes one key and calls apply, and each getter reads that key back or returns a fixed
 * default when it was never set. The static key strings and the three instance key strings name
 * those entries, so every instance reads the same store. The static booleans are plain in-memory
 * flags that this class never writes to the file.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.veldetor.FakeCall.Fake.Caller.ID.R;

public class TinyDB {
    public static String adCharacters = "adCharacters";
    public static String call_tune = "call_tune";
    public static String caller_image = "caller_image";
    public static String caller_name = "caller_name";
    public static String caller_number = "caller_number";
    public static String calltime_clock = "calltime_clock";
    public static String calltime_seconds = "calltime_seconds";
    public static String calltime_type = "calltime_type";
    public static boolean isFirstTimeSplash = false;
    public static boolean isShowingSplash = true;
    public static String is_Recording = "is_Recording";
    public static String powerRestrication = "powerRestrication";
    public static String recording_name = "recording_name";
    public static String screen_number = "screen_number";
    public static boolean NOT_SHOW_AD_SPECIFIC = true;
    /**
     * Unlike the static keys above, these are per-instance fields, but every instance holds the
     * same text, so all instances read the same entries.
     */
    public String vibrating_settings ="vibrating_settings";
    public String shaking_settings ="shaking_settings";
    public String values_already ="values_already";

    /**
     * Kept so that getCaller_image can resolve its drawable fallback.
     */
    Context activity;
    private SharedPreferences preferences;

    /**
     * Opens the store once per instance. Later calls with the same name in the same process return
     * the same SharedPreferences object, so a write from one instance is seen by the others.
     */
    public TinyDB(Context baseActivity) {
        activity = baseActivity;
        preferences = baseActivity.getSharedPreferences("shared_call", Context.MODE_PRIVATE);
    }

    public void setCaller_name(String IncVal) {
        Editor editor = preferences.edit();
        editor.putString(caller_name, IncVal);
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure, so a getter called right after already sees the new value.
        editor.apply();
    }

    public String getCaller_name() {
        return preferences.getString(caller_name, "Dad");
    }

    public void setCaller_number(String IncVal) {
        Editor editor = preferences.edit();
        editor.putString(caller_number, IncVal);
        editor.apply();
    }

    public String getCaller_number() {
        return preferences.getString(caller_number, "02258945898569");
    }

    public void setCaller_image(String IncVal) {
        Editor editor = preferences.edit();
        editor.putString(caller_image, IncVal);
        editor.apply();
    }

    public String getCaller_image() {
        // The fallback URI is built on every call, even when an image was saved, because Java
        // evaluates the argument before getString runs.
        return preferences.getString(caller_image, getUriToDrawable(activity, R.drawable.dad));
    }

    public void setScreen_number(int IncVal) {
        Editor editor = preferences.edit();
        editor.putInt(screen_number, IncVal);
        editor.apply();
    }

    public int getScreen_number() {
        // With nothing saved, screen 3 is reported.
        return preferences.getInt(screen_number, 3);
    }
    public void setAdCharacters(int IncVal) {
        Editor editor = preferences.edit();
        editor.putInt(adCharacters, IncVal);
        editor.apply();
    }

    public int getAdCharacters() {
        return preferences.getInt(adCharacters, 0);
    }

    public void setCalltime_type(int IncVal) {
        Editor editor = preferences.edit();
        editor.putInt(calltime_type, IncVal);
        editor.apply();
    }

    public int getCalltime_type() {
        return preferences.getInt(calltime_type, 0);
    }

    public Long getCalltime_seconds() {
        // Returns 1500 when the key is absent. The entry is read as a long, so it must have been
        // stored with putLong, or getLong throws ClassCastException.
        return preferences.getLong(calltime_seconds, 1500);
    }

    public void setCalltime_clock(String IncVal) {
        Editor editor = preferences.edit();
        editor.putString(calltime_clock, IncVal);
        editor.apply();
    }

    public String getCalltime_clock() {
        return preferences.getString(calltime_clock, "1:55 PM");
    }

    public void setIs_Recording(boolean IncVal) {
        Editor editor = preferences.edit();
        editor.putBoolean(is_Recording, IncVal);
        editor.apply();
    }

    public boolean getIs_Recording() {
        return preferences.getBoolean(is_Recording, false);
    }

    public void setPowerRestrication(boolean IncVal) {
        Editor editor = preferences.edit();
        editor.putBoolean(powerRestrication, IncVal);
        editor.apply();
    }

    /**
     * Reads the powerRestrication key that setPowerRestrication writes.
     */
    public boolean getPowerRestrictions() {
        return preferences.getBoolean(powerRestrication, false);
    }

    public void setRecording_name(String IncVal) {
        Editor editor = preferences.edit();
        editor.putString(recording_name, IncVal);
        editor.apply();
    }

    public String getRecording_Name() {
        return preferences.getString(recording_name, "asd");
    }

    public void setCall_tune(String IncVal) {
        Editor editor = preferences.edit();
        editor.putString(call_tune, IncVal);
        editor.apply();
    }

    public String getCall_tune() {
        // The default ringtone's URI is the fallback when no tune was saved.
        return preferences.getString(call_tune, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString());
    }


    public static String getUriToDrawable(Context context, int drawableId) {
        return Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + context.getResources().getResourcePackageName(drawableId)
                        + '/' + context.getResources().getResourceTypeName(drawableId)
                        + '/' + context.getResources().getResourceEntryName(drawableId))
                .toString();
    }

    public String getString(String key) {
        // Generic read for any string key, returning an empty string when the key is absent. A key
        // stored with another type throws ClassCastException.
        return this.preferences.getString(key, "");
    }

    public void setIs_Vibrating(boolean IncVal) {
        Editor editor = preferences.edit();
        editor.putBoolean(vibrating_settings, IncVal);
        editor.apply();
    }

    public boolean getIs_Vibrating() {
        return preferences.getBoolean(vibrating_settings, false);
    }

    public void setIs_Shaking(boolean IncVal) {
        Editor editor = preferences.edit();
        editor.putBoolean(shaking_settings, IncVal);
        editor.apply();
    }

    public boolean getIs_Shaking() {
        return preferences.getBoolean(shaking_settings, false);
    }

    /**
     * Stores under the values_already key, as an int, unlike the boolean flags beside it.
     */
    public void setIs_ValuesShake(int IncVal) {
        Editor editor = preferences.edit();
        editor.putInt(values_already, IncVal);
        editor.apply();
    }

    public int getIs_ValuesShake() {
        return preferences.getInt(values_already, 0);
    }

}
