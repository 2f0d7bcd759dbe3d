package com.evtavio.androidaudiomobplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Utils class for dealing with Android SharePreference objects
 */
class SharedPreferenceUtils {
    public boolean HasSharedPreferenceValue(String key, Context context) {
        try {
            if (key == null || key.isEmpty()) {
                Log.i(Constants.EVTAVIO_PREFIX, "Can't check shared preference string, key is null or empty.");
                return false;
            }

            SharedPreferences sharedPreferences = GetSharedPreferences(context);
            // True for a key of any stored type, so a following string or int read can still fail
            // on a type mismatch.
            return sharedPreferences.contains(key);
        } catch (Exception e) {
            Log.i(Constants.EVTAVIO_PREFIX, "Failed to check if SharedPreference key exists: " + e.getMessage());
        }

        return false;
    }

    public String ReadSharedPreferenceStringValue(String key, Context context) {
        try {
            if (key == null || key.isEmpty()) {
                Log.i(Constants.EVTAVIO_PREFIX, "Can't read shared preference string, key is null or empty.");
                return null; // Note: not an empty string!
            }

            SharedPreferences sharedPreferences = GetSharedPreferences(context);
            // A key stored with another type throws ClassCastException here, which the catch below
            // turns into null.
            return sharedPreferences.getString(key, null); // Note that if an existing value can't be found, a null value will be returned
        } catch (Exception e) {
            Log.i(Constants.EVTAVIO_PREFIX, "Failed to read SharedPreference string: " + e.getMessage());
        }

        return null; // Note: not an empty string!
    }

    public int ReadSharedPreferenceIntValue(String key, Context context) {
        try {
            if (key == null || key.isEmpty()) {
                Log.i(Constants.EVTAVIO_PREFIX, "Can't read shared preference string, key is null or empty.");
                return 0;
            }

            SharedPreferences sharedPreferences = GetSharedPreferences(context);
            // A stored zero and a missing key both return 0; callers tell them apart with
            // HasSharedPreferenceValue. A non-int value throws and also ends up as 0.
            if (sharedPreferences.contains(key)) {
                return sharedPreferences.getInt(key, 0); // Receive the integer value stored at the given key, or 0 if it can't be found
            } else {
                return 0; // If this key doesn't have an existing value, return 0
            }
        } catch (Exception e) {
            Log.i(Constants.EVTAVIO_PREFIX, "Failed to read SharedPreference int: " + e.getMessage());
        }

        return 0; // Note: return a zero value
    }

    private SharedPreferences GetSharedPreferences(Context context) {
        // This is the app's default preferences file, the same one
        // PreferenceManager.getDefaultSharedPreferences returns.
        return context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
    }
}
