/*
 * Reward callback taking a type and amount; AdmobAds credits coins through it.
 */
package com.valrerix.engine.Core.Components.Ads;

public interface OnRewardedListener {
    void OnRewardedEarmedReward(String type, int amount);
}
