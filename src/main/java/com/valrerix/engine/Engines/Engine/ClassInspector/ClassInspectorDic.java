/*
 * Builds a fixed table of inspector entries, one from each listed runtime type's static
 * inspectorController() call, when this class is first used, and hands it out through one static
 * getter. The table is filled in the order the types are written, so Color comes first and Curve
 * last, 23 entries in all.
 */
package com.valrerix.engine.Engines.Engine.ClassInspector;

import JAVARuntime.Color;
import JAVARuntime.Component;
import JAVARuntime.Curve;
import JAVARuntime.FloatSlider;
import JAVARuntime.FontFile;
import JAVARuntime.FragmentGLSLFile;
import JAVARuntime.IntSlider;
import JAVARuntime.Map2;
import JAVARuntime.MaterialFile;
import JAVARuntime.ObjectFile;
import JAVARuntime.OutPFile;
import JAVARuntime.Point2;
import JAVARuntime.Point3;
import JAVARuntime.PropertiesButton;
import JAVARuntime.SoundFile;
import JAVARuntime.SpatialObject;
import JAVARuntime.Texture;
import JAVARuntime.TextureFile;
import JAVARuntime.Vector2;
import JAVARuntime.Vector3;
import JAVARuntime.VertexFile;
import JAVARuntime.VertexGLSLFile;
import JAVARuntime.WorldFile;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspectorEntry;

/**
 * If any of the inspectorController() calls throws while the table is built, class initialization
 * fails, and each later use of this class raises an error instead of returning entries.
 */
public class ClassInspectorDic {
    /**
     * Built once when the class loads, with one entry per type from its inspectorController().
     * getClasses hands out this same array, so any change a caller makes is seen by all callers.
     */
    private static ClassInspectorEntry[] classes = new ClassInspectorEntry[]{
            Color.inspectorController(),
            OutPFile.inspectorController(),
            Vector3.inspectorController(),
            Vector2.inspectorController(),
            FloatSlider.inspectorController(),
            IntSlider.inspectorController(),
            Texture.inspectorController(),
            Map2.inspectorController(),
            SpatialObject.inspectorController(),
            Component.inspectorController(),
            Point3.inspectorController(),
            Point2.inspectorController(),
            PropertiesButton.inspectorController(),
            VertexGLSLFile.inspectorController(),
            FragmentGLSLFile.inspectorController(),
            ObjectFile.inspectorController(),
            MaterialFile.inspectorController(),
            WorldFile.inspectorController(),
            SoundFile.inspectorController(),
            TextureFile.inspectorController(),
            VertexFile.inspectorController(),
            FontFile.inspectorController(),
            Curve.inspectorController()
    };

    /**
     * Returns the shared array itself, not a copy.
     */
    public static ClassInspectorEntry[] getClasses() {
        // Indexes stay fixed at the written order, and nothing here replaces the field, unless a
        // caller writes into the returned array.
        return classes;
    }
}
