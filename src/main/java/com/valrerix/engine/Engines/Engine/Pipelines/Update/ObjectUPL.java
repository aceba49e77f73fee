/*
 * Carries the inputs for updating one game object: the parent matrix to combine with, the
 * object-count and editor flags, the world and the camera.
 */
package com.valrerix.engine.Engines.Engine.Pipelines.Update;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;

public class ObjectUPL {

    public GameObject o;
    /**
     * frustumMatrix and cameraMatrix are not set by the constructor and start null.
     */
    public float[] parentMatrix, frustumMatrix, cameraMatrix;
    public boolean ignoreObjCount, isEditor;
    public World world;
    public Camera camera;

    public ObjectUPL(GameObject gameObject, float[] parentMatrix, boolean ignoreObjCount, boolean isEditor, World world, Camera camera) {
        this.o = gameObject;
        this.parentMatrix = parentMatrix;
        this.ignoreObjCount = ignoreObjCount;
        this.isEditor = isEditor;
        this.world = world;
        this.camera = camera;
    }
}
