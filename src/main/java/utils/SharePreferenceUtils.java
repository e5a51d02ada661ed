package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the preference file named after the package, the same file SplashActivity and
 * IntroActivity use for "isFirst".
 */
public class SharePreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBooleanSharedPreference(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void saveBooleanSharedPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key reads as an empty string.
     */
    public static String getStringSharedPreference(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void saveSharedPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }
}
