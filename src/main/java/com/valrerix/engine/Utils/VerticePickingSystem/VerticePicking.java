/*
 * Selects mesh vertices whose world position lies near a ray, working on native vertex and normal
 * buffers. A pick filters each vertex by its normal, transforms it by the model matrix, and keeps
 * it when its direction from the origin is within the precision of the ray; vertices sharing a
 * picked position are then appended. Results are PickVertice objects from a pool: every handed-out
 * pick goes to usedPicks, and recycle makes them available again, so results from before a recycle
 * may be overwritten by later picks. The find and exclude helpers rank or trim a pick list
 * afterwards.
 */
package com.valrerix.engine.Utils.VerticePickingSystem;

import com.valrerix.engine.Engines.Engine.Vector.AABB;
import math.BoundingBox;
import com.valrerix.engine.Engines.Engine.Vector.Dimensions;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

public class VerticePicking {
    /**
     * Model-to-world transform applied to each vertex before the ray test; it is set in the
     * constructor and by setMatrix, and updateBuffers leaves it unchanged.
     */
    private final Matrix4f matrix4f = new Matrix4f();
    /**
     * Scratch objects reused for every vertex and every call instead of allocating one per vertex.
     */
    private final Vector3 currentVertex = new Vector3();
    private final Vector3f vergp = new Vector3f();
    private final Vector3 currentNormal = new Vector3();
    private final Vector3 verticeLookingDirection = new Vector3();
    /**
     * Pool of PickVertice objects: unusedPicks holds ones getPick may hand out again, usedPicks
     * the ones already handed out.
     */
    private final List<PickVertice> unusedPicks = new LinkedList<>();
    private final List<PickVertice> usedPicks = new LinkedList<>();
    private Vector3Buffer vertices, normals;
    private Point3Buffer indices;

    public VerticePicking(NativeFloatBuffer vertices, NativeFloatBuffer normals,
                          NativeIntBuffer indices, float[] model) {
        this.vertices = new Vector3Buffer(vertices);
        if (normals != null) {
            this.normals = new Vector3Buffer(normals);
        }
        this.indices = new Point3Buffer(indices);
        // false tells jME to read the array in column-major order, the layout OpenGL-style model
        // matrices use.
        matrix4f.set(model, false);
    }

    /**
     * A null normals argument keeps the previous normals buffer; isSafeToUseNormal then enables it
     * only if its count still matches the new vertices.
     */
    public void updateBuffers(NativeFloatBuffer vertices, NativeFloatBuffer normals,
                              NativeIntBuffer indices) {
        this.vertices = new Vector3Buffer(vertices);
        if (normals != null) {
            this.normals = new Vector3Buffer(normals);
        }
        this.indices = new Point3Buffer(indices);
    }


    // ========================================= PickAll ================================


    /**
     * Pick all vertices lying close to a direction
     *
     * @param origin    point of origin of your search
     * @param direction direction of your search
     * @return list of PickVertice (vertices with infos)
     */
    public List<PickVertice> pickAll(Vector3 origin, Vector3 direction,
                                     double precisionnumber) {
        return pickAll(origin, direction, precisionnumber, true);
    }

    /**
     * Pick all vertices lying close to a direction
     *
     * @param origin    point of origin of your search
     * @param direction direction of your search
     * @return list of PickVertice (vertices with infos)
     */
    public List<PickVertice> pickAll(Vector3 origin, Vector3 direction,
                                     double precisionnumber, boolean useNormalWhenPossible) {
        // Normalizing in place changes the caller's vector; the dot-product threshold below only
        // means an angle when the direction is a unit vector.
        direction.normalizeLocal();
        List<PickVertice> picks = Collections.synchronizedList(new LinkedList<PickVertice>());
        pickAllVertices(origin, direction, precisionnumber, picks, useNormalWhenPossible);
        return picks;
    }


    // ========================================= PickNearest ================================


    /**
     * Pick a single vertice based on a direction
     *
     * @param origin    point of origin of your search
     * @param direction direction of your search
     * @return Pickvertice (vertice with infos)
     */
    public PickVertice pickNearest(Vector3 origin, Vector3 direction,
                                   double precisionnumber) {
        direction.normalizeLocal();
        // Uses the four-argument pickAll with normal filtering on; if nothing is picked,
        // findNearest returns null.
        List<PickVertice> israys = pickAll(origin, direction, precisionnumber);
        return findNearest(origin, israys);
    }


    // ========================================= VerticesAtTheSameLocations ================================


