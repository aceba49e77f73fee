/*
 * Lets a user paint bone influence weights onto the skinned mesh of the inspector's selected
 * object, inside an editor 3D panel. Each engine update picks up that object's
 * SkinnedModelRenderer and SkinJoint, keeps a cloned gizmo skin drawn with a weight shader fed the
 * chosen bone index, and, on a single tap while a mode is active, casts a camera ray and edits the
 * weights of nearby vertices on a background thread. An AtomicBoolean lets only one such stroke
 * run at a time. onAttach wires the mode buttons and toolbars, onDetach restores buffers and
 * clears the selection, and Apply hands the edited vertex to an exporter.
 */
package com.valrerix.engine.Activities.Editor.Panels.WeightPainter;

import JAVARuntime.GUIUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElementsController;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.ViewMode;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DHorizontalSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DMoviments;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DPinch;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DTwoFingerSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DVerticalSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DZoom;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.CustomConstructor;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneConstructor;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneHierarchy;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;
import com.valrerix.engine.Utils.VerticePickingSystem.VerticePicking;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeightPainter extends Panel3DView {
    /**
     * Carries the selected bone index in x to the shader uniform "WeightPainterData" on every
     * visible update; y is never written here, and onDetach zeroes both through set(0).
     */
    private final Vector2 shaderWeightPainterData = new Vector2();
    /**
     * Skin whose vertex weights and joints a stroke edits; null until engineUpdate finds one and
     * again after onDetach, which makes the next update select and rebuild from scratch.
     */
    public SkinnedModelRenderer selectedSkin;
    public SkinJoint selectedSkinJoint;
    /**
     * Clone of selectedSkin attached as a ghost component of the same game object, drawn with
     * gizmoSkinMaterial and with skinning disabled; strokes trace their ray against its vertex,
     * not against selectedSkin's.
     */
    private SkinnedModelRenderer gizmoSkin;
    private Material gizmoSkinMaterial;
    /**
     * Index of the selected SkinJoint, compared against each vertex's three joint slots; it stays
     * 0 until a bone is selected.
     */
    private int selectedBoneID = 0;

    /**
     * Built in setSelectedSkin from the selected vertex buffers and the object's global matrix;
     * while it is null engineUpdate starts no stroke.
     */
    private VerticePicking verticePicking = null;
    /**
     * True from the moment a stroke is launched until its worker thread finishes, so engineUpdate
     * never starts a second stroke over a running one.
     */
    private AtomicBoolean painting = new AtomicBoolean();
    private View view = null;
    /**
     * Chosen by the toolbar buttons; None turns painting off, and the worker thread reads it when
     * it runs rather than when the tap happened.
     */
    private EditType editType = EditType.None;
    private ImageView addIM, removeIM, noneIM, smootherIM, applyIM;
    private TBElementsController topController, leftController, bottomController;

    /**
     * Mode whose top, left and bottom bar elements are currently inflated; inflateMode closes it
     * before replacing it.
     */
    private ViewMode selectedViewMode;

    public WeightPainter(){
        setTittle("WeightPainter");
        super.setDrawBackground(false);
    }

    /**
     * Returns a fresh panel with none of this instance's selection, gizmo or mode state.
     */
    @Override
    public EditorPanel copy() {
        return new WeightPainter();
    }

    @Override
    public boolean allowFloating() {
        return false;
    }

    /**
     * Runs every engine frame: first syncs the selection, then drives the camera, shader uniform
     * and bone gizmo, may launch a paint stroke, and finally disables the grid and detaches the
     * bone gizmo when hidden.
     */
    @Override
    public void engineUpdate(EngineUpdateData engineUpdateData) {
        super.engineUpdate(engineUpdateData);

        //Is my duty to check the game object.
        if (this.isVisible() && Core.editor.inspectorConfig.selectedGameObject != null) {
            // Both branches look up the same components; setSelectedSkin and setSelectedBone
            // return at once when handed the instance already selected, so an unchanged selection
            // costs only the two lookups per frame.
            if (selectedSkin == null) {
                //Find component.
                SkinnedModelRenderer skinnedModelRenderer = (SkinnedModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.SkinnedModelRenderer);
                if (skinnedModelRenderer != null)
                    this.setSelectedSkin(skinnedModelRenderer);

                SkinJoint skinJoint = (SkinJoint) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.SkinJoint);
                if(skinJoint != null)
                    this.setSelectedBone(skinJoint);
            } else {
                SkinnedModelRenderer skinnedModelRenderer = (SkinnedModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.SkinnedModelRenderer);
                if (skinnedModelRenderer != null)
                    this.setSelectedSkin(skinnedModelRenderer);

                SkinJoint skinJoint = (SkinJoint) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.SkinJoint);
                if(skinJoint != null)
                    this.setSelectedBone(skinJoint);
            }
        }

        // The hierarchy's camera is cast to WeightPainterCamera, which createWeightPainterCamera
        // installs; before the scene exists both stay null and the whole camera block is skipped.
        final SceneHierarchy hierarchy = sceneHierarchy;
        WeightPainterCamera camera = hierarchy != null ? (WeightPainterCamera) hierarchy.camera : null;
        if (camera != null && this.isVisible()) {
            // The camera is given the current skin on every visible frame, so it follows selection
            // changes without any extra notification.
            camera.selectedSkin = selectedSkin;
            if (gizmoSkin != null)
                gizmoSkin.setRenderToCamera(camera);

            if (gizmoSkinMaterial != null) {
                // The bone index is copied into x each frame and sent as "WeightPainterData", so
                // the weight shader always matches the bone the strokes edit.
                shaderWeightPainterData.x = selectedBoneID;
                gizmoSkinMaterial.setVector2("WeightPainterData", shaderWeightPainterData);
            }

            // The bone gizmo is attached to this camera while the panel is visible; the block at
            // the end of the method detaches it when the panel is hidden.
            if (this.selectedSkinJoint != null && this.selectedSkinJoint.boneGizmo != null)
                this.selectedSkinJoint.boneGizmo.setCameraAttach(camera);

            // A stroke needs picking data, a gizmo skin, a mode other than None and no stroke
            // already running.
            if (verticePicking != null && this.isVisible() && gizmoSkin != null && editType != EditType.None && !painting.get()) {
                // Touches that fall over a floating panel are dropped, so taps on floating panels
                // never paint the mesh.
                Touch touch = determineTouch(GUIUtils.TouchFilter.Up);
                if (touch != null && panelsControllerListener.isTouchInsideAnyFloatingPanel(touch))
                    touch = null;

                // A touch that slid, or one seen while touch index 1 is not released, starts no
                // stroke; only a still tap with that second slot free paints.
                if (touch != null && !touch.slided && Input.touchs.get(1).isReleased()) {
                    Vector2 touchPos = new Vector2();
                    this.getTouchPosition(touch, touchPos);

                    // The tap's panel position becomes a world ray; its origin and direction drive
                    // both the surface trace and the vertex picking below.
                    RayDirection rayDirection = camera.screenPointToWorldRay(touchPos);
                    final Vector3 lookingPos = rayDirection.origin;
                    final Vector3 lookingDir = rayDirection.dir;
                    // The stroke keeps its own references, so a later detach cannot null them under it.
                    final SkinnedModelRenderer gizmoSkin = this.gizmoSkin;
                    final SkinnedModelRenderer selectedSkin = this.selectedSkin;
                    final VerticePicking verticePicking = this.verticePicking;
                    // The flag is raised here on the update thread, before the worker exists, so
                    // the next frame cannot launch another stroke even if the worker has not yet
                    // started running.
                    painting.set(true);

                    //Run the update thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The ray is traced against the gizmo clone's vertex in its own
                            // transform using ClosestPoint mode; a missing vertex, a garbage game
                            // object or no hit ends the stroke with no edits.
                            Vertex vertex = gizmoSkin.getVertex();
                            if (vertex != null && ObjectUtils.notGarbage(gizmoSkin.gameObject)) {
                                LaserHit laserHit = vertex.traceRay(gizmoSkin.gameObject.transform, new Ray(rayDirection), JAVARuntime.Vertex.RayMode.ClosestPoint);
                                if (laserHit != null) {
                                    Vector3 surfacePoint = laserHit.point;

                                    // Distance from the ray origin to the traced surface point,
                                    // used to drop picked vertices that lie much farther away than
                                    // the surface that was hit.
                                    final float rayDistance = surfacePoint.distance(lookingPos);
                                    // Smooth uses a picking radius of 0.01 and add or remove use
                                    // 0.005, so smoothing reaches a wider patch of vertices.
                                    final float pickingDistance = editType == EditType.SmoothWeight ? .01f : .005f;
                                    final float override = 1.5f;
                                    // Candidates come from pickAll within the radius, then pass
                                    // excludeFarFrom against the hit distance and
                                    // excludeFarFromNearest, both with the factor 1.5.
                                    List<PickVertice> pickVertices = verticePicking.pickAll(lookingPos, lookingDir, pickingDistance);
                                    pickVertices = verticePicking.excludeFarFrom(lookingPos, pickVertices, rayDistance, override);
                                    pickVertices = verticePicking.excludeFarFromNearest(lookingPos, pickVertices, override);

                                    // Edits go into selectedSkin's vertex data, while the trace
                                    // above used the gizmo clone's vertex.
                                    Vertex vertex1 = selectedSkin.getVertex();

                                    //PICK VERTEX SYSTEM
                                    if (vertex1 != null && vertex1.getWeights() != null && vertex1.getJoints() != null) {
                                        //Pre-alloc
                                        Vector3 tmpWeights = new Vector3();
                                        Vector3 tmpJoints = new Vector3();
                                        // Each vertex has three joint slots in x, y and z with
                                        // matching weights; the two temporary vectors are refilled
                                        // for every picked vertex.
                                        float bonePercentage = 0;

                                        //Pre-alloc union variables
                                        float who;

                                        //Prepare the vertex.
                                        if (editType == EditType.SmoothWeight) {
                                            //Looking for average point
                                            who = 0;
                                            // Averages the selected bone's weight over all picked
                                            // vertices, counting 0 for vertices the bone does not
                                            // influence. With weights 0.6 and 0.3 on two vertices
                                            // plus one unrelated vertex, the sum 0.9 over 3 gives
                                            // 0.3.
                                            for (int i = 0; i < pickVertices.size(); i++) {
                                                PickVertice pickVertice = pickVertices.get(i);
                                                vertex1.getWeightsAt(pickVertice.idx, tmpWeights);
                                                vertex1.getJointsAt(pickVertice.idx, tmpJoints);
                                                // Slots are checked x, then y, then z, and only the
                                                // first slot holding the bone counts; the edit loop
                                                // below uses the same order.
                                                if (tmpJoints.getX() == selectedBoneID) {
                                                    who += tmpWeights.getX();
                                                } else if (tmpJoints.getY() == selectedBoneID) {
                                                    who += tmpWeights.getY();
                                                } else if (tmpJoints.getZ() == selectedBoneID) {
                                                    who += tmpWeights.getZ();
                                                }
                                            }
                                            // With no picked vertices this is 0/0, which is NaN in
                                            // float, but the loop below then runs zero times, so
                                            // nothing is written.
                                            bonePercentage = who / pickVertices.size();
                                        }

                                        for (int i = 0; i < pickVertices.size(); i++) {
                                            PickVertice pickVertice = pickVertices.get(i);
                                            vertex1.getWeightsAt(pickVertice.idx, tmpWeights);
                                            vertex1.getJointsAt(pickVertice.idx, tmpJoints);

                                            // Stays false when the mode finds no slot to touch,
                                            // such as remove on a vertex the bone does not
                                            // influence, and that vertex is then left unwritten.
                                            boolean changed = false;
                                            // Remove lowers the bone's slot by 0.2 and passes the
                                            // result through Mathf.clampMin with 0, so 0.5 becomes
                                            // 0.3.
                                            if (editType == EditType.RemoveWeight) {
                                                if (tmpJoints.getX() == selectedBoneID) {
                                                    tmpWeights.setX(tmpWeights.getX() - .2f);
                                                    tmpWeights.setX(Mathf.clampMin(0, tmpWeights.getX()));
                                                    changed = true;
                                                } else if (tmpJoints.getY() == selectedBoneID) {
                                                    tmpWeights.setY(tmpWeights.getY() - .2f);
                                                    tmpWeights.setY(Mathf.clampMin(0, tmpWeights.getY()));
                                                    changed = true;
                                                } else if (tmpJoints.getZ() == selectedBoneID) {
                                                    tmpWeights.setZ(tmpWeights.getZ() - .2f);
                                                    tmpWeights.setZ(Mathf.clampMin(0, tmpWeights.getZ()));
                                                    changed = true;
                                                }
                                            } else if (editType == EditType.AddWeight) {
                                                // Add raises the bone's slot by 0.2 with no clamp at
                                                // this step, so 0.5 becomes 0.7; a vertex without
                                                // the bone gets it in an empty slot instead.
                                                if (tmpJoints.getX() == selectedBoneID) {
                                                    tmpWeights.setX(tmpWeights.getX() + .2f);
                                                    changed = true;
                                                } else if (tmpJoints.getY() == selectedBoneID) {
                                                    tmpWeights.setY(tmpWeights.getY() + .2f);
                                                    changed = true;
                                                } else if (tmpJoints.getZ() == selectedBoneID) {
                                                    tmpWeights.setZ(tmpWeights.getZ() + .2f);
                                                    changed = true;
                                                } else if (tmpWeights.getX() == 0) {
                                                    // The bone takes the first empty slot (no
                                                    // weight); with none, the vertex is left as is.
                                                    tmpJoints.setX(selectedBoneID);
                                                    tmpWeights.setX(.2f);
                                                    changed = true;
                                                } else if (tmpWeights.getY() == 0) {
                                                    tmpJoints.setY(selectedBoneID);
                                                    tmpWeights.setY(.2f);
                                                    changed = true;
                                                } else if (tmpWeights.getZ() == 0) {
                                                    tmpJoints.setZ(selectedBoneID);
                                                    tmpWeights.setZ(.2f);
                                                    changed = true;
                                                }
                                            } else if (editType == EditType.SmoothWeight) {
                                                // Smooth lerps the bone's slot toward the averaged
                                                // bonePercentage, using Time.getUnscaledDeltaTime()
                                                // as the factor, so a single tap moves each weight a
                                                // fraction of the way.
                                                if (tmpJoints.getX() == selectedBoneID) {
                                                    tmpWeights.setX(Mathf.lerp(tmpWeights.getX(), bonePercentage, Time.getUnscaledDeltaTime()));
                                                    changed = true;
                                                } else if (tmpJoints.getY() == selectedBoneID) {
                                                    tmpWeights.setY(Mathf.lerp(tmpWeights.getY(), bonePercentage, Time.getUnscaledDeltaTime()));
                                                    changed = true;
                                                } else if (tmpJoints.getZ() == selectedBoneID) {
                                                    tmpWeights.setZ(Mathf.lerp(tmpWeights.getZ(), bonePercentage, Time.getUnscaledDeltaTime()));
                                                    changed = true;
                                                } else if (tmpWeights.getX() == 0) {
                                                    // As for add, the first empty slot, if any.
                                                    tmpJoints.setX(selectedBoneID);
                                                    // A newly claimed slot starts its lerp from 0, since
                                                    // the bone had no weight on this vertex before.
                                                    tmpWeights.setX(Mathf.lerp(0, bonePercentage, Time.getUnscaledDeltaTime()));
                                                    changed = true;
                                                } else if (tmpWeights.getY() == 0) {
                                                    tmpJoints.setY(selectedBoneID);
                                                    tmpWeights.setY(Mathf.lerp(0, bonePercentage, Time.getUnscaledDeltaTime()));
                                                    changed = true;
                                                } else if (tmpWeights.getZ() == 0) {
                                                    tmpJoints.setZ(selectedBoneID);
                                                    tmpWeights.setZ(Mathf.lerp(0, bonePercentage, Time.getUnscaledDeltaTime()));
                                                    changed = true;
                                                }
                                            }

                                            // Only edited vertices are written back. Weights go
                                            // through normalizeHasWeights first, and joints are
                                            // written too because add and smooth may have filled
                                            // an empty slot.
                                            if (changed) {
                                                tmpWeights.normalizeHasWeights();
                                                vertex1.setWeightsAt(pickVertice.idx, tmpWeights);
                                                vertex1.setJointsAt(pickVertice.idx, tmpJoints);
                                            }
                                        }
                                    }
                                }
                            }

                            // Both run after every path through the body, including a missed trace
                            // or a missing vertex, so the next tap can start a new stroke.
                            verticePicking.recycle();
                            painting.set(false);
                        }
                    });
                    // The thread starts with maximum priority and engineUpdate returns without
                    // waiting for it; the painting flag is the only link between them.
                    thread.setName("Weight Painting");
                    thread.setPriority(Thread.MAX_PRIORITY);
                    thread.start();
                }
            }
        }

        // The grid is disabled on every update, visible or not, whenever the hierarchy has one.
        if (hierarchy != null && hierarchy.grid != null)
            hierarchy.grid.setEnabled(false);

        // A hidden panel detaches the bone gizmo from its camera; the next visible frame attaches
        // it again.
        if (!this.isVisible()) {
            if (this.selectedSkinJoint != null && this.selectedSkinJoint.boneGizmo != null) {
                this.selectedSkinJoint.boneGizmo.setCameraAttach(null);
            }
        }
    }

    /**
     * Swaps the painted skin in order: drops the old gizmo clone, resets the new skin's bones,
     * clones it into a gizmo with the weight material, builds picking data from its vertex, and
     * selects the root joint's bone. Passing the skin already selected does nothing.
     */
    private void setSelectedSkin(SkinnedModelRenderer skinnedModelRenderer) {
        if (selectedSkin != null && selectedSkin == skinnedModelRenderer)
            return;

        // Every real change gets a new weight material; the previous one is only referenced by the
        // gizmo being dropped below.
        gizmoSkinMaterial = new Material();
        gizmoSkinMaterial.setShaderName("Editor/Skin/Weight");

        // The old gizmo's joint and weight buffers have their VBOs re-enabled before it is removed
        // as a ghost component; when its game object is gone it is simply forgotten.
        if (gizmoSkin != null) {
            if (gizmoSkin.gameObject != null) {
                Vertex vertex = gizmoSkin.getVertex();
                if (vertex != null) {
                    if (vertex.getJoints() != null)
                        vertex.getJoints().setVboEnabled(true);
                    if (vertex.getWeights() != null)
                        vertex.getWeights().setVboEnabled(true);
                }

                gizmoSkin.gameObject.removeGhostComponent(gizmoSkin);
            }
            gizmoSkin = null;
        }

        selectedSkin = skinnedModelRenderer;
        selectedSkin.resetAllBones();

        //Create gizmo skin.
        gizmoSkin = (SkinnedModelRenderer) selectedSkin.clone();
        gizmoSkin.setMaterial(gizmoSkinMaterial);
        gizmoSkin.setRenderHasGizmo(true);
        // The gizmo is drawn unskinned but still receives bone data for its shader.
        gizmoSkin.sendShaderBonesEvenWithSkinningDisabled = true;
        gizmoSkin.setDisableSkinning(true);

        //Attach the gizmo skin as a ghost component.
        selectedSkin.gameObject.addGhostComponent(gizmoSkin);

        Vertex vertex = selectedSkin.getVertex();
        if (vertex != null) {
            NativeFloatBuffer vertices = vertex.getVertices();
            NativeFloatBuffer normals = vertex.getNormals();
            NativeIntBuffer triangles = vertex.getTriangles();
            // The picking data captures the vertex, normal and triangle buffers together with the
            // transform's temporary global matrix as they are at selection time.
            float[] matrix = selectedSkin.gameObject.getTransform().getTmpGlobalMatrix();
            verticePicking = new VerticePicking(vertices, normals, triangles, matrix);

            //Disable VBOs of joints and weights.
            if (vertex.getJoints() != null)
                vertex.getJoints().setVboEnabled(false);
            if (vertex.getWeights() != null)
                vertex.getWeights().setVboEnabled(false);
        }

        //Find SkinJoint Components.
        GameObject rootGameObject = selectedSkin.getRootJoint();
        if (rootGameObject != null) {
            SkinJoint skinJoint = (SkinJoint) rootGameObject.findComponent(Component.Type.SkinJoint);
            if (skinJoint != null) {
                this.setSelectedBone(skinJoint);
            }
        }
    }

    /**
     * Moves forced gizmo rendering from the previous joint to the new one, detaching the previous
     * gizmo from the camera, and takes the bone ID from the joint's index. Every caller passes a
     * non-null joint.
     */
    private void setSelectedBone(SkinJoint skinJoint) {
        if (selectedSkinJoint != null && selectedSkinJoint == skinJoint)
            return;

        if (selectedSkinJoint != null) {
            selectedSkinJoint.forceGizmoRendering = false;
            if (selectedSkinJoint.boneGizmo != null)
                selectedSkinJoint.boneGizmo.setCameraAttach(null);
        }

        selectedSkinJoint = skinJoint;
        selectedSkinJoint.forceGizmoRendering = true;

        selectedBoneID = skinJoint.index;
    }

    /**
     * Builds the scene with the shared SceneConstructor, swapping in this panel's camera rig for
     * the default camera.
     */
    @Override
    public void constructScene(List<GameObject> scene, SceneHierarchy sceneHierarchy) {
        SceneConstructor.construct(scene, context, sceneHierarchy, this, new CustomConstructor() {
            @Override
            public void createCamera(List<GameObject> scene, Context context, SceneHierarchy sceneHierarchy, Panel3DView panel3DView) {
                createWeightPainterCamera(scene, sceneHierarchy, panel3DView);
            }
        });
    }

    /**
     * Builds a three-level rig: cameraParent at (0, 2, 0) carries horizontal slide, zoom, pinch,
     * two-finger slide and movement components; its child cameraAngler carries the vertical slide;
     * the innermost Main Camera at (0, 0, -7) holds the WeightPainterCamera. One two-finger slide
     * and one pinch instance are shared by the controllers that take them.
     */
    private static void createWeightPainterCamera(List<GameObject> scene, SceneHierarchy sceneHierarchy, Panel3DView panel3DView) {
        RTS3DTwoFingerSlide twoFingerSlide = new RTS3DTwoFingerSlide(panel3DView);
        RTS3DPinch pinch = new RTS3DPinch(panel3DView);
        RTS3DZoom zoom = new RTS3DZoom(pinch, panel3DView);

        //Configuring Camera hierarchy
        GameObject camera = new GameObject("Main Camera", new Transform(new Vector3(0, 0, -7), Transform.State.DYNAMIC));
        sceneHierarchy.camera = new WeightPainterCamera(2000, 70, .3f, false, 0);
        sceneHierarchy.camera.gameObject = camera;
        camera.addComponent(sceneHierarchy.camera);

        GameObject cameraAngler = new GameObject("cameraAngler", new Transform(new Vector3(0, 0, 0)));
        cameraAngler.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DVerticalSlide(twoFingerSlide, panel3DView), RTS3DVerticalSlide.class));
        cameraAngler.getChildren().add(camera);

        GameObject cameraParent = new GameObject("cameraParent", new Transform(new Vector3(0, 2, 0)));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DHorizontalSlide(twoFingerSlide, panel3DView), RTS3DHorizontalSlide.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(zoom, RTS3DZoom.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(pinch, RTS3DPinch.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(twoFingerSlide, RTS3DTwoFingerSlide.class));

        RTS3DMoviments rts3DMoviments = new RTS3DMoviments(twoFingerSlide, panel3DView, zoom);
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(rts3DMoviments, RTS3DMoviments.class));

        cameraParent.getChildren().add(cameraAngler);
        // Only cameraParent is added to the scene list, and the other two objects come in as its
        // descendants.
        sceneHierarchy.cameraParent = cameraParent;

        scene.add(cameraParent);
    }

    /**
     * Closes the current mode, selects the new one and refills the top, left and bottom bars from
     * it in that order; handing over the current mode does nothing. The three controllers must
     * exist, which onAttach ensures before its call.
     */
    private void inflateMode(ViewMode mode) {
        if (selectedViewMode != null && selectedViewMode == mode)
            return;

        if (selectedViewMode != null) {
            selectedViewMode.onClose(activity, this);
            selectedViewMode = null;
        }
        selectedViewMode = mode;

        selectedViewMode.onSelected(activity, this);

        //Inflate the TopBar
        ArrayList<TBElement> newTopCommends = new ArrayList<>();
        selectedViewMode.inflateTopBarElements(newTopCommends, activity, this);
        topController.inflate(newTopCommends);

        //Inflate the LeftBar
        ArrayList<TBElement> newLeftCommends = new ArrayList<>();
        selectedViewMode.inflateLeftBarElements(newLeftCommends, activity, this);
        leftController.inflate(newLeftCommends);

        //Inflate the BottomBar
        ArrayList<TBElement> newBottomCommends = new ArrayList<>();
        selectedViewMode.inflateBottomBarElements(newBottomCommends, activity, this);
        bottomController.inflate(newBottomCommends);
    }

    @Override
    public View onAttach() {
        super.onAttach();

        // The layout is inflated on every attach, and all button and bar lookups below refer to
        // this new view.
        view = layoutInflater.inflate(R.layout.weight_painter_panel, null);

        addIM = view.findViewById(R.id.add);
        removeIM = view.findViewById(R.id.remove);
        noneIM = view.findViewById(R.id.none);
        smootherIM = view.findViewById(R.id.smoother);
        applyIM = view.findViewById(R.id.apply);
        // Colors are applied before any click, so a fresh attach highlights whatever editType
        // holds, None after onDetach.
        updateIMsColor();

        addIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editType = EditType.AddWeight;
                updateIMsColor();
            }
        });
        removeIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editType = EditType.RemoveWeight;
                updateIMsColor();
            }
        });
        smootherIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editType = EditType.SmoothWeight;
                updateIMsColor();
            }
        });
        noneIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editType = EditType.None;
                updateIMsColor();
            }
        });

        applyIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply exports the selected skin's current vertex through VertexExporter,
                // starting from its existing meshFile, and stores the exported path back into
                // meshFile.
                if (selectedSkin != null) {
                    Vertex vertex = selectedSkin.getVertex();
                    if (vertex != null) {
                        VertexExporter.askExport(vertex, selectedSkin.meshFile, activity, new VertexExporterListener() {
                            @Override
                            public void onExported(String meshPath) {
                                selectedSkin.meshFile = meshPath;
                            }
                        });
                    } else {
                        // Without a vertex or without a selected skin, only a short toast is shown
                        // and nothing is exported.
                        Toast.makeText(context, "The selected SkinnedModelRenderer theres no vertex.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No SkinnedModelRenderer selected.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The three bar controllers are created before inflateMode, which fills them.
        topController = new TBElementsController((LinearLayout) view.findViewById(R.id.topBar), context);
        leftController = new TBElementsController((LinearLayout) view.findViewById(R.id.leftBar), context);
        bottomController = new TBElementsController((LinearLayout) view.findViewById(R.id.bottomBar), context);

        inflateMode(new WeightPainterMode());

        return view;
    }

    /**
     * Undoes setSelectedSkin: turns VBOs back on for the gizmo vertex's vertices, joints and
     * weights, removes the gizmo ghost component, and clears the skin, material, picking data,
     * shader data and edit mode.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (gizmoSkin != null) {
            if (gizmoSkin.gameObject != null) {
                Vertex vertex = gizmoSkin.getVertex();
                if (vertex != null) {
                    if (vertex.getVertices() != null)
                        vertex.getVertices().setVboEnabled(true);
                    if (vertex.getJoints() != null)
                        vertex.getJoints().setVboEnabled(true);
                    if (vertex.getWeights() != null)
                        vertex.getWeights().setVboEnabled(true);
                }

                gizmoSkin.gameObject.removeGhostComponent(gizmoSkin);
            }
            gizmoSkin = null;
        }

        gizmoSkinMaterial = null;
        selectedSkin = null;
        // The flag is cleared so a later attach can paint, even though a worker thread may still
        // hold its own references from a stroke in progress.
        painting.set(false);

        // Picking data is cleared before being dropped, and setSelectedSkin rebuilds it on the
        // next selection.
        if (verticePicking != null)
            verticePicking.clear();
        verticePicking = null;

        shaderWeightPainterData.set(0);
        editType = EditType.None;
    }

    /**
     * Gives the active mode's button the primary color and the other three the high text color;
     * the apply button is never recolored.
     */
    private void updateIMsColor() {
        if (editType == EditType.RemoveWeight) {
            ImageUtils.setColorFilter(removeIM, context, R.color.editor3d_v2_primary);
            ImageUtils.setColorFilter(addIM, context, R.color.editor3d_v2_high_text_color);
            ImageUtils.setColorFilter(noneIM, context, R.color.editor3d_v2_high_text_color);
            ImageUtils.setColorFilter(smootherIM, context, R.color.editor3d_v2_high_text_color);
        } else if (editType == EditType.AddWeight) {
            ImageUtils.setColorFilter(removeIM, context, R.color.editor3d_v2_high_text_color);
            ImageUtils.setColorFilter(addIM, context, R.color.editor3d_v2_primary);
            ImageUtils.setColorFilter(noneIM, context, R.color.editor3d_v2_high_text_color);
            ImageUtils.setColorFilter(smootherIM, context, R.color.editor3d_v2_high_text_color);
        } else if (editType == EditType.None) {
            ImageUtils.setColorFilter(removeIM, context, R.color.editor3d_v2_high_text_color);
            ImageUtils.setColorFilter(addIM, context, R.color.editor3d_v2_high_text_color);
            ImageUtils.setColorFilter(noneIM, context, R.color.editor3d_v2_primary);
            ImageUtils.setColorFilter(smootherIM, context, R.color.editor3d_v2_high_text_color);
        } else if (editType == EditType.SmoothWeight) {
            ImageUtils.setColorFilter(removeIM, context, R.color.editor3d_v2_high_text_color);
            ImageUtils.setColorFilter(addIM, context, R.color.editor3d_v2_high_text_color);
            ImageUtils.setColorFilter(noneIM, context, R.color.editor3d_v2_high_text_color);
            ImageUtils.setColorFilter(smootherIM, context, R.color.editor3d_v2_primary);
        }
    }

    /**
     * Paint modes chosen by the toolbar; None blocks new strokes in engineUpdate.
     */
    public enum EditType {
        AddWeight,
        RemoveWeight,
        SmoothWeight,
        None
    }
}
