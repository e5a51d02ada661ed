/*
 * Saves the user's language code under the LANGUAGE_CODE preference key and reads it back.
 */
package utils;

import android.content.Context;

import java.util.Locale;

public class UserManager {
    public static String getUserLanguageCode(Context context) {
        String selectedLanguageCode = SharePreferenceUtils.getStringSharedPreference(context, BundlesExtras.LANGUAGE_CODE);
        if (selectedLanguageCode == null || selectedLanguageCode.length() <= 0) { // No saved language: use the device language, else English
            if (Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().length() > 0)
                selectedLanguageCode = Locale.getDefault().getLanguage();
            else
                selectedLanguageCode = "en";
        }
        return selectedLanguageCode;
    }

    public static void setUserLanguageCode(Context context, String languageCode) {
        // Saving an empty string works like clearing the choice, because the getter treats an
        // empty value as missing and falls back.
        SharePreferenceUtils.saveSharedPreference(context, BundlesExtras.LANGUAGE_CODE, languageCode);
    }

}
