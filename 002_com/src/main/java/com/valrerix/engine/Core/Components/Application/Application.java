package com.valrerix.engine.Core.Components.Application;

import java.util.Locale;

public class Application {
    /**
     * Both fields capture the device language once, at class load, so later locale changes are not
     * picked up.
     */
    public static String localeLGSTR = Locale.getDefault().getLanguage();
    public static Locale localeLG = Locale.forLanguageTag(Locale.getDefault().getLanguage());
}
