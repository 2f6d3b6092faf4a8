/*
 * Reads and writes one string in a private preferences file; each call reopens the file by name
 * through the given context, so no state is kept here.
 */
package com.velderia.photoeditor.girlfriendmaker.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the promoted-apps list, as JSON, in the app's SharedPreferences.
 */
public class PrefsStore {
    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_ADS_JSON = "ads_json";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved JSON, or "" when nothing was saved.
     */
    public static String getAdsJson(Context context) {
        return prefs(context).getString(KEY_ADS_JSON, "");
    }

    public static void saveAdsJson(Context context, String json) {
        // apply writes to disk in the background, but a later getAdsJson in the same process
        // already sees the new value.
        prefs(context).edit().putString(KEY_ADS_JSON, json).apply();
    }
}
