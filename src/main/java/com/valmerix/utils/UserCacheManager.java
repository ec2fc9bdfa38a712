package com.valmerix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads what sign-in keeps in the app's SharedPreferences ("user_cache").
 */
public class UserCacheManager {
    private final SharedPreferences preferences;

    public UserCacheManager(Context context) {
        preferences = context.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    /** The signed-in user's token, or null when nobody is signed in. */
    public String getToken() {
        return preferences.getString("token", null);
    }
}
