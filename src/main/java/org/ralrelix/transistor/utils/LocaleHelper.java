/*
 * Forces a language onto a context's resources by replacing the locale in a copy of their
 * configuration. It also records that language as the process-wide default, so each later onAttach
 * applies the same language again. Both methods change the context they get in place and return
 * that same object.
 */
package org.ralrelix.transistor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's language to a context's resources, whatever the device's locale.
 */
public class LocaleHelper {

    /**
     * Returns the context with the app's language, the default locale, applied.
     */
    public static Context onAttach(Context context) {
        return setLocale(context, Locale.getDefault().getLanguage());
    }

    /**
     * Makes the language the app's default locale and applies it to the context's resources.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
