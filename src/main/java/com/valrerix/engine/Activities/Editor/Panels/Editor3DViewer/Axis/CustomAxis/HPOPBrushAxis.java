/*
 * Brush tool for painting and erasing objects in an HPOP set from the 3D editor. Each frame,
 * engineUpdate draws a primitive gizmo at brushPosition, coloured by edit type.
 * engineUpdateFromEditor3D tracks one touch per viewer and passes its screen position to
 * doRaycastTerrain, which moves brushPosition onto the collider under that point. In Add mode,
 * once the brush has moved far enough from the last stamp, it starts a worker thread that scatters
 * objects over a jittered grid; in Remove mode it deletes objects within the brush radius.
 * blockBrush stops raycasts while a worker is running, and freezeCamera keeps the camera still
 * while this brush is active.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.CustomAxis;

import JAVARuntime.Color;
import JAVARuntime.GUIUtils;
import JAVARuntime.Gizmo;
import JAVARuntime.GizmoObject;
import JAVARuntime.Quaternion;
import JAVARuntime.Random;
import JAVARuntime.Vector3;
import JAVARuntime.Vertex;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.Laser.Laser;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class HPOPBrushAxis extends CustomAxis {
    /**
     * Target set: its edit type, sizes, brush mask, pivot, scale range and rotation flags drive
     * both modes.
     */
    public HPOP selectedHPOP;

    /**
     * Created lazily on the first engineUpdate and dropped in onDetach, so it is rebuilt the next
     * time it is used.
     */
    private GizmoObject brushGizmo = null;
    /**
     * Point one unit above the last raycast hit; both scattering and removal centre on it.
     */
    private Vector3 brushPosition = new Vector3();
    private Color blue = new Color(0, 0, 255);
    private Color red = new Color(255, 0, 0);
    private Color green = new Color(0, 255, 0);
    /**
     * Touch kept from the previous frame for each viewer, or null when none is held, so a drag
     * keeps following the same pointer.
     */
    private HashMap<Panel3DView, Touch> touchPerEditor = new HashMap<>();
    private final Vector2 touchPos = new Vector2();

    /**
     * Brush position at the last Add stamp or Remove pass; Add stamps again only once the brush
     * has moved far enough from it.
     */
    private final com.valrerix.engine.Engines.Engine.Vector.Vector3 fixedPos = new com.valrerix.engine.Engines.Engine.Vector.Vector3();
    /**
     * True while a scatter thread runs; doRaycastTerrain returns at once when it is set, so the
     * brush neither moves nor starts another thread until the worker finishes.
     */
    private final AtomicBoolean blockBrush = new AtomicBoolean();
    /**
     * Scratch list for Remove, cleared after each pass.
     */
    private final ArrayList<HPO> toDelete = new ArrayList<>();

    public HPOPBrushAxis(HPOP hpop, AxisTopBarListener axisTopBarListener) {
        super(axisTopBarListener);
        selectedHPOP = hpop;
    }

    @Override
    public void engineUpdate(Context context) {
        if (brushGizmo == null) {
            brushGizmo = new GizmoObject();
            brushGizmo.setVertex(Vertex.loadPrimitive(4));
            brushGizmo.setColor(blue);
            brushGizmo.setPosition(brushPosition);
        }
        // The gizmo scale follows the brush size every frame.
        brushGizmo.setScale(selectedHPOP.editorBrushSize);

        // Any other edit type keeps whatever colour was set last.
        if (selectedHPOP.editType == HPOP.EditType.Add) {
            brushGizmo.setColor(blue);
        } else if (selectedHPOP.editType == HPOP.EditType.Remove) {
            brushGizmo.setColor(red);
        }
        Gizmo.drawEngine(brushGizmo);
    }

    @Override
    public void engineUpdateFromEditor3D(Panel3DView editor3DViewer, EngineUpdateData editor3DData) {
        Touch touch = touchPerEditor.get(editor3DViewer);
        Touch selectedTouch = null;

        // Forget the remembered touch once it leaves this viewer, so a new one can be picked.
        if (touch != null) {
            if (!editor3DViewer.isTouchInside(touch)) {
                touch = null;
            }
        }
        // With no touch held, ask the viewer for one that matches the Down filter.
        if (touch == null) {
            touch = editor3DViewer.determineTouch(GUIUtils.TouchFilter.Down, true);
        }

        if (touch != null) {
            editor3DViewer.getTouchPosition(touch, touchPos);
            // The raycast runs for every touch that is found, including on the frame it is
            // released.
            doRaycastTerrain(touchPos, editor3DViewer);

            // Only a touch that is still pressed is remembered; a released one clears the slot, so
            // the next frame looks for a new touch.
            if (!touch.isUp()) {//ta pressionado? ainda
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
        // While a worker is scattering, neither the brush position nor fixedPos changes.
        if (blockBrush.get()) {
            return;
        }

        RayDirection rayDirection = editor3DViewer.sceneHierarchy.camera.screenPointToWorldRay(xy);
        Laser laser = new Laser();
        Ray ray = new Ray(rayDirection);
        // A miss returns null and leaves every piece of state unchanged.
        LaserHit hit = laser.traceColliders(ray);
        if (hit != null) {
            brushPosition.instance.set(hit.point);
            // Lift the brush one unit above the hit point.
            brushPosition.instance.setY(brushPosition.getY() + 1.0f);

            if (selectedHPOP.editType == HPOP.EditType.Add) {
                // Stamp only after the brush has moved far enough; with editorObjectSize 2,
                // sqrtDistance from fixedPos must reach 4.
                if (fixedPos.sqrtDistance(brushPosition.instance) >= (selectedHPOP.editorObjectSize * selectedHPOP.editorObjectSize)) {
                    // Set here as well as inside run, so a raycast on the next frame cannot start
                    // a second thread before this one is scheduled.
                    blockBrush.set(true);
                    new Thread() {
                        @Override
                        public void run() {
                            blockBrush.set(true);

                            try {
                                // A brush smaller than one object places a single object at the
                                // brush point instead of a grid.
                                if (selectedHPOP.editorBrushSize >= selectedHPOP.editorObjectSize) {
                                    // Grid over [-brushSize, brushSize) in steps of objectSize on
                                    // both axes; with brush 4 and object 2, x and z each take -4,
                                    // -2, 0 and 2, giving 16 cells.
                                    for (float x = -selectedHPOP.editorBrushSize; x < selectedHPOP.editorBrushSize; x += selectedHPOP.editorObjectSize) {
                                        for (float z = -selectedHPOP.editorBrushSize; z < selectedHPOP.editorBrushSize; z += selectedHPOP.editorObjectSize) {
                                            // xx and zz map the cell to 0..1 for sampling the
                                            // brush mask; with brush 4, x = -4 gives 0 and x = 2
                                            // gives 0.75.
                                            float xx = (selectedHPOP.editorBrushSize + x) / (selectedHPOP.editorBrushSize * 2.0f);
                                            float zz = (selectedHPOP.editorBrushSize + z) / (selectedHPOP.editorBrushSize * 2.0f);

                                            // Jittered offset inside the grid cell
                                            float px = Random.range(-selectedHPOP.editorObjectSize / 2.0f, selectedHPOP.editorObjectSize / 2.0f) + x;
                                            float pz = Random.range(-selectedHPOP.editorObjectSize / 2.0f, selectedHPOP.editorObjectSize / 2.0f) + z;

                                            boolean canPlace = false;
                                            // Candidate position: a copy of the brush point
                                            // shifted by the jittered x and z offsets, still at
                                            // brush height.
                                            com.valrerix.engine.Engines.Engine.Vector.Vector3 targetQuaternion = brushPosition.instance.clone();
                                            targetQuaternion.addLocal(new com.valrerix.engine.Engines.Engine.Vector.Vector3(px, 0, pz));

                                            // Keep only candidates whose sqrtDistance from the
                                            // brush point is within brushSize squared, which drops
                                            // the square's corners.
                                            if (targetQuaternion.sqrtDistance(brushPosition.instance) <= (selectedHPOP.editorBrushSize * selectedHPOP.editorBrushSize)) {
                                                canPlace = true;
                                            }
                                            // Brush intensity acts as a placement chance: at or
                                            // below 0.1 nothing is placed, otherwise a draw from
                                            // floatRange(0, 1) must fall below the value, so
                                            // stronger areas place more often.
                                            float value = selectedHPOP.getSelectedBrush().getIntensity(xx, zz);
                                            if (value <= 0.1f || RandomF.floatRange(0, 1) >= value) {
                                                canPlace = false;
                                            }

                                            if (canPlace) {
                                                // With a camera, drop a ray straight down from 999
                                                // units above the candidate and snap to the hit
                                                // point; a miss or a null point cancels placement.
                                                // Without a camera the candidate keeps brush height.
                                                if (editor3DViewer.sceneHierarchy.camera != null) {
                                                    RayDirection rayDown = new RayDirection(new com.valrerix.engine.Engines.Engine.Vector.Vector3(targetQuaternion.getX(), targetQuaternion.getY() + 999.0f, targetQuaternion.getZ()), new com.valrerix.engine.Engines.Engine.Vector.Vector3(0, -1, 0));
                                                    Ray rayObj1 = new Ray(rayDown);
                                                    LaserHit hit1 = new Laser().traceColliders(rayObj1);
                                                    if (hit1 != null) {
                                                        if (hit1.point != null) {
                                                            targetQuaternion.set(hit1.point);
                                                            canPlace = true;
                                                        } else {
                                                            canPlace = false;

                                                        }
                                                    } else {
                                                        canPlace = false;
                                                    }
                                                }

                                                // The pivot offset is added after snapping, so the
                                                // object is placed relative to the surface point.
                                                targetQuaternion.addLocal(selectedHPOP.getAppliedPivot());

                                                if (canPlace) {
                                                    float rx = 0;
                                                    float ry = 0;
                                                    float rz = 0;

                                                    // Each enabled axis gets a whole-degree angle from
                                                    // intRange(0, 360); disabled axes stay at 0.
                                                    if (selectedHPOP.randomizeRotX) {
                                                        rx = RandomF.intRange(0, 360);
                                                    }
                                                    if (selectedHPOP.randomizeRotY) {
                                                        ry = RandomF.intRange(0, 360);
                                                    }
                                                    if (selectedHPOP.randomizeRotZ) {
                                                        rz = RandomF.intRange(0, 360);
                                                    }

                                                    com.valrerix.engine.Engines.Engine.Vector.Vector3 targetScale = new com.valrerix.engine.Engines.Engine.Vector.Vector3(1);

                                                    // Each axis draws a scale between minScale and
                                                    // maxScale; keepScaleSquare averages the three draws
                                                    // into one uniform value, so 1, 2 and 3 give 2.
                                                    float sx = RandomF.floatRange(selectedHPOP.minScale.getX(), selectedHPOP.maxScale.getX());
                                                    float sy = RandomF.floatRange(selectedHPOP.minScale.getY(), selectedHPOP.maxScale.getY());
                                                    float sz = RandomF.floatRange(selectedHPOP.minScale.getZ(), selectedHPOP.maxScale.getZ());
                                                    if (selectedHPOP.keepScaleSquare) {
                                                        targetScale.set(new com.valrerix.engine.Engines.Engine.Vector.Vector3((sx + sy + sz) / 3.0f));
                                                    } else {
                                                        targetScale.set(new com.valrerix.engine.Engines.Engine.Vector.Vector3(sx, sy, sz));
                                                    }

                                                    Quaternion quaternion = Quaternion.createFromEuler(rx, ry, rz);

                                                    // Objects are added from this worker thread, not
                                                    // from the frame thread.
                                                    HPO hpo = new HPO(targetQuaternion, quaternion.instance, targetScale, true);
                                                    selectedHPOP.addHPO(hpo);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Single placement at the brush point plus the pivot offset,
                                    // with a default rotation.
                                    com.valrerix.engine.Engines.Engine.Vector.Vector3 targetQuaternion = brushPosition.instance.clone();
                                    targetQuaternion.addLocal(selectedHPOP.getAppliedPivot());

                                    HPO hpo = new HPO(targetQuaternion, new com.valrerix.engine.Engines.Engine.Quaternion.Quaternion(), true);
                                    selectedHPOP.addHPO(hpo);
                                }


                            } catch (Exception | Error er) {
                                er.printStackTrace();
                            }

                            blockBrush.set(false);
                        }
                    }.start();
                    // fixedPos moves on the frame thread right after the worker starts, so the
                    // next distance test measures from this stamp.
                    fixedPos.set(brushPosition.instance);
                }

            } else if (selectedHPOP.editType == HPOP.EditType.Remove) {
                // Removal measures from the current brush position, then moves fixedPos to it.
                for (int i = 0; i < selectedHPOP.getHpos().size(); i++) {
                    // Matches are collected first and removed in one call, so the list is not
                    // changed while it is being indexed.
                    HPO h = selectedHPOP.getHpos().get(i);
                    if (h != null) {
                        // Plain distance is compared with editorBrushSize here; unlike Add,
                        // removal runs on every unblocked raycast hit.
                        if (h.getPosition().distance(brushPosition.instance) <= selectedHPOP.editorBrushSize) {
                            toDelete.add(h);
                        }
                    }

                }
                selectedHPOP.removeHPO(toDelete);
                // Cleared so the list starts empty on the next pass.
                toDelete.clear();
                fixedPos.set(brushPosition.instance);

            }


        }
    }

    @Override
    public void onDetach() {
        // Dropping the gizmo makes engineUpdate create a new one next time.
        brushGizmo = null;
    }


    @Override
    public boolean freezeCamera() {
        // The camera stays frozen for as long as this brush is active, whatever the edit type.
        return true;
    }
}
