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

/**
 * Vertical grid for 2D views that stays where it was placed (it does not follow the camera, unlike
 * GridVertical2DFixedScale): it writes the grid options and keeps the object at a fixed scale.
 */
public class GridVertical2DFixedScaleAndPosition extends Component {
    public static final String SERIALIZED_NAME = "AxisCube";
    private final Camera camera;
    private final Panel3DView editor3DViewer;
    private final Material material;
    private final ModelRenderer modelRenderer;
    private Vector2 options;
    private float scale = 1.0f;
    private float clamp = 0.1f;
    private float fixedScale = 1.0f;

    public GridVertical2DFixedScaleAndPosition(Camera camera, Panel3DView editor3DViewer, Material material, float scale, float clamp, float fixedScale, ModelRenderer modelRenderer) {
        super(SERIALIZED_NAME);
        this.camera = camera;
        this.editor3DViewer = editor3DViewer;
        this.material = material;
        this.scale = scale;
        this.clamp = clamp;
        this.fixedScale = fixedScale;
        this.modelRenderer = modelRenderer;
    }

    @Override
    public void parallelUpdate(GameObject parent, boolean isOnPlay) {
        super.parallelUpdate(parent, isOnPlay);
        // Checked on every update, so switching to the Lite renderer hides the grid.
        modelRenderer.enabled = Engine.getGameSettings().getGraphicsSettings().renderer != GraphicsSettings.Renderer.Lite;

        try {
            // x holds scale and y the negated clamp, as in GridVertical2DFixedScale.
            options = material.findVector2("GridOptions");
            if (options != null) {
                options.x = this.scale;
                options.y = -this.clamp;
            } else {
                System.out.println("GridVertical2DFixedScaleAndPosition" + " missing " + '\"' + "GridOptions" + '\"' + " entry at material");
            }
        } catch (Exception ignore) {
            System.out.println("GridOptions not available at grid material shader");
        }
        // The position is left as placed; the scale is the fixed one on every update.
        parent.transform.setScale(fixedScale);
    }
}
