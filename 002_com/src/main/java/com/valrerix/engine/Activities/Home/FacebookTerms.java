package com.valrerix.engine.Activities.Home;

/**
 * Contents of facebook/terms.config in the settings directory: whether the user accepted the
 * third-party terms.
 */
public class FacebookTerms {
    private boolean accepted;

    public FacebookTerms(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
