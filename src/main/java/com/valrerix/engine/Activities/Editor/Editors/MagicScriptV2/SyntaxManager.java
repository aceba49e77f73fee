/*
 * Applies syntax-highlighting themes to a CodeView by delegating to MSSyntaxManager. The default
 * theme depends on the language, while the named themes ignore the language argument and apply the
 * same theme for every language.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV2;

import android.content.Context;

import com.amrdeveloper.codeview.CodeView;

public class SyntaxManager {
    private static Language lastLoadedLanguage;

    public static void applyDefaultTheme(Context context, CodeView codeView, Language language) {
        // Returns early only when a last-loaded language is recorded and equals the requested one.
        if(!(lastLoadedLanguage == null || lastLoadedLanguage != language)) return;
        switch (language) {
            case MagicScript: {
                // A NoClassDefFoundError raised by the theme code is printed and swallowed instead
                // of propagating to the editor.
                try {
                    MSSyntaxManager.applyDefaultTheme(context, codeView);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
                break;
            }
            case Java: {
                try {
                    MSSyntaxManager.applyJavaTheme(context, codeView);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public static void applyMonokaiTheme(Context context, CodeView codeView, Language language) {
        MSSyntaxManager.applyMonokaiTheme(context, codeView);
    }

    public static void applyNoctisWhiteTheme(Context context, CodeView codeView, Language language) {
        MSSyntaxManager.applyNoctisWhiteTheme(context, codeView);
    }

    public static void applyFiveColorsDarkTheme(Context context, CodeView codeView, Language language) {
        MSSyntaxManager.applyFiveColorsDarkTheme(context, codeView);
    }

    public static void applyOrangeBoxTheme(Context context, CodeView codeView, Language language) {
        MSSyntaxManager.applyOrangeBoxTheme(context, codeView);
    }
}
