/*
 * Switches the app's language, saves the code in the default shared preferences under one fixed
 * key, and returns a Context whose resources use it. applySavedLocale and setLocale both read the
 * saved code first and pass it to updateLocale. updateLocale saves it again and applies it,
 * through a new configuration context on API 24 and later or by updating the existing Resources on
 * older versions.
 */
package com.beldanor.systems.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {


    public static Context applySavedLocale(Context context){
        String language=getSavedLanguage(context, Locale.getDefault().getLanguage());
        return updateLocale(context,language);
    }
    /**
     * The argument is only a fallback: when a language is already saved, the saved code is applied
     * instead.
     */
    public static Context setLocale(Context context, String language) {
        return updateLocale(context,getSavedLanguage(context,language));
    }

    private static void persistLanguage(Context context, String language) {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        editor.apply();
    }

    public static Context updateLocale(Context context, String language) {
        // Saving happens before applying, so later applySavedLocale calls pick up this code.
        persistLanguage(context,language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateConfigurationContext(context,language);
        }else {
            return updateResourcesLegacy(context,language);
        }
    }
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateConfigurationContext(Context context, String language) {
        Locale locale =new Locale(language);
        // This also changes the process-wide default locale, so formatters built later with
        // Locale.getDefault follow the new language.
        Locale.setDefault(locale);
        Configuration configuration=context.getResources().getConfiguration();
         configuration.setLocale(locale);
        // Callers must use the returned Context, because the one passed in keeps its old
        // configuration.
        return context.createConfigurationContext(configuration);
    }
    private static Context updateResourcesLegacy(Context context, String language) {

        Locale locale =new Locale(language);
        Locale.setDefault(locale);
        Resources resources=context.getResources();
        Configuration configuration=resources.getConfiguration();
        configuration.locale=locale;
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        // The legacy path changes the Resources in place, so the same Context is returned.
        return context;
    }

    private static String getSavedLanguage(Context context, String language) {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Locale.Helper.Selected.Language",language);
    }
}
