package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * The editor's 3D cursor: one point in the world (position) where new objects are placed and
 * around which the selection turns when the pivot is the cursor. The component keeps its object
 * on that point.
 */
public class Cursor3D extends Component {
    public static final Vector3 position = new Vector3();

    public EditorCamera camera;
    private Panel3DView panel;

    public Cursor3D() {
        super("Cursor3D");
    }

    public Cursor3D(EditorCamera camera, Panel3DView panel) {
        this();
        this.camera = camera;
        this.panel = panel;
    }

    @Override
    public void update(GameObject gameObject, boolean editor) {
        gameObject.transform.getPosition().set(position);
    }

    /**
     * Turns the selected object by the angles (degrees, applied about X, then Y, then Z) and moves
     * it on the circle around the cursor by the same turn.
     */
    public static void onRotate(float x, float y, float z) {
        GameObject selected = Core.editor.inspectorConfig.selectedGameObject;
        if (selected == null || selected.transform == null) return;

        Vector3 p = selected.transform.getPosition();
        float ox = p.x - position.x, oy = p.y - position.y, oz = p.z - position.z;

        double a = Math.toRadians(x);
        float ny = (float) (oy * Math.cos(a) - oz * Math.sin(a));
        float nz = (float) (oy * Math.sin(a) + oz * Math.cos(a));
        oy = ny;
        oz = nz;

        a = Math.toRadians(y);
        float nx = (float) (ox * Math.cos(a) + oz * Math.sin(a));
        nz = (float) (-ox * Math.sin(a) + oz * Math.cos(a));
        ox = nx;
        oz = nz;

        a = Math.toRadians(z);
        nx = (float) (ox * Math.cos(a) - oy * Math.sin(a));
        ny = (float) (ox * Math.sin(a) + oy * Math.cos(a));

        p.x = position.x + nx;
        p.y = position.y + ny;
        p.z = position.z + oz;
        selected.transform.rotate(x, y, z);
    }
}
