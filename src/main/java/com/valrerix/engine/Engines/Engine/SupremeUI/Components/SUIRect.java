/*
 * Screen-space rectangle component for the SUI layout system: it registers itself with the
 * component registry when the class loads and keeps a serialized layer, rotation, scale and layout
 * injection next to cached layout results. Layout code writes x, y, width and height, may queue
 * shifts through translate, and then calls updateTransform with the parent's matrix. That call
 * rebuilds the model matrix and refreshes the screen rect and the rotated bounding corners. The
 * dirty flags and the runUpdate/runPreUpdate pair, armed in parallelUpdate, tell outside
 * controllers what work is still pending. Named values stored in the layout injection are read and
 * bound through InjectionAccessor, and every failure there is rethrown as
 * IllegalArgumentException.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Point2;

import android.content.Context;
import android.opengl.Matrix;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;

import com.google.gson.JsonObject;
import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;

import geometry.BoundsCalculator;
import geometry.VectorComparison;

import com.valrerix.engine.Core.Core;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import java.util.LinkedList;
import java.util.List;

import layoutaccess.InjectionAccessor;
import layoutaccess.InjectionListener;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Model.SUIVertex;

import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;
import org.json.JSONException;

import quaternions.QuaternionComparison;

import registry.ComponentDescriptor;
import registry.ComponentLoadException;
import registry.ComponentRegistry;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.SUIAnchorObject;

import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.SUICoordinatorWorker;

public class SUIRect extends GameComponent {
    public static final String TYPE_NAME = "SUIRect";
    public static final Class TYPE_CLASS = SUIRect.class;

    static {
        // Runs once, when the class is first initialized, so the registry can only build SUIRect
        // from JSON after something has touched this class; the descriptor files it under the
        // "SUI" category.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return TYPE_CLASS;
            }

            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Component createFromJson(JsonObject json) {
                // Delegates to deserialize, so a JSONException while loading reaches the registry
                // as a ComponentLoadException.
                return deserialize(json);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    //Serialized
    @Expose
    public int layer = 1; //necessario para deixar o objeto na layer certa

    /**
     * Local rotation, turned into rotationMatrix in updateTransform and edited through the
     * rotation entry of the inspector.
     */
    @Expose
    public Quaternion rotation = new Quaternion();

    @Expose
    public InspectorEditor rotationEditor = new InspectorEditor();

    @Expose
    public InspectorEditor layersEditor = new InspectorEditor();

    /**
     * Per-axis scale, applied after the rotation; it changes the bounding corners but not screenW
     * or screenH.
     */
    @Expose
    public Vector2 scale = new Vector2(1);

    /**
     * Replaced after Gson parsing in deserialize, and target of every named-value accessor in this
     * class; each constructor sets it.
     */
    @Expose
    public SUILayoutInjection layoutInjection;

    //Cache
    //Posicao
    public int x, y;

    //Dimencoes normais
    public int width, height;

    //Dimencoes real em screenspace
    public int screenX, screenY, screenW, screenH;

    //Deslocamento pendente, aplicado no proximo updateTransform
    public int offsetX, offsetY;

    public boolean layoutDirty = false;//true quando o layout precisa ser recalculado
    public boolean renderDirty = false;//true quando as views dessa rect precisam atualizar

    /**
     * Set from outside through setTotalLayer; within this class it is only shown in the inspector
     * and returned by getTotalLayer.
     */
    public int totalLayer = 0;

    public final Quaternion worldRotation = new Quaternion();

    /**
     * Assigned only when getCoordinatorWorker(Context) creates the worker, and stays 0 until then.
     */
    public int viewId;

    /**
     * Set on each parallel update and cleared by setUpdateRunned and setPreUpdateRunned, so the
     * layout controller runs each stage at most once per parallel update.
     */
    public boolean runUpdate = false;
    public boolean runPreUpdate = false;

    /**
     * Created lazily by getCoordinatorWorker(Context); it may still be null when onAttach copies
     * it onto the GameObject.
     */
    public SUICoordinatorWorker view = null;

    /**
     * Column-major 4×4 arrays in the layout used by android.opengl.Matrix; both are rebuilt from
     * identity on every update that is not skipped.
     */
    public final float[] modelMatrix = new float[16];
    public final float[] rotationMatrix = new float[16];

    public final Matrix4f transformMatrix = new Matrix4f();

    public final Vector3f position = new Vector3f();
    public final com.jme3.math.Quaternion jmeRotation = new com.jme3.math.Quaternion();

    /**
     * The -99999 fill makes the first comparison in updateTransform fail for ordinary values, so
     * the first call always builds the matrices.
     */
    public final Vector2 prevPosition = new Vector2(-99999f);
    public final Vector2 prevSize = new Vector2(-99999f);
    public final Quaternion prevRotation = new Quaternion(-99999f, -99999f, -99999f, -99999f);
    public final Vector2 prevScale = new Vector2(-99999f);

    /**
     * Scratch helpers reused on each update instead of being allocated per frame; measureChildren
     * shares boundsCalculator.
     */
    public final SUIVertex vertexBuilder = new SUIVertex();
    public final BoundsCalculator boundsCalculator = new BoundsCalculator();

    /**
     * Axis-aligned corners of the transformed quad, including rotation and scale, as left by the
     * last updateTransform that did not skip.
     */
    public final Vector2 minCorner = new Vector2();
    public final Vector2 maxCorner = new Vector2();

    /**
     * Set by translate so the next updateTransform runs even when position, size, rotation and
     * scale have not changed.
     */
    public boolean transformDirty = false;

    public JAVARuntime.Component runtimeComponent;

    /**
     * Default layout is a coordinator injection, so layoutInjection is never null after this
     * constructor.
     */
    public SUIRect() {
        super(TYPE_NAME);

        this.layoutInjection = new SUICoordinatorInjection();
    }

    public SUIRect(SUILayoutInjection layoutInjection) {
        super(TYPE_NAME);
        this.layoutInjection = layoutInjection;
    }

    public SUIRect(int layer, SUILayoutInjection layoutInjection) {
        super(TYPE_NAME);
        this.layer = layer;
        this.layoutInjection = layoutInjection;
    }

    /**
     * The injection is parsed on its own from the "layoutInjection" member and then written over
     * whatever Gson built for that field; a null result falls back to a coordinator injection.
     */
    public static SUIRect deserialize(JsonObject json) {
        try {
            SUILayoutInjection injection = SUILayoutInjection.fromJson(json.get("layoutInjection").getAsJsonObject());

            SUIRect rect = Core.classExporter.getBuilder().fromJson(json, SUIRect.class);
            rect.layoutInjection = injection;

            if (rect.layoutInjection == null) rect.layoutInjection = new SUICoordinatorInjection();

            return rect;
        } catch (JSONException e) {
            throw new ComponentLoadException(e);
        }
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_coordinaator;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.runtimeComponent = component;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> items = new LinkedList<>();

        // The listener forwards every change made in the injection's own entries to notifyChanged,
        // so edits there count as edits of this component.
        List<InsEntry> injectionItems = layoutInjection.createInspectorItems(context, new InjectionListener() {
            @Override
            public void onChanged() {
                SUIRect.this.notifyChanged();
            }
        });

        // Injection entries come first, then rotation, then the layer section, then the read-only
        // summary.
        if (injectionItems != null) items.addAll(injectionItems);

        items.add(EntryUtils.createQuaternion(Lang.get(Lang.T.ROTATION), rotation, Quaternion.createDefault(), rotationEditor));

        //Layer
        InsEntry layersItem = new InsEntry(new InsComponent(Lang.get(Lang.T.LAYERS), true, this.layersEditor));
        layersItem.insComponent.topbarColor = R.color.interface_panel;

        layersItem.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // The layer is sent to the editor as text; set ignores a null value and otherwise
                // takes its int_value.
                return new Variable("", layer + "");
            }

            @Override
            public void set(Variable value) {
                if (value != null) {
                    layer = value.int_value;
                }
            }
        }, Lang.get(Lang.T.LAYER), InsEntry.Type.SLInt));

        items.add(layersItem);
        //Fim layer

        items.add(new InsEntry("Global rect " + "(" + screenX + ", " + screenY + ", " + screenW + ", " + screenH + ")" + "\nTotal layer (" + totalLayer + ")", 10));

        return items;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        // The runtime wrapper is created on first request and cached; setRuntimeComponent can
        // replace it.
        if (runtimeComponent == null) {
            runtimeComponent = new JAVARuntime.SUIRect(this);
        }

        return runtimeComponent;
    }

    @Override
    public String getComponentName() {
        return TYPE_NAME;
    }

    @Override
    public Component.Type getComponentType() {
        return Component.Type.SUIRect;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * Offsets add up until the next updateTransform uses them and resets them: translate(5, -3)
     * twice gives offsetX 10 and offsetY -6. Each direct child holding an SUIRect gets the same
     * shift, and the call recurses into it; a child without an SUIRect is skipped together with
     * everything below it.
     */
    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
        transformDirty = true;

        if (gameObject != null) {
            for (int i = 0; i < gameObject.getChildCount(); i++) {
                SUIRect myChild = (SUIRect) gameObject.getChild(i).findComponent(Component.Type.SUIRect);
                if (myChild != null) {
                    myChild.translate(x, y);
                }
            }
        }
    }

    /**
     * Returns false and changes nothing when no translate is pending, no update is forced, and
     * position, size, rotation and scale match the values saved by the last full run; otherwise it
     * rebuilds everything and returns true.
     */
    public boolean updateTransform(float[] parentMatrix, boolean forceUpdateTransform, SUIRect parent) {
        if (
                !transformDirty &&
                        !forceUpdateTransform &&
                        VectorComparison.equalsPoint(prevPosition, x, y) &&
                        VectorComparison.equalsPoint(prevSize, width, height) &&
                        QuaternionComparison.equalsRotation(prevRotation, rotation) &&
                        VectorComparison.equalsVector(prevScale, scale)

        ) {
            return false;
        }

        // The saved values are taken before the pending offset is added to x and y.
        prevPosition.set(x, y);
        prevSize.set(width, height);
        prevRotation.set(rotation);
        prevScale.set(scale);

        transformDirty = false;

        // The queued offset moves the layout position once here; the screen position is taken from
        // the matrix further down.
        x += offsetX;
        screenX += offsetX;

        y += offsetY;
        screenY += offsetY;

        Matrix.setIdentityM(rotationMatrix, 0);
        Mathf.convertQuaternionToMatrix4f(this.rotation, rotationMatrix, true);

        Matrix.setIdentityM(modelMatrix, 0);

        // With a parent, the parent's matrix is combined first and the translation is relative to
        // the parent's x and y, so a parent at x = 100 and a child at x = 130 gives a shift of 30
        // in the parent's rotated and scaled space. Without a parent, x and y are used as absolute
        // values.
        if (parentMatrix != null && parent != null) {
            MatrixUtils.multiply(modelMatrix, modelMatrix, parentMatrix);
            Matrix.translateM(modelMatrix, 0, x - parent.x, y - parent.y, 0f);
        } else {
            Matrix.translateM(modelMatrix, 0, x, y, 0f);
        }

        // Rotation and then scale come after the translation, so both act around the rect's own
        // origin and not around the screen origin.
        MatrixUtils.multiply(modelMatrix, modelMatrix, rotationMatrix);

        MatrixUtils.scale(modelMatrix, scale.x, scale.y, 1f);

        // The false flag tells jME the array is column-major, the same layout that
        // android.opengl.Matrix wrote.
        transformMatrix.set(modelMatrix, false);
        transformMatrix.toTranslationVector(position);

        //Rendering update
        screenX = (int) position.x;
        screenY = (int) position.y;

        // Screen size stays the unscaled width and height; rotation and scale only show up in
        // minCorner and maxCorner.
        screenW = width;
        screenH = height;

        transformMatrix.toRotationQuat(jmeRotation);
        worldRotation.set(jmeRotation);

        boundsCalculator.reset();
        boundsCalculator.firstPoint = true;

        // Vertices are packed as x, y, z triples, hence the step of 3; each one goes through the
        // full matrix, so the bounds hold the rotated and scaled quad.
        vertexBuilder.updateWithoutBorder(screenW, screenH);
        final NativeFloatBuffer vertices = vertexBuilder.getVertices();
        for (int index = 0; index < vertices.size(); index += 3) {
            position.x = vertices.get(index);
            position.y = vertices.get(index + 1);
            position.z = vertices.get(index + 2);

            transformMatrix.mult(position, position);
            boundsCalculator.addPoint(position.x, position.y, position.z);
        }

        boundsCalculator.finish();
        minCorner.setX(boundsCalculator.getMin()[0]);
        minCorner.setY(boundsCalculator.getMin()[1]);
        maxCorner.setX(boundsCalculator.getMax()[0]);
        maxCorner.setY(boundsCalculator.getMax()[1]);

        // Offsets are cleared only after they have been used, so every translate counts exactly
        // once.
        offsetX = 0;
        offsetY = 0;

        return true;
    }

    public void printRect(String name) {
        System.out.println(name + " rect: " + x + ", " + y + ", " + width + ", " + height);
    }

    //Layout injection
    public GameObject findGameObject(String uniqueName) {
        // Any failure from the accessor, whatever its type, reaches the caller as an
        // IllegalArgumentException wrapping the cause; the find, bind, get and set helpers below
        // all behave this way.
        try {
            return InjectionAccessor.getGameObject(layoutInjection, uniqueName);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Point2 getChildrenSize() {
        // A new Point2 on each call; callers that measure often can use measureChildren with their
        // own output instead.
        return measureChildren(new Point2());
    }

    /**
     * Measures the box spanning the direct children's unrotated screen rects: children at
     * (0,0,100×50) and (80,40,60×60) give 140×100. It reuses boundsCalculator, overwriting the box
     * from updateTransform, while minCorner and maxCorner keep their values. On any exception the
     * trace is printed and output is returned unchanged.
     */
    public Point2 measureChildren(Point2 output) {
        try {
            boundsCalculator.reset();
            boundsCalculator.firstPoint = true;
            for (int i = 0; i < gameObject.getChildCount(); i++) {
                GameObject child = gameObject.getChild(i);
                SUIRect myChild = (SUIRect) child.findComponent(Component.Type.SUIRect);
                if (myChild != null) {
                    // left,top
                    boundsCalculator.addPoint(myChild.getScreenX(), myChild.getScreenY(), 0);
                    // right,bottom
                    boundsCalculator.addPoint(myChild.getScreenX() + myChild.getScreenW(), myChild.getScreenY() + myChild.getScreenH(), 0);
                }
            }

            boundsCalculator.finish();

            output.set((int) (boundsCalculator.getMax()[0] - boundsCalculator.getMin()[0]), (int) (boundsCalculator.getMax()[1] - boundsCalculator.getMin()[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    public Vector2 getMaxCorner() {
        return maxCorner;
    }

    public Vector2 getMinCorner() {
        return minCorner;
    }

    /**
     * Returns null until getCoordinatorWorker(Context) has created the worker.
     */
    public SUICoordinatorWorker getCoordinatorWorker() {
        return view;
    }

    public SUICoordinatorWorker getCoordinatorWorker(Context context) {
        if (this.view == null) {
            // The worker is built and initialized once; the generated id is applied to its view
            // and kept in viewId for later lookups.
            view = new SUICoordinatorWorker(this);
            view.init(context);
            viewId = View.generateViewId();
            view.getView().setId(viewId);
        }

        return view;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public Quaternion getWorldRotation() {
        return worldRotation;
    }

    public SUIAnchorObject findConstraintAnchor(String uniqueName) {
        try {
            return InjectionAccessor.getConstraintAnchor(layoutInjection, uniqueName);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Unchecked cast: the caller chooses T, and asking for the wrong injection type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    public <T extends SUILayoutInjection> T getLayoutInjection() {
        return (T) layoutInjection;
    }

    public boolean isLayoutDirty() {
        return layoutDirty;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    @Override
    public void clearObjectReferences() {
        super.clearObjectReferences();

        // Removes the shortcuts that onAttach stored on the GameObject.
        if (gameObject != null) {
            gameObject.suiRect = null;
            gameObject.suiView = null;
            gameObject.suiLayoutInjection = null;
        }
    }

    public int getTotalLayer() {
        return totalLayer;
    }

    public void clearLayoutDirty() {
        layoutDirty = false;
    }

    public SUIUnit.UnitType findVariable(String uniqueName) {
        try {
            return InjectionAccessor.getVariable(layoutInjection, uniqueName);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Float findConstraintSize(String uniqueName) {
        try {
            return InjectionAccessor.getConstraintSize(layoutInjection, uniqueName);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Unlike setLayoutInjection, this also binds the injection to this rect and calls
     * notifyChanged.
     */
    public void attachLayoutInjection(SUILayoutInjection layoutInjection) {
        this.layoutInjection = layoutInjection;
        layoutInjection.setRect(this);
        notifyChanged();
    }

    public int getViewId() {
        return viewId;
    }

    @Override
    public void parallelUpdate(GameObject gameObject, boolean editor) {
        super.parallelUpdate(gameObject, editor);
        // Arms both stages for this cycle; the layout controller checks allowUpdate and
        // allowPreUpdate and clears them with the two setters below.
        runUpdate = true;
        runPreUpdate = true;
    }

    public boolean allowUpdate() {
        return runUpdate;
    }

    public void setUpdateRunned() {
        runUpdate = false;
    }

    public boolean allowPreUpdate() {
        return runPreUpdate;
    }

    public void setPreUpdateRunned() {
        runPreUpdate = false;
    }

    public float getFloat(String name) {
        try {
            return InjectionAccessor.getFloat(layoutInjection, name);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getInt(String name) {
        try {
            return InjectionAccessor.getInt(layoutInjection, name);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getLayer() {
        return layer;
    }

    public int getScreenH() {
        return screenH;
    }

    public int getScreenW() {
        return screenW;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public void clearRenderDirty() {
        this.renderDirty = false;
    }

    public boolean isRenderDirty() {
        return renderDirty;
    }

    public void bindGameObject(String uniqueName, GameObject object) {
        try {
            InjectionAccessor.setGameObject(layoutInjection, uniqueName, object);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void bindConstraintAnchor(String uniqueName, SUIAnchorObject anchor) {
        try {
            InjectionAccessor.setConstraintAnchor(layoutInjection, uniqueName, anchor);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Swaps only the reference: setRect is not called and no change is reported, so the new
     * injection is not bound to this rect here.
     */
    public void setLayoutInjection(SUILayoutInjection layoutInjection) {
        this.layoutInjection = layoutInjection;
    }

    @Override
    public Component clone() {
        // The copy takes only the layer and a clone of the injection; rotation, scale and all
        // cached layout values start from their defaults.
        return new SUIRect(layer, layoutInjection.clone());
    }

    @Override
    public void onAddedToObject(GameObject gameObject, boolean undoredo) {
        super.onAddedToObject(gameObject, undoredo);

        // A worker that already exists is pointed back at this rect and updated right away.
        if (view != null) {
            this.view.setRect(this);
            this.view.parallelUpdate();
        }

        // The injection is bound and invalidated, and both dirty flags are set, so the next layout
        // pass and the next render pass both handle this rect.
        this.layoutInjection.setRect(this);
        this.layoutInjection.invalidate();

        this.layoutDirty = true;
        this.renderDirty = true;
    }

    @Override
    public void onAttach(GameObject object, boolean undoredo) {
        super.onAttach(object, undoredo);

        // Stores shortcuts on the GameObject; view is still null here if no worker has been
        // created, and clearObjectReferences clears all three.
        object.suiView = view;
        object.suiLayoutInjection = getLayoutInjection();
        object.suiRect = this;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public void setTotalLayer(int totalLayer) {
        this.totalLayer = totalLayer;
    }

    public void bindVariable(String uniqueName, SUIUnit.UnitType variable) {
        try {
            InjectionAccessor.setVariable(layoutInjection, uniqueName, variable);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void bindConstraintSize(String uniqueName, Float size) {
        try {
            InjectionAccessor.setConstraintSize(layoutInjection, uniqueName, size);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setFloat(String name, float value) {
        try {
            InjectionAccessor.setFloat(layoutInjection, name, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setInt(String name, int value) {
        try {
            InjectionAccessor.setInt(layoutInjection, name, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
