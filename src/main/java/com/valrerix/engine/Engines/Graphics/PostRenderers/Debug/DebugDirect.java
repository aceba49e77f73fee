/*
 * A debug post renderer that skips the scene data it receives and uses the inherited fill helper
 * to overwrite SBuffer with a full-screen draw of GBuffer's color texture.
 */
package com.valrerix.engine.Engines.Graphics.PostRenderers.Debug;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.Material.MaterialReference;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.PostRenderers.PostRenderer;
import com.valrerix.engine.Engines.Graphics.Renderers.SceneRenderer;

import java.util.List;

/**
 * Debug output: copies the GBuffer color texture straight into SBuffer. Both buffers must be
 * assigned before render is called.
 */
public class DebugDirect extends PostRenderer {
    /**
     * Needs no setup, because the base class builds the fill shader before it calls start.
     */
    public void start(SceneRenderer sceneRenderer) {

    }

    /**
     * None of the arguments is read, so the output depends only on the GBuffer and SBuffer fields.
     */
    public void render(SceneRenderer sceneRenderer, Camera camera, float[] P, float[] V, float[] VP, float[] IVP, List<Light> visibleLights, List<HPOP> visibleObjects, List<MaterialReference> materialReferences, World world) {
        // fillBuffer clears SBuffer before drawing, so SBuffer is left empty if the fill shader
        // fails to prepare.
        fillBuffer(SBuffer, GBuffer.getColorTexture());
    }
}
