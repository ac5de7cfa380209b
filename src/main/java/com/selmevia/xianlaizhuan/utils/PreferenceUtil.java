package com.selmevia.xianlaizhuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the signed-in member (uid, unionid) and the share channels.
 */
public class PreferenceUtil {
    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("xianlaizhuan", Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance(Context context) {
        return new PreferenceUtil(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** the signed-in member's id, "" before sign-in */
    public String getUid() {
        return getString("uid", "");
    }

    public void setUid(String uid) {
        setString("uid", uid);
    }
}
