/*
 * Drives one scene-view editor handle whose behaviour is fixed by the Type given at construction.
 * Each update checks the editor state, places the handle relative to the selected object, the 3D
 * cursor, the camera parent or the shared brush position, and rescales it by camera distance or
 * orthographic size. A touch-down ray that hits this handle sets clickOnMe. While the touch stays
 * pressed, the slide is turned into a per-frame delta on the selected object's transform, UIRect
 * or UIAnchor. Brush types instead cast rays onto colliders each frame to move
 * Core.editor.worldViewConfig.brushPosition and then scatter or remove HPO instances, or deform
 * and paint the selected terrains.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import JAVARuntime.Quaternion;
import JAVARuntime.Random;

import android.content.Context;

import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;
import com.valrerix.engine.Engines.Engine.Laser.Laser;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;

import java.util.ArrayList;

public class AxisScript extends Component {

    /**
     * Base drag gain; calculateSensibility multiplies it by 0.006, so the default gives 1.5 *
     * 0.006 = 0.009 per unit of camera distance and slide length.
     */
    float userSensibility = 1.5f;
    /**
     * Sets the upper clamp bound on slide length in calculateSensibility as this value times 10,
     * so the default caps it at 100.
     */
    float userSensibilityAceleration = 10f;
    /**
     * Found by name in the editor scene on the first update that reaches the lookup, and retried
     * each frame while still null; Projection handles copy its global position.
     */
    private GameObject cameraParent;
    private boolean sliding = false;
    /**
     * Set only by doRaycast when the touch-down ray hits this handle's own object. Drag edits run
     * only while it is true, and a release clears it after firing onStopMoving. Brush types never
     * call doRaycast, so for them it stays false.
     */
    private boolean clickOnMe;
    /**
     * Edge gate so the hit test runs once per touch. It drops to false when a touch-down is
     * handled and returns to true only after touch 0 is no longer pressed.
     */
    private boolean listenPressed = true;
    /**
     * Returns false when any link from Core.editor down to the editor camera's global position and
     * rotation is null, or when this handle's own global position is null. With requireSelection
     * it also returns false when nothing is selected in the inspector. True means update may go
     * on.
     */
    private boolean bypassCheck(boolean requireSelection) {

        if(Core.editor == null
                || Core.editor.worldViewConfig == null
                || Core.editor.worldViewConfig.camera == null
                || Core.editor.worldViewConfig.camera.gameObject == null
                || Core.editor.worldViewConfig.camera.gameObject.transform == null
                ||  Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition() == null
                || Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalRotation() == null
                || gameObject.transform.getGlobalPosition() == null) return false;


        // Projection handles call with false, so they run even with an empty selection.
        if(!requireSelection) return true;
        if(Core.editor.inspectorConfig.selectedGameObject == null) return false;

        return true;
    }

    /**
     * Fixed for the life of the handle; every method branches on it.
     */
    private Type type;
    /**
     * May be null; each call through it is guarded.
     */
    private AxisCallbacks callbacks;

    /**
     * Selected object that uiRect was looked up for; when the selection changes, searchUIRect
     * drops the cached component and looks again.
     */
    GameObject lastSelectedRect = null;
    private UIRect uiRect;
    /**
     * Same role as lastSelectedRect, for the uiAnchor cache in searchUIAnchor.
     */
    GameObject lastSelectedAnchor = null;
    private UIAnchor uiAnchor;

    /**
     * Written by the brush worker thread and read on the update thread. While it is true,
     * doRaycastBrush leaves the brush position unchanged.
     */
    public volatile boolean blockBrush = false;
    /**
     * Refreshed on every update; checkTexture and the brush worker thread use it.
     */
    public Context context;

    /**
     * Registers with the Component base under the "MonoBehaviour" label; callbacks may be null.
     */
    public AxisScript(AxisCallbacks callbacks, Type type) {
        super("MonoBehaviour");
        this.callbacks = callbacks;
        this.type = type;
    }

    /**
     * Runs once per frame. In order it drops a garbage anchor, gates on bypassCheck, finds the
     * camera parent, places and scales the handle, reads touch input, and applies any drag.
     * Exceptions are printed and not rethrown, so a failure aborts only the rest of that frame's
     * work.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context c, boolean inGame) {
        super.update(gameObject, engine, c, inGame);
        context = c;
        try {
            // An anchor marked garbage is forgotten so the next searchUIAnchor finds or builds a
            // live one.
            if(uiAnchor != null && uiAnchor.garbage) uiAnchor = null;

            // Projection handles only need a valid camera. Every other type also needs a selected
            // object, because its placement and edits read that object's transform.
            if(type == Type.ProjectionX
                    || type == Type.ProjectionY
                    || type == Type.ProjectionZ
                    || type == Type.ProjectionXN
                    || type == Type.ProjectionYN
                    || type == Type.ProjectionZN
                    || type == Type.ProjectionType) {
                if (!bypassCheck(false)) return;

            } else {
                if(!bypassCheck(true)) return ;
            }

            if(cameraParent == null) {
                cameraParent = Core.worldController.editorScene.findGameObjectWithName("cameraParent");
            }

            // Placement comes before scale() because perspective scaling measures the distance
            // from the handle's new global position to the camera.
            position(engine);

            GameObject camera =  Core.editor.worldViewConfig.camera.gameObject;



            scale();


            // Brush and terrain types skip the tap-to-grab logic and cast their own rays on the
            // frames their touch checks allow.
            if(type == Type.HPOPBrushAdd || type == Type.HPOPBrushRemove || type == Type.TerrainUpper || type == Type.TerrainDown) {
                if(type == Type.HPOPBrushAdd || type == Type.HPOPBrushRemove) {
                    // The HPOP brush follows touch 0 only while it is held, and a second pressed
                    // touch suppresses the move.
                    if (engine.input.touchs.get(0).pressed) {
                        //Double toque nao arrasta.
                        if (!engine.input.touchs.get(1).pressed) {
                            doRaycastBrush(context, engine);
                        }
                    }
                } else if(type == Type.TerrainUpper || type == Type.TerrainDown) {
                    // Terrain editing also reacts to the down and longPressed states, so the first
                    // frame of a touch already deforms or paints.
                    if (engine.input.touchs.get(0).down || engine.input.touchs.get(0).pressed || engine.input.touchs.get(0).longPressed) {
                        //Double toque nao arrasta.
                        if (!engine.input.touchs.get(1).pressed) {
                            doRaycastTerrain(context, engine);
                        }
                    }
                }

            } else {
                // Example trace: on the frame touch 0 goes down, doRaycast runs and the gate
                // closes; while held, nothing more is cast; on the first frame it is not pressed,
                // the gate reopens for the next touch.
                if (listenPressed) {
                    if (engine.input.touchs.get(0).down) {
                        doRaycast(engine);
                        listenPressed = false;
                    }
                } else {
                    if (!engine.input.touchs.get(0).pressed) {
                        listenPressed = true;
                    }
                }
            }




            // Edits apply on every frame touch 0 is held after a hit, so the change builds up over
            // the drag rather than being set once.
            if(engine.input.touchs.get(0).pressed) {

                if(clickOnMe) {
                    if(callbacks != null) callbacks.onMoving();

                    // The first value drives horizontal or single-axis changes; the second drives
                    // only the vertical edge of the two-axis UI handles.
                    float sensibility = 0;
                    float sensibility2 = 0;

                    // SENSIBILIDADE
                    if(type == Type.POS_X || type == Type.SCA_X) {
                        // The axis vector comes from the selected object's transform and is
                        // rotated by the camera's rotation inside calculateSensibility. Only POS_X
                        // flips its sign; SCA_X uses the unflipped value.
                        sensibility = calculateSensibility(engine, camera, Core.editor.inspectorConfig.selectedGameObject.transform.right());
                        if(type == Type.POS_X) sensibility *= -1;
                    } else if(type == Type.POS_Y || type == Type.SCA_Y) {
                        sensibility = calculateSensibility(engine, camera, Core.editor.inspectorConfig.selectedGameObject.transform.up());
                    } else if(type == Type.POS_Z || type == Type.SCA_Z) {
                        sensibility = calculateSensibility(engine, camera, Core.editor.inspectorConfig.selectedGameObject.transform.forward());
                    } else if (type == Type.SCA_A) {
                        // SCA_A measures the slide against one uniform vector so all three scale
                        // components grow together.
                        sensibility = calculateSensibility(engine, camera, new Vector3(-1f));
                    } else if (type == Type.USCA_TL) {
                        // These UI handles measure the slide twice, against -X for sensibility and
                        // -Y for sensibility2, so one drag can move two rect edges at once.
                        sensibility = calculateSensibility(engine, camera, new Vector3(-1, 0, 0));
                        sensibility2 = calculateSensibility(engine, camera, new Vector3(0, -1, 0));
                    } else if (type == Type.USCA_TR) {
                        sensibility = calculateSensibility(engine, camera, new Vector3(-1, 0, 0));
                        sensibility2 = calculateSensibility(engine, camera, new Vector3(0, -1, 0));
                    } else if (type == Type.USCA_BL) {
                        sensibility = calculateSensibility(engine, camera, new Vector3(-1, 0, 0));
                        sensibility2 = calculateSensibility(engine, camera, new Vector3(0, -1, 0));
                    } else if (type == Type.USCA_BR) {
                        sensibility = calculateSensibility(engine, camera, new Vector3(-1, 0, 0));
                        sensibility2 = calculateSensibility(engine, camera, new Vector3(0, -1, 0));
                    } else if (type == Type.USCA_P) {
                        sensibility = calculateSensibility(engine, camera, new Vector3(-1, 0, 0));
                        sensibility2 = calculateSensibility(engine, camera, new Vector3(0, -1, 0));
                    } else if (type == Type.UAL || type == Type.UAR) {
                        sensibility = calculateSensibility(engine, camera, new Vector3(-1, 0, 0));
                    } else if (type == Type.UAT || type == Type.UAB) {
                        sensibility = calculateSensibility(engine, camera, new Vector3(0, -1, 0));
                    }


                    // STATUS
                    if(type == Type.POS_X) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.translate(sensibility * Time.getDeltaTime(), 0, 0);
                        // When the core2ATL listener is set, it hears about every frame's move;
                        // scale edits call onObjectScale instead.
                        if(Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectMove(Core.editor.inspectorConfig.selectedGameObject);
                    } else if(type == Type.POS_Y) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.translate(0, sensibility * Time.getDeltaTime(), 0);
                        if(Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectMove(Core.editor.inspectorConfig.selectedGameObject);
                    } else if(type == Type.POS_Z) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.translate(0, 0, sensibility * Time.getDeltaTime());
                        if(Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectMove(Core.editor.inspectorConfig.selectedGameObject);
                    } else if(type == Type.SCA_X) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.getScale().x += sensibility * Time.getDeltaTime();
                        if(Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectScale(Core.editor.inspectorConfig.selectedGameObject);
                    } else if(type == Type.SCA_Y) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.getScale().y += sensibility * Time.getDeltaTime();
                        if(Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectScale(Core.editor.inspectorConfig.selectedGameObject);
                    } else if(type == Type.SCA_Z) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.getScale().z += sensibility * Time.getDeltaTime();
                        if(Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectScale(Core.editor.inspectorConfig.selectedGameObject);
                    } else if(type == Type.SCA_A) {
                        // selfAdd with one float adds the same amount to every scale component.
                        Core.editor.inspectorConfig.selectedGameObject.transform.getScale().selfAdd(sensibility * Time.getDeltaTime());
                        if(Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectScale(Core.editor.inspectorConfig.selectedGameObject);
                    } else if (type == Type.USCA_TL) {
                        // searchUIRect creates a UIRect when the selection lacks one, but
                        // searchUIAnchor(false) only looks one up, so anchor sizes change only if
                        // an anchor already exists.
                        searchUIRect();
                        searchUIAnchor(false);
                        // Moving the left edge is offset by the opposite change in anchor width;
                        // with a delta of 0.5, left grows by 0.5 and sizeWidth shrinks by 0.5.
                        // Each size changes only when its sizeControls flag is set.
                        if (uiRect != null) {
                            uiRect.left += sensibility * Time.getDeltaTime();
                            uiRect.top += sensibility2 * Time.getDeltaTime();
                        }
                        if (uiAnchor != null) {
                            if (uiAnchor.sizeControlsWidth)
                                uiAnchor.sizeWidth -= sensibility * Time.getDeltaTime();
                            if (uiAnchor.sizeControlsHight)
                                uiAnchor.sizeHeight -= sensibility2 * Time.getDeltaTime();
                        }
                    } else if (type == Type.USCA_TR) {
                        searchUIRect();
                        searchUIAnchor(false);
                        if (uiRect != null) {
                            uiRect.right += sensibility * Time.getDeltaTime();
                            uiRect.top += sensibility2 * Time.getDeltaTime();
                        }
                        if (uiAnchor != null) {
                            if (uiAnchor.sizeControlsWidth)
                                uiAnchor.sizeWidth += sensibility * Time.getDeltaTime();
                            if (uiAnchor.sizeControlsHight)
                                uiAnchor.sizeHeight -= sensibility2 * Time.getDeltaTime();
                        }
                    } else if (type == Type.USCA_BL) {
                        searchUIRect();
                        searchUIAnchor(false);
                        if (uiRect != null) {
                            uiRect.left += sensibility * Time.getDeltaTime();
                            uiRect.bottom += sensibility2 * Time.getDeltaTime();
                        }
                        if (uiAnchor != null) {
                            if (uiAnchor.sizeControlsWidth)
                                uiAnchor.sizeWidth -= sensibility * Time.getDeltaTime();
                            if (uiAnchor.sizeControlsHight)
                                uiAnchor.sizeHeight += sensibility2 * Time.getDeltaTime();
                        }
                    } else if (type == Type.USCA_BR) {
                        searchUIRect();
                        searchUIAnchor(false);
                        if (uiRect != null) {
                            uiRect.right += sensibility * Time.getDeltaTime();
                            uiRect.bottom += sensibility2 * Time.getDeltaTime();
                        }
                        if (uiAnchor != null) {
                            if (uiAnchor.sizeControlsWidth)
                                uiAnchor.sizeWidth += sensibility * Time.getDeltaTime();
                            if (uiAnchor.sizeControlsHight)
                                uiAnchor.sizeHeight += sensibility2 * Time.getDeltaTime();
                        }
                    } else if (type == Type.USCA_P) {
                        searchUIRect();
                        searchUIAnchor(false);
                        if (uiRect != null) {
                            uiRect.left += sensibility * Time.getDeltaTime();
                            uiRect.right += sensibility * Time.getDeltaTime();
                            uiRect.top += sensibility2 * Time.getDeltaTime();
                            uiRect.bottom += sensibility2 * Time.getDeltaTime();
                        }
                    } else if (type == Type.UAL) {
                        searchUIAnchor(true);
                        if (uiAnchor != null)
                            incrementMarginAnchor(sensibility, uiAnchor.left);
                    } else if (type == Type.UALR) {
                        searchUIAnchor(true);
                        if (uiAnchor != null)
                            setAnchorIgnore(uiAnchor.left);
                    } else if (type == Type.UAR) {
                        searchUIAnchor(true);
                        if (uiAnchor != null)
                            incrementMarginAnchor(-sensibility, uiAnchor.right);
                    } else if (type == Type.UARR) {
                        searchUIAnchor(true);
                        if (uiAnchor != null)
                            setAnchorIgnore(uiAnchor.right);
                    } else if (type == Type.UAT) {
                        searchUIAnchor(true);
                        if (uiAnchor != null)
                            incrementMarginAnchor(sensibility, uiAnchor.top);
                    } else if (type == Type.UATR) {
                        searchUIAnchor(true);
                        if (uiAnchor != null)
                            setAnchorIgnore(uiAnchor.top);
                    } else if (type == Type.UAB) {
                        searchUIAnchor(true);
                        if (uiAnchor != null)
                            incrementMarginAnchor(-sensibility, uiAnchor.bottom);
                    } else if (type == Type.UABR) {
                        searchUIAnchor(true);
                        if (uiAnchor != null)
                            setAnchorIgnore(uiAnchor.bottom);
                    }
                }

            } else {
                if (clickOnMe) {
                    if (callbacks != null) callbacks.onStopMoving();
                    clickOnMe = false;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the uiAnchor field to recompute sizing, so the caller must have run searchUIAnchor for
     * the side's owner first. A null side does nothing. Left and right sides refresh the width
     * sizer; top and bottom refresh the height sizer.
     */
    private void setAnchorIgnore(AnchorSide anchor) {
        if(anchor != null) {
            anchor.anchoredType = AnchorSide.AnchoredType.ignore;

            if(anchor.direction == AnchorSide.Direction.left || anchor.direction == AnchorSide.Direction.right) {
                uiAnchor.updateWidthSizer();
            } else if(anchor.direction == AnchorSide.Direction.top || anchor.direction == AnchorSide.Direction.bottom) {
                uiAnchor.updateHeightSizer();
            }
        }
    }

    /**
     * A side left at ignore is first switched to relative at 10 percent, reusing its Relative
     * object or making a new one, and its sizer is refreshed only on that switch. The same call
     * then applies the drag. Fixed margins take the full delta; relative percents take a fifth of
     * it. With sensi 10 and a 0.02 s frame, a margin grows by 0.2 and a percent by 0.04.
     */
    private void incrementMarginAnchor(float sensi, AnchorSide anchor) {
        if(anchor != null) {

            if (anchor.anchoredType == AnchorSide.AnchoredType.ignore) {
                anchor.anchoredType = AnchorSide.AnchoredType.relative;
                if (anchor.relative != null) {
                    anchor.relative.percent = 10f;
                } else {
                    Relative relative = new Relative(10);
                    anchor.relative = relative;
                }

            if(anchor.direction == AnchorSide.Direction.left || anchor.direction == AnchorSide.Direction.right) {
                uiAnchor.updateWidthSizer();
            } else if(anchor.direction == AnchorSide.Direction.top || anchor.direction == AnchorSide.Direction.bottom) {
                uiAnchor.updateHeightSizer();
            }
            }


            // Other anchored types are left unchanged by the drag.
            if(anchor.anchoredType == AnchorSide.AnchoredType.fixed)
                anchor.fixed.margin += sensi * Time.getDeltaTime();
            else if(anchor.anchoredType == AnchorSide.AnchoredType.relative)
                anchor.relative.percent += (sensi * 0.2f) * Time.getDeltaTime();
        }
    }

    /**
     * Caches the UIRect of the current selection and appends a new UIRect when the selection has
     * none, so dragging a rect handle always leaves the object with the component.
     */
    private void searchUIRect() {
        if(Core.editor.inspectorConfig.selectedGameObject != lastSelectedRect) {
            uiRect = null;
            lastSelectedRect = Core.editor.inspectorConfig.selectedGameObject;
        }

        if(uiRect == null && Core.editor.inspectorConfig.selectedGameObject != null) {
            uiRect = (UIRect) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.UIRect);

            if(uiRect == null) {
                uiRect = new UIRect();
                Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(uiRect);

            }
        }
    }
    /**
     * Caches the UIAnchor of the current selection. If none exists and createIfNull is set, it
     * builds one sized from the UIRect as right-left by bottom-top, so left 10, right 110, top 20,
     * bottom 70 gives 100 by 50; with no rect it uses 100 by 100. Without createIfNull a missing
     * anchor stays null, and the lookup is retried on each call.
     */
    private void searchUIAnchor(boolean createIfNull) {
        if(Core.editor.inspectorConfig.selectedGameObject != lastSelectedAnchor) {
            uiAnchor = null;
            lastSelectedAnchor = Core.editor.inspectorConfig.selectedGameObject;
        }

        if(uiAnchor == null && Core.editor.inspectorConfig.selectedGameObject != null) {
            uiAnchor = (UIAnchor) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.UIAnchor);

            if(uiAnchor == null) {
                if(createIfNull) {
                    UIRect rect = (UIRect) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.UIRect);

                    if(rect != null) {
                        uiAnchor = new UIAnchor(rect.right - rect.left, rect.bottom - rect.top);
                    } else {
                         uiAnchor = new UIAnchor(100, 100);
                    }
                    Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(uiAnchor);
                }
            }
        }
    }

    /**
     * Rotates the given axis by the camera's global rotation, checks whether the raw slide points
     * along its screen x/y, then scales the slide by that axis's x and y. The clamped length of
     * the result is multiplied by the camera distance and the gain. Example: gain 0.009, distance
     * 10 and clamped length 20 give 1.8, returned as -1.8 when the slide agrees with the axis.
     * Returns 0 for a null camera or axis.
     */
    private float calculateSensibility(Engine engine, GameObject camera, Vector3 localNormalLine) {
        if(camera == null) return 0;

        Vector2 maxSlide = engine.input.getMaxSlide();
        if(localNormalLine == null) return 0;
        Vector3 directionWorldCompatible = camera.transform.getGlobalRotation().rot(localNormalLine, false);

        // The direction test is taken from the raw slide, before it is scaled by the axis
        // components.
        boolean positive = isPositiveDirection(maxSlide, directionWorldCompatible);

        maxSlide.selfmultiply(directionWorldCompatible.x, directionWorldCompatible.y);

        // The distance factor makes a handle farther from the camera move the object more for the
        // same finger slide.
        float distance = (gameObject.transform.getGlobalPosition().distance(camera.transform.getGlobalPosition()));
        float mult = Mathf.clamp(0f, maxSlide.sqrtLength(), userSensibilityAceleration * 10);
        float sensiMult = (userSensibility * 0.006f);

        return (sensiMult * distance *  mult) * (positive ? -1 : 1);
    }

    /**
     * Reference point for the brush: the position of the last scatter or removal step. It is set
     * on the first brush call with a selected HPOP and cleared once both touches are released.
     */
    Vector3 fixedPos;

    /**
     * Projection handles copy the camera parent's global position into their local position.
     * Transform handles follow the selection or the 3D cursor. UI handles sit at offsets from the
     * selected object's global position, using its scale as width and height, with z of -1.
     * Example for USCA_BR: an object at (200,100,0) with scale (80,40,1) gives (120,60,-1).
     */
    private void position(Engine engine) {
        if(type == Type.ProjectionX
                || type == Type.ProjectionY
                || type == Type.ProjectionZ
                || type == Type.ProjectionXN
                || type == Type.ProjectionYN
                || type == Type.ProjectionZN
                || type == Type.ProjectionType) {
            // The projection handle stays where it is while the camera parent is missing or
            // garbage.
            if(ObjectUtils.notGarbage(cameraParent))
                VectorUtils.setQuick(gameObject.transform.getPosition(), cameraParent.transform.getGlobalPosition());
            return;
        }

        if(Core.editor == null || Core.editor.inspectorConfig == null) return;
        // A garbage or null selection leaves every non-projection handle where it was last placed.
        if(!ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)) return;

        if(type == Type.POS_X || type == Type.POS_Y || type == Type.POS_Z
                || type == Type.ROT_X || type == Type.ROT_Y || type == Type.ROT_Z
                || type == Type.SCA_X || type == Type.SCA_Y || type == Type.SCA_Z || type == Type.SCA_A) {


            // Pivot mode copies the selection's global pose; D3Cursor mode uses clones of the
            // cursor position and rotation. Any other mode leaves the pose unchanged.
            if(Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot) {

                gameObject.transform.setPosition(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition());
                gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());

            } else if(Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor) {

                gameObject.transform.setPosition(Core.editor.worldViewConfig.cursorPosition.clone());
                gameObject.transform.setRotation(Core.editor.worldViewConfig.cursorRotation.clone());
            }
        } else if (type == Type.USCA_TL) {
            gameObject.transform.setPosition(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(0, 0, -1)));
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.USCA_TR) {
            gameObject.transform.setPosition(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.getScale().x, 0, -1)));
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.USCA_BL) {
            gameObject.transform.setPosition(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(0, -Core.editor.inspectorConfig.selectedGameObject.transform.getScale().y, -1)));
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.USCA_BR) {
            gameObject.transform.setPosition(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.getScale().x, -Core.editor.inspectorConfig.selectedGameObject.transform.getScale().y, -1)));
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.USCA_P) {
            gameObject.transform.setPosition(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.getScale().x / 2f, -Core.editor.inspectorConfig.selectedGameObject.transform.getScale().y / 2f, -1)));
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.UAL) {
            gameObject.transform.setPosition(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(0, -Core.editor.inspectorConfig.selectedGameObject.transform.getScale().y / 2, -1)));
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.UALR) {
            gameObject.transform.getPosition().x = 0;
            gameObject.transform.getPosition().y = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().y - Core.editor.inspectorConfig.selectedGameObject.transform.getScale().y / 2;
            gameObject.transform.getPosition().z = -1;
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.UAR) {
            gameObject.transform.setPosition(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.getScale().x, -Core.editor.inspectorConfig.selectedGameObject.transform.getScale().y / 2, -1)));
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.UARR) {
            gameObject.transform.getPosition().x = -Screen.width;
            gameObject.transform.getPosition().y = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().y - Core.editor.inspectorConfig.selectedGameObject.transform.getScale().y / 2;
            gameObject.transform.getPosition().z = -1;
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.UAT) {
            gameObject.transform.setPosition(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.getScale().x / 2, 0, -1)));
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.UATR) {
            gameObject.transform.getPosition().x = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().x - Core.editor.inspectorConfig.selectedGameObject.transform.getScale().x / 2;
            gameObject.transform.getPosition().y = 0;
            gameObject.transform.getPosition().z = -1;
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.UAB) {
            gameObject.transform.setPosition(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.getScale().x / 2, -Core.editor.inspectorConfig.selectedGameObject.transform.getScale().y, -1)));
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if (type == Type.UABR) {
            gameObject.transform.getPosition().x = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().x - Core.editor.inspectorConfig.selectedGameObject.transform.getScale().x / 2;
            gameObject.transform.getPosition().y = -Screen.height;
            gameObject.transform.getPosition().z = -1;
            gameObject.transform.setRotation(Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation());
        } else if(type == Type.HPOPBrushAdd || type == Type.HPOPBrushRemove) {
            gameObject.transform.getPosition().set(Core.editor.worldViewConfig.brushPosition);

            brushDeslocCalc(engine);
        } else if(type == Type.TerrainUpper || type == Type.TerrainDown) {
            gameObject.transform.getPosition().set(Core.editor.worldViewConfig.brushPosition);
        }
    }
    /**
     * Works only when an HPOP is selected. For Add, a new batch starts once the handle has moved
     * far enough from fixedPos, judged by comparing sqrtDistance with the object size squared:
     * size 2 gives a threshold of 4. A worker thread places the batch and fixedPos jumps to the
     * current spot. For Remove, each sliding frame deletes every HPO within brushSize of fixedPos
     * and then moves fixedPos.
     */
    private void brushDeslocCalc(Engine engine) {
        if(Core.editor.worldViewConfig.selectedHPOP != null) {
            // The first call only records the start point, so the distance is 0 and nothing is
            // placed until the brush moves.
            if(fixedPos == null) fixedPos = gameObject.transform.getPosition().clone();

            if(type == Type.HPOPBrushAdd) {
                if(fixedPos.sqrtDistance(gameObject.transform.getPosition()) >= (Core.editor.worldViewConfig.selectedHPOP.getObjectSize() * Core.editor.worldViewConfig.selectedHPOP.getObjectSize())) {
                    blockBrush = true;
                    // Building a batch can involve many downward ray casts, and it runs on this
                    // thread instead of inside update. blockBrush keeps the brush position fixed
                    // until the thread finishes.
                    new Thread() {
                        @Override
                        public void run() {
                            blockBrush = true;

                            try {
                                // The grid steps from -brushSize up to brushSize by one object
                                // size on x and z; brushSize 4 and size 2 give -4, -2, 0, 2 on
                                // each axis, so 16 candidates. Each candidate is jittered by up to
                                // half a size.
                                if(Core.editor.worldViewConfig.brushSize >= Core.editor.worldViewConfig.selectedHPOP.getObjectSize()) {
                                    for(float x1 = -Core.editor.worldViewConfig.brushSize; x1 < Core.editor.worldViewConfig.brushSize; x1 += Core.editor.worldViewConfig.selectedHPOP.getObjectSize()) {
                                        for (float z1 = -Core.editor.worldViewConfig.brushSize; z1 < Core.editor.worldViewConfig.brushSize; z1 += Core.editor.worldViewConfig.selectedHPOP.getObjectSize()) {

                                            float proceduralOffSetX = Random.range(-Core.editor.worldViewConfig.selectedHPOP.getObjectSize() / 2, Core.editor.worldViewConfig.selectedHPOP.getObjectSize() / 2);
                                            float proceduralOffSetZ = Random.range(-Core.editor.worldViewConfig.selectedHPOP.getObjectSize() / 2, Core.editor.worldViewConfig.selectedHPOP.getObjectSize() / 2);

                                            Vector3 position = gameObject.transform.getPosition().clone();
                                            position.selfAdd(new Vector3(x1 + proceduralOffSetX, 0, z1 + proceduralOffSetZ));

                                            // Only candidates inside the circular brush are kept;
                                            // sqrtDistance is compared with brushSize squared,
                                            // matching the form of the spacing test.
                                            boolean withinRadius = position.sqrtDistance(gameObject.transform.getPosition()) <= (Core.editor.worldViewConfig.brushSize * Core.editor.worldViewConfig.brushSize);
                                            boolean canInstance = false;
                                            if (withinRadius) {
                                                canInstance = true;
                                            }

                                            if(canInstance) {

                                                // The HPOP's applied pivot is added before the
                                                // ground ray, so the ray starts 999 units above the
                                                // pivoted point.
                                                position.selfAdd(Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot());

                                                boolean withinTerrainRadius = true;
                                                if (Core.editor.worldViewConfig.camera != null) {
                                                    // A straight-down ray from 999 units above snaps the
                                                    // candidate's height to the first non-gizmo collider
                                                    // hit. With no hit the candidate is dropped, so
                                                    // instances land only over geometry.
                                                    RayDirection worldRayRadius = new RayDirection(new Vector3(position.x, position.y + 999f, position.z), new Vector3(0, -1, 0));
                                                    Laser laser = new Laser();
                                                    LaserHit hitInfoRadius = laser.traceCollidersNonGizmo(new Ray(worldRayRadius), engine, context);
                                                    if (hitInfoRadius != null && hitInfoRadius.point != null) {
                                                        position.y = hitInfoRadius.point.y;

                                                    } else {
                                                        withinTerrainRadius = false;
                                                    }
                                                }

                                                if (withinTerrainRadius) {

                                                    float randomRotX = 0;
                                                    float randomRotY = 0;
                                                    float randomRotZ = 0;

                                                    float randomScaleX = 1;
                                                    float randomScaleY = 1;
                                                    float randomScaleZ = 1;

                                                    // Each rotation axis gets a random 0 to 360 degrees
                                                    // only when its randomize flag is set; otherwise it
                                                    // stays 0.
                                                    if (Core.editor.worldViewConfig.selectedHPOP.randomizeRotX)
                                                        randomRotX = RandomF.Range(0, 360);
                                                    if (Core.editor.worldViewConfig.selectedHPOP.randomizeRotY)
                                                        randomRotY = RandomF.Range(0, 360);
                                                    if (Core.editor.worldViewConfig.selectedHPOP.randomizeRotZ)
                                                        randomRotZ = RandomF.Range(0, 360);
                                                    Vector3 scale = new Vector3(1);

                                                    randomScaleX = RandomF.Range(Core.editor.worldViewConfig.selectedHPOP.minScale.x, Core.editor.worldViewConfig.selectedHPOP.maxScale.x);
                                                    randomScaleY = RandomF.Range(Core.editor.worldViewConfig.selectedHPOP.minScale.y, Core.editor.worldViewConfig.selectedHPOP.maxScale.y);
                                                    randomScaleZ = RandomF.Range(Core.editor.worldViewConfig.selectedHPOP.minScale.z, Core.editor.worldViewConfig.selectedHPOP.maxScale.z);

                                                    // keepScaleSquare averages the three random factors
                                                    // into one uniform scale; otherwise each axis keeps
                                                    // its own.
                                                    if (Core.editor.worldViewConfig.selectedHPOP.keepScaleSquare)
                                                        scale.set(new Vector3((randomScaleX + randomScaleY + randomScaleZ) / 3f));
                                                    else
                                                        scale.set(new Vector3(randomScaleX, randomScaleY, randomScaleZ));

                                                    HPO hpo = new HPO(position, Quaternion.createFromEuler(randomRotX, randomRotY, randomRotZ).instance, scale, true);
                                                    Core.editor.worldViewConfig.selectedHPOP.addHPO(hpo);
                                                }
                                            }

                                        }
                                    }


                                } else {
                                    // A brush smaller than one object places a single instance at
                                    // the brush point plus pivot, with a new engine Quaternion and
                                    // no ground snap or random scale.
                                    Vector3 position = gameObject.transform.getPosition().clone();
                                    position.selfAdd(Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot());
                                    HPO hpo = new HPO(position, new com.valrerix.engine.Engines.Engine.Quaternion.Quaternion(), true);
                                    Core.editor.worldViewConfig.selectedHPOP.addHPO(hpo);
                                }

                            } catch (Exception | java.lang.Error e) {
                                e.printStackTrace();
                            }

                            blockBrush = false;
                        }
                    }.start();
                    // Runs right after the thread starts, so the next batch is measured from where
                    // this one was triggered.
                    fixedPos.set(gameObject.transform.getPosition());
                }
            } else if(type == Type.HPOPBrushRemove) {
                // Removal needs a slide, not just a press. Hits are gathered into a separate list
                // and passed to removeHPO in one call after the loop.
                if(engine.input.touchs.get(0).pressed) {
                    if(engine.input.touchs.get(0).slided) {
                        ArrayList<HPO> hposRemoved = new ArrayList<>();
                        for (HPO hpo : Core.editor.worldViewConfig.selectedHPOP.getHpos()) {
                            if (hpo.getPosition().distance(fixedPos) <= Core.editor.worldViewConfig.brushSize) {
                                hposRemoved.add(hpo);
                            }
                        }

                        Core.editor.worldViewConfig.selectedHPOP.removeHPO(hposRemoved);

                        fixedPos.set(gameObject.transform.getPosition());
                    }
                }
            }
        }

        // Clearing the reference only when neither touch is pressed makes the next stroke start
        // from its own first point.
        if(!engine.input.touchs.get(0).pressed) {
            if(!engine.input.touchs.get(1).pressed) {
                fixedPos = null;
            }
        }
    }

    /**
     * Toggled on each unblocked doRaycastBrush call, so the brush ray is cast only on every other
     * such call.
     */
    boolean alternate = false;
    /**
     * Brush handles take their size straight from the brush settings. In perspective, other
     * handles scale with camera distance: 0.35 times distance, halved for POS handles, so distance
     * 20 gives 7 or 3.5. In orthographic view they use ortho_diameter times 0.5 for transform
     * handles or 0.1 for the rest, so 10 gives 5 or 1.
     */
    private void scale() {

        if(type == Type.HPOPBrushAdd || type == Type.HPOPBrushRemove) {
            gameObject.transform.getScale().set(Core.editor.worldViewConfig.brushSize);
            return;
        } else if(type == Type.TerrainUpper || type == Type.TerrainDown) {
            gameObject.transform.getScale().set(Core.editor.worldViewConfig.terrainBrushSize);
            return;
        }

        if(Core.editor.worldViewConfig.camera != null) {
            Camera.Projection projection = Core.editor.worldViewConfig.camera.getProjection();

            if(projection == Camera.Projection.Perspective) {

                GameObject camera =  Core.editor.worldViewConfig.camera.gameObject;
                if(camera != null) {

                    float distance = gameObject.transform.getGlobalPosition().distance(camera.transform.getGlobalPosition());
                    Core.editor.worldViewConfig.getDPIIncrement(context);

                    if (type == Type.POS_X) {
                        float mult = ((0.35f) * distance) * 0.5f;
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    } else if (type == Type.POS_Y) {
                        float mult = ((0.35f) * distance) * 0.5f;
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    } else if (type == Type.POS_Z) {
                        float mult = ((0.35f) * distance) * 0.5f;
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    } else if (type == Type.ProjectionX) {
                        float mult =  ((0.35f) * distance);
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    } else if (type == Type.ProjectionY) {
                        float mult =  ((0.35f) * distance);
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    } else if (type == Type.ProjectionZ) {
                        float mult =  ((0.35f) * distance);
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    } else if (type == Type.ProjectionXN) {
                        float mult =  ((0.35f) * distance);
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    } else if (type == Type.ProjectionYN) {
                        float mult =  ((0.35f) * distance);
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    } else if (type == Type.ProjectionZN) {
                        float mult =  ((0.35f) * distance);
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    } else if (type == Type.ProjectionType) {
                        float mult =  ((0.35f) * distance);
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    } else {
                        float mult =  ((0.35f) * distance);
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    }

                }
            } else {

                // Orthographic view has no depth cue, so the view's diameter sets the size instead
                // of distance.
                float size = Core.editor.worldViewConfig.camera.ortho_diameter;

                float defaultChange = 0.1f;
                if(type == Type.POS_X || type == Type.POS_Y || type == Type.POS_Z || type == Type.ROT_X || type == Type.ROT_Y || type == Type.ROT_Z || type == Type.SCA_X || type == Type.SCA_Y || type == Type.SCA_Z || type == Type.SCA_A) {
                    defaultChange = 0.5f;
                }

                if (type == Type.ProjectionX) {
                    float mult =  defaultChange * size;
                    gameObject.transform.getScale().x = mult;
                    gameObject.transform.getScale().y = mult;
                    gameObject.transform.getScale().z = mult;
                } else if (type == Type.ProjectionY) {
                    float mult =  defaultChange * size;
                    gameObject.transform.getScale().x = mult;
                    gameObject.transform.getScale().y = mult;
                    gameObject.transform.getScale().z = mult;
                } else if (type == Type.ProjectionZ) {
                    float mult =  defaultChange * size;
                    gameObject.transform.getScale().x = mult;
                    gameObject.transform.getScale().y = mult;
                    gameObject.transform.getScale().z = mult;
                } else if (type == Type.ProjectionXN) {
                    float mult =  defaultChange * size;
                    gameObject.transform.getScale().x = mult;
                    gameObject.transform.getScale().y = mult;
                    gameObject.transform.getScale().z = mult;
                } else if (type == Type.ProjectionYN) {
                    float mult =  defaultChange * size;
                    gameObject.transform.getScale().x = mult;
                    gameObject.transform.getScale().y = mult;
                    gameObject.transform.getScale().z = mult;
                } else if (type == Type.ProjectionZN) {
                    float mult =  defaultChange * size;
                    gameObject.transform.getScale().x = mult;
                    gameObject.transform.getScale().y = mult;
                    gameObject.transform.getScale().z = mult;
                } else if (type == Type.ProjectionType) {
                    float mult =  defaultChange * size;
                    gameObject.transform.getScale().x = mult;
                    gameObject.transform.getScale().y = mult;
                    gameObject.transform.getScale().z = mult;
                } else {



                    // A reset handle is hidden with a zero scale when its side is missing, already
                    // set to ignore, or when there is no anchor. searchUIAnchor(false) means
                    // showing the handle never creates an anchor.
                    if (type == Type.UALR || type == Type.UARR || type == Type.UATR || type == Type.UABR) {
                        boolean canIgnore = false;
                        searchUIAnchor(false);
                        if (uiAnchor != null) {
                            if (type == Type.UALR) {
                                if (uiAnchor.left != null) {
                                    if (uiAnchor.left.anchoredType == AnchorSide.AnchoredType.ignore) {
                                        canIgnore = true;
                                    }
                                } else {
                                    canIgnore = true;
                                }
                            } else if (type == Type.UARR) {
                                if (uiAnchor.right != null) {
                                    if (uiAnchor.right.anchoredType == AnchorSide.AnchoredType.ignore) {
                                        canIgnore = true;
                                    }
                                } else {
                                    canIgnore = true;
                                }

                            } else if (type == Type.UATR) {
                                if (uiAnchor.top != null) {
                                    if (uiAnchor.top.anchoredType == AnchorSide.AnchoredType.ignore) {
                                        canIgnore = true;
                                    }
                                } else {
                                    canIgnore = true;
                                }

                            } else {
                                if (uiAnchor.bottom != null) {
                                    if (uiAnchor.bottom.anchoredType == AnchorSide.AnchoredType.ignore) {
                                        canIgnore = true;
                                    }
                                } else {
                                    canIgnore = true;
                                }
                            }
                        } else {
                            canIgnore = true;
                        }

                        if(canIgnore) {
                            gameObject.transform.getScale().x = 0;
                            gameObject.transform.getScale().y = 0;
                            gameObject.transform.getScale().z = 0;
                        } else {
                            float mult = defaultChange * size;
                            gameObject.transform.getScale().x = mult;
                            gameObject.transform.getScale().y = mult;
                            gameObject.transform.getScale().z = mult;
                        }
                    } else {

                        float mult = defaultChange * size;
                        gameObject.transform.getScale().x = mult;
                        gameObject.transform.getScale().y = mult;
                        gameObject.transform.getScale().z = mult;
                    }
                }
            }
        }
    }

    /**
     * Turns touch 0's scaled screen position into a world ray and tests editor mesh renderers.
     * Only the handle whose own object is hit sets clickOnMe, so among several handles only the
     * one touched reacts. A miss does not clear an earlier hit.
     */
    private void doRaycast(Engine engine) {
        try {
            if (Core.editor.worldViewConfig.camera != null) {

                    RayDirection worldRay = Core.editor.worldViewConfig.camera.screenPointToWorldRay(engine.input.touchs.get(0).getScaledPosition());
                    Laser laser = new Laser();
                    LaserHit hitInfo = laser.traceEditorMeshRenderers(new Ray(worldRay));
                    if (hitInfo != null && hitInfo.gameObject == gameObject) {
                      clickOnMe = true;
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When no batch is being built, casts on every other call against non-gizmo colliders and
     * moves the shared brush position to the hit point. A miss leaves the brush where it was.
     */
    private void doRaycastBrush(Context context, Engine engine) {
        if(!blockBrush) {
            if(!alternate) {
                if (Core.editor.worldViewConfig.camera != null) {
                    RayDirection worldRay = Core.editor.worldViewConfig.camera.screenPointToWorldRay(engine.input.touchs.get(0).getScaledPosition());
                    Laser laser = new Laser();
                    LaserHit hitInfo = laser.traceCollidersNonGizmo(new Ray(worldRay), engine, context);
                    if (hitInfo != null) {
                        Core.editor.worldViewConfig.brushPosition.set(hitInfo.point);
                    }
                }
            }

            alternate = !alternate;
        }
    }

    /**
     * Each call casts a ray from touch 0, moves the brush to the hit, and applies the current edit
     * mode to every selected terrain. Elevation uses intensity squared over 70, so intensity 7
     * gives 49/70 = 0.7, negated for TerrainDown. Smooth and TexturePaint use intensity over 32. A
     * miss changes nothing.
     */
    private void doRaycastTerrain(Context context, Engine engine) {
        if (Core.editor.worldViewConfig.camera != null) {
            RayDirection worldRay = Core.editor.worldViewConfig.camera.screenPointToWorldRay(engine.input.touchs.get(0).getScaledPosition());
            Laser laser = new Laser();
            LaserHit hitInfo = laser.traceCollidersNonGizmo(new Ray(worldRay), engine, context);
            if (hitInfo != null) {
                Core.editor.worldViewConfig.brushPosition.set(hitInfo.point);

                if(Core.editor.worldViewConfig.terrainEditType == WorldViewConfig.TerrainEditType.Elevation) {
                    if(type == Type.TerrainUpper) {
                        for(Terrain terrain : Core.editor.worldViewConfig.selectedTerrains) {
                            terrain.applyRaiseLower(hitInfo.point, ((Core.editor.worldViewConfig.terrainDeformIntensity * Core.editor.worldViewConfig.terrainDeformIntensity) / 70f), Core.editor.worldViewConfig.terrainBrushSize, engine, context, Core.editor.worldViewConfig.smoothBrush);
                        }
                    } else if(type == Type.TerrainDown) {
                        for(Terrain terrain : Core.editor.worldViewConfig.selectedTerrains) {
                            terrain.applyRaiseLower(hitInfo.point, -((Core.editor.worldViewConfig.terrainDeformIntensity * Core.editor.worldViewConfig.terrainDeformIntensity) / 70f), Core.editor.worldViewConfig.terrainBrushSize, engine, context, Core.editor.worldViewConfig.smoothBrush);
                        }
                    }
                } else if(Core.editor.worldViewConfig.terrainEditType == WorldViewConfig.TerrainEditType.Smooth) {
                    for(Terrain terrain : Core.editor.worldViewConfig.selectedTerrains) {
                        terrain.applySmooth(hitInfo.point, (Core.editor.worldViewConfig.terrainDeformIntensity / 32f), Core.editor.worldViewConfig.terrainBrushSize, engine, context, Core.editor.worldViewConfig.smoothBrush);
                    }
                } else if(Core.editor.worldViewConfig.terrainEditType == WorldViewConfig.TerrainEditType.TexturePaint) {
                    // Before painting, the three cached textures are brought in line with their
                    // file settings, so changing a file in the settings takes effect on the next
                    // stroke.
                    Core.editor.worldViewConfig.diffuseTexture = checkTexture(Core.editor.worldViewConfig.diffuseTexture, Core.editor.worldViewConfig.diffuseTextureFile);
                    Core.editor.worldViewConfig.normalMapTexture = checkTexture(Core.editor.worldViewConfig.normalMapTexture, Core.editor.worldViewConfig.normalMapTextureFile);
                    Core.editor.worldViewConfig.ambientOcclusionTexture = checkTexture(Core.editor.worldViewConfig.ambientOcclusionTexture, Core.editor.worldViewConfig.ambientOcclusionTextureFile);

                    for(Terrain terrain : Core.editor.worldViewConfig.selectedTerrains) {
                        terrain.applyPaint(hitInfo.point, (Core.editor.worldViewConfig.terrainDeformIntensity / 32f), Core.editor.worldViewConfig.terrainBrushSize, engine, context, Core.editor.worldViewConfig.smoothBrush, Core.editor.worldViewConfig.diffuseTexture, Core.editor.worldViewConfig.normalMapTexture, Core.editor.worldViewConfig.ambientOcclusionTexture, Core.editor.worldViewConfig.terrainTextureSize);
                    }
                }
            }
    }
    }

    /**
     * Keeps the given texture when its file matches textureFile. Otherwise it recycles it and
     * loads textureFile with the context from the last update. A null or empty file name yields
     * null, so a cleared setting drops the texture.
     */
    private Texture checkTexture(Texture textureParam, String textureFile) {
        Texture texture = textureParam;
        if(texture == null) {
            if(textureFile != null && !textureFile.isEmpty()) {
                texture = new Texture(textureFile);
                texture.prepareImage(context);
            }
        } else {
            if (texture.file == null || !texture.file.equals(textureFile)) {
                texture.recycle();
                texture = null;
                if(textureFile != null && !textureFile.isEmpty()) {
                    texture = new Texture(textureFile);
                    texture.prepareImage(context);
                }

            }
        }
        return texture;
    }

    /**
     * Runs the same hit test as doRaycast but only reports the result; it does not change
     * clickOnMe.
     */
    private boolean doRaycastProjection(Engine engine) {
        try {
            if (Core.editor.worldViewConfig.camera != null) {

                RayDirection worldRay = Core.editor.worldViewConfig.camera.screenPointToWorldRay(engine.input.touchs.get(0).getScaledPosition());
                Laser laser = new Laser();
                LaserHit hitInfo = laser.traceEditorMeshRenderers(new Ray(worldRay));
                if (hitInfo != null && hitInfo.gameObject == gameObject) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Types group into transform handles (POS, SCA, ROT), UIRect handles (USCA), anchor edge
     * handles with reset variants ending in R, brush and terrain tools, and Projection handles;
     * position, scale and update each branch on these groups.
     */
    public enum Type {
        POS_X,
        POS_Y,
        POS_Z,
        SCA_X,
        SCA_Y,
        SCA_Z,
        SCA_A,
        ROT_X,
        ROT_Y,
        ROT_Z,
        USCA_TL,
        USCA_TR,
        USCA_BL,
        USCA_BR,
        USCA_P,
        UAL,
        UAR,
        UAT,
        UAB,
        UALR,
        UARR,
        UATR,
        UABR,
        HPOPBrushAdd,
        HPOPBrushRemove,
        TerrainUpper,
        TerrainDown,
        ProjectionX,
        ProjectionY,
        ProjectionZ,
        ProjectionXN,
        ProjectionYN,
        ProjectionZN,
        ProjectionType
    }

    /**
     * Takes the 2D dot product of the slide with the axis's x and y, ignoring z; a zero result
     * counts as not positive. Example: slide (3,-1) against axis (1,0.5) gives 3 - 0.5 = 2.5, so
     * true.
     */
    private boolean isPositiveDirection(Vector2 point, Vector3 axisLine) {
        return (point.x * axisLine.x) + (point.y * axisLine.y) > 0;
    }
}
