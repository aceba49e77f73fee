/*
 * Maps the device's default locale to one of two supported languages.
 */
package com.valrerix.engine.Activities.Utils;

import java.util.Locale;

public class Languages {

    public static Language getLanguage() {
        // Any Portuguese locale, whatever its region, maps to PT_BR; every other language maps to
        // EN.
        if (Locale.getDefault().getLanguage().equals("pt")) {
            return Language.PT_BR;
        } else {
            return Language.EN;
        }
    }

    public enum Language {
        PT_BR,
        EN
    }

}