    /**
     * Pick vertices that are at the same location. The provided pickVertice's own index is skipped.
     *
     * @param pickVertice The pickVertice to search the same vertice location. Should not be null.
     * @return List containing all the vertices at the same location as the pickVertice provided.
     */
    public List<PickVertice> pickVerticesAtTheSameLocation(PickVertice pickVertice) {
        Objects.requireNonNull(pickVertice, "pickVertice can't be null");

        // The result always begins with the given pick itself, followed by every other vertex
        // within the same-position tolerance.
        List<PickVertice> outsides = Collections.synchronizedList(new LinkedList<PickVertice>());
        outsides.add(pickVertice);
        for (int i = 0; i < vertices.capacity(); i++) {
            vertices.get(i, currentVertex);

            if (i == pickVertice.idx)
                continue;

            // Normals are read here whenever the counts match, with no flag to turn them off.
            if (isSafeToUseNormal()) {
                normals.get(i, currentNormal);
            }
            // Positions are compared in model space, and a match inherits the source pick's world
            // position and dot instead of recomputing them.
            if (currentVertex.equally(pickVertice.vertice) ||
                    (currentVertex.sqrtDistance(pickVertice.vertice) <= 0.0001f)) {
                PickVertice pick = getPick();
                pick.setVertice(currentVertex);
                pick.setNormal(currentNormal);
                pick.setVerticeGP(pickVertice.getVerticeGP());
                pick.idx = i;
                pick.dot = pickVertice.dot;
                outsides.add(pick);
            }
        }
        return outsides;
    }


    // ================================ Auxiliar privates ============================


    private void pickAllVertices(Vector3 origin,
                                 Vector3 direction,
                                 double precisionnumber,
                                 List<PickVertice> picks,
                                 boolean useNormalWhenPossible) {
        for (int i = 0; i < vertices.capacity(); i++) {
            vertices.get(i, currentVertex);

            boolean allow = true;
            // With unit normals, a dot of at most 0.2 keeps normals facing the origin or roughly
            // perpendicular to the ray, rejecting those within about 78 degrees of the ray
            // direction.
            if (useNormalWhenPossible && isSafeToUseNormal()) {
                normals.get(i, currentNormal);
                allow = currentNormal.dot(direction) <= 0.2f;
            }

            if (allow) {
                vergp.set(currentVertex.getX(), currentVertex.getY(), currentVertex.getZ());
                // Transforms in place into world space; the angular test uses this position, while
                // the pick also keeps the model-space vertex.
                matrix4f.mult(vergp, vergp);
                verticeLookingDirection.set(vergp.x - origin.getX(),
                        vergp.y - origin.getY(),
                        vergp.z - origin.getZ());
                verticeLookingDirection.normalizeLocal();

                // Cosine of the angle between the ray and the direction to the vertex; with
                // precisionnumber 0.01 a vertex passes when the cosine is at least 0.99, about 8
                // degrees off the ray.
                double a = direction.dotProductDouble(verticeLookingDirection);

                if (a >= 1.0 - precisionnumber) {
                    PickVertice pick = getPick();
                    pick.setVertice(currentVertex);
                    pick.setNormal(currentNormal);
                    pick.setVerticeGP(vergp);
                    pick.idx = i;
                    pick.dot = a;
                    picks.add(pick);
                }
            }
        }

        // Also add every vertex sharing the location of a picked one.
        List<PickVertice> verticesAtTheSameLocation = Collections.synchronizedList(new LinkedList<PickVertice>());
        // Matches go to a separate list that is appended only after this loop, so picks.size()
        // stays fixed and added vertices are not rescanned; containsIdx on both lists keeps an
        // index from being added twice. Cost grows with picks times vertices.
        for (int i = 0; i < picks.size(); i++) {
            PickVertice current = picks.get(i);

            for (int ii = 0; ii < vertices.capacity(); ii++) {
                if (ii == current.idx)
                    continue;
                vertices.get(ii, currentVertex);
                if (useNormalWhenPossible && isSafeToUseNormal()) {
                    normals.get(ii, currentNormal);
                }

                if ((currentVertex.equally(current.vertice) ||
                        (currentVertex.sqrtDistance(current.vertice) <= 0.0001f))
                        && !containsIdx(picks, ii) && !containsIdx(verticesAtTheSameLocation, ii)) {
                    PickVertice pick = getPick();
                    pick.setVertice(currentVertex);
                    pick.setNormal(currentNormal);
                    pick.setVerticeGP(current.getVerticeGP());
                    pick.idx = ii;
                    pick.dot = current.dot;
                    verticesAtTheSameLocation.add(pick);
                }
            }
        }
        picks.addAll(verticesAtTheSameLocation);
    }


    // =============================== Find ====================


    public PickVertice findNearest(Vector3 origin, List<PickVertice> picks) {
        PickVertice near = null;
        float distance = 0;
        for (int i = 0; i < picks.size(); i++) {
            PickVertice current = picks.get(i);
            float tempDistance = current.getVerticeGP().sqrtDistance(origin);
            // Using <= lets a later pick win a tie; an empty list returns null.
            if (near == null || tempDistance <= distance) {
                distance = tempDistance;
                near = current;
            }
        }

        return near;
    }

