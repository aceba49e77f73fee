/*
 * Holds world settings and an Android context as one mutable pair.
 */
package app.engine;

import android.content.Context;

import app.world.WorldSettings;

public class EngineState {
    public WorldSettings settings;
    public Context appContext;


}
