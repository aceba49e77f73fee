/*
 * Holds the base delay, in milliseconds, between hierarchy row polls.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneOLDWO;

public class SceneConfig {
    public static int running_update_milis = 350;
}
