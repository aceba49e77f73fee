/*
 * Implements a skeleton bone component for a GameObject. It stores a bind matrix and its inverse,
 * a saved editing transform, and a bias and scale multiplier that the editor can tune. In the
 * editor's skeleton mode, each update resets the bone's rotation and scale and draws gizmos: a
 * pivot sphere at the parent, a target sphere at the bone, a bone model between them and a fan of
 * bias steps. getBoneMatrix builds the per-frame bone matrix from the parent bone's matrix. It
 * also sets the parent's hasChild flag, and that flag changes how the parent builds its own matrix
 * on later calls. Static tables expose an "enabled" property and a no-argument constructor to the
 * script interpreter.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone;

import android.content.Context;
import android.opengl.Matrix;
import android.os.Build;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.ComponentUtils.ComponentGizmo;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.BoneGizmo;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SkeletonBone extends Component implements Serializable {

    /**
     * Passed to the Component constructor as the type name and reused in script error messages.
     */
    public static final String SERIALIZED_NAME = "SkeletonBone";

    /**
     * Script property table, filled by initInterpreteList; it stays null until that method runs.
     */
    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * Lazily created wrapper returned by toJAVARuntime, so repeated calls share one instance.
     */
    JAVARuntime.SkeletonBone run;

    /**
     * Multiplies the size of the bias-step gizmos; the inspector slider limits it to 0.1 to 2.
     */
    @Expose
    public float scaleMul = 1;

    /**
     * Sets the angular spread of the bias fan, which is 200 * (1 - bias) degrees; the inspector
     * slider limits it to 0.1 to 0.98.
     */
    @Expose
    public float bias = 0.5f;

    /**
     * Shown read-only in the inspector and carried over by clone.
     */
    @Expose
    public int index;

    /**
     * Bind matrix written by setOriginalMatrix, in column-major order as used by
     * android.opengl.Matrix.
     */
    @Expose
    public float[] originalMatrix;

    /**
     * Inverse of originalMatrix, computed with Matrix.invertM each time setOriginalMatrix runs.
     */
    @Expose
    public float[] inverseMatrix;

    /**
     * Snapshot of position, rotation and scale taken by saveTransform; resetToEditionTransform
     * only restores its position.
     */
    @Expose
    public SBoneTransform editingTransform;

    /**
     * While true, update forces rotation and scale back to their reset values every frame and
     * draws the gizmos; being transient, it is not serialized.
     */
    public transient boolean editionMode;

    /**
     * Set to true on this bone when a child bone calls getBoneMatrix with this bone as parentBone;
     * it is never cleared here.
     */
    public transient boolean hasChild = false;

    /**
     * The global* fields are filled by setOriginalMatrix, either computed from the parent values
     * passed in or cloned from the local transform.
     */
    public transient Vector3 globalPosition;

    public transient Quaternion globalRotation;

    public transient Vector3 globalScale;

    /**
     * Output buffer reused by getBoneMatrix; getCurrentMatrix replaces it with the transform's
     * matrix.
     */
    public float[] currentMatrix;

    /**
     * Scratch buffer handed to MatrixUtils.rotate so each rotation avoids a new allocation.
     */
    private float[] tempRotMatrix = new float[16];

    public transient float tempVertexDistance;

    public transient BoneGizmo boneGizmo;

    /**
     * Leaves index at 0; the five-argument constructor also sets it.
     */
    public SkeletonBone(float scaleMul, SBoneTransform editingTransform, float[] originalMatrix, float[] inverseMatrix) {
        super(SERIALIZED_NAME);

        this.scaleMul = scaleMul;
        this.editingTransform = editingTransform;
        this.originalMatrix = originalMatrix;
        this.inverseMatrix = inverseMatrix;
    }

    public SkeletonBone(int index, float scaleMul, SBoneTransform editingTransform, float[] originalMatrix, float[] inverseMatrix) {
        super(SERIALIZED_NAME);

        this.index = index;
        this.scaleMul = scaleMul;
        this.editingTransform = editingTransform;
        this.originalMatrix = originalMatrix;
        this.inverseMatrix = inverseMatrix;
    }

    /**
     * Used by the script constructor and deserialization; the matrices and editing transform stay
     * null until set.
     */
    public SkeletonBone() {
        super(SERIALIZED_NAME);
    }



    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isGamePlayActive) {
        super.update(gameObject, engine, context, isGamePlayActive);

        // Any exception from the transform is swallowed so gizmo drawing still runs.
        if (editionMode) {
            try {
                gameObject.transform.getRotation().set(Quaternion.zero());
                gameObject.transform.getScale().set(1);
            } catch (Exception e) {
            }

            drawGizmo(engine, context, gameObject.transform.getMatrixPack().getGlobalMatrix());
        }
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> result = new LinkedList<>();

        // A null context yields an empty list instead of building sliders.
        if (context == null) {
            return result;
        }

        result.add(new InsEntry("Index (" + index + ")", InsEntry.Type.NoteText));

        // Each callback reads and writes the field directly, so inspector edits take effect
        // immediately; a null value leaves the field unchanged.
        result.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    bias = value.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", bias + "");
            }
        }, "Bias ", InsEntry.Type.FloatSlider, 0.1f, 0.98f, 0));

        result.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    scaleMul = value.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", scaleMul + "");
            }
        }, "Scale ", InsEntry.Type.FloatSlider, 0.1f, 2f, 0));

        return result;
    }

    @Override
    public Component.Type getType() {
        return Component.Type.SkeletonBone;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Each source field is cloned in its own try, so a null field gives null in the copy
        // instead of aborting the whole clone.
        float[] originalMatrixCloned = null;
        float[] inverseMatrixCloned = null;

        SBoneTransform editingTransformCloned = null;

        try {
            editingTransformCloned = editingTransform.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            originalMatrixCloned = originalMatrix.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            inverseMatrixCloned = inverseMatrix.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }


        SkeletonBone cloned = new SkeletonBone(index, scaleMul, editingTransformCloned, originalMatrixCloned, inverseMatrixCloned);
        // Bias is not a constructor argument, so it is copied here; transient state such as
        // hasChild and boneGizmo starts fresh in the copy.
        cloned.bias = bias;
        return cloned;
    }

    /**
     * Requires gameObject to be attached; the cloned values keep later transform edits from
     * changing the snapshot.
     */
    public void saveTransform() {
        editingTransform = new SBoneTransform();
        editingTransform.position = gameObject.transform.getPosition().clone();
        editingTransform.rotation = gameObject.transform.getRotation().clone();
        editingTransform.scale = gameObject.transform.getScale().clone();
    }

    public void zeroTransform() {
        gameObject.transform.getPosition().set(0);
        gameObject.transform.getRotation().set(Quaternion.zero());
        gameObject.transform.getScale().set(1);
    }

    /**
     * Does nothing if no snapshot exists or any part of the transform is null; rotation and scale
     * are reset rather than taken from the snapshot.
     */
    public void resetToEditionTransform() {
        if (editingTransform != null) {
            if (gameObject != null && gameObject.transform != null && gameObject.transform.getPosition() != null && gameObject.transform.getRotation() != null && gameObject.transform.getScale() != null) {
                gameObject.transform.getPosition().set(editingTransform.position);
                gameObject.transform.getRotation().set(Quaternion.zero());
                gameObject.transform.getScale().set(1);
            }
        }
    }

    /**
     * With a parent matrix, the bind matrix combines the parent matrix with this object's local
     * matrix; without one, it is the local matrix itself.
     */
    public void setOriginalMatrix(float[] parentMatrix, Vector3 offset, Quaternion grot, Vector3 gscale) {
        inverseMatrix = new float[16];
        originalMatrix = new float[16];

        if (parentMatrix != null) {
            Matrix.setIdentityM(originalMatrix, 0);

            MatrixUtils.multiply(originalMatrix, parentMatrix, gameObject.transform.getLocalMatrix());
        } else {
            originalMatrix = gameObject.transform.getLocalMatrix();
        }

        // Inverse is recomputed from whatever originalMatrix ended up being, so both stay in step.
        Matrix.invertM(inverseMatrix, 0, originalMatrix, 0);

        if (globalPosition == null) {
            globalPosition = new Vector3();
        }

        if (globalRotation == null) {
            globalRotation = new Quaternion();
        }

        if (globalScale == null) {
            globalScale = new Vector3(1.0f);
        }


        // All three parent values are needed to derive globals; if any is null, the local
        // transform is cloned instead.
        if (offset != null && grot != null && gscale != null) {
            // The local position is rotated by the parent's global rotation, then scaled by gscale
            // and shifted by offset.
            grot.rot(
                    gameObject.transform.getPosition(),
                    globalPosition,
                    true
            );



            globalPosition.selfmultiply(gscale);
            globalPosition.selfAdd(offset);

            // Rotation uses the parent object's own global rotation, not grot, so
            // gameObject.parent must be non-null on this path.
            gameObject.parent.transform.getGlobalRotation().rotChild(
                    gameObject.transform.getRotation(),
                    globalRotation,
                    true
            );

            // Component-wise product; for example, a local scale of (1, 2, 1) under gscale (2, 2,
            // 2) gives (2, 4, 2).
            globalScale.x = gameObject.transform.getScale().x * gscale.x;
            globalScale.y = gameObject.transform.getScale().y * gscale.y;
            globalScale.z = gameObject.transform.getScale().z * gscale.z;

        }else{
            globalPosition = gameObject.transform.getPosition().clone();
            globalRotation = gameObject.transform.getRotation().clone();
            globalScale = gameObject.transform.getScale().clone();
        }


    }

    /**
     * Also stores the result in currentMatrix, which getBoneMatrix later reuses as its output
     * buffer.
     */
    public float[] getCurrentMatrix(float[] parentMatrix) {
        currentMatrix = gameObject.transform.getLocalMatrix(parentMatrix);
        return currentMatrix;
    }

    /**
     * Expects the parent bone to be processed first in a frame: passing a parent matrix also marks
     * parentBone as having a child, so parentBone must be non-null whenever parentMatrix is.
     */
    public float[] getBoneMatrix(float[] parentMatrix, SkeletonBone parentBone) {
        if (currentMatrix == null) {
            currentMatrix = new float[16];
        }

        if (tempRotMatrix == null) {
            tempRotMatrix = new float[16];
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Matrix.setIdentityM(currentMatrix, 0);
        }

        // Starts from identity so that the result is just the parent matrix before the bone's own
        // steps are applied.
        Matrix.setIdentityM(currentMatrix, 0);

        if (parentMatrix != null) {
            MatrixUtils.multiply(currentMatrix, currentMatrix, parentMatrix);
        }

        if (parentMatrix != null) {
            parentBone.hasChild = true;

            // A bone with a child applies only its parent's rotation, then translation and scale;
            // a bone without one also applies its own rotation after the translation.
            if (hasChild) {
                MatrixUtils.rotate(currentMatrix, tempRotMatrix, gameObject.parent.transform.getRotation());
                Matrix.translateM(currentMatrix, 0, gameObject.transform.getPosition().x, gameObject.transform.getPosition().y, gameObject.transform.getPosition().z);
                MatrixUtils.scale(currentMatrix, gameObject.parent.transform.getScale());
            } else {
                MatrixUtils.rotate(currentMatrix, tempRotMatrix, gameObject.parent.transform.getRotation());
                Matrix.translateM(currentMatrix, 0, gameObject.transform.getPosition().x, gameObject.transform.getPosition().y, gameObject.transform.getPosition().z);
                MatrixUtils.rotate(currentMatrix, tempRotMatrix, gameObject.transform.getRotation());
                MatrixUtils.scale(currentMatrix, gameObject.parent.transform.getScale());
            }
        } else {
            // Root path: translation only, plus an identity rotation, scaled by the parent
            // object's scale, so gameObject.parent must still exist.
            Matrix.translateM(currentMatrix, 0, gameObject.transform.getPosition().x, gameObject.transform.getPosition().y, gameObject.transform.getPosition().z);
            MatrixUtils.rotate(currentMatrix, tempRotMatrix, Quaternion.identity());
            MatrixUtils.scale(currentMatrix, gameObject.parent.transform.getScale());
        }


        return currentMatrix;
    }

    /**
     * Replaces the three main gizmos on each call and appends ten bias-step gizmos; drawGizmo
     * calls it only when boneGizmo is null.
     */
    public void createGizmo(GraphicsEngine graphicsEngine) {
        if (boneGizmo == null) {
            boneGizmo = new BoneGizmo();
        }

        boneGizmo.pivotSphere = new ComponentGizmo();
        boneGizmo.targetSphere = new ComponentGizmo();
        boneGizmo.bone = new ComponentGizmo();

        boneGizmo.pivotSphere.createGizmo(graphicsEngine, "@BONEPIVOT", Core.settingsController.editor.BONEPOINT);
        boneGizmo.targetSphere.createGizmo(graphicsEngine, "@BONETARGET", Core.settingsController.editor.BONEPOINT);
        boneGizmo.bone.createGizmo(graphicsEngine, "@BONEMODEL", Core.settingsController.editor.BONEMODEL);

        for (int i = 0; i < 10; i++) {
            boneGizmo.biasSteps.add(new ComponentGizmo());
            boneGizmo.biasSteps.get(boneGizmo.biasSteps.size() - 1).createGizmo(graphicsEngine, "@BONEBIAS", Core.settingsController.editor.BONE_BIASSTEP);
        }
    }

    /**
     * True only when this bone's own object is the one selected in the inspector.
     */
    private boolean isSelectedAParent(GameObject gameObject) {
        return Core.editor.inspectorConfig.selectedGameObject == gameObject;
    }

    /**
     * Walks up the parent chain; returns true if root is the object itself or any ancestor, and
     * false once a null parent is reached.
     */
    private boolean calculateParent(GameObject gameObjectToCheck, GameObject root) {
        if (gameObjectToCheck != null) {
            if (gameObjectToCheck == root) {
                return true;
            }

            return calculateParent(gameObjectToCheck.parent, root);
        }

        return false;
    }

    public void drawGizmo(Engine engine, Context context, float[] matrix) {
        // Outside skeleton-editor mode, or without a graphics engine, the else branch destroys any
        // existing gizmo so it is rebuilt on the next entry.
        if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor && engine != null && engine.graphicsEngine != null) {
            if (boneGizmo == null) {
                createGizmo(engine.graphicsEngine);
            }

            if (gameObject == null || gameObject.transform == null || gameObject.parent == null || gameObject.transform.getGlobalPosition() == null) {
                return;
            }

            // Gizmos are drawn only for bones whose parent object also holds a SkeletonBone, since
            // a bone is drawn from parent to child.
            SkeletonBone sk = (SkeletonBone) gameObject.parent.getObjectComponents().findComponent(Component.Type.SkeletonBone);

            if (sk == null) {
                return;
            }

            float distance2C = gameObject.parent.transform.getGlobalPosition().distance(gameObject.transform.getGlobalPosition());

            // The bone model is ten percent as thick as it is long; for example, a distance of 5
            // gives a scale of (0.5, 0.5, 5).
            float scale = distance2C * 0.1f;


            // Defaults to 1 if the editor camera lookup throws, so the spheres still get a usable
            // size.
            float camDistance = 1;
            try {
                camDistance = Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition().distance(gameObject.parent.transform.getGlobalPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sphere size follows the camera distance; for example, a camera 50 units away gives a
            // scale of 1.
            drawCG(engine, context, boneGizmo.pivotSphere, gameObject.parent.transform, camDistance * 0.02f);
            drawCG(engine, context, boneGizmo.targetSphere, gameObject.transform, camDistance * 0.02f);
            drawCG(engine, context, boneGizmo.bone, gameObject.parent.transform.getGlobalPosition(), Quaternion.lookTo(gameObject.parent.transform.getGlobalPosition(), gameObject.transform.getGlobalPosition()), new Vector3(scale, scale, distance2C));

            if (isSelectedAParent(gameObject)) {
                float distance2 = gameObject.parent.transform.getGlobalPosition().distance(gameObject.transform.getGlobalPosition());

                // Spread in degrees; bias 0.5 gives 100, so with ten steps the angles run from -50
                // to +50 in steps of 100/9; bias 0.98 narrows this to 4 degrees.
                float biasDelay = 200 * (1f - bias);
                int i = 0;
                for (ComponentGizmo componentGizmo : boneGizmo.biasSteps) {
                    Quaternion rot = Quaternion.lookTo(gameObject.parent.transform.getGlobalPosition(), gameObject.transform.getGlobalPosition());

                    // Each step turns about the bone's own look direction, offset from the centre
                    // of the fan by its share of the spread.
                    Vector3 up = rot.rot(Vector3.forward(), true).normalize();

                    rot.mul(Quaternion.createFromAxisAngle(up.x, up.y, up.z, Mathf.toRadians(((i / (boneGizmo.biasSteps.size() - 1.f)) * biasDelay) - (biasDelay / 2f))));

                    drawCG(engine, context, componentGizmo, gameObject.parent.transform.getGlobalPosition(), rot, new Vector3(scaleMul * (4f * distance2)));

                    i++;
                }
            }

        } else if (boneGizmo != null) {
            boneGizmo.destroy(engine, context);
            boneGizmo = null;
        }
    }

    /**
     * Draws the gizmo at the transform's global position with uniform scale and the
     * Quaternion.zero() rotation.
     */
    private void drawCG(Engine engine, Context context, ComponentGizmo cg, Transform transform, float scale) {
        cg.setPosition(
                transform.getGlobalPosition().x,
                transform.getGlobalPosition().y,
                transform.getGlobalPosition().z
        );

        cg.setScale(scale);

        cg.setRotation(Quaternion.zero());

        cg.drawTransformed(engine, context, gameObject);
    }

    /**
     * Variant for gizmos that need an explicit orientation and a non-uniform scale, such as the
     * bone model and the bias steps.
     */
    private void drawCG(Engine engine, Context context, ComponentGizmo cg, Vector3 position, Quaternion rot, Vector3 scale) {
        cg.setPosition(
                position.x,
                position.y,
                position.z
        );

        cg.setScale(scale);

        cg.setRotation(rot);

        cg.drawTransformed(engine, context, gameObject);
    }

    @Override
    public JAVARuntime.SkeletonBone toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.SkeletonBone(this);
        }

        return run;
    }

    /**
     * Must run before scripts access SkeletonBone values; it fills dictionary and then
     * constructors.
     */
    public static void initInterpreteList() {
        List<CD> toInic = new ArrayList<CD>();

        toInic.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable variable) {
                // Returns null and logs when the variable is not a non-null SkeletonBone.
                if (variable != null && variable.type == Variable.Type.SkeletonBone && variable.skeletonBone != null) {
                    return new Variable("_nv", variable.skeletonBone.enabled);

                } else {
                    Core.console.LogError("Trying to get enable on a null " + SERIALIZED_NAME);
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable variable, Variable setTo) {
                if (variable != null && variable.type == Variable.Type.SkeletonBone && variable.skeletonBone != null) {
                    if (setTo == null || setTo.type != Variable.Type.Boolean) {
                        Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                    } else {
                        // A Boolean variable with a null value is treated as false, and that false
                        // is also written back into setTo.
                        if (setTo.booolean_value == null) {
                            setTo.booolean_value = false;
                        }

                        variable.skeletonBone.enabled = (boolean) setTo.booolean_value;
                    }
                } else {
                    Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME + "");
                }

            }
        }));

        // The array is sized to the list, so it holds exactly the registered entries.
        dictionary = toInic.toArray(new CD[toInic.size()]);

        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<CD>();

        constructors.add(new CD(new Caller("SkeletonBone()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // Creates a bone only when called in a "new" expression; any other use returns
                // null.
                if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    return new Variable("", new SkeletonBone());
                }

                return null;
            }
        }, 0, Variable.Type.SkeletonBone)));
    }

    @Override
    public int getInspectorColor(Context c) {
        // Returns a color resource id, not a resolved color value, so the context is not used.
        return R.color.inspector_skeletonbone;
    }

    @Override
    public String getTittle() {
        return "SkeletonBone";
    }
}
