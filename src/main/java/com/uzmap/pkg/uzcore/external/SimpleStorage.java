/*
 * Stores strings in a SharedPreferences file of its own, UzSimpleStorage, so its keys never clash
 * with those of LocalStorage. The single instance takes its context from AppContext on first use,
 * and every put and remove is committed through the private commit helper.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.content.SharedPreferences;

import com.uzmap.pkg.uzcore.AppContext;

public class SimpleStorage {

    private static SimpleStorage instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private SimpleStorage(Context context) {
        prefs = context.getSharedPreferences("UzSimpleStorage", LayoutUtil.invisibleFlag);
        editor = prefs.edit();
    }

    public static SimpleStorage getInstance() {
        if (instance == null) {
            instance = new SimpleStorage(AppContext.getInstance().getContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        commit();
    }

    /**
     * The caller chooses the value returned for a missing key, so a missing key can be told apart
     * from a stored empty string.
     */
    public String getString(String key, String valueIfNull) {
        return prefs.getString(key, valueIfNull);
    }

    public void remove(String key) {
        editor.remove(key);
        commit();
    }

    private void commit() {
        editor.commit();
    }
}
