package net.peltarel.android.licensing;

/**
 * Obfuscates the values LicenseChecker keeps in its SharedPreferences (supplied by the caller).
 */
public interface Obfuscator {

    /**
     * @param original the value to store
     * @param key the preference key it is stored under
     * @return the obfuscated value
     */
    String obfuscate(String original, String key);

    /**
     * @param obfuscated a value made by {@link #obfuscate}
     * @param key the preference key it was read from
     * @return the original value, or null when it is corrupt or was tampered with
     */
    String unobfuscate(String obfuscated, String key);
}
