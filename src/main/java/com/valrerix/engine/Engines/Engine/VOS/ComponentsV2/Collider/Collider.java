/*
 * Turns a chosen shape (box, sphere, capsule, triangle mesh or convex mesh), together with an
 * offset and a scale, into Bullet child shapes inside the compound shape of the object's active
 * physics controller. Each update runs in a fixed order: updateBounds recomputes worldMatrix from
 * the object's parent chain; updateModel applies a changed model file, a queued vertex and nav
 * mesh switches; then the shapes are checked, taken out for a rebuild, built by buildShapes into
 * pendingShapes and moved into addedShapes and the body. The flags inWorld, building, needsRebuild
 * and needsReload carry that state between updates. releasePhysics takes the shapes out when the
 * component moves or is removed. The nav mesh (braneVan) reads the collider through
 * braneVanCallback.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider;

import JAVARuntime.AtomicBoolean;

import android.content.Context;
import android.opengl.Matrix;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Collider.ColliderBraneVan;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import files.FileUtils;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.valrerix.engine.Engines.Engine.Vertex.Data.VertexSerializer;
import com.valrerix.engine.Engines.Engine.ObjController.ObjController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.VectorUtils;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;
import app.mesh.MeshRebuilder;
import app.mesh.VertexBuffers;
import objects.GameObjectUtils;
import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.collision.shapes.CapsuleShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.SphereShape;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import com.google.gson.annotations.Expose;
import shapedata.ShapeData;
import com.bulletphysics.collision.shapes.BvhTriangleMeshShape;
import app.geometry.MeshBuffers;
import app.geometry.MeshPartSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Vector3f;

public class Collider extends Component implements Serializable {
    public static final String TYPE_NAME = "Collider";
    public static final Class COLLIDER_CLASS = Collider.class;
    static {
        // Runs once, when the class is loaded, so the registry knows this component under
        // TYPE_NAME.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return COLLIDER_CLASS;
            }

            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }
        });
    }

    /**
     * setShape treats a null shape as a first assignment and flags nothing; onRemovedFromObject
     * sets it back to null.
     */
    @Expose
    public Collider.Type shape = Collider.Type.BoxCollider;
    /**
     * buildShapes passes both values halved to CapsuleShape: the defaults 0.5 and 2 become 0.25
     * and 1. Only a setter call that changes a value flags a rebuild.
     */
    @Expose
    private float capsuleLength=2,capsuleWidth = 0.5f;

    /**
     * updateBounds multiplies these into the object's transform. Read them through
     * getOffsetPosition and getScale, which replace a null field.
     */
    @Expose
    public Vector3 offsetPosition = new Vector3(),scale=new Vector3(1);
    @Expose
    public Quaternion offsetRotation = new Quaternion();
    @Expose
    public boolean showColliderGizmo = true;
    /**
     * The file updateModel last acted on. A modelFile that differs from it is loaded on the next
     * updateModel.
     */
    public String lastModelFile;
    @Expose
    public String modelFile;
    @Expose
    public InspectorEditor  braneVanEditor = new InspectorEditor(false);
    /**
     * Replaced only inside updateModel, from pendingBraneVan or braneVanReset, so a switch in the
     * inspector takes effect on the next update.
     */
    @Expose
    public ColliderBraneVan braneVan;
    /**
     * meshVertex is the mesh in use; pendingVertex is queued by queueVertex and becomes meshVertex
     * in updateModel; convexVertex is rebuilt by buildShapes for ConvexModel.
     */
    public Vertex meshVertex, convexVertex, pendingVertex;
    /**
     * Version of meshVertex when its triangle shape was built. updateModel compares it with the
     * vertex's current version to rebuild a Model shape whose data changed.
     */
    public int meshVersion;
    /**
     * addedShapes are the shapes now in body. pendingShapes are built but not yet added.
     */
    public final List<ColliderPair> addedShapes = Collections.synchronizedList(new LinkedList());
    public final List<ColliderPair> pendingShapes = Collections.synchronizedList(new LinkedList());
    /**
     * needsRebuild takes the shapes out of the body on the next in-world update. needsReload
     * builds again even while addedShapes is not empty.
     */
    public boolean needsRebuild=false,needsReload=false;
    /**
     * Offset of each child shape inside the compound body. It is set up fresh for every batch of
     * shapes added.
     */
    public final com.bulletphysics.linearmath.Transform world = new com.bulletphysics.linearmath.Transform();
    /**
     * True from the moment pending shapes were added to body until a rebuild or releasePhysics
     * takes them out.
     */
    public boolean inWorld = false;
    public CompoundShape body;
    public boolean isForceField = false;
    public PhysicsController physicsController;
    public JAVARuntime.Component jarComponent;
    /**
     * worldMatrix is written by updateBounds and used to place shapes and to bake Model vertices.
     * colliderMatrix is written by updateMatrix for the nav mesh.
     */
    public final float[] worldMatrix = new float[16];
    public final float[] colliderMatrix = new float[16];

    public final float[] localMatrix = new float[16];
    /**
     * Holds a copy of worldMatrix taken when shapes were last placed. update compares the two to
     * see whether a non-static object has moved.
     */
    public final float[] inverseMatrix=new float[16];


    public boolean active = true;

    /**
     * Set after buildShapes fills pendingShapes and cleared once they are added, so no second
     * build starts in between.
     */
    public final AtomicBoolean building = new AtomicBoolean(false);
    public final ShapeData shapeData = new ShapeData();
    public boolean vertexChanged=false;
    /**
     * update sets both to false while shapes are being built, and to ready and not dirty once the
     * update is done or there is no body to fill.
     */
    public final AtomicBoolean physicsReady = new AtomicBoolean(false);
    public final AtomicBoolean physicsDirty = new AtomicBoolean(false);
    /**
     * Inspector requests for the nav mesh: the reset drops it and the pending one replaces it,
     * both applied in updateModel.
     */
    public boolean braneVanReset = false;
    public ColliderBraneVan pendingBraneVan;
    /**
     * The nav mesh reads the collider through this. It gets the rotated, offset and scaled
     * colliderMatrix, the convex vertex for ConvexModel and the mesh otherwise. Only model shapes
     * count as active; other shapes report an error text.
     */
    public final ColliderBraneVan.Listener braneVanCallback = new ColliderBraneVan.Listener() {
        @Override
        public float[] getMatrix() {
            updateMatrix();
            return colliderMatrix;
        }

        @Override
        public Vertex getVertex() {
            return shape == Type.ConvexModel ? convexVertex : Collider.this.getVertex();
        }

        @Override
        public String getError() {
            if (shape == Type.Model || shape == Type.ConvexModel) {
                return null;
            }
            return "Collider shape type " + shape + " is not supported yet!";
        }

        @Override
        public boolean isActive() {
            return shape == Type.Model || shape == Type.ConvexModel;
        }
    };

    /**
     * Takes the mesh file of the first non-null ModelRenderer, or "" when there is none or the
     * object isn't valid. An object without a physics controller gets a Staticbody, which the
     * collider then fills.
     */
    public static Collider createConvex(GameObject gameObject) {
        String file = "";

        if(GameObjectUtils.isValid(gameObject)) {
            List<Component> components =
                    gameObject.findComponents(Component.Type.ModelRenderer);

            for (Component component : components) {
                ModelRenderer modelRenderer = (ModelRenderer) component;

                if(modelRenderer!=null){
                    file = modelRenderer.meshFile;
                    break;
                }
            }

            if(gameObject.getObjectPhysics().getPhysicsController()==null){
                gameObject.getObjectPhysics().setPhysicsController(new Staticbody());
            }
        }

        return new Collider(Type.ConvexModel, file, true);
    }

    /**
     * Same as createConvex, but the mesh is used as triangles.
     */
    public static Collider createModel(GameObject gameObject) {
        String file = "";

        if(GameObjectUtils.isValid(gameObject)) {
            List<Component> components =
                    gameObject.findComponents(Component.Type.ModelRenderer);

            for (Component component : components) {
                ModelRenderer modelRenderer = (ModelRenderer) component;

                if(modelRenderer!=null){
                    file = modelRenderer.meshFile;
                    break;
                }
            }

            if(gameObject.getObjectPhysics().getPhysicsController()==null){
                gameObject.getObjectPhysics().setPhysicsController(new Staticbody());
            }

        }

        return new Collider(Type.Model, file, true);
    }
    /**
     * lastModelFile starts null, so a non-empty modelFile is loaded by the first updateModel.
     */
    public Collider(Collider.Type shape, String modelFile, boolean isVertexSet) {
        super(TYPE_NAME);
        this.shape = shape;
        this.modelFile = modelFile;
    }

    /**
     * Start at -99999 on each axis, so unless the offset or scale is exactly that, the first
     * updateBounds of a semi-static collider computes the matrices.
     */
    public final Vector3 lastOffset = new Vector3(-99999);
    public final Vector3 lastScale = new Vector3(-99999);
    /**
     * Scratch matrices reused on every update. After updateBounds, worldTransform holds the
     * offset's transform, no longer the object's accumulated one.
     */
    public final Matrix4 worldTransform=new Matrix4(), transformBuffer= new Matrix4();

    /**
     * For a static object whose shapes are already in the world, the matrices are recomputed only
     * when the offset or scale changed, so moving such an object alone leaves them as they were.
     * Otherwise worldMatrix is the accumulated parent chain times the offset and scale. Example:
     * object scale (1, 2, 3) with offset scale 1 gives a sphere a uniform scale of 3, the largest
     * axis. localMatrix is built the same way, from the object's own position and scale, the
     * accumulated transform and the offset.
     */
    public final void updateBounds() {
        boolean semiStaticLike = inWorld && this.gameObject.transform.isStatic();
        boolean staticMode = !inWorld && this.gameObject.transform.isStatic();

        // === Caso 1: colisor semi-estático ===
        if (semiStaticLike)
            if (VectorUtils.equalsQuick(getOffsetPosition(), lastOffset) &&
                    VectorUtils.equalsQuick(getScale(), lastScale)
            ) {
                return;
            }

        // === Caso 2: colisor estático puro ===
        if (staticMode) {
            // nenhum tratamento especial
        }

        // === Cálculo completo ===

        getOffsetPosition();
        // Called for their null replacement, because the lines below read offsetPosition and scale
        // directly.
        getScale();
        final float[] newWorldMatrix = this.worldMatrix;
        final float[] localMatrixOut = this.localMatrix;

        Matrix4 worldTransform = this.worldTransform;

        accumulateTransform(gameObject, worldTransform);

        transformBuffer.setTRS(offsetPosition, scale);

        worldTransform.multiply(transformBuffer, transformBuffer);

        if (shape == Type.SphereCollider) {
            float scale = Mathf.max(Mathf.max(transformBuffer.scaleX, transformBuffer.scaleY), transformBuffer.scaleZ);
            transformBuffer.scaleZ = scale;
            transformBuffer.scaleY = scale;
            transformBuffer.scaleX = scale;
        }

        if (shape == Type.CapsuleCollider) {
            float scale = Mathf.max(Mathf.max(transformBuffer.scaleX, transformBuffer.scaleY), transformBuffer.scaleZ);

            transformBuffer.scaleZ = scale;
            transformBuffer.scaleY = scale;
            transformBuffer.scaleX = scale;
        }

        // buildShapes bakes Model vertices with this matrix, and update places the other shapes by
        // its translation and scale.
        transformBuffer.writeTo(newWorldMatrix);

        // Matriz local: posição e escala do objeto combinadas com o offset do colisor
        Vector3 parentPos = gameObject.transform.getPosition();

        Vector3 parentScale = gameObject.transform.getScale();

        transformBuffer.setTranslationScale(parentPos, parentScale);

        transformBuffer.multiply(worldTransform, transformBuffer);

        worldTransform.setTRS(offsetPosition, scale);

        transformBuffer.multiply(worldTransform, transformBuffer);

        // Esferas e cápsulas usam escala uniforme
        if (shape == Type.SphereCollider) {
            float s = Mathf.max(Mathf.max(transformBuffer.scaleX, transformBuffer.scaleY), transformBuffer.scaleZ);
            transformBuffer.scaleZ = transformBuffer.scaleY = transformBuffer.scaleX = s;
        }
        if (shape == Type.CapsuleCollider) {
            float s = Mathf.max(Mathf.max(transformBuffer.scaleX, transformBuffer.scaleY), transformBuffer.scaleZ);
            transformBuffer.scaleZ = transformBuffer.scaleY = transformBuffer.scaleX = s;
        }

        transformBuffer.writeTo(localMatrixOut);

        // Remembered for the semi-static early return at the top.
        lastOffset.copySet(offsetPosition);
        lastScale.copySet(scale);

    }

    public float getCapsuleLength() {
        return capsuleLength;
    }

    @Override
    public void reload() {
        super.reload();
    }

    public float getCapsuleWidth() {
        return capsuleWidth;
    }

    public AtomicBoolean getPhysicsDirtyFlag(){
        return physicsDirty;
    }
    public AtomicBoolean getPhysicsReadyFlag(){
        return physicsReady;
    }


    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public Component.Type getComponentType() {
        return Component.Type.Collider;
    }

    /**
     * The mesh in use. A vertex passed to queueVertex shows up here only after the next
     * updateModel.
     */
    public Vertex getVertex() {
        return meshVertex;
    }

    public Vertex getConvexVertex() {
        return convexVertex;
    }

    /**
     * A null offset is replaced by zero and kept, so the field can be read directly after this
     * call.
     */
    public Vector3 getOffsetPosition() {
        if (this.offsetPosition == null) {
            this.offsetPosition = new Vector3();
        }

        return this.offsetPosition;
    }

    /**
     * A null scale is replaced by (1, 1, 1) and kept.
     */
    public Vector3 getScale() {
        if (this.scale == null) {
            this.scale = new Vector3(1);
        }

        return this.scale;
    }

    /**
     * The copy of worldMatrix taken when shapes were last placed.
     */
    public float[] getInverseMatrix() {
        return inverseMatrix;
    }

    public final boolean isSelfHandled() {
        return false;
    }

    /**
     * On moving to another object, the shapes come out of the old body. The old object's nav mesh
     * is disabled unless self is set.
     */
    @Override
    public void onObjectChanged(GameObject lastObject, boolean self) {
        super.onObjectChanged(lastObject, self);

        if (inWorld)
            releasePhysics();

        if (braneVan != null && !self) {
            braneVan.disabledUpdate(lastObject, braneVanCallback);
        }
    }

    public Collider.Type getShape() {
        return shape;
    }

    /**
     * Its offset and scale, whether its gizmo shows, a model shape's vertex file, and its nav mesh
     * box: switching it on makes a nav mesh of the collider (model shapes only), off drops it.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        // Without a context the inspector gets no entries.
        if (context == null) return list;
        list.add(EntryUtils.createVector3("Offset", getOffsetPosition(), new Vector3(), R.color.inspector_physics));
        list.add(EntryUtils.createVector3("Scale", getScale(), new Vector3(1), R.color.inspector_physics));
        list.add(EntryUtils.createField("Show gizmo", InsEntry.Type.SingleLineBoolean, () -> showColliderGizmo, v -> showColliderGizmo = v.booolean_value));
        if (shape == Type.Model || shape == Type.ConvexModel) {
            list.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null) modelFile = value.str_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", modelFile);
                }
            }, "Model", InsEntry.Type.InputFile, FormatDictionaries.VERTEX));
        }
        // The switch doesn't touch braneVan directly: it queues a new nav mesh or a reset, which
        // updateModel applies on the next update.
        InsEntry navMesh = new InsEntry(new InsComponent("Nav mesh", braneVan != null, new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                if (value.booolean_value) pendingBraneVan = new ColliderBraneVan();
                else braneVanReset = true;
            }

            @Override
            public Variable get() {
                return new Variable("", braneVan != null);
            }
        }, braneVanEditor));
        // For shapes other than Model and ConvexModel, a note under the switch shows the
        // callback's error text.
        String error = braneVanCallback.getError();
        if (error != null) navMesh.insComponent.entries.add(new InsEntry(error, InsEntry.Type.NoteText));
        list.add(navMesh);
        return list;
    }

    /**
     * Picks values.get(0) for BoxCollider and for any shape without its own branch, then 1 for
     * sphere, 2 capsule, 3 Model and 4 ConvexModel. The list must hold at least one entry, and
     * five for a ConvexModel.
     */
    public String pickShapeValue(List<String> values) {
        String result = values.get(0);
        if (shape == Type.SphereCollider) {
            result = values.get(1);

        } else if (shape == Type.CapsuleCollider) {
            result = values.get(2);
        } else if (shape == Type.Model) {
            result = values.get(3);
        } else if (shape == Type.ConvexModel) {
            result = values.get(4);
        }
        return result;
    }

    /**
     * updateBounds runs first so that worldMatrix is current for the movement check and for baking
     * vertices. updateModel runs before the body is looked at, because it can set needsRebuild and
     * needsReload for this same update.
     */
    @Override
    public void update(GameObject gameObject, boolean self) {
        super.update(gameObject, self);
        updateBounds();

        if (braneVan != null) {
            braneVan.update(gameObject, braneVanCallback);
        }

        // ForceField and AreaTrigger physics types count as triggers.
        boolean trigger = gameObject.getObjectPhysics().getType() == PhysicsController.Type.ForceField || gameObject.getObjectPhysics().getType() == PhysicsController.Type.AreaTrigger;

        if (trigger != isForceField) {
            this.isForceField = trigger;
        }

        updateModel();

        // With no active controller, or a controller without a Bullet shape, there is nothing to
        // fill. The collider reports ready and keeps its shapes as they are.
        PhysicsController newController = gameObject.getObjectPhysics().getActivePhysicsController();
        if (newController == null) {
            getPhysicsReadyFlag().set(true);
            getPhysicsDirtyFlag().set(false);
            return;
        }

        CompoundShape newBody = newController.getBulletShape();
        if (newBody == null) {
            getPhysicsReadyFlag().set(true);
            getPhysicsDirtyFlag().set(false);
            return;
        }

        // releasePhysics works on the old body and physicsController fields, so it must run before
        // they are replaced below.
        if (newBody != body && body != null) {
            releasePhysics();
        } else if (newController != physicsController && physicsController != null) {
            releasePhysics();
        }

        this.physicsController = newController;
        this.body = newBody;

        // Only a non-static object that moved since its shapes were placed is rebuilt. A static
        // one keeps its shapes where they were put.
        if (inWorld) {
            if (!gameObject.transform.isStatic() &&
                    !MatrixUtils.equals(worldMatrix, inverseMatrix)) {

                MatrixUtils.copy(worldMatrix, inverseMatrix);
                needsRebuild = true;
            }

            getPhysicsReadyFlag().set(true);
            getPhysicsDirtyFlag().set(false);

            // Removes every added shape under the controller's lock, catching errors so that one
            // failure doesn't stop the rest. With inWorld false, the code below builds and adds a
            // new set in this same update, since addedShapes is now empty.
            if (needsRebuild) {
                for (int i = 0; i < addedShapes.size(); i++) {
                    ColliderPair shape = addedShapes.get(i);
                    if (shape == null) continue;

                    try {
                        synchronized (newController.getLock()) {
                            newBody.removeChildShape(shape.getShape());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (braneVan != null) {
                    braneVan.disabledUpdate(gameObject, braneVanCallback);
                }

                addedShapes.clear();
                physicsController.onDeletedCollider();
                inWorld = false;
                needsRebuild = false;


            } else {
                if (braneVan != null && !self) {
                    braneVan.update(gameObject, braneVanCallback);
                }
            }
        }

        // Shapes in place and no rebuild needed: nothing more this update.
        if (inWorld) return;

        // Builds when forced by needsReload or when nothing is added, but never while shapes are
        // pending or a build is under way.
        if ((needsReload || addedShapes.isEmpty()) && pendingShapes.isEmpty() && !building.get()) {
            physicsReady.set(false);
            physicsDirty.set(false);

            buildShapes(worldMatrix);

            needsReload = false;
            building.set(true);
        }

        // While out of the world the nav mesh is kept disabled.
        if (braneVan != null && !self) {
            braneVan.disabledUpdate(gameObject, braneVanCallback);
        }

        if (!building.get()) return;

        // Remover shapes antigas
        if (!addedShapes.isEmpty()) {
            for (int i = 0; i < addedShapes.size(); i++) {
                ColliderPair shape = addedShapes.get(i);
                if (shape == null) continue;

                synchronized (physicsController.getLock()) {
                    newBody.removeChildShape(shape.getShape());
                }
            }
            addedShapes.clear();
        }

        // Adicionar novas formas
        if (!pendingShapes.isEmpty()) {
            // This copy becomes the placement reference for the movement check above.
            MatrixUtils.copy(worldMatrix, inverseMatrix);

            Matrix4 worldM;

            // Model vertices are already baked with worldMatrix in buildShapes, so only other
            // shapes get a transform and worldM. worldM stays null for Model, which is also
            // excluded from the scale call below. The body sits at the object's position, so each
            // shape goes where worldMatrix puts it less that position, unrotated and unscaled (the
            // scale is applied once, by setLocalScaling).
            world.setIdentity();
            if (shape == Type.Model) {
                worldM = null;
            } else {
                worldM = new Matrix4(worldMatrix);

                world.origin.set(worldM.getTranslation().toVector3f());
            }
            // Example: object at (2, 0, 0) with no parent, scale 1 and offset (1, 0, 0). A box
            // gets origin 3 - 2 = 1 on x. A Model, whose baked vertices already include the
            // position, gets origin -2 on x.
            world.origin.sub(gameObject.transform.getPosition().toVector3f());

            for (int i = 0; i < pendingShapes.size(); i++) {
                ColliderPair handle = pendingShapes.get(i);
                if (handle == null) continue;

                CollisionShape node = handle.getShape();
                if (node == null) continue;

                synchronized (physicsController.getLock()) {
                    // The collider becomes the Bullet shape's user pointer, so whatever reads that
                    // pointer from the shape gets this collider. The shape is listed as added
                    // before the add is tried.
                    node.setUserPointer(this);
                    addedShapes.add(handle);

                    // Box, sphere and convex shapes take the world scale here. Example: a box of
                    // half-extents 0.5 with scale (2, 1, 1) ends up 2 × 1 × 1. A capsule's size
                    // comes only from capsuleWidth and capsuleLength.
                    if (shape != Type.Model && shape != Type.CapsuleCollider) {
                        float sx =   worldM.getScaleX();
                        float sy =  worldM.getScaleY();
                        float sz =  worldM.getScaleZ();
                        node.setLocalScaling(
                                new Vector3f(sx, sy, sz));
                    }

                    // A failed Bullet assertion is printed and the loop goes on. The shape stays
                    // in addedShapes.
                    try {
                        newBody.addChildShape(world, node);
                    } catch (AssertionError e) {
                        e.printStackTrace();
                    }
                }
            }

            pendingShapes.clear();
            // The controller is notified once the set of child shapes has changed.
            physicsController.onDeletedCollider();
            inWorld = true;
        }

        // Also reached when buildShapes produced nothing (no vertex, invalid object or a failed
        // mesh). inWorld then stays false with nothing added, so the next update tries to build
        // again.
        needsRebuild = false;
        building.set(false);

        getPhysicsReadyFlag().set(true);
        getPhysicsDirtyFlag().set(false);
    }

    public void setCapsuleLength(float capsuleLength) {
        boolean isRefresh = this.capsuleLength != capsuleLength;

        this.capsuleLength = capsuleLength;

        if(isRefresh){
            needsRebuild=true;
        }
    }

    public void setCapsuleWidth(float capsuleWidth) {
        boolean isRefresh = this.capsuleWidth != capsuleWidth;

        this.capsuleWidth = capsuleWidth;

        if(isRefresh){
            needsRebuild=true;
        }
    }

    /**
     * Clearing lastModelFile as well keeps updateModel's empty-file branch from queueing null over
     * this vertex.
     */
    public void setConvexModel(Vertex vertex) {
        this.queueVertex(vertex);
        this.modelFile = null;
        this.lastModelFile = null;
        this.shape = Type.ConvexModel;
    }

    /**
     * Takes the vertex as the mesh and drops the file, keeping the shape as set (Model or SDModel).
     */
    public void setVertex(Vertex vertex) {
        this.queueVertex(vertex);
        this.modelFile = null;
        this.lastModelFile = null;
    }

    public void setModel(Vertex vertex) {
        this.queueVertex(vertex);
        this.modelFile = null;
        this.lastModelFile = null;
        this.shape = Type.Model;
    }

    /**
     * Copies the settings only. The new collider has no vertex, shapes or flags set, and loads its
     * own mesh from modelFile on its first updateModel.
     */
    @Override
    public Component clone() {
        Collider newCollider = new Collider();
        newCollider.shape = this.shape;
        newCollider.modelFile = this.modelFile;
        newCollider.offsetPosition = this.getOffsetPosition().clone();
        newCollider.scale = this.getScale().clone();
        newCollider.capsuleLength = this.capsuleLength;
        newCollider.capsuleWidth = this.capsuleWidth;
        newCollider.offsetRotation = this.offsetRotation != null ? this.offsetRotation.clone() : null;
        newCollider.showColliderGizmo = this.showColliderGizmo;
        newCollider.active = true;

        newCollider.braneVan = ColliderBraneVan.create(braneVan);

        return newCollider;
    }

    //Mesh loading
    public void updateModel() {
        // A Model in the world whose vertex version moved on since it was built is taken out and
        // built again.
        if (meshVertex != null && inWorld &&
                shape == Type.Model &&
                meshVertex.getVersion() != meshVersion &&
                !addedShapes.isEmpty()) {

            meshVersion = meshVertex.getVersion();
            needsRebuild = true;
        }
        // Applies the queued vertex. A file loaded further down in this call is queued here, so it
        // becomes meshVertex on the next updateModel.
        if (vertexChanged) {
            vertexChanged = false;
            meshVertex = pendingVertex;
            needsReload = true;
            needsRebuild = true;
            this.getPhysicsReadyFlag().set(false);
            this.getPhysicsDirtyFlag().set(false);
        }

        String file = this.modelFile;

        // An emptied file drops the mesh once, only if a file was in use before.
        if (file == null || file.isEmpty()) {
            if (lastModelFile != null) {
                lastModelFile = null;
                queueVertex(null);
            }
        } else if (!file.equals(lastModelFile)) {
            lastModelFile = file;

            final boolean isNative = file.startsWith("@@ASSET@@");

            if (FileUtils.hasExtension(file, ".vertex|.vtx")) {
                try {
                    queueVertex(loadVertexFile(file, isNative));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else if (isNative && FileUtils.hasExtension(file, ".obj")) {
                try {
                    queueVertex(ObjController.importObj(file.replace("@@ASSET@@", ""), true));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                queueVertex(null);
            }
        }

        // The reset runs before the pending nav mesh is applied, so when both are requested before
        // one update, the new nav mesh wins.
        if (braneVanReset) {
            braneVan = null;
            braneVanReset = false;
        }

        if (pendingBraneVan != null) {
            braneVan = pendingBraneVan;
            pendingBraneVan = null;
        }
    }

    /**
     * A vertex that is already pending or already in use is ignored, so queueing it again triggers
     * no rebuild. null queues the removal of the mesh.
     */
    public final void queueVertex(Vertex newVertex) {
        if (pendingVertex != newVertex && meshVertex != newVertex) {
            pendingVertex = newVertex;
            vertexChanged = true;
        }
    }

    /**
     * Reads a .vertex file from the engine's assets (isNative, the "@@ASSET@@" prefix dropped) or
     * from the project; null when it can't be read.
     */
    private static Vertex loadVertexFile(String file, boolean isNative) {
        // Only an IOException becomes null. Other exceptions go to the caller.
        try {
            return VertexSerializer.deserializeFile(isNative
                    ? Core.getContext().getAssets().open(file.replace("@@ASSET@@", ""))
                    : Core.classExporter.getLoadInputStream(file, Core.getContext()), null);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any non-null previous shape, even the same one, flags a reload and a rebuild. The first
     * assignment after a null shape flags nothing.
     */
    public void setShape(Collider.Type shape) {
        boolean isRefresh = this.shape != null;

        this.shape = shape;

        if (isRefresh) {
            notifyChanged();
            needsReload = true;
            needsRebuild = true;
        }
    }

    //shapes
    public void buildShapes(float[] matrix) {
        // Only fills pendingShapes; update adds them to the body. Box half-extents of 0.5 and a
        // sphere radius of 0.5 give unit size before setLocalScaling. PlanarFillingModel and
        // SDModel build nothing.
        pendingShapes.clear();
        convexVertex = null;

        if (!GameObjectUtils.isValid(gameObject)) {
            return;
        }

        if (shape == Type.BoxCollider) {
            pendingShapes.add(new ColliderPair(new BoxShape(new Vector3f(0.5f, 0.5f, 0.5f))));
            return;
        }

        if (shape == Type.SphereCollider) {
            pendingShapes.add(new ColliderPair(new SphereShape(0.5f)));
            return;
        }

        if (shape == Type.CapsuleCollider) {
            CapsuleShape capsule = new CapsuleShape(capsuleWidth / 2f, capsuleLength / 2f);
            pendingShapes.add(new ColliderPair(capsule));
            return;
        }

        if (shape == Type.ConvexModel) {
            Vertex vertex = getVertex();

            if (vertex != null) {
                MeshRebuilder rebuilder = new MeshRebuilder(vertex);
                // The rebuilder's vertex becomes convexVertex, which the nav mesh reads, and its
                // buffer becomes the shape.
                convexVertex = rebuilder.getVertex();
                pendingShapes.add(new ColliderPair(rebuilder.getBuffer()));
            }
            return;
        }

        if (shape == Type.Model) {
            Vertex vertex = getVertex();

            if (vertex != null) {
                try {
                    // These throws are caught below and printed, leaving no shape, so the next
                    // update tries again.
                    if (vertex.getVertices() == null || vertex.getVertices().capacity() <= 0) {
                        throw new RuntimeException("Failed to load vertices");
                    }

                    if (vertex.getIndices() == null || vertex.getIndices().capacity() <= 0) {
                        throw new RuntimeException("Failed to load triangles");
                    }

                    // The vertices are baked with matrix (worldMatrix), which is why update gives
                    // Model shapes no scaling and sets their origin back by the object's position.
                    NativeFloatBuffer vertices = VertexBuffers.transformToBuffer(vertex, matrix);
                    NativeIntBuffer indices = vertex.getIndices();

                    // malha indexada: vértices e índices dos triângulos
                    MeshBuffers part = new MeshBuffers();
                    part.vertices = vertices;
                    part.vertexStride = 3;
                    part.vertexCount = vertex.getVertexCount();

                    part.indices = indices;
                    part.indexCount = 3;
                    part.triangleCount = vertex.getTriangleCount();

                    MeshPartSet partSet = new MeshPartSet();
                    partSet.addPart(part);

                    try {
                        BvhTriangleMeshShape renderer = new BvhTriangleMeshShape(partSet, true);
                        renderer.recalcLocalAabb();

                        ColliderPair handle = new ColliderPair(renderer);
                        handle.material=part;
                        pendingShapes.add(handle);
                    } catch (Exception | Error error) {
                        System.out.println("Failed object " + gameObject.getName());
                        error.printStackTrace();
                    }

                    // Recorded even when creating the BVH shape failed, so updateModel's version
                    // check compares against this data.
                    meshVersion = vertex.getVersion();

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //physics

    public final float[] tmpMatrix = new float[16];
    public final Matrix4 tmpTransform = new Matrix4();

    public final float[] tmpMatrix2 = new float[16];

    public int cachedIndex = -1;

    /**
     * Builds the object's transform from its own position and scale, times each ancestor's up the
     * chain, and stops at a root or a self-parent. Each level of recursion borrows one pooled
     * matrix and gives it back, so a chain with a parent and a grandparent needs two, made on
     * first use and reused afterwards. With ignoreParentMatrix set, parentWorld is reset instead
     * of being accumulated from the ancestors.
     */
    public final void accumulateTransform(GameObject obj, Matrix4 out) {
        if (!GameObjectUtils.isValid(obj.parent) || obj.parent == obj) {
            out.setTRS(obj.transform.getPosition(), obj.transform.getScale());
            return;
        }

        // matriz do parent vinda do pool, para a recursão não alocar
        if (parentTransformPool.isEmpty()) {
            parentTransformPool.add(new Matrix4());
        }
        Matrix4 parentWorld = parentTransformPool.remove(0);

        if (!obj.transform.ignoreParentMatrix) {
            accumulateTransform(obj.parent, parentWorld);
        } else {
            parentWorld.reset();
        }

        // 1) transformação local deste objeto
        out.setTRS(obj.transform.getPosition(), obj.transform.getScale());

        // 2) parentWorld * local
        parentWorld.multiply(out, out);

        // devolver parentWorld ao pool
        parentTransformPool.add(parentWorld);

    }

    public final List<Matrix4> parentTransformPool = new ArrayList<>();

    /**
     * colliderMatrix is the object's rotation, then the offset, then the scale. Its position is
     * not included. A sphere gets a uniform scale: scale (1, 1, 1) has length about 1.732, so
     * 1.732 / 2 × 1.15 ≈ 0.996.
     */
    public void updateMatrix() {
        getOffsetPosition();
        getScale();
        float[] matrix = this.colliderMatrix;

        Matrix.setIdentityM(matrix, 0);

        Mathf.convertQuaternionToMatrix4f(this.gameObject.transform.getRotation(), tmpMatrix, false);
        MatrixUtils.multiply(matrix, matrix, tmpMatrix);

        Matrix.translateM(matrix, 0,
                this.offsetPosition.getX(),
                this.offsetPosition.getY(),
                this.offsetPosition.getZ()
        );

        if (this.shape == Type.SphereCollider) {
            float radius = (getScale().getLengthFloat() / 2f) * 1.15f;
            MatrixUtils.scale(matrix, radius);
        } else {
            MatrixUtils.scale(matrix, getScale());
        }
    }

    /**
     * True when ancestor is the object itself or on its parent chain; a null object ends the
     * search with false.
     */
    public final boolean hasAncestor(GameObject object, GameObject ancestor) {
        if (object == null) {
            return false;
        }
        if (object == ancestor) {
            return true;
        }

        return hasAncestor(object.parent, ancestor);
    }

    public Collider() {
        super(TYPE_NAME);
    }

    /**
     * 0 gives box, 1 sphere, 2 ConvexModel and 3 Model; any other value keeps the default box.
     */
    public Collider(int type) {
        super(TYPE_NAME);
        switch (type) {
            case 0:
                shape = Type.BoxCollider;
                break;
            case 1:
                shape = Type.SphereCollider;
                break;
            case 2:
                shape = Type.ConvexModel;
                break;
            case 3:
                shape = Type.Model;
                break;
        }
    }

    public Collider(Collider.Type shape) {
        super(TYPE_NAME);
        this.shape = shape;
    }

    /**
     * Keeps the passed vectors and rotation themselves, so later changes to them change this
     * collider. A null offset or scale is replaced by the getters.
     */
    public Collider(Collider.Type shape, String modelFile, boolean isVertexSet, Vector3 offsetPosition, Quaternion offsetRotation, Vector3 scale, boolean showColliderGizmo) {
        this(shape, modelFile, isVertexSet);
        this.offsetPosition = offsetPosition;
        this.offsetRotation = offsetRotation;
        this.scale = scale;
        this.showColliderGizmo = showColliderGizmo;
    }

    @Override
    public void onRemovedFromObject(GameObject gameObject, boolean runningGame) {
        // The shapes come out before shape is cleared. With shape null, a later setShape counts as
        // a first assignment.
        releasePhysics();
        shape = null;
        super.onRemovedFromObject(gameObject, runningGame);
    }

    /**
     * Only shapes of a collider in the world are taken out, each under the controller's lock. Even
     * after an exception the controller is notified and both fields are cleared, so the next
     * update takes up the active controller afresh. inWorld ends false in every case.
     */
    public final void releasePhysics() {
        if (inWorld) {
            try {
                if (body != null) {
                    if (!this.addedShapes.isEmpty()) {
                        for (int i = 0; i < addedShapes.size(); i++) {
                            ColliderPair shape = addedShapes.get(i);
                            if (shape == null) {
                                continue;
                            }

                            synchronized (physicsController.getLock()) {
                                body.removeChildShape(shape.getShape());
                            }

                        }
                        this.addedShapes.clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            physicsController.onDeletedCollider();
            this.physicsController = null;
            this.body = null;
        }
        this.inWorld = false;

        if (this.braneVan != null) {
            braneVan.disabledUpdate(this.gameObject, this.braneVanCallback);
        }
    }

    @Override
    public JAVARuntime.Component toJAVARuntime() {
        // Made once and reused; setJarComponent replaces it.
        if (jarComponent == null) {
            jarComponent = new JAVARuntime.Collider(this);
        }

        return jarComponent;
    }

    public void setJarComponent(JAVARuntime.Component component) {
        this.jarComponent = component;
    }

    public enum Type {
        BoxCollider,
        SphereCollider,
        CapsuleCollider,
        Model,
        ConvexModel,
        PlanarFillingModel,
        SDModel;

        /**
         * The first five shapes only; PlanarFillingModel and SDModel are left out, and buildShapes
         * builds nothing for them.
         */
        public static Type[] valuesList() {
            return new Type[]{BoxCollider,
                    SphereCollider,
                    CapsuleCollider,
                    Model,
                    ConvexModel
            };
        }
    }
}
