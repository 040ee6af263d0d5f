/*
 * Wraps one private SharedPreferences file as static string key/value storage. Each method opens
 * the file and a single shared editor on first use, then either writes through that editor and
 * commits synchronously or reads strings with an empty-string default.
 */
package com.fenrara.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fenrara.Bike;

import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtil {

    private static String name = "fenrara";
    private static int mode = Context.MODE_PRIVATE;
    private static SharedPreferences sp;
    private static Editor editor;


    /**
     * Opens the preferences through the application context in Bike.app; the other methods call
     * this whenever their static handle is still unset, so no separate init call is needed.
     */
    public static void initsputil() {
        sp = Bike.app.getSharedPreferences(name, mode);
        editor = sp.edit();
    }

    public static void add(Map<String, String> mapObject) {
        if ((sp == null) || (editor == null))
            initsputil();
        Set<String> keys = mapObject.keySet();
        for (String name : keys) {
            editor.putString(name, mapObject.get(name));
        }
        // The commit runs once, after all keys are put, so the whole map is written in one
        // synchronous batch.
        editor.commit();
    }

    public static void put(String k, String v) {
        if ((sp == null) || (editor == null))
            initsputil();
        editor.putString(k, v);
        editor.commit();
    }

    public static void deleteAll() throws Exception {
        if ((sp == null) || (editor == null))
            initsputil();
        editor.clear();
        editor.commit();
    }

    public static void delete(String key) {
        if ((sp == null) || (editor == null))
            initsputil();
        editor.remove(key);
        editor.commit();
    }

    public static String get(String key) {
        if ((sp == null) || (editor == null))
            initsputil();
        if (sp != null) {
            // A missing key reads as "", so this cannot tell an absent key from a stored empty
            // value; contains can.
            return sp.getString(key, "");
        } else {
            return "";
        }
    }

    public static Boolean contains(String key) {
        if (sp == null)
            initsputil();
        return sp.contains(key);
    }

    public static Editor getEditor() {
        if (editor == null)
            initsputil();
        return editor;
    }
}
