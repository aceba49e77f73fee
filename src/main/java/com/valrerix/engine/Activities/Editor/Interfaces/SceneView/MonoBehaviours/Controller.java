/*
 * Drives the editor's scene view each frame. It finds the editor's gizmo objects by name and shows
 * only the handles that fit the current axis mode and selection. Camera work goes to a
 * CameraControllers instance, and a long press on the first touch casts a ray to pick objects. It
 * installs itself as Core.eventListeners.core2controller, so editor panels switch the world view
 * between UI, skeleton, animation, HPOP and terrain editing through its callbacks. The static
 * selectedPosition holds the selection's focus point used to aim the camera, and the static
 * isMoving flag, raised by handles while dragged, keeps a drag from also selecting. start must run
 * before update, because it fills the handle array that update configures.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import android.content.Context;

import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Components.EventListeners.Core2controller;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.engine.Engines.Engine.Laser.Laser;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.Vector.AABB;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

/**
 * Overrides Component's start and update hooks: start looks up the gizmo objects and registers the
 * editor callbacks, and update reconfigures handles, camera and touch selection each frame.
 */
public class Controller extends Component {
    /**
     * Focus point of the current selection, shared statically. It starts at the camera parent's
     * global position, is rewritten by calculateSelectedPosition on selection and centering, and
     * is the base that centerView and centerCanvas aim the camera from.
     */
    public static Vector3 selectedPosition = new Vector3();
    /**
     * True while an axis handle reports it is being dragged, through the AxisCallbacks attached in
     * setPosAxisCallbacks. update clears it when nothing is selected and skips raycast selection
     * while it is true, so dragging a handle does not reselect under the finger.
     */
    public static boolean isMoving = false;

    /**
     * Context from the latest update call; doRaycast passes it to the collider trace, so a raycast
     * only has a context after update has run at least once.
     */
    private Context context;
    /**
     * True between enterUIEditor and leaveUIEditor.
     */
    boolean editingUI = false;

    /**
     * Gizmo objects found by name in start. The slot index is what setPosAxisCallbacks turns into
     * an AxisScript.Type, so an entry moved here must also move in that mapping; null slots are
     * skipped there.
     */
    GameObject[] axis = new GameObject[34];

    /**
     * Camera helper owned by this controller; its instance methods save and restore the view
     * around editor modes and run per-frame camera updates, while its static fields (target, zoom,
     * yaw, pitch, camera parent) are written directly by the centering code here.
     */
    private final CameraControllers cameraControllers = new CameraControllers();

    float timerFPS = 0;

    /**
     * Set after the first pass of setPosAxisCallbacks so each handle receives exactly one
     * AxisScript even though that method runs every frame.
     */
    private boolean axisConstructed = false;

    /**
     * Perspective in use before the UI, HPOP or terrain editor forced its own. It is a single slot
     * shared by those three modes, so each enter must be followed by its matching leave before
     * another of them is entered, or the earlier perspective is lost.
     */
    private WorldViewConfig.Perspective lastPersp;

    /**
     * Last object passed to selectGameObject, recorded before the garbage check, so it may hold
     * null or a discarded object.
     */
    GameObject oldsSelected;

    public Controller() {
        super("MonoBehaviour");
    }

