/*
 * One shared instance per application context reads the token from the user_cache preferences.
 */
package com.valmerix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's cache. Sign-in, which is not part of this code, stores the token under
 * "token" in the "user_cache" preferences; no token means logged out.
 */
public class UserCacheManager {

    private static UserCacheManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private UserCacheManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    public static synchronized UserCacheManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Stores the application context, so no activity is held; a different application context,
        // such as a fresh test application, makes a new instance.
        if (instance == null || instance.context != application) {
            instance = new UserCacheManager(application);
        }
        return instance;
    }

    public String getToken() {
        // Returns null when no token is stored.
        return preferences.getString("token", null);
    }
}
