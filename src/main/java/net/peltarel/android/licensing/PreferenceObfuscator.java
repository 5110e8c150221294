package net.peltarel.android.licensing;

import android.content.SharedPreferences;

import net.peltarel.android.licensing.smart.Logger;

/**
 * SharedPreferences whose values pass through an {@link Obfuscator}.
 */
public class PreferenceObfuscator {
    private final SharedPreferences mPreferences;
    private final Obfuscator mObfuscator;
    private SharedPreferences.Editor mEditor;

    public PreferenceObfuscator(SharedPreferences sp, Obfuscator o) {
        mPreferences = sp;
        mObfuscator = o;
        mEditor = null;
    }

    public void putString(String key, String value) {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        mEditor.putString(key, mObfuscator.obfuscate(value, key));
    }

    public String getString(String key, String defValue) {
        String value = mPreferences.getString(key, null);
        if (value == null) {
            return defValue;
        }
        String result = mObfuscator.unobfuscate(value, key);
        if (result == null) {
            // 資料損壞或被竄改
            Logger.w("Validation error while reading preference: " + key, PreferenceObfuscator.class);
            return defValue;
        }
        return result;
    }

    public void commit() {
        if (mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }
}
