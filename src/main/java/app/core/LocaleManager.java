/*
 * Resolves the saved app language and applies it to a context. The language comes from
 * PreferenceStore, is limited to "en", "fa" or "ar", and is passed to AppFont so typefaces match.
 * It is also set as the JVM default Locale. On API 24 and up a new configuration context is
 * returned; older versions update the given context's resources in place.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Locale;

public final class LocaleManager {

    public static final LocaleManager INSTANCE = new LocaleManager();

    private LocaleManager() {
    }

    private String getSavedLanguage(Context context) {
        String language = PreferenceStore.getInstance(context).getLanguage();
        List<String> supportedLanguages = CollectionsKt.listOf(new String[]{"en", "fa", "ar"});

        // Any other stored value, including the "en" default from PreferenceStore, resolves to
        // "en".
        return supportedLanguages.contains(language) ? language : "en";
    }

    /**
     * Returns a new context, so the caller has to use the return value for the locale to take
     * effect.
     */
    private Context createLocaleContext(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context = context.createConfigurationContext(configuration);
        return context;
    }

    /**
     * updateConfiguration changes the existing resources, so the same context is returned.
     */
    private Context updateLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    public final Context applyLocale(Context context) {
        if (context == null) {
            return null;
        }

        String language = getSavedLanguage(context);
        // Set before the locale is built, so AppFont.getTypeface sees the same language the
        // resources will use.
        AppFont.instance.setLanguage(language);

        Locale locale = new Locale(language);
        // Also changes the process default Locale, which affects locale-sensitive formatting
        // everywhere.
        Locale.setDefault(locale);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? createLocaleContext(context, locale) : updateLocaleLegacy(context, locale);
    }
}
