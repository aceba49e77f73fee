/*
 * Holds a static table of inspector controller entries, one for each runtime type listed, built
 * once when the class loads.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import JAVARuntime.Color;
import JAVARuntime.Component;
import JAVARuntime.FloatSlider;
import JAVARuntime.IntSlider;
import JAVARuntime.Map2;
import JAVARuntime.PFile;
import JAVARuntime.SpatialObject;
import JAVARuntime.Texture;
import JAVARuntime.Vector2;
import JAVARuntime.Vector3;

public class ClassInspectorDic {

    /**
     * The order here is fixed by the array literal; any code that scans the array sees the types
     * in this order.
     */
    public static ClassInspectorEntry[] classes = new ClassInspectorEntry[]{
            Color.inspectorController(),
            PFile.inspectorController(),
            Vector3.inspectorController(),
            Vector2.inspectorController(),
            FloatSlider.inspectorController(),
            IntSlider.inspectorController(),
            Texture.inspectorController(),
            Map2.inspectorController(),
            SpatialObject.inspectorController(),
            Component.inspectorController()
    };

}
