/*
 * Builds Bullet collision for a terrain from its CollisionTriangles, spread over helper
 * GameObjects that each hold a TerrainStaticbody whose compound shape takes up to
 * maxTrianglesPerCollider triangles. update builds the helpers once, guarded by onPhysics, and
 * then updates each helper's physics on every call. destroy discards the helpers and clears
 * onPhysics, so the next update rebuilds them. refreshCollisions swaps edited triangle shapes into
 * the existing compounds, and every method that adds shapes reuses the TriangleShape cached on
 * each triangle.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.TriangleShape;
import com.bulletphysics.linearmath.Transform;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.TerrainStaticbody;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;

public class ModelTerrainCollision extends TerrainCollision {

    public ArrayList<CollisionTriangle> triangles;
    /**
     * generateCollisionPhysics takes half of this cap from each half of the triangle list, so an
     * odd value such as 63 gives at most 62 triangles (31 + 31) per helper.
     */
    public int maxTrianglesPerCollider = 64;
    /**
     * destroy sets this to null; getPhysicsObjects recreates it, and generateCollisionPhysics
     * calls that before adding to it.
     */
    public ArrayList<GameObject> physicsObjects = new ArrayList<>();

    public ModelTerrainCollision() {
    }

    public void update(Engine engine, GameObject attachedTo, Context context) {
        if (triangles != null) {
            if (attachedTo != null) {
                generateCollisionPhysics(engine, attachedTo);
            }
        }
        if (physicsObjects != null){
            // A single try wraps the whole loop, so an exception from one helper skips every
            // helper after it for this call.
            try {
                for (GameObject o : physicsObjects) {
                    o.transform.calculateMatrixes(null);
                    o.masterParent = o;
                    o.getObjectPhysics().update(o, engine, context);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Only disables the helpers; onPhysics stays true, so enabling again resumes the same helpers
     * without rebuilding them.
     */
    public void disabledUpdate(Engine engine, GameObject attachedTo, Context context) {
        if (triangles != null){
            if (attachedTo != null)
                removeCollisionPhysics(engine, attachedTo, context);
        }
    }

    /**
     * Finds each flagged triangle's oldTriangleShape among a helper's children by reference,
     * replaces it with triangleShape at an identity transform and clears the flag, so later
     * helpers skip that triangle. Flagged triangles with no match keep their flag, and
     * onDeletedCollider runs on every helper whether or not anything changed.
     */
    public void refreshCollisions() {
        super.refreshCollisions();
        for (GameObject physicsObject : physicsObjects) {
            CollisionTriangle shapeToRemove = null;
            CompoundShape bulletShape = physicsObject.getObjectPhysics().getActivePhysicsController().getBulletShape();
            for (CollisionTriangle triangle : triangles) {
                if (triangle.refreshCollisions) {
                    for (int i = 0; i < bulletShape.getNumChildShapes(); i++) {
                        if (bulletShape.getChildShape(i) == triangle.oldTriangleShape) {
                            shapeToRemove = triangle;
                            bulletShape.removeChildShape(bulletShape.getChildShape(i));
                            Transform transform = new Transform();
                            transform.setIdentity();
                            bulletShape.addChildShape(transform, shapeToRemove.triangleShape);
                            shapeToRemove.oldTriangleShape = null;
                            shapeToRemove.refreshCollisions = false;
                            // The child list has just changed, so the index scan stops here.
                            break;
                        }
                    }
                }
            }
            physicsObject.getObjectPhysics().getActivePhysicsController().onDeletedCollider();
        }

    }

    /**
     * Unlike destroy, it leaves onPhysics set and calls nothing on the removed helpers, so update
     * will not build them again.
     */
    @Override
    public void clear() {
        getPhysicsObjects().clear();
    }

    public void generateCollisionPhysics(Engine engine, GameObject gameObject) {
        if (!onPhysics) {

            float physicsObjectsToCreate = 1;
            // Worked case: 40 triangles with the cap of 64 give a ratio of 0.625, so one helper is
            // made; above a ratio of 1, the count is Mathf.ceil of the ratio.
            if (((float)triangles.size() / (float)maxTrianglesPerCollider) > 1)
                physicsObjectsToCreate = Mathf.ceil(((float)triangles.size() / (float)maxTrianglesPerCollider));
            // The second half starts at size / 2, so with an odd count it gets the extra triangle:
            // 41 triangles split into 0..19 and 20..40.
            ArrayList<CollisionTriangle> otherColliderInfo = new ArrayList<>(triangles.subList(triangles.size() / 2, triangles.size()));
            //Splitting into multiples GameObjects (by max colliders count)
            getPhysicsObjects();
            int iTriangle = 0;
            for (int f = 0; f < physicsObjectsToCreate; f++) {
                GameObject physicsObject = new GameObject(gameObject.transform);
                physicsObject.attachedTo = gameObject;
                physicsObject.setObjectPhysics(new ObjectPhysics(new TerrainStaticbody()));

                CompoundShape bulletShape = physicsObject.getObjectPhysics().getActivePhysicsController().getBulletShape();
                //Splitting into multiples shapes (by max triangless count)
                for (int i = iTriangle; i < triangles.size() - otherColliderInfo.size(); i++) {
                    // Takes first-half triangles from iTriangle up to half the cap past it or the
                    // end of the first half; for 40 triangles and a cap of 64, that is indexes
                    // 0..19.
                    if (i < (maxTrianglesPerCollider / 2) + iTriangle) {
                        CollisionTriangle triangle = triangles.get(i);
                        if (triangle.triangleShape == null) {
                            triangle.triangleShape = new TriangleShape(triangle.triangle.v0.toVector3f(), triangle.triangle.v1.toVector3f(), triangle.triangle.v2.toVector3f());
                        }
                        Transform transform = new Transform();
                        transform.setIdentity();
                        bulletShape.addChildShape(transform, triangle.triangleShape);
                    }
                }
                // Takes the same offsets from the second half, indexing otherColliderInfo; for 40
                // triangles, that is all 20 of its entries, triangles 20..39, so the single helper
                // gets all 40.
                for (int i = iTriangle; i < otherColliderInfo.size(); i++) {
                    if (i < (maxTrianglesPerCollider / 2) + iTriangle) {
                        CollisionTriangle triangle = otherColliderInfo.get(i);
                        if (triangle.triangleShape == null) {
                            triangle.triangleShape = new TriangleShape(triangle.triangle.v0.toVector3f(), triangle.triangle.v1.toVector3f(), triangle.triangle.v2.toVector3f());
                        }
                        Transform transform = new Transform();
                        transform.setIdentity();
                        bulletShape.addChildShape(transform, triangle.triangleShape);
                    }
                }

                physicsObjects.add(physicsObject);
                iTriangle += (maxTrianglesPerCollider / 2);
            }

            // Set once all helpers are built, so later updates skip building until destroy clears
            // it.
            onPhysics = true;
        }
    }

    /**
     * Applies the same matrix and masterParent setup as update, then calls disabledUpdate on each
     * helper; nothing is removed and onPhysics is unchanged.
     */
    public void removeCollisionPhysics(Engine engine, GameObject gameObject, Context context) {
        if (onPhysics) {
            getPhysicsObjects();
            for (GameObject physicsObj : physicsObjects) {
                physicsObj.transform.calculateMatrixes(null);
                physicsObj.masterParent = physicsObj;
                physicsObj.getObjectPhysics().disabledUpdate(physicsObj, engine, context);
            }
        }
    }

    /**
     * Hands each helper to turnGarbage, drops the list and clears onPhysics; triangles and their
     * cached shapes are kept, so the next update rebuilds helpers that reuse those shapes.
     */
    public void destroy(Engine engine, Context context) {
        if (onPhysics) {
            getPhysicsObjects();
            for (GameObject gameObject : physicsObjects) {
                gameObject.getObjectPhysics().turnGarbage(engine, context);
            }
            physicsObjects.clear();
            physicsObjects = null;

            onPhysics = false;
        }
    }

    /**
     * Adds every triangle to the given compound at identity transforms, building missing shapes;
     * the same TriangleShape objects may also sit in the helpers' compounds.
     */
    public void addShapesDirectly(CompoundShape shape) {

        for (CollisionTriangle triangle : triangles) {
            if (triangle.triangleShape == null)
                triangle.triangleShape = new TriangleShape(triangle.triangle.v0.toVector3f(), triangle.triangle.v1.toVector3f(), triangle.triangle.v2.toVector3f());

            Transform transform = new Transform();
            transform.setIdentity();
            shape.addChildShape(transform, triangle.triangleShape);
        }
    }

    public CompoundShape addShapesV1() {

        CompoundShape shape = new CompoundShape();

        for (CollisionTriangle triangle : triangles) {

            if (triangle.triangleShape == null)
                triangle.triangleShape = new TriangleShape(triangle.triangle.v0.toVector3f(), triangle.triangle.v1.toVector3f(), triangle.triangle.v2.toVector3f());
            Transform transform = new Transform();
            transform.setIdentity();
            shape.addChildShape(transform, triangle.triangleShape);

        }

        return shape;
    }

    public void addTriangle(CollisionTriangle triangle) {
        getTriangles().add(triangle);
    }

    /**
     * Returns each triangle that has a corner index for which equally(x, y) holds; the else-if
     * chain adds a triangle once even when several corners match.
     */
    public ArrayList<CollisionTriangle> findTriangles(int x, int y) {
        ArrayList<CollisionTriangle> collisionTriangles = new ArrayList<>();


        for (CollisionTriangle t : getTriangles()) {
            if (t.V0Index.equally(x, y))
                collisionTriangles.add(t);
            else if (t.V1Index.equally(x, y))
                collisionTriangles.add(t);
            else if (t.V2Index.equally(x, y))
                collisionTriangles.add(t);
        }

        return collisionTriangles;
    }

    public ArrayList<CollisionTriangle> getTriangles() {
        if (triangles == null)
            triangles = new ArrayList<>();
        return triangles;
    }

    public ArrayList<GameObject> getPhysicsObjects() {
        if(physicsObjects == null)
            physicsObjects = new ArrayList<>();
        return physicsObjects;
    }

    @Override
    public Terrain.CollisionType getType() {
        return Terrain.CollisionType.Model;
    }
}
