/*
 * Bundles what one render step needs for a single game object: its mesh renderer or light, the
 * matrices, the target frame buffer and the engine. Each constructor fills a different subset of
 * fields, so an entry built for a light has a null meshRenderer and one built for a mesh has a
 * null light.
 */
package com.valrerix.engine.Engines.Engine.Pipelines.Render;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;

import java.util.ArrayList;

public class ObjectRPL{

    public ModelRenderer meshRenderer;
    public GameObject o;
    public Light light;
    public Material material;

    public float[] frustumMatrix, cameraMatrix;
    public float[] modelMatrix;
    /**
     * No constructor assigns sqrtDistanceFromCamera, lights or material, so they stay 0 or null
     * until set after construction.
     */
    public float sqrtDistanceFromCamera;
    public ArrayList<ObjectRPL> lights;
    public FrameBuffer frameBuffer;
    public Engine engine;

    /**
     * Mesh entry with a frame buffer. frustumMatrix, cameraMatrix and light stay null, and
     * modelMatrix is kept by reference.
     */
    public ObjectRPL(GameObject gameObject, ModelRenderer meshRenderer, FrameBuffer frameBuffer, float[] modelMatrix, Engine engine) {
        this.o = gameObject;
        this.meshRenderer = meshRenderer;
        this.frameBuffer = frameBuffer;
        this.modelMatrix = modelMatrix;
        this.engine = engine;
    }

    /**
     * Mesh entry without a frame buffer, so light and frameBuffer stay null.
     */
    public ObjectRPL(GameObject gameObject, ModelRenderer meshRenderer, float[] modelMatrix, Engine engine) {
        this.o = gameObject;
        this.meshRenderer = meshRenderer;
        this.frustumMatrix = frustumMatrix;
        this.cameraMatrix = cameraMatrix;
        this.modelMatrix = modelMatrix;
        this.engine = engine;
    }

    /**
     * Light entry, so meshRenderer and frameBuffer stay null.
     */
    public ObjectRPL(GameObject gameObject, Light light, float[] frustumMatrix, float[] cameraMatrix, float[] modelMatrix, Engine engine) {
        this.o = gameObject;
        this.light = light;
        this.frustumMatrix = frustumMatrix;
        this.cameraMatrix = cameraMatrix;
        this.modelMatrix = modelMatrix;
        this.engine = engine;
    }
}