    public PickVertice findNearestDot(List<PickVertice> picks) {
        PickVertice near = null;
        double distance = 0d;
        for (int i = 0; i < picks.size(); i++) {
            PickVertice current = picks.get(i);
            double tempDistance = current.dot;
            // The largest dot wins, meaning the pick whose direction lies closest to the ray axis;
            // ties go to the later pick, and an empty list returns null.
            if (near == null || tempDistance >= distance) {
                distance = tempDistance;
                near = current;
            }
        }

        return near;
    }


    // ============================ Exclude ===================


    public List<PickVertice> excludeFarFromNearest(Vector3 origem, List<PickVertice> picks, float distDiff) {
        // Edits the given list in place and returns it.
        if (!picks.isEmpty()) {
            PickVertice near = findNearest(origem, picks);
            float distance = near.getVerticeGP().distance(origem);
            List<PickVertice> toExclude = new LinkedList<>();
            for (int i = 0; i < picks.size(); i++) {
                PickVertice current = picks.get(i);
                // The nearest pick is never removed, even when distDiff is below 1.
                if (near == current) continue;
                // With the nearest at distance 2 and distDiff 1.5, every other pick at distance 3
                // or more is removed.
                if (current.getVerticeGP().distance(origem) >= distance * distDiff) {
                    toExclude.add(current);
                }
            }

            picks.removeAll(toExclude);
            toExclude.clear();
        }


        return picks;
    }

    public List<PickVertice> excludeFarFrom(Vector3 origem, List<PickVertice> picks, float distance, float scale) {
        if (!picks.isEmpty()) {
            List<PickVertice> toExclude = new LinkedList<>();
            for (int i = 0; i < picks.size(); i++) {
                PickVertice current = picks.get(i);
                // With distance 10 and scale 0.5, picks at world distance 5 or more from origem
                // are removed from the given list.
                if (current.getVerticeGP().distance(origem) >= distance * scale) {
                    toExclude.add(current);
                }
            }

            picks.removeAll(toExclude);
            toExclude.clear();
        }


        return picks;
    }


    /**
     * Normals may only be indexed with a vertex index when both buffers hold the same number of
     * entries.
     */
    public boolean isSafeToUseNormal() {
        return normals != null && vertices != null &&
                normals.capacity() == vertices.capacity();
    }


    /**
     * Records externally held picks as in use so getPick will not hand them out again.
     */
    public void markHasUsedPícks(List<PickVertice> vertices) {
        unusedPicks.removeAll(vertices);
        usedPicks.addAll(vertices);
    }

    /**
     * After this every pick handed out so far can be returned again by getPick and overwritten.
     */
    public void recycle() {
        unusedPicks.addAll(usedPicks);
        usedPicks.clear();
    }

    /**
     * Both pools are emptied, so getPick creates new picks from then on.
     */
    public void clear() {
        unusedPicks.clear();
        usedPicks.clear();
    }


    /**
     * Linear scan by vertex index.
     */
    private static boolean containsIdx(List<PickVertice> list, int idx) {
        for (PickVertice p : list) {
            if (p.idx == idx) return true;
        }
        return false;
    }

    // Reuses a recycled pick when available, otherwise creates a new one.
    private PickVertice getPick() {
        // Every pick returned is also recorded in usedPicks, which is what recycle later returns
        // to the pool.
        PickVertice p;
        if (!unusedPicks.isEmpty()) {
            p = unusedPicks.get(0);
            unusedPicks.remove(0);
            usedPicks.add(p);
        } else {
            p = new PickVertice();
            usedPicks.add(p);
        }

        return p;
    }


    /**
     * Read in column-major order like the constructor's matrix; only picks made afterwards use it.
     */
    public void setMatrix(float[] matrix){
        matrix4f.set(matrix,false);
    }


    /**
     * Bounds are built from the picks' model-space positions, not their world positions.
     */
    public static void calculateBoundingBox(List<PickVertice> picked, AABB alvo){
        Dimensions dimensions = new Dimensions();
        for (int i = 0; i < picked.size(); i++) {
            PickVertice current = picked.get(i);
            dimensions.update(current.vertice.getX(),
                    current.vertice.getY(), current.vertice.getZ());
        }

        getFromDimensions(alvo,dimensions);
    }

    private static void getFromDimensions(AABB aabb, Dimensions from) {
        // Min and max come through BoundingBox, while the center is copied straight from
        // Dimensions.
        BoundingBox d = new BoundingBox(from.getMin(), from.getMax());
        aabb.xn = d.min[0];
        aabb.yn = d.min[1];
        aabb.zn = d.min[2];
        aabb.x = d.max[0];
        aabb.y = d.max[1];
        aabb.z = d.max[2];
        aabb.cx = from.center[0];
        aabb.cy = from.center[1];
        aabb.cz = from.center[2];
    }
}
