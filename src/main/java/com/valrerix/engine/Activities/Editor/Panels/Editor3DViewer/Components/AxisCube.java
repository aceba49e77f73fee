package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;

/**
 * The orientation cube in the corner of a 3D view (seen through AxisCubeCamera): each frame its
 * object takes the inverse of the view camera's rotation, so its faces show where the world axes
 * point from the current view.
 */
public class AxisCube extends Component {
    public GameObject camera;

    public AxisCube(GameObject camera) {
        super("AxisCube");
        this.camera = camera;
    }

    @Override
    public void update(GameObject gameObject, boolean editor) {
        if (camera == null || camera.transform == null) return;
        Quaternion r = camera.transform.getGlobalRotation();
        // The inverse of a unit rotation is its conjugate.
        gameObject.transform.setRotation(new Quaternion(r.w, -r.x, -r.y, -r.z));
    }
}
