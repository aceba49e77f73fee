package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Grid;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Vertical grid for 2D views that stays where it was placed: it writes the grid options as
 * GridVertical2DFixedScale does, but keeps the object's position and a fixed scale instead of
 * following the camera.
 */
public class GridVertical2DFixedScaleAndPosition extends Component {
    public static final String SERIALIZED_NAME = "AxisCube";
    private final GridVertical2DFixedScale grid;
    private final float fixedScale;

    public GridVertical2DFixedScaleAndPosition(Camera camera, Panel3DView editor3DViewer, Material material, float scale, float clamp, float fixedScale, ModelRenderer modelRenderer) {
        super(SERIALIZED_NAME);
        this.grid = new GridVertical2DFixedScale(camera, editor3DViewer, material, scale, clamp, modelRenderer);
        this.fixedScale = fixedScale;
    }

    @Override
    public void parallelUpdate(GameObject parent, boolean isOnPlay) {
        float x = parent.transform.getPosition().getX();
        float y = parent.transform.getPosition().getY();
        grid.parallelUpdate(parent, isOnPlay);
        parent.transform.setPositionX(x);
        parent.transform.setPositionY(y);
        parent.transform.setScale(fixedScale);
    }
}
