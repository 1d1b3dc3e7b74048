/*
 * Stand-in for the UUID helper of the liveness SDK (com.megvii.*, not served by any registry).
 * It gives the id that the app hands to the licence check: one random UUID per installation,
 * kept in the SDK's own preferences.
 */
package com.megvii.livenesslib.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a_2 {
    private static final String PREFS = "livenesslib";
    private static final String KEY_UUID = "uuid";

    /** The installation's UUID (32 hex digits), made and stored on first use. */
    public static String a(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
