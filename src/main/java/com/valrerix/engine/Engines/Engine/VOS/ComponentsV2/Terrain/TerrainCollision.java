/*
 * Base for the terrain collision variants: every hook is a no-op and getType returns null, so
 * subclasses override the parts they use.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

public class TerrainCollision implements Serializable {

    /**
     * Subclasses set this once their physics is built and clear it in destroy, so building happens
     * at most once between destroys.
     */
    public boolean onPhysics = false;

    public TerrainCollision() {

    }

    public void update(Engine engine, GameObject attachedTo, Context context) {

    }

    public void disabledUpdate(Engine engine, GameObject attachedTo, Context context) {

    }

    public void clear() {

    }

    public Terrain.CollisionType getType(){
        return null;
    }

    public void refreshCollisions() {

    }

    public void destroy(Engine engine, Context context) {

    }
}
