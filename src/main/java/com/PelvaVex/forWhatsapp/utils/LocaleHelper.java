/*
 * Sets the process default locale and rewrites the given context's resource configuration, so
 * later string lookups through those resources use that language.
 */
package com.PelvaVex.forWhatsapp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the given context's resources to a language. Callers store the choice themselves.
 */
public class LocaleHelper {

    public static void setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy of the current configuration keeps density and other settings; only the locale
        // changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
