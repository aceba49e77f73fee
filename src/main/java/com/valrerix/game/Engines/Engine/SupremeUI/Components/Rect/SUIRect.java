/*
 * Places a UI element in 2D screen space for its GameObject and links it to the nearest
 * SUIController up the hierarchy and to a layout injection that holds its layout attributes.
 * onUpdate finds the controller, drops cleared constraints, hands the rect to its view and
 * injection, and raises the bound and needsRefresh flags. onPostUpdate then publishes the view,
 * injection and rect on the GameObject, and onDetach clears them again. updateTransform turns
 * position, rotation, scale and any pending offset from offsetBy into a world matrix, a screen
 * position and an axis-aligned screen box, and skips the work when nothing changed. fromJson
 * rebuilds the injection separately from the other serialized fields.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect;

import JAVARuntime.Point2;

import coordinator.CoordinatorLayoutController;

import android.content.Context;
import android.opengl.Matrix;
import android.view.View;

import app.math.BoundingBox2;
import app.math.VectorUtils;

import com.google.gson.m_2;
import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.game.Engines.Engine.Quaternion.QuaternionUtils;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import editor.rules.SUIRectRule;

import annotations.SerializedField;

import attributes.LayoutAttributes;

import bindings.ComponentBinding;

import registry.ComponentDescriptor;
import registry.ComponentLoadException;
import registry.ComponentRegistry;

import objects.GameObjectUtils;

import mesh.GridMesh;

import org.jme3.math.Matrix4f;
import org.jme3.math.Vector3f;
import org.json.JSONException;

import math.MathUtils;
import math.MatrixUtil;

import scene.ui.UnitUtils;
import scene.ui.WeakNamedRef;
import scene.ui.WeakNamedRegistry;

import assets.AssetLoader;

public class SUIRect extends Component {

    public static final String NAME = "SUIRect";
    public static final Class CLASS_REF = SUIRect.class;

    @SerializedField
    public int layer = 1;
    /**
     * These fields are not serialized. updateTransform overwrites screenX, screenY, screenW and
     * screenH from the world matrix and from width and height.
     */
    public int posX, posY, width, height, screenX, screenY, screenW, screenH, depth, viewId;
    @SerializedField
    public Quaternion rotation = new Quaternion();
    public SUIController controller;
    @SerializedField
    public InspectorEditor rotationEditor = new InspectorEditor();
    @SerializedField
    public InspectorEditor layersEditor = new InspectorEditor();
    @SerializedField
    public Vector2 scale = new Vector2(1);

    /**
     * Every onUpdate raises both flags, and clearBound and clearNeedsRefresh lower them, so
     * consumers see them set until they acknowledge the update.
     */
    public boolean bound = false, needsRefresh = false;

    // Popula esse quaternion baseado no transformMatrix
    public final Quaternion worldRotation = new Quaternion();

    /**
     * Holds weak references. onUpdate drops entries whose targets are gone and calls notifyChanged
     * when removeCleared reports a removal.
     */
    public final WeakNamedRegistry constraints = new WeakNamedRegistry();

    /**
     * Offsets from offsetBy accumulate here. The next updateTransform that does not return early
     * adds them to posX, posY, screenX and screenY and then resets them to zero.
     */
    public int pendingX = 0;
    public int pendingY = 0;

    public CoordinatorLayoutController view = null;

    /**
     * These are 4x4 arrays in the android.opengl.Matrix layout. transformMatrix keeps the world
     * transform, and rotationMatrix holds the rotation alone while it is being combined.
     */
    public final float[] transformMatrix = new float[16];
    public final float[] rotationMatrix = new float[16];

    public final Matrix4f matrix = new Matrix4f();
    /**
     * position is also scratch space: after updateTransform it holds the last transformed vertex,
     * not the translation.
     */
    public final Vector3f position = new Vector3f();
    public final org.jme3.math.Quaternion rotationQuat = new org.jme3.math.Quaternion();

    // Cache para evitar recálculos desnecessários
    public final Vector2 lastPosition = new Vector2(-99999);
    public final Vector2 lastSize = new Vector2(-99999);
    /**
     * The -99999 sentinels make the first updateTransform run in full, unless real values happen
     * to equal them.
     */
    public final Quaternion lastRotation = new Quaternion(-99999, -99999, -99999, -99999);

    public final Vector2 lastScale = new Vector2(-99999);

    // Buffer de vértices reutilizado
    public final GridMesh vertexBuffer = new GridMesh();

    /**
     * updateTransform and measureBoundsInto both reset and reuse this box, so it holds whichever
     * ran last. minPoint and maxPoint keep the updateTransform result.
     */
    public final BoundingBox2 bounds = new BoundingBox2();

    public final Vector2 minPoint = new Vector2(), maxPoint = new Vector2();

    // Parser do Layout
    @SerializedField
    public SUILayoutInjection layoutInjection;
    /**
     * offsetBy sets this so the next updateTransform runs even when every cached value still
     * matches.
     */
    public boolean transformDirty = false;
    public final ComponentBinding typeInfo = new SUIRectRule();

    public int getViewID() {
        return viewId;
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public Type getType() {
        return Component.Type.SUIRect;
    }

    /**
     * Offsets accumulate rather than apply at once, so offsetBy(10, -5) twice leaves pending at
     * (20, -10). The same offset is pushed recursively into each child holding an SUIRect, so the
     * subtree moves with it. A child without one ends the walk for its own descendants.
     */
    public void offsetBy(int offsetX, int offsetY) {
        pendingX += offsetX;
        pendingY += offsetY;
        transformDirty = true;
        if (gameObject != null) {
            for (int i = 0; i < gameObject.getChildCount(); i++) {
                GameObject child = gameObject.getChildAt(i);
                SUIRect childRectController = (SUIRect) child.findComponent(Type.SUIRect);
                if (childRectController != null) {
                    childRectController.offsetBy(offsetX, offsetY);
                }
            }
        }
    }

    public SUIRect() {
        super(NAME);
        // The default injection is a coordinator layout; the other constructors use the injection
        // they are given.
        layoutInjection = new SUICoordinatorInjection();
    }

    public void setLayoutInjection(SUILayoutInjection layoutInjection) {
        this.layoutInjection = layoutInjection;
    }

    public SUIRect(SUILayoutInjection layoutInjection) {
        super(NAME);
        this.layoutInjection = layoutInjection;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public SUIRect(int layer, SUILayoutInjection layoutInjection) {
        super(NAME);
        this.layer = layer;
        this.layoutInjection = layoutInjection;
    }

    public void addConstraint(WeakNamedRef ref) {
        constraints.add(ref);

        notifyChanged();
    }

    // Recomputes the transform and screen bounds; returns false when nothing changed and no update was forced
    public boolean updateTransform(float[] parentMatrix, boolean force, SUIRect parentRect) {
        if (!transformDirty && !force && VectorUtils.isSameXY(lastPosition, posX, posY) && VectorUtils.isSameXY(lastSize, width, height)
                && QuaternionUtils.isSame(lastRotation, rotation) && VectorUtils.isSame(lastScale, scale)) {
            return false;
        }
        // The caches are refreshed before anything changes, so the next call compares against the
        // inputs of this run.
        lastPosition.setXY(posX, posY);
        lastSize.setXY(width, height);
        lastRotation.copyFrom(rotation);
        lastScale.setFrom(scale);
        transformDirty = false;

        // Pending offsets move both the layout position and the screen position. screenX and
        // screenY are overwritten again from the matrix further down.
        posX += pendingX;
        screenX += pendingX;
        posY += pendingY;
        screenY += pendingY;

        // The rotation quaternion becomes its own matrix so it can be combined after the
        // translation.
        Matrix.setIdentityM(rotationMatrix, 0);
        MathUtils.rotationToMatrix(rotation, rotationMatrix, true);
        Matrix.setIdentityM(transformMatrix, 0);
        // With a parent, its world matrix is folded in first and the translation is relative to
        // the parent's posX and posY. For example, a parent at 100 and a child at 130 translate 30
        // within the parent frame. Without both a parent matrix and a parent rect, posX and posY
        // are used as absolute.
        if (parentMatrix != null && parentRect != null) {
            MatrixUtil.multiply(transformMatrix, transformMatrix, parentMatrix);
            Matrix.translateM(transformMatrix, 0, posX - parentRect.posX, posY - parentRect.posY, 0);
        } else {
            Matrix.translateM(transformMatrix, 0, posX, posY, 0);
        }
        MatrixUtil.multiply(transformMatrix, transformMatrix, rotationMatrix);
        MatrixUtil.scale(transformMatrix, scale.x, scale.y, 1);

        // Passing false reads the array as column-major, which matches the android.opengl.Matrix
        // layout, so the jME helpers can extract the world translation and rotation.
        matrix.set(transformMatrix, false);
        matrix.toTranslationVector(position);
        // The screen position comes from the world translation, so it includes every parent's
        // offset, while width and height pass through unscaled.
        screenX = (int) position.x;
        screenY = (int) position.y;
        screenW = width;
        screenH = height;
        matrix.toRotationQuat(rotationQuat);
        worldRotation.copyFromJme(rotationQuat);

        // Each vertex of a screenW by screenH grid, stored as x, y, z triples, is transformed into
        // world space and enclosed. minPoint and maxPoint therefore form the axis-aligned box
        // around the rotated and scaled rect.
        bounds.reset();
        bounds.first = true;
        vertexBuffer.setSize(screenW, screenH);
        NativeFloatBuffer vertices = vertexBuffer.getVertices();
        for (int i = 0; i < vertices.length(); i += 3) {
            position.x = vertices.get(i);
            position.y = vertices.get(i + 1);
            position.z = vertices.get(i + 2);
            matrix.mult(position, position);
            bounds.include(position.x, position.y, position.z);
        }
        bounds.compute();
        minPoint.setX(bounds.getMin()[0]);
        minPoint.setY(bounds.getMin()[1]);
        maxPoint.setX(bounds.getMax()[0]);
        maxPoint.setY(bounds.getMax()[1]);

        // Offsets are consumed only here, after posX and screenX (and their Y counterparts) have
        // both taken them.
        pendingX = 0;
        pendingY = 0;
        return true;
    }

    public void debugPrint(String tag) {
        System.out.println(tag + " rect: " + posX + ", " + posY + ", " + width + ", " + height);
    }

    public GameObject findObject(String tag) {
        try {
            // This accessor and the ones below delegate to LayoutAttributes with this rect's
            // injection. They rethrow any exception as an IllegalArgumentException wrapping the
            // cause, so callers only handle that unchecked type.
            return LayoutAttributes.getObject(layoutInjection, tag);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void bindObject(String tag, GameObject object) {
        try {
            LayoutAttributes.setObject(layoutInjection, tag, object);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public float getFloat(String tag) {
        try {
            return LayoutAttributes.getFloat(layoutInjection, tag);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setFloat(String tag, float value) {
        try {
            LayoutAttributes.setFloat(layoutInjection, tag, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getInt(String tag) {
        try {
            return LayoutAttributes.getInt(layoutInjection, tag);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setInt(String tag, int value) {
        try {
            LayoutAttributes.setInt(layoutInjection, tag, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setLayoutAttribute(String tag, UnitUtils.UnitType value) {
        try {
            LayoutAttributes.setUnit(layoutInjection, tag, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public UnitUtils.UnitType getLayoutAttribute(String tag) {
        try {
            return LayoutAttributes.getUnit(layoutInjection, tag);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * setLayoutConstraint and getLayoutConstraint work on vertical anchors, while setConstraint
     * and getConstraint below work on horizontal ones.
     */
    public void setLayoutConstraint(String tag, SUIConstraintInjection.VerticalAnchorMode value) {
        try {
            LayoutAttributes.setVerticalAnchor(layoutInjection, tag, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public SUIConstraintInjection.VerticalAnchorMode getLayoutConstraint(String tag) {
        try {
            return LayoutAttributes.getVerticalAnchor(layoutInjection, tag);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setConstraint(String tag, SUIConstraintInjection.HorizontalAnchorMode value) {
        try {
            LayoutAttributes.setHorizontalAnchor(layoutInjection, tag, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public SUIConstraintInjection.HorizontalAnchorMode getConstraint(String tag) {
        try {
            return LayoutAttributes.getHorizontalAnchor(layoutInjection, tag);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The cast is unchecked: asking for a type other than the current injection's fails with
     * ClassCastException where the caller assigns the result.
     */
    public <T extends SUILayoutInjection> T getLayoutInjection() {
        return (T) layoutInjection;
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean marked) {
        super.onUpdate(gameObject, marked);

        // The call refreshes the cached controller field, which the lines below read instead of
        // the return value.
        getController();

        // pega referencia do SUIController

        if (constraints.removeCleared()) {
            notifyChanged();
        }

        // Only createView sets the view, so until it runs no view refresh happens.
        if (view != null) {
            view.setRect(this);
            view.refresh();
        }

        // The injection is rebound on each update so it refers to this rect and the current
        // controller, which is null when no ancestor has one. layoutInjection itself must be
        // non-null here.
        layoutInjection.setRect(this);
        layoutInjection.setController(controller);
        layoutInjection.resetAnchors();

        // These flags tell consumers that this rect took part in an update.
        bound = true;
        needsRefresh = true;
    }

    public void clearBound() {
        bound = false;
    }

    /**
     * Keeps the cached controller unless its GameObject was destroyed. Otherwise it searches this
     * object and then each ancestor in turn, caching the first SUIController found. It returns
     * null when none exists, so later calls search again. object must be non-null whenever nothing
     * is cached.
     */
    private SUIController findController(GameObject object) {

        if (controller != null) {
            if (GameObjectUtils.isDestroyed(controller.gameObject)) {
                controller = null;
            }
        }

        if (controller == null) {
            controller = (SUIController) object.findComponent(Type.SUIController);

            if (controller == null && object.getParent() != null) {
                controller = findController(object.getParent());
            }
        }

        return controller;
    }

    @Override
    public void onPostUpdate(GameObject object, boolean kept) {
        super.onPostUpdate(object, kept);

        // Publishing on the GameObject lets code that holds only the object reach this rect, its
        // view and its injection. onDetach clears the same three fields.
        object.suiView = view;
        object.suiLayoutInjection = getLayoutInjection();
        object.suiRect = this;
    }

    /**
     * Unlike setLayoutInjection, this binds the new injection to this rect and the cached
     * controller and signals a change.
     */
    public void applyLayoutInjection(SUILayoutInjection injection) {
        this.layoutInjection = injection;
        injection.setRect(this);
        injection.setController(controller);
        notifyChanged();
    }

    public Point2 measureBounds() {
        return measureBoundsInto(new Point2());
    }

    /**
     * Measures the extent of the direct children's screen rectangles, ignoring their rotation and
     * scale. For example, a child at (10,20) sized 50x30 and one at (40,0) sized 100x10 span
     * (10,0) to (140,50), giving (130,50). Only children with an SUIRect count, using values from
     * their last updateTransform. Any exception, such as from a null gameObject, is printed and
     * output is returned without being set.
     */
    public Point2 measureBoundsInto(Point2 output) {
        try {
            bounds.reset();
            bounds.first = true;
            for (int i = 0; i < gameObject.getChildCount(); i++) {
                GameObject child = gameObject.getChildAt(i);
                SUIRect childRectController = (SUIRect) child.findComponent(Type.SUIRect);
                if (childRectController != null) {
                    // left,top
                    bounds.include(childRectController.getScreenX(), childRectController.getScreenY(), 0);
                    // right,bottom
                    bounds.include(childRectController.getScreenX() + childRectController.getScreenW(), childRectController.getScreenY() + childRectController.getScreenH(), 0);
                }
            }

            bounds.compute();

            output.set((int) (bounds.getMax()[0] - bounds.getMin()[0]), (int) (bounds.getMax()[1] - bounds.getMin()[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }


    public CoordinatorLayoutController getView() {
        return view;
    }

    public CoordinatorLayoutController createView(Context context) {
        // The view is built once, and later calls ignore context. Each build takes a fresh id from
        // View.generateViewId and stores it in viewId for getViewID.
        if (view == null) {
            view = new CoordinatorLayoutController(this);
            view.create(context);
            viewId = View.generateViewId();
            view.getView().setId(viewId);
        }
        return view;
    }

    public Vector2 getMinPoint() {
        return minPoint;
    }

    public Vector2 getMaxPoint() {
        return maxPoint;
    }

    @Override
    public ComponentBinding getBinding() {
        return typeInfo;
    }

    public SUIController getController() {
        return findController(gameObject);
    }

    @Override
    public Component clone() {
        // Only the layer and a clone of the injection carry over; position, rotation, scale,
        // constraints and view start at their defaults. The cloned injection is bound to the new
        // rect on its first onUpdate.
        return new SUIRect(
                layer, layoutInjection.clone()
        );
    }

    @Override
    public void onDetach() {
        super.onDetach();

        GameObject obj = this.gameObject;
        // Clears the references that onPostUpdate published, so the object no longer points at a
        // detached rect.
        if (obj != null) {
            obj.suiRect = null;
            obj.suiView = null;
            obj.suiLayoutInjection = null;
        }
    }

    public JAVARuntime.Component runtimeComponent;

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        // The wrapper is built lazily once. setRuntimeComponent can replace it, and passing null
        // makes the next call build a new one.
        if (runtimeComponent == null)
            runtimeComponent = new JAVARuntime.SUIRect(this);
        return runtimeComponent;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.runtimeComponent = component;
    }

    public boolean isBound() {
        return bound;
    }

    public void clearNeedsRefresh() {
        needsRefresh = false;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public WeakNamedRegistry getConstraints() {
        return constraints;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public int getScreenW() {
        return screenW;
    }

    public int getScreenH() {
        return screenH;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public Quaternion getWorldRotation() {
        return worldRotation;
    }

    static {
        // Besides class and name, this registration routes deserialization to fromJson, so the
        // injection is rebuilt through SUILayoutInjection.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS_REF;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }

            @Override
            public Component deserialize(m_2 json) {
                return SUIRect.fromJson(json);
            }
        });
    }

    public static SUIRect fromJson(m_2 json) {
        try {
            // The injection is read first from the layoutInjection entry and then replaces
            // whatever the generic loader produced for that field. When it is null, the default
            // coordinator injection is used, so the result always has one. JSON errors become
            // ComponentLoadException.
            SUILayoutInjection injection = SUILayoutInjection.deserialize(json.N("layoutInjection").n());
            SUIRect result = AssetLoader.getInstance().fromJson(json, SUIRect.class);
            result.layoutInjection = injection;
            if (injection == null) {
                result.layoutInjection = new SUICoordinatorInjection();
            }
            return result;
        } catch (JSONException e) {
            throw new ComponentLoadException(e);
        }
    }


}
