package com.app.location.config;

/**
 * Language settings of the location module, supplied by the host app: the current UI language
 * and the language code it uses for English (geocoding falls back to the default language
 * otherwise).
 */
public class LanguageConfig {

    public interface LanguageProvider {
        /** The app's current language code. */
        String getLanguage();

        /** The code that means English in the app's language codes. */
        String getGeoLanguage();
    }

    private static final LanguageConfig INSTANCE = new LanguageConfig();

    private LanguageProvider provider;

    public static LanguageConfig getInstance() {
        return INSTANCE;
    }

    public void setProvider(LanguageProvider provider) {
        this.provider = provider;
    }

    /** The current language, or null before the host registers its provider. */
    public String getLanguage() {
        return provider != null ? provider.getLanguage() : null;
    }

    public String getEnglishLanguage() {
        return provider != null ? provider.getGeoLanguage() : "en";
    }
}
