/*
 * Builds the checkout's locale code from Locale.getDefault, with a fixed fallback.
 */
package com.allefen.locknroll.deluxe.store;

import java.util.Locale;

/**
 * Chooses the language PayPal's checkout speaks.
 */
public class PayPalLanguageChooser {
    /**
     * PayPal's language code (language_COUNTRY, e.g. "en_US") for the default locale; "en_US" when
     * the locale names no country.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Both parts are required: a language-only locale such as "de" with no country gives en_US
        // rather than "de_".
        if (locale.getLanguage().length() == 0 || locale.getCountry().length() == 0) {
            return "en_US";
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
