/*
 * Wraps SharedPreferences with typed getters and a chaining Editor. A null name opens the
 * package's default preferences file, the same file that PreferenceManager's default preferences
 * use, so keys in it are shared with that code. Editor changes are only staged until apply is
 * called; a chain that never calls apply writes nothing.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，名称为空时使用默认存储
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name, int mode) {
        // For example, a package named p with a null name opens the file p_preferences.
        preferences = context.getSharedPreferences(name == null ? context.getPackageName() + "_preferences" : name, mode);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Each call starts a fresh editor, so two separate edit() chains are applied independently.
     */
    public Editor edit() {
        return new Editor(preferences.edit());
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        /**
         * apply updates the in-memory values at once and writes to disk in the background, with no
         * success result returned.
         */
        public void apply() {
            editor.apply();
        }
    }
}
