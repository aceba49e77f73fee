package com.valrerix.engine.Core.Components.Ads.Admob.Objects;

/**
 * Saved state of one ad's cooldown: whether it is running and the milliseconds left, stored as
 * JSON under the ad's name so a restart resumes it.
 */
public class AdConfig {
    public boolean runningCD;
    public long countdownTED;

    public AdConfig(long countdownTED) {
        this.countdownTED = countdownTED;
        this.runningCD = countdownTED > 0;
    }
}
