package com.valrerix.engine.Activities.Home;

import com.google.gson.annotations.Expose;

/**
 * Contents of facebook/terms.config in the settings directory: whether the user accepted the
 * third-party terms.
 */
public class FacebookTerms {
    @Expose
    private boolean accepted;

    public FacebookTerms(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
