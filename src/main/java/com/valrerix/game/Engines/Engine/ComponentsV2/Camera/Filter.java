/*
 * Base type for camera post-processing filters, and the factory that rebuilds them from JSON.
 * fromJson picks a concrete class by comparing the object's serialisedType with each filter's
 * simple class name, ignoring case, and hands the object to the Gson instance with that class.
 * Brightness and Contrast, for example, pass their type name to the constructor and override
 * render and getCameraFilter. The base setup and render only record the camera, which the base
 * getCameraFilter captures when it first builds its wrapper.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera;

import JAVARuntime.CameraFilter;

import com.google.gson.Gson;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.google.gson.JsonObject;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.AdvancedVignette;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Bloom;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Brightness;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.CBS;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.ChromaticAberration;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Contrast;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Custom;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Flora;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Forest;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.GaussianBlur;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Happy;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.JavaFilter;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.NightForest;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Pikmin;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.RadialFlare;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Rose;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Saturation;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Suspicious;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Vignette;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.VignetteAverse;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters.Violeta;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;

import java.io.Serializable;

import assets.AssetLoader;

import serialization.SerializedField;

import render.framebuffer.RenderTarget;

public class Filter implements Serializable {

    @SerializedField
    public String serialisedType = "";

    /**
     * Built on the first getCameraFilter call and then reused.
     */
    public CameraFilter cameraFilter;
    /**
     * Holds the last camera given to setup or render, and stays null until one of them runs.
     */
    public Camera camera;
    @SerializedField
    public InspectorEditor editor = new InspectorEditor();

    public static Filter fromJson(JsonObject ele) {
        Gson g = AssetLoader.getGson();
        // The string read here drives the chain below; its match decides which class the object is
        // rebuilt as.
        String type = ele.N("serialisedType").getAsString();


        // The tests run in order and the first case-insensitive match wins, so "bloom" and "BLOOM"
        // both select Bloom; each branch returns what g.i produces for that class.
        if (JavaFilter.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, JavaFilter.class);
        } else if (Flora.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Flora.class);

        } else if (Forest.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Forest.class);

        } else if (Happy.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Happy.class);

        } else if (NightForest.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, NightForest.class);

        } else if (Pikmin.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Pikmin.class);

        } else if (Rose.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Rose.class);

        } else if (Suspicious.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Suspicious.class);

        } else if (Vignette.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Vignette.class);

        } else if (VignetteAverse.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, VignetteAverse.class);

        } else if (Violeta.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Violeta.class);

        } else if (Custom.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Custom.class);
        } else if (CBS.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, CBS.class);
        } else if (Saturation.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Saturation.class);
        } else if (Contrast.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Contrast.class);
        } else if (Brightness.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Brightness.class);
        } else if (GaussianBlur.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, GaussianBlur.class);
        } else if (Bloom.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, Bloom.class);
        } else if (ChromaticAberration.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, ChromaticAberration.class);
        } else if (AdvancedVignette.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, AdvancedVignette.class);
        } else if (RadialFlare.class.getSimpleName().equalsIgnoreCase(type)) {
            return g.i(ele, RadialFlare.class);
        }
        // An unmatched type is only logged, and the method returns null, so callers must handle a
        // missing filter.
        System.out.println("Unknown filter type " + type);
        return null;
    }

    /**
     * Brightness and Contrast pass a TYPE_NAME equal to their simple class name, so the type they
     * store resolves again through fromJson.
     */
    public Filter(String defaultSerializedType) {
        serialisedType = defaultSerializedType;

    }

    public String getDisplayName() {
        return "Untitled";
    }

    public void dispose() {

    }

    public void setup(RenderTarget current, Camera camera) {
        this.camera = camera;
    }

    /**
     * Subclasses call this first, so camera is set before they draw.
     */
    public void render(RenderTarget current, Camera camera) {
        this.camera = camera;
    }

    public void reset() {

    }

    public void setSerialisedType(String serialisedType) {
        this.serialisedType = serialisedType;
    }

    /**
     * The wrapper is built once with whatever camera holds at that moment, so a call before setup
     * or render passes null.
     */
    public CameraFilter getCameraFilter() {
        if (cameraFilter == null) {
            cameraFilter = new CameraFilter(this, camera);
        }
        return cameraFilter;
    }
}
