/*
 * Drives a 2D grid that follows the camera on every parallel update. It writes the configured
 * scale and the negated clamp into the material's "GridOptions" vector. It then moves the parent
 * to the camera's X and Y and sizes it from the orthographic view. The renderer is switched off
 * while the graphics renderer setting is Lite.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Grid;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Utils.NaNFixer;

public class GridVertical2DFixedScale extends Component {
    public static final float size = 100f;
    public static final String SERIALIZED_NAME = "AxisCube";
    private final Camera camera;
    private final Panel3DView editor3DViewer;
    private final Material material;
    private final ModelRenderer modelRenderer;
    /**
     * Re-fetched from the material on every update rather than cached once.
     */
    private Vector2 options;
    private float scale = 1.0f;
    /**
     * Stored as a positive value and written negated into options.y, so a clamp of 0.1 becomes
     * -0.1.
     */
    private float clamp = 0.1f;

    public GridVertical2DFixedScale(Camera camera, Panel3DView editor3DViewer, Material material, float scale, float clamp, ModelRenderer modelRenderer) {
        super(SERIALIZED_NAME);
        this.camera = camera;
        this.editor3DViewer = editor3DViewer;
        this.material = material;
        this.scale = scale;
        this.clamp = clamp;
        this.modelRenderer = modelRenderer;
    }

    @Override
    public void parallelUpdate(GameObject parent, boolean isOnPlay) {
        super.parallelUpdate(parent, isOnPlay);
        modelRenderer.enabled = Engine.getGameSettings().getGraphicsSettings().renderer != GraphicsSettings.Renderer.Lite;

        try {
            // The lookup runs by name on every update. A null result and a thrown exception print
            // different messages on each update. Neither one stops the position and scale updates
            // below.
            options = material.findVector2("GridOptions");
            if (options != null) {
                // Overwrites the fields of the vector returned by the lookup.
                options.x = this.scale;
                options.y = -this.clamp;
            } else {
                System.out.println("GridVertical2DFixedScale" + " missing " + '\"' + "GridOptions" + '\"' + " entry at material");
            }
        } catch (Exception ignore) {
            System.out.println("GridOptions not available at grid material shader");
        }
        // Only X and Y follow the camera; the grid's Z is left unchanged.
        parent.transform.setPositionX(camera.gameObject.transform.getGlobalPositionX());
        parent.transform.setPositionY(camera.gameObject.transform.getGlobalPositionY());
        // Width is the ortho diameter times the image ratio, doubled, then passed through
        // NaNFixer.fix. For example, ortho_diameter 5 with ratio 1.5 gives 5 × 1.5 × 2 = 15.
        parent.transform.setScale(NaNFixer.fix(camera.ortho_diameter * camera.getImageRatio() * 2));
    }
}
