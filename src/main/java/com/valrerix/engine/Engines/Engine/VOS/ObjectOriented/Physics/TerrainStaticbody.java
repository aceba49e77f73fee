/*
 * Terrain-chunk Staticbody: excluded from the general physics counters and counted as a terrain
 * chunk on each update while in the world.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

public class TerrainStaticbody extends Staticbody implements Serializable {

    @Override
    public void update(GameObject gameObject, Engine engine, Context context) {
        super.update(gameObject, engine, context);

        allowProfilling = false;

        if (super.isOnPhysics()) {
            engine.tempPhysicsTerrainChunks++;
        }
    }
}
