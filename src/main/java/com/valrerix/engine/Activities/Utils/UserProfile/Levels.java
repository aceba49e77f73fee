/*
 * Level, XP and required XP, kept as strings from the response.
 */
package com.valrerix.engine.Activities.Utils.UserProfile;

public class Levels {
    public String xp;
    public String level;
    public String requiredXP;
}