    /**
     * Fills the 34 handle slots in a fixed order from Core.worldController.editorScene by exact
     * name, then installs the editor callbacks and has the camera helper copy its values.
     */
    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean inEditor) {
        super.start(gameObject, engine, context, inEditor);

        if (axis == null) {
            axis = new GameObject[23];
        }

        // Slots 0 to 22 are the position, scale and rotation handles followed by the UI scale and
        // UI anchor handles; this order is the index mapping read in setPosAxisCallbacks, for
        // example slot 6, "AXIS A S", becomes SCA_A.
        axis[0] = Core.worldController.editorScene.findGameObjectWithName("AXIS X P");
        axis[1] = Core.worldController.editorScene.findGameObjectWithName("AXIS Y P");
        axis[2] = Core.worldController.editorScene.findGameObjectWithName("AXIS Z P");
        axis[3] = Core.worldController.editorScene.findGameObjectWithName("AXIS X S");
        axis[4] = Core.worldController.editorScene.findGameObjectWithName("AXIS Y S");
        axis[5] = Core.worldController.editorScene.findGameObjectWithName("AXIS Z S");
        axis[6] = Core.worldController.editorScene.findGameObjectWithName("AXIS A S");
        axis[7] = Core.worldController.editorScene.findGameObjectWithName("AXIS X R");
        axis[8] = Core.worldController.editorScene.findGameObjectWithName("AXIS Y R");
        axis[9] = Core.worldController.editorScene.findGameObjectWithName("AXIS Z R");
        axis[10] = Core.worldController.editorScene.findGameObjectWithName("AXIS TL UI");
        axis[11] = Core.worldController.editorScene.findGameObjectWithName("AXIS TR UI");
        axis[12] = Core.worldController.editorScene.findGameObjectWithName("AXIS BL UI");
        axis[13] = Core.worldController.editorScene.findGameObjectWithName("AXIS BR UI");
        axis[14] = Core.worldController.editorScene.findGameObjectWithName("AXIS P UI");
        axis[15] = Core.worldController.editorScene.findGameObjectWithName("AXIS AL UI");
        axis[16] = Core.worldController.editorScene.findGameObjectWithName("AXIS AR UI");
        axis[17] = Core.worldController.editorScene.findGameObjectWithName("AXIS AT UI");
        axis[18] = Core.worldController.editorScene.findGameObjectWithName("AXIS AB UI");
        axis[19] = Core.worldController.editorScene.findGameObjectWithName("AXIS ALR UI");
        axis[20] = Core.worldController.editorScene.findGameObjectWithName("AXIS ARR UI");
        axis[21] = Core.worldController.editorScene.findGameObjectWithName("AXIS ATR UI");
        axis[22] = Core.worldController.editorScene.findGameObjectWithName("AXIS ABR UI");

        // Slots 23 and 24 are the HPOP brush circles, enabled only in the HPOPAdd and HPOPRemove
        // axis modes respectively.
        axis[23] = Core.worldController.editorScene.findGameObjectWithName("BRUSH ADD CIRCLE");
        axis[24] = Core.worldController.editorScene.findGameObjectWithName("BRUSH REMOVE CIRCLE");

        // Slots 25 to 31 hold the projection gizmo pieces, mapped by index to the Projection
        // types.
        axis[25] = Core.worldController.editorScene.findGameObjectWithName("Projection X");
        axis[26] = Core.worldController.editorScene.findGameObjectWithName("Projection Y");
        axis[27] = Core.worldController.editorScene.findGameObjectWithName("Projection Z");
        axis[28] = Core.worldController.editorScene.findGameObjectWithName("Projection XN");
        axis[29] = Core.worldController.editorScene.findGameObjectWithName("Projection YN");
        axis[30] = Core.worldController.editorScene.findGameObjectWithName("Projection ZN");
        axis[31] = Core.worldController.editorScene.findGameObjectWithName("Projection Type");

        // Slots 32 and 33 are the TerrainUpper and TerrainDown circles, each enabled only in the
        // axis mode of the same name.
        axis[32] = Core.worldController.editorScene.findGameObjectWithName("TERRAIN UPPER CIRCLE");
        axis[33] = Core.worldController.editorScene.findGameObjectWithName("TERRAIN DOWN CIRCLE");

        // Replaces whatever core2controller listener was set before with one bound to this
        // controller's fields.
        callbacks();

        cameraControllers.copyValues();
    }

    /**
     * Per-frame work: keep the context for raycasts, reset the drag flag without a selection, find
     * the camera parent while it is missing, and, only in world edit mode, refresh the handles,
     * drive the camera and process touch selection.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean inEditor) {
        super.update(gameObject, engine, context, inEditor);
        // Stored before anything else because doRaycast, reached later in this call, reads the
        // field instead of a parameter.
        this.context = context;

        Camera camera = Core.editor.worldViewConfig.camera;

        // With nothing selected no handle can be in a drag, so a stale true left by a handle is
        // cleared here and selection by touch works again.
        if (Core.editor.inspectorConfig.selectedGameObject == null) {
            isMoving = false;
        }

        // cameraParent is static on CameraControllers, so this lookup runs only while that static
        // is null, not once per Controller; the selection focus then starts at that object's
        // global position.
        if (CameraControllers.cameraParent == null) {
            CameraControllers.cameraParent = Core.worldController.editorScene.findGameObjectWithName("cameraParent");
            selectedPosition = CameraControllers.cameraParent.transform.getGlobalPosition();
        }

        if (Core.editor.worldViewConfig.renderingWorldEditMode) {
            // Runs every frame so handle visibility follows the current selection and axis mode;
            // on its first call it also attaches the AxisScripts.
            setPosAxisCallbacks();
            // Everything below needs the editor camera; without it the handles are still refreshed
            // but the camera, selection and projection steps are skipped.
            if (camera != null) {
                cameraControllers.update();

                try {
                    // The scene camera is switched off only in the scripting module mode and back
                    // on in every other mode; any exception here is ignored so the rest of the
                    // frame still runs.
                    if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.ScriptingModule) {
                        Core.editor.worldViewConfig.camera.enabled = false;
                    } else {
                        Core.editor.worldViewConfig.camera.enabled = true;
                    }
                } catch (Exception e) {
                }

                controlMode();

                // Selection needs the mode to allow it and no handle drag in progress. A tap
                // selects only when the first touch is a long press that did not slide, so camera
                // drags do not pick objects; any exception while reading the touch is printed and
                // the frame continues.
                if (Core.editor.worldViewConfig.allow_obj_selecting && !isMoving) {
                    try {
                        if (engine.input.touchs.get(0).longDown) {
                            if (!engine.input.touchs.get(0).slided) {
                                doRaycast(engine);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The projection is updated last, after the camera controller and any selection
                // change made this frame.
                cameraControllers.updateCameraProjection();
            }
        }
    }

    /**
     * Turns on dynamic resolution for the editor camera with fixed delay, FPS target, increment
     * limit and render distance, and derives the lowest allowed resolution from the screen density
     * increment.
     */
    public void setEditorCameraDR(Context context) {
        Core.editor.worldViewConfig.camera.dynamicResolution = true;
        Core.editor.worldViewConfig.camera.drUpdateDelay = 1.5f;
        Core.editor.worldViewConfig.camera.targetFPS = 30;
        Core.editor.worldViewConfig.camera.incrementLimit = 5;
        // The increment is scaled by ten and truncated to int before being subtracted from 100: an
        // increment of 2.57 gives about 25.7, then 25, then 75. The result is passed through
        // Mathf.clamp with 65 and 100, and then again with 10 and 100.
        float dpiIncrementPlus = Core.editor.worldViewConfig.getDPIIncrement(context) * 10;
        Core.editor.worldViewConfig.camera.minResolution = Mathf.clamp(65, 100 - ((int) dpiIncrementPlus), 100);
        Core.editor.worldViewConfig.camera.minResolution = Mathf.clamp(10, Core.editor.worldViewConfig.camera.minResolution, 100);
        Core.editor.worldViewConfig.camera.renderDistance = 15000;
    }

    /**
     * Maps each handle slot to its AxisScript.Type by index, enables only the handles that belong
     * to the current WorldViewConfig.AxisType, and on the first call attaches one AxisScript per
     * present handle whose callbacks raise and clear isMoving.
     */
    private void setPosAxisCallbacks() {
        int count = 0;

        // The array index of each handle decides its axis type, in the order they are looked up in start()
        for (GameObject gm : axis) {
            if (gm != null) {
                // Because the array has 34 slots and indexes 0 to 33 are all mapped below, a
                // present handle always gets a non-null type here.
                AxisScript.Type type = null;
                if (count == 0) {
                    type = AxisScript.Type.POS_X;
                } else if (count == 1) {
                    type = AxisScript.Type.POS_Y;
                } else if (count == 2) {
                    type = AxisScript.Type.POS_Z;
                } else if (count == 3) {
                    type = AxisScript.Type.SCA_X;
                } else if (count == 4) {
                    type = AxisScript.Type.SCA_Y;
                } else if (count == 5) {
                    type = AxisScript.Type.SCA_Z;
                } else if (count == 6) {
                    type = AxisScript.Type.SCA_A;
                } else if (count == 7) {
                    type = AxisScript.Type.ROT_X;
                } else if (count == 8) {
                    type = AxisScript.Type.ROT_Y;
                } else if (count == 9) {
                    type = AxisScript.Type.ROT_Z;
                } else if (count == 10) {
                    type = AxisScript.Type.USCA_TL;
                } else if (count == 11) {
                    type = AxisScript.Type.USCA_TR;
                } else if (count == 12) {
                    type = AxisScript.Type.USCA_BL;
                } else if (count == 13) {
                    type = AxisScript.Type.USCA_BR;
                } else if (count == 14) {
                    type = AxisScript.Type.USCA_P;
                } else if (count == 15) {
                    type = AxisScript.Type.UAL;
                } else if (count == 16) {
                    type = AxisScript.Type.UAR;
                } else if (count == 17) {
                    type = AxisScript.Type.UAT;
                } else if (count == 18) {
                    type = AxisScript.Type.UAB;
                } else if (count == 19) {
                    type = AxisScript.Type.UALR;
                } else if (count == 20) {
                    type = AxisScript.Type.UARR;
                } else if (count == 21) {
                    type = AxisScript.Type.UATR;
                } else if (count == 22) {
                    type = AxisScript.Type.UABR;
                } else if (count == 23) {
                    type = AxisScript.Type.HPOPBrushAdd;
                } else if (count == 24) {
                    type = AxisScript.Type.HPOPBrushRemove;
                } else if (count == 25) {
                    type = AxisScript.Type.ProjectionX;
                } else if (count == 26) {
                    type = AxisScript.Type.ProjectionY;
                } else if (count == 27) {
                    type = AxisScript.Type.ProjectionZ;
                } else if (count == 28) {
                    type = AxisScript.Type.ProjectionXN;
                } else if (count == 29) {
                    type = AxisScript.Type.ProjectionYN;
                } else if (count == 30) {
                    type = AxisScript.Type.ProjectionZN;
                } else if (count == 31) {
                    type = AxisScript.Type.ProjectionType;
                } else if (count == 32) {
                    type = AxisScript.Type.TerrainUpper;
                } else if (count == 33) {
                    type = AxisScript.Type.TerrainDown;
                }

                // Handles are shown only for a selection with a transform and a global position
                // and rotation; any exception while checking counts as not valid, which disables
                // every handle.
                boolean goodValues = false;

                try {
                    goodValues = Core.editor.inspectorConfig.selectedGameObject != null
                            && type != null

                            && Core.editor.inspectorConfig.selectedGameObject.transform != null
                            && Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition() != null
                            && Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation() != null;
                } catch (Exception e) {
                }

                if (goodValues) {
                    // Only the handles of the active axis mode stay enabled; every other handle is
                    // disabled in the same pass, and an axis mode with no branch below disables
                    // them all. Example: in Scale mode slot 6 (SCA_A) is enabled while slots 0 to
                    // 2 (POS types) are disabled.
                    if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Position) {
                        if (type == AxisScript.Type.POS_X || type == AxisScript.Type.POS_Y || type == AxisScript.Type.POS_Z) {
                            gm.enabled = true;
                        } else {
                            gm.enabled = false;
                        }
                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Scale) {
                        if (type == AxisScript.Type.SCA_X || type == AxisScript.Type.SCA_Y || type == AxisScript.Type.SCA_Z || type == AxisScript.Type.SCA_A) {
                            gm.enabled = true;
                        } else {
                            gm.enabled = false;
                        }
                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation) {
                        if (type == AxisScript.Type.ROT_X || type == AxisScript.Type.ROT_Y || type == AxisScript.Type.ROT_Z) {
                            gm.enabled = true;
                        } else {
                            gm.enabled = false;
                        }
                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.UIScale) {
                        // UI scale handles additionally require the selection to have a parent; a
                        // root object gets none of them.
                        if (type == AxisScript.Type.USCA_TL || type == AxisScript.Type.USCA_TR || type == AxisScript.Type.USCA_BL || type == AxisScript.Type.USCA_BR || type == AxisScript.Type.USCA_P) {
                            if (Core.editor.inspectorConfig != null && Core.editor.inspectorConfig.selectedGameObject != null
                                    && Core.editor.inspectorConfig.selectedGameObject.parent != null) {
                                gm.enabled = true;
                            } else {
                                gm.enabled = false;
                            }
                        } else {
                            gm.enabled = false;
                        }
                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.UIAnchor) {
                        // Same parent requirement as the UI scale handles, applied to all eight
                        // anchor handle types.
                        if (type == AxisScript.Type.UAL || type == AxisScript.Type.UAR || type == AxisScript.Type.UAT || type == AxisScript.Type.UAB || type == AxisScript.Type.UALR || type == AxisScript.Type.UARR || type == AxisScript.Type.UATR || type == AxisScript.Type.UABR) {
                            if (Core.editor.inspectorConfig != null && Core.editor.inspectorConfig.selectedGameObject != null
                                    && Core.editor.inspectorConfig.selectedGameObject.parent != null) {
                                gm.enabled = true;
                            } else {
                                gm.enabled = false;
                            }
                        } else {
                            gm.enabled = false;
                        }
                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.HPOPAdd) {
                        if (type == AxisScript.Type.HPOPBrushAdd) {
                            gm.enabled = true;
                        } else {
                            gm.enabled = false;
                        }
                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.HPOPRemove) {
                        if (type == AxisScript.Type.HPOPBrushRemove) {
                            gm.enabled = true;
                        } else {
                            gm.enabled = false;
                        }
                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.TerrainUpper) {
                        if (type == AxisScript.Type.TerrainUpper) {
                            gm.enabled = true;
                        } else {
                            gm.enabled = false;
                        }
                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.TerrainDown) {
                        if (type == AxisScript.Type.TerrainDown) {
                            gm.enabled = true;
                        } else {
                            gm.enabled = false;
                        }
                    } else {
                        gm.enabled = false;
                    }
                } else {
                    gm.enabled = false;
                }

                // The AxisScript is built once per present handle with the type resolved above;
                // because the flag is set only after the loop, every present handle is covered
                // during the first pass.
                if (!axisConstructed) {
                    AxisScript axisScript = new AxisScript(new AxisCallbacks() {
                        @Override
                        public void onMoving() {
                            isMoving = true;
                        }

                        @Override
                        public void onStopMoving() {
                            isMoving = false;
                        }
                    }, type);
                    gm.getObjectComponents().appendComponent(axisScript);
                }
            }
            // The counter advances for null slots too, so a missing handle does not shift the
            // types of the handles after it.
            count++;
        }
        axisConstructed = true;
    }

    /**
     * Installs the listener through which editor panels change the scene view. The UI, HPOP and
     * terrain enter callbacks store the camera transform and perspective before forcing their own,
     * and the matching leave callbacks restore them and pick Free3D or Free2D from the restored
     * perspective.
     */
    private void callbacks() {
        Core.eventListeners.core2controller = new Core2controller() {
            @Override
            public void enterUIEditor(GameObject canvas) {
                // The camera transform is stored before centerCanvas moves it, so leaveUIEditor
                // can return the view to where it was.
                cameraControllers.storeTransform();
                editingUI = true;
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.UIEditor;
                // The previous perspective is saved before being overwritten with D2.
                lastPersp = Core.editor.worldViewConfig.perspective;
                Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D2;
                // Centering starts from the current selectedPosition, so the canvas is framed
                // relative to the last computed selection focus.
                centerCanvas(canvas);
                // Touch selection is turned off while editing UI; canvases are switched through
                // selectGameObject instead.
                Core.editor.worldViewConfig.allow_obj_selecting = false;
                Core.editor.worldViewConfig.UICanvas = canvas;
            }

            @Override
            public void leaveUIEditor(GameObject canvas) {
                cameraControllers.restoreTransform();
                editingUI = false;
                // Mode follows the restored perspective: D3 returns to Free3D, anything else to
                // Free2D.
                Core.editor.worldViewConfig.perspective = lastPersp;
                if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free3D;
                } else {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free2D;
                }
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                Core.editor.worldViewConfig.UICanvas = null;
            }

            @Override
            public void centerOnUI(GameObject canvas) {
                centerCanvas(canvas);
            }

            @Override
            public void enterSkeletonEditor(GameObject selected) {
                // Unlike the UI, HPOP and terrain editors, the skeleton editor keeps the camera
                // transform and perspective, so leaving it only derives the free mode from the
                // perspective in place at that moment.
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.SkeletonEditor;
                Core.editor.worldViewConfig.allow_obj_selecting = false;
                Core.editor.worldViewConfig.Skeleton = selected;
            }

            @Override
            public void leaveSkeletonEditor(GameObject selected) {
                if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free3D;
                } else {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free2D;
                }
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                Core.editor.worldViewConfig.Skeleton = null;
            }

            @Override
            public void enterAnimationEditor(GameObject selected, Animation animation, AnimationPlayer animationPlayer) {
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.AnimationEditor;
                // Selection stays on, and the animated object is stored both in selectOnlyChilds
                // and in AnimationObj.
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                Core.editor.worldViewConfig.selectOnlyChilds = selected;
                Core.editor.worldViewConfig.AnimationObj = selected;
                Core.editor.worldViewConfig.Animation = animation;
                Core.editor.worldViewConfig.animationPlayer = animationPlayer;
            }

            @Override
            public void leaveAnimationEditor(GameObject selected, Animation animation, AnimationPlayer animationPlayer, Context context) {
                // Always returns to Free3D regardless of the current perspective, unlike the other
                // leave callbacks.
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free3D;
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                // Each playing animation is put back to frame 0 on the selected object, stopped
                // and set to speed 1 before saving. animationPlayer is dereferenced directly, so
                // it must not be null.
                for (Animation anim : animationPlayer.getAnimationsList()) {
                    if (anim != null && anim.playing) {
                        anim.setFrame(selected, 0);
                        anim.stop();
                        anim.setSpeed(1);
                    }
                }
                // Saving happens after the playback reset and before the world view drops its
                // references to the object, animation and player.
                animationPlayer.saveAnimations(context);
                Core.editor.worldViewConfig.selectOnlyChilds = null;
                Core.editor.worldViewConfig.AnimationObj = null;
                Core.editor.worldViewConfig.Animation = null;
                Core.editor.worldViewConfig.animationPlayer = null;
            }

            @Override
            public void enterHPOPEditor() {
                cameraControllers.storeTransform();
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.HPOPEditor;
                lastPersp = Core.editor.worldViewConfig.perspective;
                // HPOP editing always uses the 3D perspective; the previous one is kept in
                // lastPersp for leaveHPOPEditor.
                Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;
                Core.editor.worldViewConfig.allow_obj_selecting = false;
            }

            @Override
            public void leaveHPOPEditor() {
                cameraControllers.restoreTransform();
                Core.editor.worldViewConfig.perspective = lastPersp;
                if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free3D;
                } else {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free2D;
                }
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                // The HPOP selection is dropped and, when an HPOP editor listener is registered,
                // it is told so with null.
                Core.editor.worldViewConfig.selectedHPOP = null;
                if (Core.eventListeners.core2HPOPEditor != null) {
                    Core.eventListeners.core2HPOPEditor.selectHPOP(null);
                }
            }

            @Override
            public void enterTerrainEditor() {
                cameraControllers.storeTransform();
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.TerrainEditor;
                lastPersp = Core.editor.worldViewConfig.perspective;
                Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;
                Core.editor.worldViewConfig.allow_obj_selecting = false;
            }

            @Override
            public void leaveTerrainEditor() {
                cameraControllers.restoreTransform();
                Core.editor.worldViewConfig.perspective = lastPersp;
                if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free3D;
                } else {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free2D;
                }
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                // Leaving terrain editing clears the terrain selection and recycles each of the
                // three editing textures that exist, nulling each field so a later leave does not
                // recycle it again.
                Core.editor.worldViewConfig.selectedTerrain = null;
                if (Core.editor.worldViewConfig.diffuseTexture != null) {
                    Core.editor.worldViewConfig.diffuseTexture.recycle();
                    Core.editor.worldViewConfig.diffuseTexture = null;
                }
                if (Core.editor.worldViewConfig.normalMapTexture != null) {
                    Core.editor.worldViewConfig.normalMapTexture.recycle();
                    Core.editor.worldViewConfig.normalMapTexture = null;
                }
                if (Core.editor.worldViewConfig.ambientOcclusionTexture != null) {
                    Core.editor.worldViewConfig.ambientOcclusionTexture.recycle();
                    Core.editor.worldViewConfig.ambientOcclusionTexture = null;
                }
            }

            @Override
            public void center() {
                centerView();
            }

            @Override
            public void selectGameObject(GameObject gameObject) {
                // Recorded before any check, so even null or discarded objects land here.
                oldsSelected = gameObject;

                // Everything else applies only to objects that ObjectUtils.notGarbage accepts;
                // otherwise the world view is left unchanged.
                if (ObjectUtils.notGarbage(gameObject)) {

                    // centerView and centerCanvas call set on this static, so it is created here
                    // if missing.
                    if (CameraControllers.targetPosition == null) {
                        CameraControllers.targetPosition = new Vector3();
                    }

                    // In HPOP mode the selection's HPOP component becomes the edited one, and the
                    // HPOP editor listener is notified when present.
                    if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor) {
                        Core.editor.worldViewConfig.selectedHPOP = gameObject.getObjectComponents().findComponent(HPOP.class);
                        if (Core.eventListeners.core2HPOPEditor != null) {
                            Core.eventListeners.core2HPOPEditor.selectHPOP(Core.editor.worldViewConfig.selectedHPOP);
                        }
                    }

                    if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor) {
                        // In terrain mode the Terrain-typed component is looked up, cast to
                        // Terrain, stored and passed to the terrain editor listener when present.
                        Core.editor.worldViewConfig.selectedTerrain = (Terrain) gameObject.getObjectComponents().findComponent(Component.Type.Terrain);
                        if (Core.eventListeners.core2TerrainEditor != null) {
                            Core.eventListeners.core2TerrainEditor.selectTerrain(Core.editor.worldViewConfig.selectedTerrain);
                        }
                    }

                    if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor) {
                        // In UI mode only objects with a UIController switch the canvas: the
                        // previous canvas's editor is hidden, the new one stored and its editor
                        // shown.
                        if (ObjectUtils.hasComponentFromType(gameObject, Component.Type.UIController)) {
                            if (Core.editor.worldViewConfig.UICanvas != null) {
                                Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas, false);
                            }
                            Core.editor.worldViewConfig.UICanvas = gameObject;
                            gameObject.getEditor().setVisible(gameObject, true);
                        }
                    }

                    // The focus point is recomputed in every mode except UI and HPOP editing, with
                    // no component given, so calculateSelectedPosition chooses by scanning the
                    // object's components.
                    if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.UIEditor
                            && Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.HPOPEditor) {
                        calculateSelectedPosition(gameObject, null);
                    }
                }
            }
        };
    }

    /**
     * Aims the camera at the current selection: the first component of a known kind decides both
     * the focus point and the zoom and ends the method, and an object with none of them falls back
     * to its global position. Any exception, such as having no selection, is printed and the rest
     * of the centering is skipped.
     */
    private void centerView() {
        try {
            // Starts from the global scale; the terrain branch replaces it with the terrain's
            // width before computing the zoom.
            Vector3 scaleCopy = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalScale().clone();

            for (int i = 0; i < Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().getComponentsList().size(); i++) {
                Component currentComp = null;
                // A failing read of one component is ignored and that index is skipped.
                try {
                    currentComp = Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().getComponentsList().get(i);
                } catch (Exception e) {
                }

                if (currentComp != null) {
                    if (currentComp.getType() == Type.Terrain) {
                        Terrain compSelected = (Terrain) currentComp;

                        // For a terrain of width 100 the scale becomes (100, 0, 100), giving a
                        // zoom of 7 + 100 = 107; the focus is computed with the terrain passed in,
                        // so no height offset is added.
                        scaleCopy.set(compSelected.terrainWidth, 0, compSelected.terrainWidth);

                        calculateSelectedPosition(Core.editor.inspectorConfig.selectedGameObject, currentComp);
                        CameraControllers.cameraZoom = 7 + 1 * Mathf.maxFromTwo(scaleCopy.x, Mathf.maxFromTwo(scaleCopy.y, scaleCopy.z));
                        CameraControllers.targetPosition.set(selectedPosition);
                        return;
                    }
                    if (currentComp.getType() == Type.UIRect) {
                        calculateSelectedPosition(Core.editor.inspectorConfig.selectedGameObject, currentComp);
                        // UI rects zoom to the larger of their x and y scale plus 100: a scale of
                        // (300, 200) gives 400.
                        CameraControllers.cameraZoom = Mathf.maxFromTwo(scaleCopy.x + 100, scaleCopy.y + 100);
                        CameraControllers.targetPosition.set(selectedPosition);
                        return;
                    }
                    if (currentComp.getType() == Type.UIController) {
                        calculateSelectedPosition(Core.editor.inspectorConfig.selectedGameObject, currentComp);
                        // A UI controller zooms to the larger screen side plus 100, so a 1080 by
                        // 1920 screen gives 2020.
                        CameraControllers.cameraZoom = Mathf.maxFromTwo(Screen.width + 100, Screen.height + 100);
                        CameraControllers.targetPosition.set(selectedPosition);
                        return;
                    }
                    if (currentComp.getType() == Type.ModelRenderer) {
                        calculateSelectedPosition(Core.editor.inspectorConfig.selectedGameObject, currentComp);
                        ModelRenderer compSelected = (ModelRenderer) currentComp;

                        // With mesh data the zoom is 1.5 times the larger of aabb.lengthMax() and
                        // aabb.lengthMin(), times the largest scale axis: values 4 and 2 with
                        // scale (2, 1, 1) give 1.5 * 4 * 2 = 12. Without mesh data it falls back
                        // to 7 plus the largest scale axis.
                        if (compSelected.getVertex() != null) {
                            AABB aabb = compSelected.getVertex().getBoundingBox();
                            CameraControllers.cameraZoom = 1.5f * Mathf.maxFromTwo(aabb.lengthMax(), aabb.lengthMin()) * Mathf.maxFromTwo(scaleCopy.x, Mathf.maxFromTwo(scaleCopy.y, scaleCopy.z));
                        } else {
                            CameraControllers.cameraZoom = 7 + 1 * Mathf.maxFromTwo(scaleCopy.x, Mathf.maxFromTwo(scaleCopy.y, scaleCopy.z));
                        }
                        CameraControllers.targetPosition.set(selectedPosition);
                        return;
                    }
                    // Same zoom rule as the ModelRenderer branch, applied to the skinned mesh.
                    if (currentComp.getType() == Type.SkinnedModelRenderer) {
                        calculateSelectedPosition(Core.editor.inspectorConfig.selectedGameObject, currentComp);
                        SkinnedModelRenderer compSelected = (SkinnedModelRenderer) currentComp;

                        if (compSelected.getVertex() != null) {
                            AABB aabb = compSelected.getVertex().getBoundingBox();
                            CameraControllers.cameraZoom = 1.5f * Mathf.maxFromTwo(aabb.lengthMax(), aabb.lengthMin()) * Mathf.maxFromTwo(scaleCopy.x, Mathf.maxFromTwo(scaleCopy.y, scaleCopy.z));
                        } else {
                            CameraControllers.cameraZoom = 7 + 1 * Mathf.maxFromTwo(scaleCopy.x, Mathf.maxFromTwo(scaleCopy.y, scaleCopy.z));
                        }
                        CameraControllers.targetPosition.set(selectedPosition);
                        return;
                    }
                }
            }
            // No known component: focus on the global position and zoom to 7 plus the largest
            // scale axis, so a scale of (1, 3, 2) gives 10.
            calculateSelectedPosition(Core.editor.inspectorConfig.selectedGameObject, null);
            CameraControllers.cameraZoom = 7 + 1 * Mathf.maxFromTwo(scaleCopy.x, Mathf.maxFromTwo(scaleCopy.y, scaleCopy.z));
            CameraControllers.targetPosition.set(selectedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the static selectedPosition for an object. With a component given, only Terrain, UIRect
     * and UIController are handled specially; with none, the object's components are scanned in
     * order and the first of those kinds wins. Every other case uses the global position, a null
     * object changes nothing, and exceptions are printed.
     */
    private void calculateSelectedPosition(GameObject selected, Component currentC) {
        try {
            if (selected != null) {
                if (currentC != null) {
                    if (currentC.getType() == Type.Terrain) {
                        Terrain compSelected = (Terrain) currentC;
                        // Terrain focus is the centre of its width square at ground level, offset
                        // by the global position: width 200 at (10, 0, 10) gives (110, 0, 110).
                        selectedPosition = new Vector3(compSelected.terrainWidth / 2f, 0,
                                compSelected.terrainWidth / 2f);
                        selectedPosition.selfAdd(selected.transform.getGlobalPosition());
                        return;
                    }
                    if (currentC.getType() == Type.UIRect) {
                        // UI rects use local position minus half the local scale, with z at 0:
                        // position (500, 300) and scale (200, 100) give (400, 250, 0).
                        selectedPosition.set(selected.transform.getPosition().x - selected.transform.getScale().x / 2f, selected.transform.getPosition().y - selected.transform.getScale().y / 2f, 0);
                        return;
                    }
                    if (currentC.getType() == Type.UIController) {
                        // UI controllers focus on minus half the screen size, for example (-540,
                        // -960, 0) on a 1080 by 1920 screen.
                        selectedPosition.set(-(Screen.width / 2f), -(Screen.height / 2f), 0);
                        return;
                    }
                } else {
                    for (int i = 0; i < selected.getObjectComponents().getComponentsList().size(); i++) {
                        Component currentComp = null;
                        try {
                            currentComp = selected.getObjectComponents().getComponentsList().get(i);
                        } catch (Exception e) {
                        }

                        if (currentComp != null) {
                            if (currentComp.getType() == Type.Terrain) {
                                Terrain compSelected = (Terrain) currentComp;
                                // When found by scanning, the terrain focus is raised by a quarter
                                // of terrainHeight: width 200 and height 40 at (10, 0, 10) give
                                // (110, 10, 110), whereas the direct call from centerView gives
                                // (110, 0, 110).
                                selectedPosition = new Vector3(compSelected.terrainWidth / 2f, compSelected.terrainHeight / 4f,
                                        compSelected.terrainWidth / 2f);
                                selectedPosition.selfAdd(selected.transform.getGlobalPosition());
                                return;
                            }
                            if (currentComp.getType() == Type.UIRect) {
                                selectedPosition.set(selected.transform.getPosition().x - selected.transform.getScale().x / 2f, selected.transform.getPosition().y - selected.transform.getScale().y / 2f, 0);
                                return;
                            }
                            if (currentComp.getType() == Type.UIController) {
                                selectedPosition.set(-(Screen.width / 2f), -(Screen.height / 2f), 0);
                                return;
                            }
                        }
                    }
                }
                // Reached for objects with none of the handled components, and for a given
                // component of another type such as a ModelRenderer.
                selectedPosition = selected.transform.getGlobalPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Frames a UI canvas: resets its local rotation, moves the camera target to the selection
     * focus shifted by minus half the screen and 30 more downward, and zooms to 7 plus the larger
     * screen side. When the editor camera exists it also levels yaw and pitch and sets the
     * orthographic diameter to the larger screen side plus 100. A null canvas does nothing;
     * exceptions are printed.
     */
    private void centerCanvas(GameObject canvas) {
        if (canvas != null) {
            try {
                canvas.transform.getRotation().set(Quaternion.zero());
                // Example with a 1080 by 1920 screen and a focus at the origin: target (-540,
                // -990, 0), zoom 1927 and orthographic diameter 2020.
                CameraControllers.targetPosition.set(selectedPosition.add(new Vector3(-Screen.width / 2, (-Screen.height / 2) - 30, 0)));
                CameraControllers.cameraZoom = 7 + 1 * Mathf.maxFromTwo(Screen.width, Screen.height);
                if (Core.editor.worldViewConfig.camera != null) {
                    CameraControllers.setYaw(0);
                    CameraControllers.setPitch(0);
                    Core.editor.worldViewConfig.camera.ortho_diameter = Mathf.maxFromTwo(Screen.width + 100, Screen.height + 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts a ray from the first touch's scaled position through the editor camera and selects the
     * object of the hit Laser.traceColliders returns, or selects null on a miss so tapping empty
     * space clears the selection. It uses the context stored by update; nothing happens without a
     * camera, and exceptions are printed.
     */
    private void doRaycast(Engine engine) {
        try {
            if (Core.editor.worldViewConfig.camera != null) {
                RayDirection rayDirection = Core.editor.worldViewConfig.camera.screenPointToWorldRay(engine.input.touchs.get(0).getScaledPosition());

                Laser laser = new Laser();

                LaserHit hit = laser.traceColliders(new Ray(rayDirection), Core.engine, context, true);

                if (hit != null) {
                    Core.eventListeners.selectGameObject(hit.gameObject);
                } else {
                    Core.eventListeners.selectGameObject(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void controlMode() {
    }
}
