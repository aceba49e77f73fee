/*
 * Holds one text in English and Portuguese. The one-argument constructor stores the English text
 * in both slots, and dump joins both with a bar for inspection.
 */
package com.valrerix.engine.Utils.MultiLingualString;

import java.util.Locale;

public class MLString {
    private String en_us;
    private String pt_br;

    public MLString(String en_us) {
        this.en_us = en_us;
        this.pt_br = en_us;
    }

    public MLString(String en_us, String pt_br) {
        this.en_us = en_us;
        this.pt_br = pt_br;
    }

    public String getEn_us() {
        return en_us;
    }

    public String getPt_br() {
        return pt_br;
    }

    public void setEn_us(String value) {
        en_us = value;
    }

    public void setPt_br(String value) {
        pt_br = value;
    }

    public String dump() {
        return en_us + " | " + pt_br;
    }

    @Override
    public String toString() {
        // If either text is null or empty, the other is returned whatever the locale, with English
        // checked first; if both are empty, en_us itself comes back and may be null. Only when
        // both are present does a default locale language of pt choose Portuguese. Example:
        // ("Hello", "") always yields "Hello".
        if (en_us == null || en_us.isEmpty() || pt_br == null || pt_br.isEmpty()) {
            if (en_us == null || en_us.isEmpty()) {
                if (pt_br == null || pt_br.isEmpty()) {
                    return en_us;
                }

                return pt_br;
            }

            return en_us;
        }

        if (Locale.getDefault().getLanguage().equals("pt")) {
            return pt_br;
        }

        return en_us;
    }

    public String getEnglish() {
        return en_us;
    }

    public String getPortuguese() {
        return pt_br;
    }
}
