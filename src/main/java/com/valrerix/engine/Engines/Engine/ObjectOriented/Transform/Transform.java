/*
 * Holds one object's local position, rotation and scale, and turns them each frame into three
 * matrices: local, hierarchy and global. It also caches the global position, rotation and scale,
 * and derives direction vectors from the cached global rotation. The frame path runs like this:
 * update(gameObject) migrates old data, forces editor objects to DYNAMIC and eases network sync
 * targets. Then calculateMatrixes(parentPack) rebuilds the matrices, skipping a STATIC transform
 * once it has been calculated, and afterUpdate marks a SEMI_STATIC transform as forced static
 * after its global matrix has stayed equal for 3 seconds. The same class also serializes its
 * exposed fields for the network, builds the editor's inspector entries with keyframe support, and
 * registers the NodeScript properties, calls and constructor.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.Transform;

import android.content.Context;
import android.opengl.Matrix;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.LongClickListener;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.RefreshBackgroundListener;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.VOS.Animation.AnimationProperty;
import com.valrerix.engine.Engines.Engine.VOS.Animation.FrameEntry;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.VOS.Quaternion.QuaternionUtils;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.PopupMenu.Listener;
import com.valrerix.engine.Utils.PopupMenu.PopupMenu;
import com.jme3.math.Matrix4f;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Transform implements Serializable {


    private Gson gson;

    /**
     * Read only by applyVersionUpdates, and only while version is below 2, to pick STATIC or
     * SEMI_STATIC. After that, state alone decides.
     */
    @Expose
    @Deprecated
    private boolean staticTransform; //USE NEW STATIC METHODS USING THE "state" VARIABLE

    /**
     * applyVersionUpdates compares this to CURRENT_VERSION on every update and then raises it, so
     * the migration runs at most once per instance. Every constructor sets it to the current
     * version, so newly built transforms skip the migration.
     */
    @Expose
    private int version = 0;

    /**
     * Exposed, so it travels in network JSON. networkDeserialize copies it across and clone passes
     * it on. TurnGarbage sets it to null.
     */
    @Expose
    public String name = "GameObject";
    /**
     * Local position, relative to the parent. calculateMatrixes applies it as a translation after
     * the parent's matrix. The constructors and setPosition store the caller's vector itself, so
     * later changes the caller makes to that vector move this transform.
     */
    @Expose
    private Vector3 position = new Vector3();
    /**
     * Local rotation, applied after the translation in every matrix build. getRotation swaps a
     * null value for a new Quaternion and resets a value that QuaternionUtils reports equal to 0
     * to identity.
     */
    @Expose
    private Quaternion rotation = new Quaternion(1, 0, 0, 0);
    /**
     * Local scale, applied last in every matrix build. The root branch of calculateMatrixes also
     * puts it alone into the hierarchy matrix.
     */
    @Expose
    private Vector3 scale = new Vector3(1, 1, 1);

    /**
     * Decides how often matrices are rebuilt; see willCalculateMatrix and the State enum. New
     * transforms that don't pass a state start as SEMI_STATIC.
     */
    @Expose
    private State state = State.SEMI_STATIC;

    /**
     * Transforms whose version is below this value are migrated from staticTransform by
     * applyVersionUpdates.
     */
    private static final int CURRENT_VERSION = 2;

    /**
     * The script-side properties and calls of Transform. initInterpreteList fills it, so it stays
     * null until that runs.
     */
    public static CD[] dictionary;
    /**
     * The script constructors for Transform. getConstructors fills it, and initInterpreteList
     * calls getConstructors.
     */
    public static List<CD> constructors;
    /**
     * The runtime wrapper that toJAVARuntime builds on first use and then returns for every later
     * call.
     */
    JAVARuntime.Transform run;
    /**
     * Exposed editor state for this transform. getEditor creates it on first access when it is
     * still null.
     */
    @Expose
    public Editor editor;

    /**
     * The owning object. update refreshes it every frame. calculateMatrixes reads its parent and
     * hasUIRect. recalculateMatrices walks its ancestors. The inspector callbacks read and write
     * through gameObject.transform. TurnGarbage clears it.
     */
    public transient GameObject gameObject;

    /**
     * Global position from the last calculateMatrixes. It is decomposed from the global matrix
     * when the parent applies, and otherwise copied from the local position. The getters return
     * clones of it.
     */
    private transient Vector3 globalPosition = new Vector3();
    /**
     * Global scale, written alongside globalPosition. The X/Y/Z getters read it directly without
     * making a copy.
     */
    private transient Vector3 globalScale = new Vector3();
    /**
     * The parent's global scale when the parent's matrix applies, and (1, 1, 1) in every other
     * case. It leaves out this transform's own scale.
     */
    private transient Vector3 globalScaleWithoutMine = new Vector3();
    /**
     * Global rotation from the last calculation. left, right, up, down, forward and back all
     * rotate their base vectors by a clone of it.
     */
    private transient Quaternion globalRotation = new Quaternion(1, 0, 0, 0);

    /**
     * When true, the global matrix is the local matrix and the global values equal the local ones,
     * as if there were no parent. The hierarchy matrix still includes the parent.
     */
    public transient boolean ignoreParentMatrix = false;
    /**
     * The position target received in sync mode. update moves position toward it a little each
     * frame. networkDeserialize creates it on the first sync packet and overwrites it on later
     * ones.
     */
    public transient Vector3 slerpPosition = null;
    public transient Quaternion slerpRotation = null;
    /**
     * The scale target that update eases toward in sync mode. networkDeserialize doesn't write it;
     * that method copies the received scale at once.
     */
    public transient Vector3 slerpScale = null;

    /**
     * Set by networkDeserialize: true for sync packets and false for hard sets. While it is true,
     * update eases toward the slerp targets.
     */
    public transient boolean syncMode = false;

    /**
     * Holds the local, hierarchy and global float[16] arrays. Each calculation reuses these same
     * arrays, so a reference to any of them sees the next rebuild.
     */
    private transient MatrixPack matrixPack = new MatrixPack();
    /**
     * False until the first calculation, and false again after any invalidation.
     * willCalculateMatrix always rebuilds while it is false, even for STATIC.
     */
    private transient boolean matrixCalulated = false;

    /**
     * Set only by TurnGarbage. From then on update does nothing and calculateMatrixes returns
     * null.
     */
    private transient boolean garbage = false;

    /**
     * Seconds the global matrix has stayed equal, added up in afterUpdate for SEMI_STATIC
     * transforms and reset to 0 on any change.
     */
    private transient float nonMovableTime = 0;

    /**
     * The global matrix as afterUpdate last saw it, used for the equality check on the next frame.
     */
    private transient float[] recordedMatrix = new float[16];

    /**
     * Becomes true after 3 unchanged seconds in SEMI_STATIC. It changes only what isStaticOrForced
     * and isStatic report. willCalculateMatrix still rebuilds SEMI_STATIC every time.
     */
    private transient boolean forcedStatic = false;

    /**
     * Origin, Quaternion.zero() and unit scale. If that rotation compares equal to 0 under
     * QuaternionUtils, the first getRotation call turns it into identity.
     */
    public Transform() {
        setPosition(new Vector3(0, 0, 0));
        setRotation(Quaternion.zero());
        setScale(new Vector3(1, 1, 1));

        // New transforms carry the current version, so applyVersionUpdates leaves their state
        // alone.
        version = CURRENT_VERSION;
    }

    /**
     * Like the default transform, placed at position (kept by reference).
     */
    public Transform(Vector3 position) {
        setPosition(position);
        setRotation(Quaternion.zero());
        setScale(new Vector3(1, 1, 1));

        version = CURRENT_VERSION;
    }

    /**
     * Sets state after the position constructor has run, replacing the default SEMI_STATIC.
     */
    public Transform(Vector3 position, State state) {
        this(position);
        this.state = state;
    }

    /**
     * Delegates the three values and then sets state, so the state passed in wins over the
     * default.
     */
    public Transform(Vector3 position, Quaternion rotation, Vector3 scale, State state) {
        this(position, rotation, scale);
        this.state = state;
    }

    /**
     * All three arguments are kept by reference rather than copied into new objects, and state
     * keeps its default SEMI_STATIC.
     */
    public Transform(Vector3 position, Quaternion rotation, Vector3 scale) {
        setPosition(position);
        setRotation(rotation);
        setScale(scale);

        version = CURRENT_VERSION;
    }

    /**
     * Unlike the other constructors, this one doesn't set rotation, so rotation keeps the field's
     * initial Quaternion(1, 0, 0, 0).
     */
    public Transform(String name) {
        this.name = name;
        setPosition(new Vector3(0, 0, 0));
        setScale(new Vector3(1, 1, 1));

        version = CURRENT_VERSION;
    }

    /**
     * Placed at position (kept by reference) with the Quaternion.zero() rotation and unit scale.
     */
    public Transform(String name, Vector3 position) {
        this.name = name;
        setPosition(position);
        setRotation(Quaternion.zero());
        setScale(new Vector3(1, 1, 1));

        version = CURRENT_VERSION;
    }

    /**
     * The given rotation is kept by reference, and scale starts at (1, 1, 1).
     */
    public Transform(String name, Vector3 position, Quaternion rotation) {
        this.name = name;
        setPosition(position);
        setRotation(rotation);
        setScale(new Vector3(1, 1, 1));

        version = CURRENT_VERSION;
    }

    /**
     * Name and all three values are set, and state stays SEMI_STATIC.
     */
    public Transform(String name, Vector3 position, Quaternion rotation, Vector3 scale) {
        this.name = name;
        setPosition(position);
        setRotation(rotation);
        setScale(scale);

        version = CURRENT_VERSION;
    }

    /**
     * The full form: name, all three values by reference, and an explicit state.
     */
    public Transform(String name, Vector3 position, Quaternion rotation, Vector3 scale, State state) {
        this.name = name;
        setPosition(position);
        setRotation(rotation);
        setScale(scale);
        this.state = state;

        version = CURRENT_VERSION;
    }


    /**
     * Only stores the owner. Matrices are not recalculated here.
     */
    public void setGameObject(GameObject gameObject) {
        this.gameObject = gameObject;
    }

    /**
     * Runs once per frame before the matrices are built. It migrates old data, refreshes the
     * owner, forces editor objects to DYNAMIC and eases sync targets, in that order.
     */
    public void update(GameObject gameObject) {
        // Once TurnGarbage has cleared the fields, none of the steps below are run.
        if (garbage) {
            return;
        }

        // Runs before anything reads state, so a version-1 transform already has its migrated
        // state this frame.
        applyVersionUpdates();

        // Refreshed every frame, so the inspector callbacks and calculateMatrixes see the current
        // owner.
        this.gameObject = gameObject;
        // getRotation also replaces a null rotation, or resets one equal to 0, before calling its
        // update.
        getRotation().update();

        // Editor objects are set to DYNAMIC every frame. Their matrices are then rebuilt on every
        // calculation, and isStaticOrForced reports false for them.
        if (gameObject != null && gameObject.isEditor()) {
            setState(State.DYNAMIC);
        }

        // In sync mode, position and scale ease toward the targets received from the network. The
        // factor is sqrtDistance * delta * 3 + 0.01, so the step grows with the distance. Example:
        // a sqrtDistance of 2 at a delta of 0.016 gives 2 * 0.016 * 3 + 0.01 = 0.106. The 0.01
        // floor keeps movement going when the remaining gap is tiny. A sqrtDistance of 10 at a
        // delta of 0.05 gives 1.51, so the factor can go above 1; lerp clamps it to 1.
        if (syncMode) {
            if (slerpPosition != null) {
                getPosition().lerp(slerpPosition, getPosition().sqrtDistance(slerpPosition) * Time.getDeltaTime() * 3f + 0.01f);
            }
            if (slerpScale != null) {
                getScale().lerp(slerpScale, getScale().sqrtDistance(slerpScale) * Time.getDeltaTime() * 3f + 0.01f);
            }
        }
    }

    /**
     * Example: a transform at version 1 with staticTransform true becomes STATIC, and one with it
     * false becomes SEMI_STATIC. version is then set to 2, so the branch never runs again for this
     * instance.
     */
    private void applyVersionUpdates() {
        if (version < 2) {
            if (staticTransform) {
                setState(State.STATIC);
            } else {
                setState(State.SEMI_STATIC);
            }
        }

        // Assigned on every call, including calls where no migration was needed.
        version = CURRENT_VERSION;
    }

    /**
     * Counts how long a SEMI_STATIC transform's global matrix has stayed the same. It does nothing
     * until a first matrix calculation has happened. Example: at a delta of 0.0167 seconds, about
     * 180 unchanged frames bring nonMovableTime to 3, and forcedStatic turns on.
     */
    public void afterUpdate(GameObject gameObject) {
        if (state == State.SEMI_STATIC && matrixCalulated) {
            // An equal matrix adds the frame's delta. A different one is copied in and resets both
            // the counter and forcedStatic, so the 3 seconds have to pass again without a break.
            if (MatrixUtils.equals(recordedMatrix, matrixPack.getGlobalMatrix())) {
                // Once forcedStatic is set, the counter stops growing until the matrix changes.
                if (!forcedStatic) {
                    nonMovableTime += Time.getDeltaTime();

                    // The threshold is 3 seconds of unchanged global matrix, measured with
                    // unscaled delta time.
                    if (nonMovableTime >= 3) {
                        forcedStatic = true;
                    }
                }
            } else {
                // Records the new matrix so that the next frame compares against it.
                MatrixUtils.copy(matrixPack.getGlobalMatrix(), recordedMatrix);

                forcedStatic = false;
                nonMovableTime = 0;
            }
        }
    }


    /**
     * Moves the local position along the global left, up and forward directions, which come from
     * the cached global rotation. Example: with forward() equal to (0, 0, 1), translate(0, 0, 2)
     * adds 2 along z. The three steps are added one after another, each scaled by its own amount.
     */
    public void translate(float Left, float Up, float Forward) {
        getPosition().selfAdd(left().multiply(new Vector3(Left)));
        getPosition().selfAdd(up().multiply(new Vector3(Up)));
        getPosition().selfAdd(forward().multiply(new Vector3(Forward)));
    }

    /**
     * x goes along left(), y along up() and z along forward(), the same as the three-float form.
     */
    public void translate(Vector3 vector3) {
        getPosition().selfAdd(left().multiply(new Vector3(vector3.x)));
        getPosition().selfAdd(up().multiply(new Vector3(vector3.y)));
        getPosition().selfAdd(forward().multiply(new Vector3(vector3.z)));
    }

    /**
     * Adds the left, up and forward directions, scaled by the x, y and z of newScale, to the local
     * scale.
     */
    public void scaleIn(Vector3 newScale) {
        getScale().selfAdd(left().multiply(new Vector3(newScale.x)));
        getScale().selfAdd(up().multiply(new Vector3(newScale.y)));
        getScale().selfAdd(forward().multiply(new Vector3(newScale.z)));
    }

    /**
     * Grows the scale by s on every axis.
     */
    public void addScale(float s) {
        // Adds s to every component of the local scale. A negative s shrinks it.
        getScale().selfAdd(s);
    }

    /**
     * Grows the scale by x, y and z. Local: along the object's own axes. Global: along the world
     * axes, each of the object's axes taking the part of the change that lies along it.
     */
    public void scaleIn(float x, float y, float z, Space space) {
        // A null space counts as Local. Example for Global: with right() = (0, 0, 1), up() = (0,
        // 1, 0) and forward() = (1, 0, 0), scaleIn(2, 0, 0, Global) adds (0, 0, 2), so only the
        // object's forward axis grows. Taking absolute values means a flipped axis still grows
        // rather than shrinks.
        if (space != null && space.space == Space.Type.Global) {
            Vector3 r = right(), u = up(), f = forward();
            getScale().selfAdd(
                    Math.abs(r.x) * x + Math.abs(r.y) * y + Math.abs(r.z) * z,
                    Math.abs(u.x) * x + Math.abs(u.y) * y + Math.abs(u.z) * z,
                    Math.abs(f.x) * x + Math.abs(f.y) * y + Math.abs(f.z) * z);
        } else {
            getScale().selfAdd(x, y, z);
        }
    }

    /**
     * Same as rotate(x, y, z) in Local space.
     */
    public void rotate(Vector3 vector3) {
        rotate(vector3.x, vector3.y, vector3.z);
    }

    public void rotate(Vector3 vector3, Space space) {
        rotate(vector3.x, vector3.y, vector3.z, space);
    }

    /**
     * Applies X, then Y, then Z about the local axes, each in degrees. The order matters:
     * rotate(90, 90, 0) and rotate(0, 90, 90) give different results.
     */
    public void rotate(float x, float y, float z) {
        rotateByX(x, null);
        rotateByY(y, null);
        rotateByZ(z, null);
        // Renormalizes after the three multiplications so that repeated per-frame rotations don't
        // let the quaternion drift away from unit length.
        getRotation().selfNormalize();
    }

    /**
     * Same X, Y, Z order as rotate(x, y, z), with the given space passed to each axis step.
     */
    public void rotate(float x, float y, float z, Space space) {
        rotateByX(x, space);
        rotateByY(y, space);
        rotateByZ(z, space);
        getRotation().selfNormalize();
    }

    /**
     * Degrees are converted to radians. Global space rotates about the world X axis, applied
     * before the current rotation. Local space rotates about the unit X axis. A Space.Type other than Global or Local
     * leaves the rotation unchanged.
     */
    private void rotateByX(float degrees, Space space) {
        Space.Type fixedSpace = Space.Type.Local;
        if (space != null) {
            fixedSpace = space.space;
        }
        if (fixedSpace == Space.Type.Global) {
            Quaternion turn = Quaternion.createFromAxisAngle(1, 0, 0, Mathf.toRadians(degrees));
            turn.mul(getRotation());
            // set writes into the existing rotation object instead of replacing it, so anything
            // holding the result of getRotation sees the turn.
            getRotation().set(turn);
        }
        if (fixedSpace == Space.Type.Local) {
            getRotation().mul(Quaternion.createFromAxisAngle(1, 0, 0, Mathf.toRadians(degrees)));
        }
    }

    /**
     * Same rule as rotateByX, but about the Y axis. Example: 90 degrees becomes about 1.5708
     * radians. Global multiplies the turn on the left of the current rotation, and Local
     * multiplies it on the right.
     */
    private void rotateByY(float degrees, Space space) {
        Space.Type fixedSpace = Space.Type.Local;
        if (space != null) {
            fixedSpace = space.space;
        }
        if (fixedSpace == Space.Type.Global) {
            Quaternion turn = Quaternion.createFromAxisAngle(0, 1, 0, Mathf.toRadians(degrees));
            turn.mul(getRotation());
            getRotation().set(turn);
        }
        if (fixedSpace == Space.Type.Local) {
            getRotation().mul(Quaternion.createFromAxisAngle(0, 1, 0, Mathf.toRadians(degrees)));
        }
    }

    /**
     * Same rule as rotateByX, but about the Z axis. A null space counts as Local.
     */
    private void rotateByZ(float degrees, Space space) {
        Space.Type fixedSpace = Space.Type.Local;
        if (space != null) {
            fixedSpace = space.space;
        }
        if (fixedSpace == Space.Type.Global) {
            Quaternion turn = Quaternion.createFromAxisAngle(0, 0, 1, Mathf.toRadians(degrees));
            turn.mul(getRotation());
            getRotation().set(turn);
        }
        if (fixedSpace == Space.Type.Local) {
            getRotation().mul(Quaternion.createFromAxisAngle(0, 0, 1, Mathf.toRadians(degrees)));
        }
    }

    /**
     * Aims the local rotation from the local position toward the target point. A null target
     * leaves the rotation unchanged.
     */
    public void lookTo(Vector3 object) {
        if (object != null) {
            getRotation().selfLookTo(getPosition(), object);

            // When the result compares equal to 0 under QuaternionUtils, it is reset to identity
            // so that later matrix builds still get a usable rotation.
            if (QuaternionUtils.equals(rotation, 0)) {
                rotation.setIdentity();
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    /**
     * A null position, for example after TurnGarbage, is replaced here with a new Vector3 that
     * later calls keep.
     */
    public Vector3 getPosition() {
        if (position == null) {
            position = new Vector3();
        }
        return position;
    }

    /**
     * Stores the reference itself. A null here is replaced on the next getPosition call.
     */
    public void setPosition(Vector3 position) {
        this.position = position;
    }

    /**
     * The local position itself, not a copy, for readers that must not allocate; don't change it.
     */
    public Vector3 getCriticalPosition() {
        return getPosition();
    }

    /**
     * Two repairs happen before returning: null becomes a new Quaternion, and a value equal to 0
     * becomes identity in place.
     */
    public Quaternion getRotation() {
        if (rotation == null) {
            rotation = new Quaternion();
        } else if (QuaternionUtils.equals(rotation, 0)) {
            rotation.setIdentity();
        }
        return rotation;
    }

    /**
     * Stores the reference, so a caller that keeps the quaternion can change this rotation later.
     */
    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    /**
     * The local rotation itself, not a copy, for readers that must not allocate; don't change it.
     */
    public Quaternion getCriticalRotation() {
        return getRotation();
    }

    /**
     * A null scale becomes (1), which keeps the matrix from collapsing to zero size.
     */
    public Vector3 getScale() {
        if (scale == null) {
            scale = new Vector3(1);
        }
        return scale;
    }

    public void setScale(Vector3 scale) {
        this.scale = scale;
    }

    /**
     * The local scale itself, not a copy, for readers that must not allocate; don't change it.
     */
    public Vector3 getCriticalScale() {
        return getScale();
    }


    /**
     * Copies the jME translation, rotation and scale into the existing objects, so references that
     * callers hold stay valid.
     */
    public void setFrom(com.jme3.math.Transform transform) {
        getPosition().set(transform.getTranslation());
        getRotation().set(transform.getRotation());
        getScale().set(transform.getScale());
    }

    /**
     * Builds parent × translate × rotate × scale into a new array on every call. matrixCalc is
     * scratch space for MatrixUtils.rotate, and below Android M it is set to identity first.
     */
    @Deprecated
    public float[] getLocalMatrix(float[] parentTransform) { //DEPRECATED METHOD THAT CALCULATE MATRIX EVERY SINGLE FRAME FOR ALL OBJECT
        float[] matrix = new float[16];
        float[] matrixCalc = new float[16];

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Matrix.setIdentityM(matrixCalc, 0);
        }
        Matrix.setIdentityM(matrix, 0);

        if (parentTransform != null) {
            MatrixUtils.multiply(matrix, matrix, parentTransform);
        }
        Matrix.translateM(matrix, 0, getPosition().x, getPosition().y, getPosition().z);

        MatrixUtils.rotate(matrix, matrixCalc, getRotation());
        MatrixUtils.scale(matrix, getScale());

        return matrix;
    }

    /**
     * The same as passing a null parent: translate, rotate and scale from identity.
     */
    @Deprecated
    public float[] getLocalMatrix() { //DEPRECATED METHOD THAT CALCULATE MATRIX EVERY SINGLE FRAME FOR ALL OBJECT
        return getLocalMatrix(null);
    }

    /**
     * The same steps as getLocalMatrix(parentTransform): parent, then translation, rotation and
     * scale into a fresh array.
     */
    @Deprecated
    public float[] getLocalBoneMatrix(float[] parentTransform) { //DEPRECATED METHOD THAT CALCULATE MATRIX EVERY SINGLE FRAME FOR ALL OBJECT
        float[] matrix = new float[16];
        float[] matrixCalc = new float[16];

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Matrix.setIdentityM(matrixCalc, 0);
        }
        Matrix.setIdentityM(matrix, 0);

        if (parentTransform != null) {
            MatrixUtils.multiply(matrix, matrix, parentTransform);
        }
        Matrix.translateM(matrix, 0, getPosition().x, getPosition().y, getPosition().z);

        MatrixUtils.rotate(matrix, matrixCalc, getRotation());
        MatrixUtils.scale(matrix, getScale());

        return matrix;
    }


    /**
     * Only a STATIC transform that has already been calculated is skipped. DYNAMIC and SEMI_STATIC
     * rebuild on every call, and an uncalculated transform always rebuilds.
     */
    public boolean willCalculateMatrix() { //VERIFY IF THIS STATIC TRANSFORM NEED TO GENERATE HIS MATRIX AGAIN
        if (!matrixCalulated) {
            return true;
        }

        return state == State.DYNAMIC || state == State.SEMI_STATIC;
    }

    /**
     * Returns null after TurnGarbage, and otherwise the same pack object every time. Local is
     * T·R·S. Hierarchy is the parent's hierarchy times T·R·S, or, for a root, only its own scale.
     * Example: a root at (5, 0, 0) with scale 2 gets hierarchy S(2), and its child at (1, 0, 0)
     * gets S(2)·T(1, 0, 0), which places the child at (2, 0, 0) relative to the root's origin.
     */
    public MatrixPack calculateMatrixes(MatrixPack parentTransform) {
        if (garbage) {
            return null;
        }

        // A null worldViewConfig skips this check, so static transforms keep their cached
        // matrices.
        if (Core.editor.worldViewConfig != null) {
            if (Core.editor.worldViewConfig.renderingWorldEditMode) {
                matrixCalulated = false; //IN WORLD EDIT MODE, ALWAYS CALCULATE MATRIX EVEN THE OBJECT IS STATIC
            }
        }

        // A STATIC transform that has already been calculated returns its old pack untouched, and
        // its cached global values stay as they were.
        if (!willCalculateMatrix()) {
            return matrixPack;
        }

        // Scratch space that MatrixUtils.rotate uses while building each of the matrices below.
        float[] matrixCalc = new float[16];

        if (getPosition() == null) {
            setPosition(new Vector3());
        }

        // Transient fields are left null when Java deserialization restores the object, so the
        // pack is created here before first use.
        if (matrixPack == null) {
            matrixPack = new MatrixPack();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Matrix.setIdentityM(matrixCalc, 0);
        }
        // The local matrix is rebuilt from identity with position, rotation and scale only, never
        // including the parent.
        Matrix.setIdentityM(matrixPack.getLocalMatrix(), 0); //RESET LOCAL MATRIX
        Matrix.translateM(matrixPack.getLocalMatrix(), 0, getPosition().x, getPosition().y, getPosition().z);
        MatrixUtils.rotate(matrixPack.getLocalMatrix(), matrixCalc, getRotation());
        MatrixUtils.scale(matrixPack.getLocalMatrix(), getScale());


        // A parent pack whose global matrix is null is treated as no parent, and the root branch
        // below runs instead.
        if (parentTransform != null && parentTransform.getGlobalMatrix() != null) {
            Matrix.setIdentityM(matrixPack.getHierarchyMatrix(), 0); //RESET LOCAL HIERACHY MATRIX
            // Starting from the parent's hierarchy matrix chains every ancestor up to the root.
            // That gives this object's placement relative to the root, including the root's scale.
            MatrixUtils.multiply(matrixPack.getHierarchyMatrix(), matrixPack.getHierarchyMatrix(), parentTransform.getHierarchyMatrix()); //APPLY HIERACHY
            Matrix.translateM(matrixPack.getHierarchyMatrix(), 0, getPosition().x, getPosition().y, getPosition().z);
            MatrixUtils.rotate(matrixPack.getHierarchyMatrix(), matrixCalc, getRotation());
            MatrixUtils.scale(matrixPack.getHierarchyMatrix(), getScale());

            // The hierarchy matrix above is built even when ignoreParentMatrix is set. Only the
            // global matrix falls back to local.
            if (!ignoreParentMatrix) {
                Matrix.setIdentityM(matrixPack.getGlobalMatrix(), 0); //RESET GLOBAL MATRIX
                // parentGlobal × T·R·S. The parent's global matrix has to be current for this to
                // be right, which is why recalculateMatrices builds ancestors first.
                MatrixUtils.multiply(matrixPack.getGlobalMatrix(), matrixPack.getGlobalMatrix(), parentTransform.getGlobalMatrix()); //APPLY HIERACHY
                Matrix.translateM(matrixPack.getGlobalMatrix(), 0, getPosition().x, getPosition().y, getPosition().z);
                MatrixUtils.rotate(matrixPack.getGlobalMatrix(), matrixCalc, getRotation());
                MatrixUtils.scale(matrixPack.getGlobalMatrix(), getScale());
            } else {
                MatrixUtils.copy(matrixPack.getLocalMatrix(), matrixPack.getGlobalMatrix()); //GLOBAL = LOCAL
            }
        } else {
            // A root's hierarchy matrix holds only its scale, so moving or turning the root
            // doesn't change its children's hierarchy matrices.
            Matrix.setIdentityM(matrixPack.getHierarchyMatrix(), 0); //RESET LOCAL HIERACHY MATRIX
            MatrixUtils.scale(matrixPack.getHierarchyMatrix(), getScale());
            MatrixUtils.copy(matrixPack.getLocalMatrix(), matrixPack.getGlobalMatrix()); //GLOBAL = LOCAL
        }

        // The global values are decomposed from the matrix only when the parent's matrix applies
        // and the owner has a parent and no UI rect. In every other case they are copies of the
        // local values.
        if (!ignoreParentMatrix) {
            if (parentTransform != null) {
                boolean shouldApplySumOnGlobal = false;

                if (gameObject != null) {
                    // Objects with a UI rect keep their local values as their global ones, even
                    // when they have a parent.
                    if (gameObject.parent != null && !gameObject.hasUIRect) shouldApplySumOnGlobal = true;
                }

                calculateGlobalTransform(shouldApplySumOnGlobal);
            } else {
                calculateGlobalTransform(false);
            }
        } else {
            calculateGlobalTransform(false);
        }


        // Set only after a full build. From here on, a STATIC transform returns early until
        // something resets this flag.
        matrixCalulated = true;

        return matrixPack;
    }

    /**
     * Fills the four cached global fields that every getGlobal… method and direction vector reads.
     */
    private void calculateGlobalTransform(boolean applyParent) {
        if (applyParent) {

            // jME decomposes the global matrix into translation, rotation and scale. The rotation
            // comes out with the scale divided out.
            Matrix4f jmeTranform = new Matrix4f(matrixPack.getGlobalMatrix());
            globalPosition.set(jmeTranform.toTranslationVector());
            globalRotation.set(jmeTranform.toRotationQuat());
            globalScale.set(jmeTranform.toScaleVector());
            // Reads gameObject.parent without a null check. The caller passes true only after
            // checking that gameObject and its parent are non-null.
            globalScaleWithoutMine.set(gameObject.parent.transform.getGlobalScale());

        } else {
            // Without a parent, global equals local. set copies the values into the cache, so
            // later local edits don't show through until the next calculation.
            globalPosition.set(getPosition());
            globalRotation.set(getRotation());
            globalScale.set(getScale());
            globalScaleWithoutMine.set(1, 1, 1);
        }

    }

    /**
     * The global matrix from the last matrix calculation (column-major float[16]).
     */
    // ---- Names the newer code uses ----
    public Vector3 forward(Vector3 out) {
        // Copies into out so that the caller can reuse one vector. forward() itself still creates
        // a new one.
        out.set(forward());
        return out;
    }

    public Vector3 up(Vector3 out) {
        out.set(up());
        return out;
    }

    public Vector3 right(Vector3 out) {
        out.set(right());
        return out;
    }

    /**
     * Writes into the existing position object, so references that callers hold stay valid.
     */
    public void setPosition(float x, float y, float z) {
        getPosition().set(x, y, z);
    }

    /**
     * Moves this transform to where the object is (its global position).
     */
    public void setPosition(GameObject object) {
        getPosition().set(object.transform.getGlobalPosition());
    }

    /**
     * Writes into the existing scale object instead of replacing it.
     */
    public void setScale(float x, float y, float z) {
        getScale().set(x, y, z);
    }

    /**
     * The same value on all three axes.
     */
    public void setPosition(float xyz) {
        // Example: setPosition(2) places the transform at (2, 2, 2).
        setPosition(xyz, xyz, xyz);
    }

    /**
     * Compares the local position, not the global one.
     */
    public boolean comparePosition(float x, float y, float z) {
        return getPosition().equalsComponents(x, y, z);
    }

    /**
     * Example: setScale(0.5f) halves the object on every axis.
     */
    public void setScale(float xyz) {
        setScale(xyz, xyz, xyz);
    }

    public float getPositionX() {
        return getPosition().x;
    }

    public float getPositionY() {
        return getPosition().y;
    }

    public float getPositionZ() {
        return getPosition().z;
    }

    /**
     * Copies the cached global position from the last calculation into out.
     */
    public Vector3 getGlobalPosition(Vector3 out) {
        out.set(getGlobalPosition());
        return out;
    }

    /**
     * Copies the cached global rotation into out. Like the others, it reflects the last
     * calculateMatrixes.
     */
    public Quaternion getGlobalRotation(Quaternion out) {
        out.set(getGlobalRotation());
        return out;
    }

    /**
     * Distance between the cached global positions, as of each transform's last matrix
     * calculation.
     */
    public float globalDistance(Transform other) {
        return (float) getGlobalPosition().distanceTo(other.getGlobalPosition());
    }

    /**
     * The squared distance from the global position to v (no square root).
     */
    public float globalSqrtDistance(Vector3 v) {
        return Vector3.sqrtDistance(getGlobalPositionX(), getGlobalPositionY(), getGlobalPositionZ(), v.x, v.y, v.z);
    }

    /**
     * The dot product of this transform's right direction with v.
     */
    public float dotRight(Vector3 v) {
        return right().dotProduct(v);
    }

    /**
     * The dot product of this transform's up direction with v.
     */
    public float dotUp(Vector3 v) {
        return up().dotProduct(v);
    }

    public void setPositionX(float x) {
        getPosition().setX(x);
    }

    public void setPositionY(float y) {
        getPosition().setY(y);
    }

    public void setPositionZ(float z) {
        getPosition().setZ(z);
    }

    /**
     * Sets the local rotation from Euler angles in degrees.
     */
    public void setRotationEuler(float x, float y, float z) {
        getRotation().setFromEuler(x, y, z);
    }

    public void setRotationIdentity() {
        getRotation().setIdentity();
    }

    /**
     * Turns the local rotation to look along direction.
     */
    public void localLookToRotation(Vector3 direction) {
        // The new rotation comes from Quaternion.lookTo and replaces the current values in place.
        getRotation().set(Quaternion.lookTo(direction));
    }

    /**
     * The matrices are built again on the next calculation, even for a static transform.
     */
    public void forceInvalidateLocalState() {
        matrixCalulated = false;
    }

    /**
     * Has the same effect as forceInvalidateLocalState: the next calculation rebuilds every
     * matrix.
     */
    public void forceInvalidateGlobalState() {
        matrixCalulated = false;
    }

    /**
     * Rebuilds this transform and its ancestors right away instead of waiting for the frame's
     * calculation pass. Resetting the flag first makes a STATIC transform rebuild too.
     */
    public void recalculateGlobalMatrixImmediate() {
        matrixCalulated = false;
        recalculateMatrices();
    }

    /**
     * Returns the pack's own array. It changes at the next calculation, so copy it with
     * copyMatrixTo if you need to keep it.
     */
    public float[] getTmpGlobalMatrix() {
        return getMatrixPack().getGlobalMatrix();
    }

    /**
     * Copies the last calculated global matrix (16 floats, column-major) into dst.
     */
    public void copyMatrixTo(float[] dst) {
        System.arraycopy(getTmpGlobalMatrix(), 0, dst, 0, 16);
    }

    /**
     * Copies the hierarchy matrix (this object's placement relative to its master parent, with
     * the master parent's scale) into out and returns out.
     */
    public float[] getMhMatrix(float[] out) {
        System.arraycopy(getMatrixPack().getHierarchyMatrix(), 0, out, 0, 16);
        return out;
    }

    /**
     * Raised by getEffectiveMHFrameID each time it sees a new hierarchy matrix.
     */
    private transient int mhFrameID;
    /**
     * Stays null until the first getEffectiveMHFrameID call, so that first call always counts as a
     * change.
     */
    private transient float[] recordedMhMatrix;

    /**
     * A number that changes only when the hierarchy matrix has changed since the last call, so a
     * batch keeps a model whose place relative to its master parent stays the same.
     */
    public int getEffectiveMHFrameID() {
        // Example: the first call finds no record, copies the matrix and returns 1, and an
        // unchanged later call also returns 1. Moving the root leaves the ID alone, because a
        // root's hierarchy holds only its scale. Moving this object locally, or changing the
        // root's scale, raises it to 2.
        float[] mh = getMatrixPack().getHierarchyMatrix();
        if (recordedMhMatrix == null || !MatrixUtils.equals(recordedMhMatrix, mh)) {
            if (recordedMhMatrix == null) recordedMhMatrix = new float[16];
            MatrixUtils.copy(mh, recordedMhMatrix);
            mhFrameID++;
        }
        return mhFrameID;
    }

    /**
     * Copies the last calculated global matrix into out.
     */
    public Matrix4 getGlobalMatrix(Matrix4 out) {
        // Hands the column-major global array to Matrix4.
        out.setCollumMajor(getTmpGlobalMatrix());
        return out;
    }

    /**
     * Copies the last calculated global matrix into out.
     */
    public Matrix4f getGlobalMatrix(Matrix4f out) {
        // The false argument tells jME the array is not row-major, which matches the column-major
        // layout built here.
        out.set(getTmpGlobalMatrix(), false);
        return out;
    }

    /**
     * The pack's live local array, rebuilt on each calculation that isn't skipped.
     */
    public float[] getTmpLocalMatrix() {
        return getMatrixPack().getLocalMatrix();
    }

    /**
     * Takes effect at the next calculation. Matrices already built stay as they are.
     */
    public void setIgnoreParentMatrix(boolean ignoreParentMatrix) {
        this.ignoreParentMatrix = ignoreParentMatrix;
    }

    /**
     * Can be null after Java deserialization until calculateMatrixes has created the pack.
     */
    public MatrixPack getMatrixPack() {
        return matrixPack;
    }

    /**
     * The wrapper is created once and reused for every later call.
     */
    public JAVARuntime.Transform toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Transform(this);
        }

        return run;
    }

    /**
     * Rotates the unit left vector by a clone of the cached global rotation and normalizes it.
     * Every call returns a new vector that reflects the last calculateMatrixes.
     */
    public Vector3 left() {
        Vector3 ret = getGlobalRotation().rot(Vector3.left(), true).normalize();
        return ret;
    }

    /**
     * Same rule as left() for the right vector. dotRight and scaleIn's global branch read it.
     */
    public Vector3 right() {
        Vector3 ret = getGlobalRotation().rot(Vector3.right(), true).normalize();
        return ret;
    }

    /**
     * The global up direction, a new normalized vector on each call.
     */
    public Vector3 up() {
        Vector3 ret = getGlobalRotation().rot(Vector3.up(), true).normalize();
        return ret;
    }

    /**
     * The global down direction, built the same way.
     */
    public Vector3 down() {
        Vector3 ret = getGlobalRotation().rot(Vector3.down(), true).normalize();
        return ret;
    }

    /**
     * The global forward direction. translate uses it for the third axis.
     */
    public Vector3 forward() {
        Vector3 ret = getGlobalRotation().rot(Vector3.forward(), true).normalize();
        return ret;
    }

    /**
     * Each of forwardX, forwardY and forwardZ computes the whole vector again, so reading all
     * three costs three rotations.
     */
    public float forwardX() {
        return forward().x;
    }

    public float forwardY() {
        return forward().y;
    }

    public float forwardZ() {
        return forward().z;
    }

    /**
     * Uses the rotation decomposed from the hierarchy matrix, so the direction is relative to the
     * root instead of the world.
     */
    public Vector3 hierachyForward() {
        Vector3 ret = calculateLocalHierachyRotation().rot(Vector3.forward(), true).normalize();
        return ret;
    }

    /**
     * The global back direction, the counterpart of forward().
     */
    public Vector3 back() {
        Vector3 vector = getGlobalRotation().rot(Vector3.back(), true).normalize();
        return vector;
    }

    /**
     * The translation of the hierarchy matrix: this object's place relative to its root. Example:
     * a child at local (1, 0, 0) under a root scaled by 2 gives (2, 0, 0).
     */
    public Vector3 calculateLocalHierachyPosition() {
        Matrix4f projection = new Matrix4f(matrixPack.getHierarchyMatrix());

        return new Vector3(projection.toTranslationVector());
    }

    /**
     * The x of getGlobalPosition, without making a copy.
     */
    public float getGlobalPositionX() {
        // globalPosition is null only when Java deserialization has left the transient field
        // unset. In that case the local x is used.
        return globalPosition != null ? globalPosition.getX() : position.getX();
    }

    /**
     * The y of getGlobalPosition, without making a copy.
     */
    public float getGlobalPositionY() {
        return globalPosition != null ? globalPosition.getY() : position.getY();
    }

    /**
     * The z of getGlobalPosition, without making a copy.
     */
    public float getGlobalPositionZ() {
        return globalPosition != null ? globalPosition.getZ() : position.getZ();
    }

    /**
     * Returns a clone, so callers can change the result without touching the cache.
     */
    public Vector3 getGlobalPosition() {
        if (globalPosition != null) {
            return globalPosition.clone();
        } else
            return position.clone();
    }

    /**
     * Builds a new jME matrix from the hierarchy array on every call and returns its rotation as a
     * new Quaternion.
     */
    public Quaternion calculateLocalHierachyRotation() {
        Matrix4f projection = new Matrix4f(matrixPack.getHierarchyMatrix());

        return new Quaternion(projection.toRotationQuat());
    }

    /**
     * A clone of the cached rotation, or of the local one when the cache is null.
     */
    public Quaternion getGlobalRotation() {
        if (globalRotation != null) {
            return globalRotation.clone();
        } else
            return rotation.clone();
    }

    /**
     * A clone of the cached global scale, which includes this transform's own scale.
     */
    public Vector3 getGlobalScale() {
        if (globalScale != null) {
            return globalScale.clone();
        } else
            return scale.clone();
    }

    /**
     * The fallback goes through getScale, which never returns null, unlike the position fallback,
     * which reads the field directly.
     */
    public float getGlobalScaleX() {
        return globalScale != null ? globalScale.getX() : getScale().getX();
    }

    public float getGlobalScaleY() {
        return globalScale != null ? globalScale.getY() : getScale().getY();
    }

    public float getGlobalScaleZ() {
        return globalScale != null ? globalScale.getZ() : getScale().getZ();
    }

    /**
     * Returns null only when the transient cache was never created. Otherwise it returns a clone
     * of the parent's scale or (1, 1, 1).
     */
    public Vector3 getGlobalScaleWithoutMine() {
        if (globalScaleWithoutMine != null) {
            return globalScaleWithoutMine.clone();
        } else
            return null;
    }

    /**
     * Created on first access, so a transform loaded without editor data still returns one.
     */
    public Editor getEditor() {
        if (editor == null) {
            editor = new Editor();
        }

        return editor;
    }

    /**
     * Copies name, the three values (as clones) and state into a new transform. Owner, editor,
     * caches and flags start fresh, and the matrices are built on the first calculation.
     */
    @Override
    public Transform clone() {
        return new Transform(name, getPosition().clone(), getRotation().clone(), getScale().clone(), state);
    }

    public String networkSerialize() {
        if (gson == null) {
            gson = new GsonBuilder().
                    excludeFieldsWithoutExposeAnnotation().
                    create();
        }
        return gson.toJsonTree(this).toString();
    }

    /**
     * sync false copies position, rotation and scale at once and stops any easing. sync true sets
     * the position target for update to ease toward, but copies rotation and scale at once.
     */
    public void networkDeserialize(String json, boolean sync) {

        if (gson == null) {
            gson = new GsonBuilder().
                    excludeFieldsWithoutExposeAnnotation().
                    create();
        }
        // fromJson builds a separate Transform, so only the fields copied below reach this one.
        // Its editor and version are dropped.
        Transform transform = gson.fromJson(json, Transform.class);

        name = transform.name;

        // The state is taken in both modes, so the receiving side rebuilds matrices according to
        // the sender's state.
        setState(transform.getState());

        if (!sync) {
            getPosition().set(transform.getPosition());
            getRotation().set(transform.getRotation());
            getScale().set(transform.getScale());

            syncMode = false;
        } else {
            syncMode = true;

            // The first sync packet clones the target so it doesn't share the temporary
            // transform's vector, and later packets write into that same target.
            if (slerpPosition == null) {
                slerpPosition = transform.getPosition().clone();
            } else {
                slerpPosition.set(transform.getPosition());
            }

            // Rotation has no easing here and jumps straight to the received value.
            getRotation().set(transform.getRotation());

            if (getScale() == null) {
                setScale(transform.getScale().clone());
            } else {
                getScale().set(transform.getScale());
            }

        }


    }

    public int getVersion() {
        return version;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * STATIC always counts. SEMI_STATIC counts only after afterUpdate has seen 3 unchanged
     * seconds. DYNAMIC never counts.
     */
    public boolean isStaticOrForced() {
        if (this.state == State.SEMI_STATIC && forcedStatic) {
            return true;
        }

        return this.state == State.STATIC;
    }

    /**
     * True while the transform is not taken as static: DYNAMIC, or SEMI_STATIC before it is.
     */
    public boolean isDynamicOrForced() {
        return !isStaticOrForced();
    }

    /**
     * The same test as isStaticOrForced, kept under the older name.
     */
    @Deprecated
    public boolean isStatic() { return (state == State.SEMI_STATIC && forcedStatic) || (state == State.STATIC); }

    /**
     * Sets STATIC. STATIC stops matrix rebuilds once the first one is done.
     */
    @Deprecated
    public void setStatic() {
        setState(State.STATIC);
    }

    /**
     * false maps to SEMI_STATIC, not DYNAMIC. The script property "static" set to false maps to
     * DYNAMIC instead.
     */
    @Deprecated
    public void setStatic(boolean staticTransform) {
        if (staticTransform) {
            setState(State.STATIC);
        } else {
            setState(State.SEMI_STATIC);
        }
    }

    /**
     * The labels are in the same order as the inspector's options list: 0 Dynamic, 1 Semi-Static,
     * 2 Static. A null state falls through to "Dynamic".
     */
    public String getTypeName() {
        if (state == State.DYNAMIC) {
            return "Dynamic";
        }
        if (state == State.SEMI_STATIC) {
            return "Semi-Static";
        }
        if (state == State.STATIC) {
            return "Static";
        }
        return "Dynamic";
    }

    /**
     * Builds the state chooser, followed by position, rotation and scale groups. Each group holds
     * three float fields with keyframe colouring and a Reset button. A null context gives an empty
     * list. Every callback reads and writes gameObject.transform, and a failed read shows "0".
     */
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> toRet = new LinkedList<>();

        if (context == null) {
            return toRet;
        }

        List<String> options = new ArrayList<>();
        options.add("Dynamic");
        options.add("Semi-Static");
        options.add("Static");

        toRet.add(new InsEntry("State", InsEntry.Type.NoteText));
        // The chosen index maps 0 to DYNAMIC, 1 to SEMI_STATIC and 2 to STATIC. Any other value is
        // ignored. get returns null because the shown label is taken from getTypeName when the
        // list is built.
        toRet.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                if (newValue != null) {
                    if (newValue.int_value == 0) {
                        setState(State.DYNAMIC);
                    } else if (newValue.int_value == 1) {
                        setState(State.SEMI_STATIC);
                    } else if (newValue.int_value == 2) {
                        setState(State.STATIC);
                    }
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, getTypeName(), options));

        // Each group is a collapsible inspector component with its own Editor(true).
        InsEntry position = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_position), false, new Editor(true)));
        position.insComponent.topbarColor = R.color.inspector_vector;
        // A vector row with three slots, filled with the X, Y and Z entries below.
        InsEntry rectPosVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);
        rectPosVector.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                if (newValue != null) {
                    try {
                        // Writes straight into the position's component. No setter runs and no
                        // matrix is invalidated, so the change shows at the next calculation.
                        gameObject.transform.getPosition().x = newValue.float_value;
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Variable get() {
                Variable toRet;
                try {
                    toRet = new Variable("", gameObject.transform.getPosition().x + "");
                } catch (Exception e) {
                    toRet = new Variable("", "0");
                }

                return toRet;
            }
        }, "X", InsEntry.Type.Float, new RefreshBackgroundListener() {
            // Colours the field while an animation is open. With a keyframe selected, the keyframe
            // colour shows when that keyframe stores a position for this object. With no keyframe
            // selected, the interpolated colour shows when the animation's position property
            // covers the object. 0 means no colour.
            @Override
            public int refreshBackground() {
                if (Core.editor.worldViewConfig.Animation != null) {
                    if (Core.editor.worldViewConfig.keyframe != null) {
                        FrameEntry keyFrameEntry = null;
                        try {
                            // Entries are looked up by the duplicable GUID, so copies of an object
                            // share keyframe entries.
                            keyFrameEntry = Core.editor.worldViewConfig.keyframe.getFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (keyFrameEntry != null) {
                            if (keyFrameEntry.transform != null) {
                                if (keyFrameEntry.transform.position != null) {
                                    return R.color.interface_atl_keyframe_item;
                                }
                            }
                        }

                    } else {
                        // The interpolated colour is used only while the animation's length is
                        // greater than its frameTime.
                        if (Core.editor.worldViewConfig.Animation.getLength() > Core.editor.worldViewConfig.Animation.frameTime) {
                            AnimationProperty animationProperty = Core.editor.worldViewConfig.Animation.getProperty(gameObject.getGuid().getDUPLICABLE_GUID());
                            if (animationProperty != null) {
                                if (animationProperty.position) {
                                    return R.color.interface_atl_keyframe_item_interpolated;
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        }).setLongClickListener(new LongClickListener() {
            // A long press offers "Set keyframe". It creates a keyframe through core2ATL when none
            // is selected, stores the whole position for this object and regenerates the animation
            // properties. Outside the animation editor it shows a toast.
            @Override
            public void onLongClick(View viewFrom, Context context) {
                PopupMenu popupMenu = new PopupMenu(context, viewFrom);
                popupMenu.show(new String[]{
                        "Set keyframe",
                }, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String nome) {
                        if (nome.equals("Set keyframe")) {

                            if (Core.editor.worldViewConfig.Animation != null) {
                                if (Core.editor.worldViewConfig.keyframe == null) {
                                    try {
                                        Core.editor.worldViewConfig.keyframe = Core.eventListeners.core2ATL.createKeyFrame();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (Core.editor.worldViewConfig.keyframe != null) {
                                    // The whole position vector is stored, not only the X
                                    // component, even though the press came from the X field.
                                    Core.editor.worldViewConfig.keyframe.insertFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID()).storePosition(gameObject.transform.getPosition());
                                    // Regenerating after storing makes the new entry count for the
                                    // refreshBackground checks.
                                    Core.editor.worldViewConfig.Animation.generateProperties();
                                } else {
                                    Toast.makeText(context, "Failed to find the keyframe", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Available only at animation editor", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // Same as the X entry, but it reads and writes position.y. Its colour and keyframe action
        // also cover the whole position.
        rectPosVector.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                if (newValue != null) {
                    try {
                        gameObject.transform.getPosition().y = newValue.float_value;
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Variable get() {
                Variable toRet;
                try {
                    toRet = new Variable("", gameObject.transform.getPosition().y + "");
                } catch (Exception e) {
                    toRet = new Variable("", "0");
                }

                return toRet;
            }
        }, "Y", InsEntry.Type.Float, new RefreshBackgroundListener() {
            @Override
            public int refreshBackground() {
                if (Core.editor.worldViewConfig.Animation != null) {
                    if (Core.editor.worldViewConfig.keyframe != null) {
                        FrameEntry keyFrameEntry = null;
                        try {
                            keyFrameEntry = Core.editor.worldViewConfig.keyframe.getFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (keyFrameEntry != null) {
                            if (keyFrameEntry.transform != null) {
                                if (keyFrameEntry.transform.position != null) {
                                    return R.color.interface_atl_keyframe_item;
                                }
                            }
                        }

                    } else {
                        if (Core.editor.worldViewConfig.Animation.getLength() > Core.editor.worldViewConfig.Animation.frameTime) {
                            AnimationProperty animationProperty = Core.editor.worldViewConfig.Animation.getProperty(gameObject.getGuid().getDUPLICABLE_GUID());
                            if (animationProperty != null) {
                                if (animationProperty.position) {
                                    return R.color.interface_atl_keyframe_item_interpolated;
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        }).setLongClickListener(new LongClickListener() {
            @Override
            public void onLongClick(View viewFrom, Context context) {
                PopupMenu popupMenu = new PopupMenu(context, viewFrom);
                popupMenu.show(new String[]{
                        "Set keyframe",
                }, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String nome) {
                        if (nome.equals("Set keyframe")) {
                            if (Core.editor.worldViewConfig.Animation != null) {
                                if (Core.editor.worldViewConfig.keyframe == null) {
                                    try {
                                        Core.editor.worldViewConfig.keyframe = Core.eventListeners.core2ATL.createKeyFrame();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (Core.editor.worldViewConfig.keyframe != null) {
                                    Core.editor.worldViewConfig.keyframe.insertFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID()).storePosition(gameObject.transform.getPosition());
                                    Core.editor.worldViewConfig.Animation.generateProperties();
                                } else {
                                    Toast.makeText(context, "Failed to find the keyframe", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Available only at animation editor", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // Same as the X entry, but for position.z.
        rectPosVector.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                if (newValue != null) {
                    try {
                        gameObject.transform.getPosition().z = newValue.float_value;
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Variable get() {
                Variable toRet;
                try {
                    toRet = new Variable("", gameObject.transform.getPosition().z + "");
                } catch (Exception e) {
                    toRet = new Variable("", "0");
                }

                return toRet;
            }
        }, "Z", InsEntry.Type.Float, new RefreshBackgroundListener() {
            @Override
            public int refreshBackground() {
                if (Core.editor.worldViewConfig.Animation != null) {
                    if (Core.editor.worldViewConfig.keyframe != null) {
                        FrameEntry keyFrameEntry = null;
                        try {
                            keyFrameEntry = Core.editor.worldViewConfig.keyframe.getFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (keyFrameEntry != null) {
                            if (keyFrameEntry.transform != null) {
                                if (keyFrameEntry.transform.position != null) {
                                    return R.color.interface_atl_keyframe_item;
                                }
                            }
                        }

                    } else {
                        if (Core.editor.worldViewConfig.Animation.getLength() > Core.editor.worldViewConfig.Animation.frameTime) {
                            AnimationProperty animationProperty = Core.editor.worldViewConfig.Animation.getProperty(gameObject.getGuid().getDUPLICABLE_GUID());
                            if (animationProperty != null) {
                                if (animationProperty.position) {
                                    return R.color.interface_atl_keyframe_item_interpolated;
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        }).setLongClickListener(new LongClickListener() {
            @Override
            public void onLongClick(View viewFrom, Context context) {
                PopupMenu popupMenu = new PopupMenu(context, viewFrom);
                popupMenu.show(new String[]{
                        "Set keyframe",
                }, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String nome) {
                        if (nome.equals("Set keyframe")) {
                            if (Core.editor.worldViewConfig.Animation != null) {
                                if (Core.editor.worldViewConfig.keyframe == null) {
                                    try {
                                        Core.editor.worldViewConfig.keyframe = Core.eventListeners.core2ATL.createKeyFrame();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Without a keyframe, even after the attempt to create one,
                                // nothing is stored and the toast is shown.
                                if (Core.editor.worldViewConfig.keyframe != null) {
                                    Core.editor.worldViewConfig.keyframe.insertFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID()).storePosition(gameObject.transform.getPosition());
                                    Core.editor.worldViewConfig.Animation.generateProperties();
                                } else {
                                    Toast.makeText(context, "Failed to find the keyframe", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Available only at animation editor", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        position.insComponent.entries.add(rectPosVector);
        // Reset sets the position to (0, 0, 0) and then asks each field's
        // engineToInspectorCallback, where one is set, to show the new value.
        position.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                try {
                    gameObject.transform.getPosition().x = 0;
                    gameObject.transform.getPosition().y = 0;
                    gameObject.transform.getPosition().z = 0;

                    if (rectPosVector.vectorEntries[0].engineToInspectorCallback != null) {
                        rectPosVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
                    }

                    if (rectPosVector.vectorEntries[1].engineToInspectorCallback != null) {
                        rectPosVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
                    }

                    if (rectPosVector.vectorEntries[2].engineToInspectorCallback != null) {
                        rectPosVector.vectorEntries[2].engineToInspectorCallback.onValueChange();
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Reset", InsEntry.Type.Button));
        toRet.add(position);

        // The rotation group shows Euler angles but stores a quaternion, converting in each
        // callback.
        InsEntry rotation = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_rotation), false, new Editor(true)));
        rotation.insComponent.topbarColor = R.color.inspector_vector;
        InsEntry rectRotVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);
        // Setting X rebuilds the rotation from the new x and the y and z held in the Euler cache.
        // get refreshes that cache from w, x, y and z before reading it.
        rectRotVector.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                if (newValue != null) {
                    try {
                        gameObject.transform.getRotation().fromEuler(newValue.float_value, gameObject.transform.getRotation().getEulerAngles().vector.y, gameObject.transform.getRotation().getEulerAngles().vector.z);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Variable get() {
                Variable toRet;
                try {
                    // generateEuler fills the Euler cache from the current quaternion, so the
                    // value shown matches the rotation as it is now.
                    gameObject.transform.getRotation().getEulerAngles().generateEuler(gameObject.transform.getRotation().w, gameObject.transform.getRotation().x, gameObject.transform.getRotation().y, gameObject.transform.getRotation().z);
                    toRet = new Variable("", gameObject.transform.getRotation().getEulerAngles().vector.x + "");
                } catch (Exception e) {
                    toRet = new Variable("", "0");
                }

                return toRet;
            }
        }, "X", InsEntry.Type.Float, 20f, new RefreshBackgroundListener() {
            @Override
            public int refreshBackground() {
                if (Core.editor.worldViewConfig.Animation != null) {
                    if (Core.editor.worldViewConfig.keyframe != null) {
                        FrameEntry keyFrameEntry = null;
                        try {
                            keyFrameEntry = Core.editor.worldViewConfig.keyframe.getFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (keyFrameEntry != null) {
                            if (keyFrameEntry.transform != null) {
                                // The rotation fields check the keyframe's rotation entry, where
                                // the position fields checked position.
                                if (keyFrameEntry.transform.rotation != null) {
                                    return R.color.interface_atl_keyframe_item;
                                }
                            }
                        }

                    } else {
                        if (Core.editor.worldViewConfig.Animation.getLength() > Core.editor.worldViewConfig.Animation.frameTime) {
                            AnimationProperty animationProperty = Core.editor.worldViewConfig.Animation.getProperty(gameObject.getGuid().getDUPLICABLE_GUID());
                            if (animationProperty != null) {
                                if (animationProperty.rotation) {
                                    return R.color.interface_atl_keyframe_item_interpolated;
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        }).setLongClickListener(new LongClickListener() {
            @Override
            public void onLongClick(View viewFrom, Context context) {
                PopupMenu popupMenu = new PopupMenu(context, viewFrom);
                popupMenu.show(new String[]{
                        "Set keyframe",
                }, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String nome) {
                        if (nome.equals("Set keyframe")) {
                            if (Core.editor.worldViewConfig.Animation != null) {
                                if (Core.editor.worldViewConfig.keyframe == null) {
                                    try {
                                        Core.editor.worldViewConfig.keyframe = Core.eventListeners.core2ATL.createKeyFrame();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (Core.editor.worldViewConfig.keyframe != null) {
                                    // Stores the whole rotation quaternion for this object in the
                                    // keyframe.
                                    Core.editor.worldViewConfig.keyframe.insertFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID()).storeRotation(gameObject.transform.getRotation());
                                    Core.editor.worldViewConfig.Animation.generateProperties();
                                } else {
                                    Toast.makeText(context, "Failed to find the keyframe", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Available only at animation editor", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // Y entry: keeps the cached x and z and replaces y. The colour and keyframe logic match
        // the X entry.
        rectRotVector.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                if (newValue != null) {
                    try {
                        gameObject.transform.getRotation().fromEuler(gameObject.transform.getRotation().getEulerAngles().vector.x, newValue.float_value, gameObject.transform.getRotation().getEulerAngles().vector.z);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Variable get() {
                Variable toRet;
                try {
                    gameObject.transform.getRotation().getEulerAngles().generateEuler(gameObject.transform.getRotation().w, gameObject.transform.getRotation().x, gameObject.transform.getRotation().y, gameObject.transform.getRotation().z);
                    toRet = new Variable("", gameObject.transform.getRotation().getEulerAngles().vector.y + "");
                } catch (Exception e) {
                    toRet = new Variable("", "0");
                }

                return toRet;
            }
        }, "Y", InsEntry.Type.Float, 20f, new RefreshBackgroundListener() {
            @Override
            public int refreshBackground() {
                if (Core.editor.worldViewConfig.Animation != null) {
                    if (Core.editor.worldViewConfig.keyframe != null) {
                        FrameEntry keyFrameEntry = null;
                        try {
                            keyFrameEntry = Core.editor.worldViewConfig.keyframe.getFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (keyFrameEntry != null) {
                            if (keyFrameEntry.transform != null) {
                                if (keyFrameEntry.transform.rotation != null) {
                                    return R.color.interface_atl_keyframe_item;
                                }
                            }
                        }

                    } else {
                        if (Core.editor.worldViewConfig.Animation.getLength() > Core.editor.worldViewConfig.Animation.frameTime) {
                            AnimationProperty animationProperty = Core.editor.worldViewConfig.Animation.getProperty(gameObject.getGuid().getDUPLICABLE_GUID());
                            if (animationProperty != null) {
                                if (animationProperty.rotation) {
                                    return R.color.interface_atl_keyframe_item_interpolated;
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        }).setLongClickListener(new LongClickListener() {
            @Override
            public void onLongClick(View viewFrom, Context context) {
                PopupMenu popupMenu = new PopupMenu(context, viewFrom);
                popupMenu.show(new String[]{
                        "Set keyframe",
                }, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String nome) {
                        if (nome.equals("Set keyframe")) {
                            if (Core.editor.worldViewConfig.Animation != null) {
                                if (Core.editor.worldViewConfig.keyframe == null) {
                                    try {
                                        Core.editor.worldViewConfig.keyframe = Core.eventListeners.core2ATL.createKeyFrame();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (Core.editor.worldViewConfig.keyframe != null) {
                                    Core.editor.worldViewConfig.keyframe.insertFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID()).storeRotation(gameObject.transform.getRotation());
                                    Core.editor.worldViewConfig.Animation.generateProperties();
                                } else {
                                    Toast.makeText(context, "Failed to find the keyframe", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Available only at animation editor", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // Z entry: keeps the cached x and y and replaces z.
        rectRotVector.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                if (newValue != null) {
                    try {
                        gameObject.transform.getRotation().fromEuler(gameObject.transform.getRotation().getEulerAngles().vector.x, gameObject.transform.getRotation().getEulerAngles().vector.y, newValue.float_value);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Variable get() {
                Variable toRet;
                try {
                    gameObject.transform.getRotation().getEulerAngles().generateEuler(gameObject.transform.getRotation().w, gameObject.transform.getRotation().x, gameObject.transform.getRotation().y, gameObject.transform.getRotation().z);
                    toRet = new Variable("", gameObject.transform.getRotation().getEulerAngles().vector.z + "");
                } catch (Exception e) {
                    toRet = new Variable("", "0");
                }

                return toRet;
            }
        }, "Z", InsEntry.Type.Float, 20f, new RefreshBackgroundListener() {
            @Override
            public int refreshBackground() {
                if (Core.editor.worldViewConfig.Animation != null) {
                    if (Core.editor.worldViewConfig.keyframe != null) {
                        FrameEntry keyFrameEntry = null;
                        try {
                            keyFrameEntry = Core.editor.worldViewConfig.keyframe.getFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (keyFrameEntry != null) {
                            if (keyFrameEntry.transform != null) {
                                if (keyFrameEntry.transform.rotation != null) {
                                    return R.color.interface_atl_keyframe_item;
                                }
                            }
                        }

                    } else {
                        if (Core.editor.worldViewConfig.Animation.getLength() > Core.editor.worldViewConfig.Animation.frameTime) {
                            AnimationProperty animationProperty = Core.editor.worldViewConfig.Animation.getProperty(gameObject.getGuid().getDUPLICABLE_GUID());
                            if (animationProperty != null) {
                                if (animationProperty.rotation) {
                                    return R.color.interface_atl_keyframe_item_interpolated;
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        }).setLongClickListener(new LongClickListener() {
            @Override
            public void onLongClick(View viewFrom, Context context) {
                PopupMenu popupMenu = new PopupMenu(context, viewFrom);
                popupMenu.show(new String[]{
                        "Set keyframe",
                }, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String nome) {
                        if (nome.equals("Set keyframe")) {
                            if (Core.editor.worldViewConfig.Animation != null) {
                                if (Core.editor.worldViewConfig.keyframe == null) {
                                    try {
                                        Core.editor.worldViewConfig.keyframe = Core.eventListeners.core2ATL.createKeyFrame();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (Core.editor.worldViewConfig.keyframe != null) {
                                    Core.editor.worldViewConfig.keyframe.insertFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID()).storeRotation(gameObject.transform.getRotation());
                                    Core.editor.worldViewConfig.Animation.generateProperties();
                                } else {
                                    Toast.makeText(context, "Failed to find the keyframe", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Available only at animation editor", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        rotation.insComponent.entries.add(rectRotVector);
        // Reset puts a new Quaternion() in place of the old object, then refreshes the three
        // fields. Anything holding the old rotation keeps the old values.
        rotation.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                try {
                    gameObject.transform.setRotation(new Quaternion());

                    if (rectRotVector.vectorEntries[0].engineToInspectorCallback != null) {
                        rectRotVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
                    }

                    if (rectRotVector.vectorEntries[1].engineToInspectorCallback != null) {
                        rectRotVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
                    }

                    if (rectRotVector.vectorEntries[2].engineToInspectorCallback != null) {
                        rectRotVector.vectorEntries[2].engineToInspectorCallback.onValueChange();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Reset", InsEntry.Type.Button));
        toRet.add(rotation);

        // Scale fields write the raw component, with no limits, so 0 or negative values reach the
        // matrices.
        InsEntry scale = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_scale), false, new Editor(true)));
        scale.insComponent.topbarColor = R.color.inspector_vector;
        InsEntry rectScaVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);
        rectScaVector.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                if (newValue != null) {
                    try {

                        gameObject.transform.getScale().x = newValue.float_value;
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Variable get() {
                Variable toRet;
                try {
                    toRet = new Variable("", gameObject.transform.getScale().x + "");
                } catch (Exception e) {
                    toRet = new Variable("", "0");
                }

                return toRet;
            }
        }, "X", InsEntry.Type.Float, new RefreshBackgroundListener() {
            @Override
            public int refreshBackground() {
                if (Core.editor.worldViewConfig.Animation != null) {
                    if (Core.editor.worldViewConfig.keyframe != null) {
                        FrameEntry keyFrameEntry = null;
                        try {
                            keyFrameEntry = Core.editor.worldViewConfig.keyframe.getFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (keyFrameEntry != null) {
                            if (keyFrameEntry.transform != null) {
                                // The scale fields check the keyframe's scale entry.
                                if (keyFrameEntry.transform.scale != null) {
                                    return R.color.interface_atl_keyframe_item;
                                }
                            }
                        }

                    } else {
                        if (Core.editor.worldViewConfig.Animation.getLength() > Core.editor.worldViewConfig.Animation.frameTime) {
                            AnimationProperty animationProperty = Core.editor.worldViewConfig.Animation.getProperty(gameObject.getGuid().getDUPLICABLE_GUID());
                            if (animationProperty != null) {
                                if (animationProperty.scale) {
                                    return R.color.interface_atl_keyframe_item_interpolated;
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        }).setLongClickListener(new LongClickListener() {
            @Override
            public void onLongClick(View viewFrom, Context context) {
                PopupMenu popupMenu = new PopupMenu(context, viewFrom);
                popupMenu.show(new String[]{
                        "Set keyframe",
                }, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String nome) {
                        if (nome.equals("Set keyframe")) {
                            if (Core.editor.worldViewConfig.Animation != null) {
                                if (Core.editor.worldViewConfig.keyframe == null) {
                                    try {
                                        Core.editor.worldViewConfig.keyframe = Core.eventListeners.core2ATL.createKeyFrame();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (Core.editor.worldViewConfig.keyframe != null) {
                                    // Stores the whole scale vector for this object in the
                                    // keyframe.
                                    Core.editor.worldViewConfig.keyframe.insertFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID()).storeScale(gameObject.transform.getScale());
                                    Core.editor.worldViewConfig.Animation.generateProperties();
                                } else {
                                    Toast.makeText(context, "Failed to find the keyframe", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Available only at animation editor", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // Y entry for scale.y. The colour and keyframe behaviour are the same as the X entry.
        rectScaVector.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                if (newValue != null) {
                    try {
                        gameObject.transform.getScale().y = newValue.float_value;
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Variable get() {
                Variable toRet;
                try {
                    toRet = new Variable("", gameObject.transform.getScale().y + "");
                } catch (Exception e) {
                    toRet = new Variable("", "0");
                }

                return toRet;
            }
        }, "Y", InsEntry.Type.Float, new RefreshBackgroundListener() {
            @Override
            public int refreshBackground() {
                if (Core.editor.worldViewConfig.Animation != null) {
                    if (Core.editor.worldViewConfig.keyframe != null) {
                        FrameEntry keyFrameEntry = null;
                        try {
                            keyFrameEntry = Core.editor.worldViewConfig.keyframe.getFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (keyFrameEntry != null) {
                            if (keyFrameEntry.transform != null) {
                                if (keyFrameEntry.transform.scale != null) {
                                    return R.color.interface_atl_keyframe_item;
                                }
                            }
                        }

                    } else {
                        if (Core.editor.worldViewConfig.Animation.getLength() > Core.editor.worldViewConfig.Animation.frameTime) {
                            AnimationProperty animationProperty = Core.editor.worldViewConfig.Animation.getProperty(gameObject.getGuid().getDUPLICABLE_GUID());
                            if (animationProperty != null) {
                                if (animationProperty.scale) {
                                    return R.color.interface_atl_keyframe_item_interpolated;
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        }).setLongClickListener(new LongClickListener() {
            @Override
            public void onLongClick(View viewFrom, Context context) {
                PopupMenu popupMenu = new PopupMenu(context, viewFrom);
                popupMenu.show(new String[]{
                        "Set keyframe",
                }, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String nome) {
                        if (nome.equals("Set keyframe")) {
                            if (Core.editor.worldViewConfig.Animation != null) {
                                if (Core.editor.worldViewConfig.keyframe == null) {
                                    try {
                                        Core.editor.worldViewConfig.keyframe = Core.eventListeners.core2ATL.createKeyFrame();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (Core.editor.worldViewConfig.keyframe != null) {
                                    Core.editor.worldViewConfig.keyframe.insertFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID()).storeScale(gameObject.transform.getScale());
                                    Core.editor.worldViewConfig.Animation.generateProperties();
                                } else {
                                    Toast.makeText(context, "Failed to find the keyframe", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Available only at animation editor", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // Z entry for scale.z.
        rectScaVector.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                if (newValue != null) {
                    try {
                        gameObject.transform.getScale().z = newValue.float_value;
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Variable get() {
                Variable toRet;
                try {
                    toRet = new Variable("", gameObject.transform.getScale().z + "");
                } catch (Exception e) {
                    toRet = new Variable("", "0");
                }

                return toRet;
            }
        }, "Z", InsEntry.Type.Float, new RefreshBackgroundListener() {
            @Override
            public int refreshBackground() {
                if (Core.editor.worldViewConfig.Animation != null) {
                    if (Core.editor.worldViewConfig.keyframe != null) {
                        FrameEntry keyFrameEntry = null;
                        try {
                            keyFrameEntry = Core.editor.worldViewConfig.keyframe.getFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (keyFrameEntry != null) {
                            if (keyFrameEntry.transform != null) {
                                if (keyFrameEntry.transform.scale != null) {
                                    return R.color.interface_atl_keyframe_item;
                                }
                            }
                        }

                    } else {
                        if (Core.editor.worldViewConfig.Animation.getLength() > Core.editor.worldViewConfig.Animation.frameTime) {
                            AnimationProperty animationProperty = Core.editor.worldViewConfig.Animation.getProperty(gameObject.getGuid().getDUPLICABLE_GUID());
                            if (animationProperty != null) {
                                if (animationProperty.scale) {
                                    return R.color.interface_atl_keyframe_item_interpolated;
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        }).setLongClickListener(new LongClickListener() {
            @Override
            public void onLongClick(View viewFrom, Context context) {
                PopupMenu popupMenu = new PopupMenu(context, viewFrom);
                popupMenu.show(new String[]{
                        "Set keyframe",
                }, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String nome) {
                        if (nome.equals("Set keyframe")) {
                            if (Core.editor.worldViewConfig.Animation != null) {
                                if (Core.editor.worldViewConfig.keyframe == null) {
                                    try {
                                        Core.editor.worldViewConfig.keyframe = Core.eventListeners.core2ATL.createKeyFrame();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (Core.editor.worldViewConfig.keyframe != null) {
                                    Core.editor.worldViewConfig.keyframe.insertFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID()).storeScale(gameObject.transform.getScale());
                                    Core.editor.worldViewConfig.Animation.generateProperties();
                                } else {
                                    Toast.makeText(context, "Failed to find the keyframe", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Available only at animation editor", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        scale.insComponent.entries.add(rectScaVector);
        // Reset sets the scale to (1, 1, 1) and refreshes the three fields.
        scale.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                try {
                    gameObject.transform.getScale().x = 1;
                    gameObject.transform.getScale().y = 1;
                    gameObject.transform.getScale().z = 1;

                    if (rectScaVector.vectorEntries[0].engineToInspectorCallback != null) {
                        rectScaVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
                    }

                    if (rectScaVector.vectorEntries[1].engineToInspectorCallback != null) {
                        rectScaVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
                    }

                    if (rectScaVector.vectorEntries[2].engineToInspectorCallback != null) {
                        rectScaVector.vectorEntries[2].engineToInspectorCallback.onValueChange();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Reset", InsEntry.Type.Button));
        toRet.add(scale);

        return toRet;
    }

    /**
     * Disposes of the three values, clears the fields and marks the transform as garbage, after
     * which update and calculateMatrixes stop. Any later getter call creates new default values.
     */
    public void TurnGarbage() {
        name = null;
        getPosition().TurnGarbage();
        getRotation().TurnGarbage();
        getScale().TurnGarbage();
        // The cast picks setPosition(Vector3) over the float and GameObject overloads.
        setPosition((Vector3) null);
        setRotation(null);
        setScale(null);

        gameObject = null;
        garbage = true;
    }

    /**
     * Rebuilds the ancestors from the root down, then this transform. Example: for a grandchild,
     * the root is calculated with null, then the parent with the root's pack, then this one with
     * the parent's pack. Nothing happens when gameObject is null.
     */
    public void recalculateMatrices() { //RECALCULATE MATRICES OF THE OBJECT
        if (gameObject != null) {
            // A parent counts only when it has a transform with a pack. Otherwise this transform
            // is built as a root.
            if (gameObject.parent != null && gameObject.parent.getTransform() != null && gameObject.parent.getTransform().matrixPack != null) {
                recalculateParentMatrices(gameObject.parent);
                // In this branch this transform's own flag is not reset, so a STATIC one that was
                // already calculated keeps its pack. recalculateGlobalMatrixImmediate resets the
                // flag first.
                calculateMatrixes(gameObject.parent.getTransform().matrixPack);
            } else {
                matrixCalulated = false;
                calculateMatrixes(null);
            }
        }
    }

    /**
     * Recurses to the top ancestor first, so each parent is built on a current grandparent matrix.
     */
    private void recalculateParentMatrices(GameObject parent) {
        if (parent != null) {
            if (parent.parent != null && parent.parent.getTransform() != null && parent.parent.getTransform().matrixPack != null) {
                recalculateParentMatrices(parent.parent);
                // Resetting the flag makes even STATIC ancestors rebuild.
                parent.transform.matrixCalulated = false;
                parent.transform.calculateMatrixes(parent.parent.getTransform().matrixPack);
            } else {
                parent.transform.matrixCalulated = false;
                parent.transform.calculateMatrixes(null);
            }
        }
    }

    /**
     * Fills dictionary with three properties (position, rotation, scale), the script calls and the
     * deprecated "static" property, then fills constructors. Each run replaces both static
     * collections.
     */
    public static void initInterpreteList() { //FUNCTION TO INITIATE GETTERS, SETTERS, AND CALLERS
        List<CD> tempList = new ArrayList<>();

        // Variables set

        tempList.add(new CD("position", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts from, Variable var) {
                // Returns null and logs when the variable isn't a Transform or holds no transform.
                if (var.type == Variable.Type.Transform && var.transform_value != null) {
                    return new Variable("_nv", var.transform_value.getPosition());
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + var.name);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts from, Variable var, Variable val) {
                // The Vector3 from the script is stored by setPosition as the position itself.
                if (var != null && val != null && var.transform_value != null) {
                    if (val.type == Variable.Type.Vector3) {
                        var.transform_value.setPosition(val.vector3_value);
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Vector3 + " ) Provided type ( " + val.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        tempList.add(new CD("rotation", Variable.Type.Quaternion, new CDInterface() {
            @Override
            public Variable get(ObjectScripts from, Variable var) {
                if (var.type == Variable.Type.Transform && var.transform_value != null) {
                    return new Variable("_nv", var.transform_value.getRotation());
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + var.name);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts from, Variable var, Variable val) {
                // Only a Quaternion value is accepted. Any other type is logged and leaves the
                // rotation unchanged.
                if (var != null && val != null) {
                    if (val.type == Variable.Type.Quaternion) {
                        var.transform_value.setRotation(val.quaternion_value);
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Quaternion + " ) Provided type ( " + val.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        tempList.add(new CD("scale", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts from, Variable var) {
                if (var.type == Variable.Type.Transform && var.transform_value != null) {
                    return new Variable("_nv", var.transform_value.getScale());
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + var.name);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts from, Variable var, Variable val) {
                // Only a Vector3 is accepted, and it becomes the scale through setScale.
                if (var != null && val != null) {
                    if (val.type == Variable.Type.Vector3) {
                        var.transform_value.setScale(val.vector3_value);
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Vector3 + " ) Provided type ( " + val.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // Functions

        tempList.add(new CD(new Caller("move()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Each argument may be Float or Int. A null argument or any other type
                        // counts as 0. Example: move(0, 0, 2) calls translate(0, 0, 2), moving 2
                        // along the global forward direction.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                float val_x = 0;
                                if (p.getVariables().get(0) != null) {
                                    if (p.getVariables().get(0).type == Variable.Type.Float) {
                                        val_x = p.getVariables().get(0).float_value;
                                    } else if (p.getVariables().get(0).type == Variable.Type.Int) {
                                        val_x = p.getVariables().get(0).int_value;
                                    }
                                }
                                float val_y = 0;
                                if (p.getVariables().get(1) != null) {
                                    if (p.getVariables().get(1).type == Variable.Type.Float) {
                                        val_y = p.getVariables().get(1).float_value;
                                    } else if (p.getVariables().get(1).type == Variable.Type.Int) {
                                        val_y = p.getVariables().get(1).int_value;
                                    }
                                }
                                float val_z = 0;
                                if (p.getVariables().get(2) != null) {
                                    if (p.getVariables().get(2).type == Variable.Type.Float) {
                                        val_z = p.getVariables().get(2).float_value;
                                    } else if (p.getVariables().get(2).type == Variable.Type.Int) {
                                        val_z = p.getVariables().get(2).int_value;
                                    }
                                }
                                // Reads from the three argument slots, which the caller's count of
                                // 3 declares.
                                p.getParent().transform_value.translate(val_x, val_y, val_z);
                            }
                        }
                        // Returns true even when the parent isn't a Transform and nothing moved.
                        return new Variable("", true);
                    }
                }, 3, Variable.Type.Boolean
        )));

        tempList.add(new CD(new Caller("rotate()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Arguments are degrees in the same Float/Int/0 scheme and go to rotate,
                        // which turns about the local X, then Y, then Z.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                float val_x = 0;
                                if (p.getVariables().get(0) != null) {
                                    if (p.getVariables().get(0).type == Variable.Type.Float) {
                                        val_x = p.getVariables().get(0).float_value;
                                    } else if (p.getVariables().get(0).type == Variable.Type.Int) {
                                        val_x = p.getVariables().get(0).int_value;
                                    }
                                }
                                float val_y = 0;
                                if (p.getVariables().get(1) != null) {
                                    if (p.getVariables().get(1).type == Variable.Type.Float) {
                                        val_y = p.getVariables().get(1).float_value;
                                    } else if (p.getVariables().get(1).type == Variable.Type.Int) {
                                        val_y = p.getVariables().get(1).int_value;
                                    }
                                }
                                float val_z = 0;
                                if (p.getVariables().get(2) != null) {
                                    if (p.getVariables().get(2).type == Variable.Type.Float) {
                                        val_z = p.getVariables().get(2).float_value;
                                    } else if (p.getVariables().get(2).type == Variable.Type.Int) {
                                        val_z = p.getVariables().get(2).int_value;
                                    }
                                }
                                p.getParent().transform_value.rotate(val_x, val_y, val_z);
                            }
                        }
                        return new Variable("", true);
                    }
                }, 3, Variable.Type.Boolean
        )));

        tempList.add(new CD(new Caller("moveInSeconds()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // The arguments are per-second amounts. Example: moveInSeconds(0, 0, 5) at
                        // a scaled delta of 0.02 moves 0.1 this frame, which adds up to 5 units
                        // per second.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                float val_x = 0;
                                if (p.getVariables().get(0) != null) {
                                    if (p.getVariables().get(0).type == Variable.Type.Float) {
                                        val_x = p.getVariables().get(0).float_value;
                                    } else if (p.getVariables().get(0).type == Variable.Type.Int) {
                                        val_x = p.getVariables().get(0).int_value;
                                    }
                                }
                                float val_y = 0;
                                if (p.getVariables().get(1) != null) {
                                    if (p.getVariables().get(1).type == Variable.Type.Float) {
                                        val_y = p.getVariables().get(1).float_value;
                                    } else if (p.getVariables().get(1).type == Variable.Type.Int) {
                                        val_y = p.getVariables().get(1).int_value;
                                    }
                                }
                                float val_z = 0;
                                if (p.getVariables().get(2) != null) {
                                    if (p.getVariables().get(2).type == Variable.Type.Float) {
                                        val_z = p.getVariables().get(2).float_value;
                                    } else if (p.getVariables().get(2).type == Variable.Type.Int) {
                                        val_z = p.getVariables().get(2).int_value;
                                    }
                                }
                                try {
                                    // Any exception from translate is printed, and the call still
                                    // returns true.
                                    p.getParent().transform_value.translate(val_x * Time.getScaledDeltaTime(), val_y * Time.getScaledDeltaTime(), val_z * Time.getScaledDeltaTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return new Variable("", true);
                    }
                }, 3, Variable.Type.Boolean
        )));

        tempList.add(new CD(new Caller("rotateInSeconds()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Degrees per second. Example: rotateInSeconds(0, 90, 0) at a scaled delta
                        // of 0.016 turns 1.44 degrees this frame.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                float val_x = 0;
                                if (p.getVariables().get(0) != null) {
                                    if (p.getVariables().get(0).type == Variable.Type.Float) {
                                        val_x = p.getVariables().get(0).float_value;
                                    } else if (p.getVariables().get(0).type == Variable.Type.Int) {
                                        val_x = p.getVariables().get(0).int_value;
                                    }
                                }
                                float val_y = 0;
                                if (p.getVariables().get(1) != null) {
                                    if (p.getVariables().get(1).type == Variable.Type.Float) {
                                        val_y = p.getVariables().get(1).float_value;
                                    } else if (p.getVariables().get(1).type == Variable.Type.Int) {
                                        val_y = p.getVariables().get(1).int_value;
                                    }
                                }
                                float val_z = 0;
                                if (p.getVariables().get(2) != null) {
                                    if (p.getVariables().get(2).type == Variable.Type.Float) {
                                        val_z = p.getVariables().get(2).float_value;
                                    } else if (p.getVariables().get(2).type == Variable.Type.Int) {
                                        val_z = p.getVariables().get(2).int_value;
                                    }
                                }
                                p.getParent().transform_value.rotate(val_x * Time.getScaledDeltaTime(), val_y * Time.getScaledDeltaTime(), val_z * Time.getScaledDeltaTime());
                            }
                        }
                        return new Variable("", true);
                    }
                }, 3, Variable.Type.Boolean
        )));

        tempList.add(new CD(new Caller("lookTo()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // A null first argument logs and returns null. Otherwise the call returns
                        // true, even when the parent or argument types don't fit.
                        if (p.getVariables().get(0) != null) {
                            if (p.getParent() != null) {
                                if (p.getParent().type == Variable.Type.Transform && p.getParent().transform_value != null) {
                                    if (p.getVariables().get(0) != null) {
                                        if (p.getVariables().get(0).type == Variable.Type.Vector3) {
                                            p.getParent().transform_value.lookTo(p.getVariables().get(0).vector3_value);
                                        } else if (p.getVariables().get(0).type == Variable.Type.GameObject && p.getVariables().get(0).gameObject_value != null && p.getVariables().get(0).gameObject_value.transform != null) {
                                            // A GameObject target is aimed at through its local
                                            // position, read with getPosition.
                                            p.getParent().transform_value.lookTo(p.getVariables().get(0).gameObject_value.transform.getPosition());
                                        } else {
                                            Core.console.LogError("NS Error: lookTo() needs a object/ vector3 variable");
                                        }
                                    }
                                }
                            }
                        } else {
                            Core.console.LogError("NS Error: lookTo() was called with the 1 variable null");
                            return null;
                        }

                        return new Variable("", true);
                    }
                }, 1, Variable.Type.Boolean
        )));

        tempList.add(new CD(new Caller("forward()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Returns a new Vector3 for the global forward direction. Any failed check
                        // logs and returns null.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                if (p.getParent().transform_value != null) {
                                    return new Variable("", p.getParent().transform_value.forward());
                                } else
                                    Core.console.LogError("Trying to get forward on a null Transform");
                            } else
                                Core.console.LogError("Trying to get forward on a null Transform");
                        } else
                            Core.console.LogError("Trying to get forward on a null Transform");
                        return null;
                    }
                }, 0, Variable.Type.Vector3
        )));

        tempList.add(new CD(new Caller("back()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Each failed check logs and then falls through to the boolean Variable at
                        // the end.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                if (p.getParent().transform_value != null) {
                                    return new Variable("", p.getParent().transform_value.back());
                                } else
                                    Core.console.LogError("Trying to get back on a null Transform");
                            } else
                                Core.console.LogError("Trying to get back on a null Transform");
                        } else
                            Core.console.LogError("Trying to get back on a null Transform");
                        return new Variable("", true);
                    }
                }, 0, Variable.Type.Vector3
        )));

        tempList.add(new CD(new Caller("right()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Returns the global right direction as a Vector3 Variable.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                if (p.getParent().transform_value != null) {
                                    return new Variable("", p.getParent().transform_value.right());
                                } else
                                    Core.console.LogError("Trying to get right on a null Transform");
                            } else
                                Core.console.LogError("Trying to get right on a null Transform");
                        } else
                            Core.console.LogError("Trying to get right on a null Transform");
                        return new Variable("", true);
                    }
                }, 0, Variable.Type.Vector3
        )));

        tempList.add(new CD(new Caller("left()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Returns the global left direction as a Vector3 Variable.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                if (p.getParent().transform_value != null) {
                                    return new Variable("", p.getParent().transform_value.left());
                                } else
                                    Core.console.LogError("Trying to get left on a null Transform");
                            } else
                                Core.console.LogError("Trying to get left on a null Transform");
                        } else
                            Core.console.LogError("Trying to get left on a null Transform");
                        return new Variable("", true);
                    }
                }, 0, Variable.Type.Vector3
        )));

        tempList.add(new CD(new Caller("up()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Returns the global up direction as a Vector3 Variable.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                if (p.getParent().transform_value != null) {
                                    return new Variable("", p.getParent().transform_value.up());
                                } else
                                    Core.console.LogError("Trying to get up on a null Transform");
                            } else
                                Core.console.LogError("Trying to get up on a null Transform");
                        } else
                            Core.console.LogError("Trying to get up on a null Transform");
                        return new Variable("", true);
                    }
                }, 0, Variable.Type.Vector3
        )));

        tempList.add(new CD(new Caller("down()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Returns the global down direction as a Vector3 Variable.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                if (p.getParent().transform_value != null) {
                                    return new Variable("", p.getParent().transform_value.down());
                                } else
                                    Core.console.LogError("Trying to get down on a null Transform");
                            } else
                                Core.console.LogError("Trying to get down on a null Transform");
                        } else
                            Core.console.LogError("Trying to get down on a null Transform");
                        return new Variable("", true);
                    }
                }, 0, Variable.Type.Vector3
        )));

        tempList.add(new CD(new Caller("teleportTo()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Sets an absolute local position. Example: teleportTo(1, 2, 3) places the
                        // transform at (1, 2, 3). Missing or unmatched arguments become 0.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                float val_x = 0;
                                if (p.getVariables().get(0) != null) {
                                    if (p.getVariables().get(0).type == Variable.Type.Float) {
                                        val_x = p.getVariables().get(0).float_value;
                                    } else if (p.getVariables().get(0).type == Variable.Type.Int) {
                                        val_x = p.getVariables().get(0).int_value;
                                    } else if (p.getVariables().get(0).type == Variable.Type.Vector3) {
                                        p.getParent().transform_value.getPosition().set((p.getVariables().get(0).vector3_value));
                                        return new Variable("", true);
                                    }
                                }
                                float val_y = 0;
                                if (p.getVariables().get(1) != null) {
                                    if (p.getVariables().get(1).type == Variable.Type.Float) {
                                        val_y = p.getVariables().get(1).float_value;
                                    } else if (p.getVariables().get(1).type == Variable.Type.Int) {
                                        val_y = p.getVariables().get(1).int_value;
                                    }
                                }
                                float val_z = 0;
                                if (p.getVariables().get(2) != null) {
                                    if (p.getVariables().get(2).type == Variable.Type.Float) {
                                        val_z = p.getVariables().get(2).float_value;
                                    } else if (p.getVariables().get(2).type == Variable.Type.Int) {
                                        val_z = p.getVariables().get(2).int_value;
                                    }
                                }
                                p.getParent().transform_value.getPosition().set(val_x, val_y, val_z);
                            }
                        }
                        return new Variable("", true);
                    }
                }, 3, Variable.Type.Boolean
        )));

        // Methods

        tempList.add(new CD(new Caller("getGlobalPosition()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Returns the cached global position from the last matrix calculation.
                        // Failures log and return null.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                if (p.getParent().transform_value != null) {
                                    return new Variable("", p.getParent().transform_value.getGlobalPosition().clone());
                                } else
                                    Core.console.LogError("Trying to get globalPosition on a null Transform");
                            } else
                                Core.console.LogError("Trying to get forward on a null Transform");
                        } else
                            Core.console.LogError("Trying to get forward on a null Transform");
                        return null;
                    }
                }, 0, Variable.Type.Vector3
        )));

        tempList.add(new CD(new Caller("getGlobalRotation()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Returns the cached global rotation as a new Quaternion Variable.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                if (p.getParent().transform_value != null) {
                                    return new Variable("", p.getParent().transform_value.getGlobalRotation().clone());
                                } else
                                    Core.console.LogError("Trying to get globalRotation on a null Transform");
                            } else
                                Core.console.LogError("Trying to get forward on a null Transform");
                        } else
                            Core.console.LogError("Trying to get forward on a null Transform");
                        return null;
                    }
                }, 0, Variable.Type.Quaternion
        )));

        tempList.add(new CD(new Caller("getGlobalScale()",
                new CallerInterface() {
                    @Override
                    public Variable call(CallerPL p) {
                        // Returns the cached global scale, which includes this transform's own
                        // scale.
                        if (p.getParent() != null) {
                            if (p.getParent().type == Variable.Type.Transform) {
                                if (p.getParent().transform_value != null) {
                                    return new Variable("", p.getParent().transform_value.getGlobalScale().clone());
                                } else
                                    Core.console.LogError("Trying to get globalScale on a null Transform");
                            } else
                                Core.console.LogError("Trying to get forward on a null Transform");
                        } else
                            Core.console.LogError("Trying to get forward on a null Transform");
                        return null;
                    }
                }, 0, Variable.Type.Vector3
        )));

        // Deprecated

        tempList.add(new CD("static", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts from, Variable var) {
                // get reports isStatic: true for STATIC, and for SEMI_STATIC after its 3 still
                // seconds.
                if (var == null) {
                    Core.console.LogError("Trying to get static on a null Transform ");
                    return null;
                }
                if (var.type == Variable.Type.Transform) {
                    if (var.transform_value != null) {
                        return new Variable("_nv", var.transform_value.isStatic());
                    } else
                        Core.console.LogError("Trying to get static on a null Transform ");
                } else
                    Core.console.LogError("Trying to get static on a a variable that are not a Transform");
                return null;
            }

            @Override
            public void set(ObjectScripts from, Variable var, Variable val) {
                if (var == null) {
                    Core.console.LogError("Trying to set static on a null Transform ");
                    return;
                }

                // This advice is logged on every set call, including successful ones.
                Core.console.LogError("Script advice: (Transform.static = true/false) is deprecated, use (Transform.state)");

                if (var.type == Variable.Type.Transform) {
                    if (var.transform_value != null) {
                        if (val != null) {
                            if (val.type == Variable.Type.Boolean) {
                                if (val.booolean_value != null) {
                                    // true maps to STATIC and false to DYNAMIC. A null Boolean or
                                    // a non-Boolean value only logs an error.
                                    if (val.booolean_value) {
                                        var.transform_value.setState(State.STATIC);
                                    } else {
                                        var.transform_value.setState(State.DYNAMIC);
                                    }
                                } else
                                    Core.console.LogError("Trying to set static on a null Transform with a null Boolean");
                            } else
                                Core.console.LogError("Trying to set static on a null Transform with a null variable or a variable that are not Boolean");
                        } else
                            Core.console.LogError("Trying to set static on a null Transform with a null variable or a variable that are not Boolean");
                    } else
                        Core.console.LogError("Trying to set static on a null Transform");
                } else
                    Core.console.LogError("Trying to set static on a a variable that are not a Transform");
            }
        }));

        // Sized to the list so that toArray fills this array instead of allocating another.
        dictionary = new CD[tempList.size()];
        dictionary = tempList.toArray(dictionary);

        // Constructors are registered together with the dictionary, so one initInterpreteList call
        // sets up both.
        getConstructors();
    }

    /**
     * Registers a single script constructor, Transform(), with no arguments. It builds a default
     * transform only when the parent variable is of type New, and otherwise returns null.
     */
    public static void getConstructors() { //FUNCTION TO INITIATE CONSTRUCTORS
        constructors = new ArrayList<>();

        constructors.add(
                new CD(new Caller("Transform()",
                        new CallerInterface() {
                            @Override
                            public Variable call(CallerPL p) {
                                if (p.getParent() != null) {
                                    if (p.getParent().type == Variable.Type.New) {
                                        return new Variable("", new Transform());
                                    }
                                }
                                return null;
                            }
                        }, 0, Variable.Type.Transform
                ))
        );
    }

    /**
     * DYNAMIC and SEMI_STATIC rebuild matrices on every calculation. SEMI_STATIC is also reported
     * static after 3 unchanged seconds. STATIC rebuilds only while matrixCalulated is false: on
     * the first build, in world edit mode, after an invalidation or during recalculateMatrices.
     */
    public enum State {
        DYNAMIC, SEMI_STATIC, STATIC
    }
}
