/*
 * Brush tool for sculpting an STerrain in the 3D editor. engineUpdateFromEditor3D keeps one touch
 * per viewer and ignores input while another pointer is pressed. It passes the touch's screen
 * position to doRaycastTerrain, which casts a camera ray against the terrain; on a hit, it stores
 * the hit's X and Z as the brush location and applies a press. The camera freezes only while the
 * terrain allows brushing, and the standard axis is always hidden.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.CustomAxis;

import JAVARuntime.GUIUtils;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils.STerrainRaycaster;
import com.valrerix.engine.Engines.Engine.Laser.Laser;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import java.util.HashMap;

public class TerrainBrushAxis extends CustomAxis {
    public STerrain terrain;

    /**
     * Touch kept from the previous frame for each viewer, or null when none is held.
     */
    private final HashMap<Panel3DView, Touch> touchPerEditor = new HashMap<>();
    private final Vector2 touchPos = new Vector2();

    private final Laser laser = new Laser();
    private final Ray ray = new Ray();
    /**
     * Reused each frame: the camera writes the ray into rayDirection, and the raycaster writes the
     * hit into hitPoint.
     */
    private final Vector3 hitPoint = new Vector3();
    private final RayDirection rayDirection = new RayDirection();

    public TerrainBrushAxis(STerrain STerrain, AxisTopBarListener axisTopBarListener) {
        super(axisTopBarListener);
        terrain = STerrain;
    }

    @Override
    public void engineUpdateFromEditor3D(Panel3DView editor3DViewer, EngineUpdateData editor3DData) {
        // While brushes are hidden or not allowed, nothing runs and the remembered touch stays as
        // it is.
        if (!terrain.renderBrushes() || !terrain.allowBrush) {
            return;
        }

        Touch touch = touchPerEditor.get(editor3DViewer);
        Touch selectedTouch = null;

        if (touch != null) {
            // Forget the remembered touch once it leaves this viewer.
            if (!editor3DViewer.isTouchInside(touch)) {
                touch = null;
            }
        }
        if (touch == null) {
            touch = editor3DViewer.determineTouch(GUIUtils.TouchFilter.Down, true);
        }

        if (touch != null) {
            //precisa verificar se tem algum outro ponteiro pressionado evitando que o brush seja apertado com dois dedos
            // ou até mais
            Touch otherTouches = editor3DViewer.determineTouch(GUIUtils.TouchFilter.Pressed, 1);
            // When another pressed pointer is found, this frame is skipped and the slot is
            // cleared, so a multi-finger gesture never paints.
            if (otherTouches != null) {
                touch = null;
            }
        }

        if (touch != null) {
            editor3DViewer.getTouchPosition(touch, touchPos);
            // A press is applied on every frame the touch is tracked, including the frame it is
            // released.
            doRaycastTerrain(touchPos, editor3DViewer);

            if (!touch.isUp()) {//ta pressionado? ainda
                // Only a touch that is still pressed is kept for the next frame.
                if (touch != null && touch.isPressed()) {
                    selectedTouch = touch;
                }
            }

        } else {
            // touch is null here, so this clears the viewer's slot.
            selectedTouch = touch;
        }
        touchPerEditor.put(editor3DViewer, selectedTouch);

    }


    private void doRaycastTerrain(Vector2 xy, Panel3DView editor3DViewer) {
        editor3DViewer.sceneHierarchy.camera.screenPointToWorldRay(xy, rayDirection);
        if (STerrainRaycaster.traceRay(rayDirection.origin, rayDirection.dir, terrain, hitPoint)) {
            terrain.brushLocation.setX(hitPoint.getX());
            // The brush location is two-dimensional: world X goes to its X and world Z goes to its
            // Y.
            terrain.brushLocation.setY(hitPoint.getZ());
            // Runs only on a terrain hit; a miss leaves the brush location unchanged.
            terrain.applyBrushPress();
        }
    }


    @Override
    public boolean freezeCamera() {
        // The camera is frozen only while the terrain allows brushing.
        return terrain.allowBrush;
    }


    @Override
    public boolean hideDefaultAxis() {
        // The standard axis is always hidden while this brush is active.
        return true;
    }
}
