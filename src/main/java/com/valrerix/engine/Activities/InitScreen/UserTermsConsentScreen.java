package com.valrerix.engine.Activities.InitScreen;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import com.valrerix.engine.Core.Core;

/**
 * The user's stored answer to the terms of use. Nothing in the app shows this screen; its terms
 * are read from "auth/terms.config" in the settings folder.
 */
public class UserTermsConsentScreen {

    /**
     * Never returns null. A missing or unreadable file yields fresh Terms (not age restricted).
     */
    public static Terms getTerms(Context context) {
        Terms terms = load("terms.config", Terms.class, context);
        return terms != null ? terms : new Terms();
    }

    /**
     * The exposed fields of a file in the settings folder's "auth" folder; null when it is missing
     * or can't be read.
     */
    static <T> T load(String file, Class<T> type, Context context) {
        try {
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(Core.classExporter.loadSettingJson("auth", file, context), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class Terms {
        @Expose
        public boolean ageRestricted;

        public boolean isAgeRestricted() {
            return ageRestricted;
        }
    }
}
