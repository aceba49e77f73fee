package com.valrerix.engine.Engines.Graphics.Renderers;

import JAVARuntime.GizmoElement;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Material.MaterialReference;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.Renderers.Lite.LiteSceneRenderer;

import java.util.List;

/**
 * The renderer of the "Advanced" graphics setting. It draws each camera with the Lite passes and
 * hands the result to the camera's screen buffer (sBuffer), which the advanced composite and
 * the camera filters read. The deferred lighting and post passes (PostProcessing dictionary) are
 * not chained in here.
 */
public class AdvancedSceneRenderer extends LiteSceneRenderer {

    @Override
    public void render(World world, int displayX, int displayY, List<Camera> cameras, List<Light> lights, List<MaterialReference> materials, List<HPOP> baked, List<STerrain> terrains, List<GizmoElement> gizmoElements) {
        super.render(world, displayX, displayY, cameras, lights, materials, baked, terrains, gizmoElements);
        for (int i = 0; i < cameras.size(); i++) {
            final Camera camera = cameras.get(i);
            if (camera != null) camera.sBuffer = camera.liteFBO;
        }
    }
}
