/*
 * Single-method callback that receives a World instance.
 */
package app.world;

import com.valrerix.engine.Engines.Engine.World.World;

public interface WorldCallback {
    void onWorld(World world);
}
