package com.evtavio.androidaudiomobplugin;

import android.os.LocaleList;

/**
 * Utils class for reading the device's language settings
 */
class DeviceUtils {
    /**
     * @return The language code of the user's first preferred locale, e.g. "en"
     */
    public String getPrimaryLanguage() {
        return LocaleList.getDefault().get(0).getLanguage();
    }

    /**
     * @return The language codes of the user's other preferred locales, in order
     */
    public String[] getSecondaryLanguages() {
        LocaleList locales = LocaleList.getDefault();
        // Drops the first locale, e.g. [en, fr, de] gives [fr, de], and a single locale gives an
        // empty array.
        String[] languages = new String[locales.size() - 1];

        for (int i = 1; i < locales.size(); i++) {
            languages[i - 1] = locales.get(i).getLanguage();
        }

        return languages;
    }
}
