/*
 * Returns a new context whose resources resolve against the given locale. It copies base's
 * configuration first, so base itself is left unchanged, and sets the locale as both the primary
 * locale and the only entry of the locale list.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public class ContextUtils {

    /** base with its resources switched to locale (the app's chosen language). */
    public static Context attachBaseContext(Context base, Locale locale) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return base.createConfigurationContext(configuration);
    }
}
