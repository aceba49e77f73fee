/*
 * Merges several Vertex meshes, each placed by its own matrix, into one root Vertex and remembers
 * where each BakePart's data begins inside it. addPart appends to the root and records the root's
 * vertex, normal, UV and index counts just before the append. updatePart later rewrites only that
 * region through updateRegion, so it relies on those offsets being current. Removing parts
 * rebuilds the root from scratch in list order, which recomputes every offset. The parts list and
 * the root are shared state that only these methods keep in step.
 */
package app.mesh;

import JAVARuntime.CompoundVertex;

import com.valrerix.engine.Engines.Engine.Vector.Matrix4;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.util.ArrayList;
import java.util.List;

public class MeshBaker {

    /**
     * Pairs a source Vertex with the matrix it is baked with; groupA to groupD hold its starting
     * vertex, normal, UV and index offsets in the baked root.
     */
    public static class BakePart {
        public Vertex vertex;
        public Matrix4 transform;
        public int groupA, groupB, groupC, groupD;
        public CompoundVertex.Part part;

        public BakePart(Vertex vertex, Matrix4 matrix) {
            this.vertex = vertex;
            this.transform = matrix;
        }

        public Matrix4 getTransform() {
            return transform;
        }

        public Vertex getVertex() {
            return vertex;
        }

        public static Vertex getVertex(BakePart b) {
            return b.getVertex();
        }

        public static Matrix4 getTransform(BakePart b) {
            return b.getTransform();
        }

        public static int getGroupA(BakePart b) {
            return b.groupA;
        }

        public static int getGroupB(BakePart b) {
            return b.groupB;
        }

        public static int getGroupC(BakePart b) {
            return b.groupC;
        }

        public static int getGroupD(BakePart b) {
            return b.groupD;
        }

        /**
         * Each setter stores the offset and returns the value it was given, so it can be used
         * inside an expression.
         */
        public static int setGroupA(BakePart b, int g) {
            b.groupA = g;
            return g;
        }

        public static int setGroupB(BakePart b, int g) {
            b.groupB = g;
            return g;
        }

        public static int setGroupC(BakePart b, int g) {
            b.groupC = g;
            return g;
        }

        public static int setGroupD(BakePart b, int g) {
            b.groupD = g;
            return g;
        }

        public void setPart(CompoundVertex.Part part) {
            this.part = part;
        }

        public CompoundVertex.Part getPart() {
            // Created on first request, wrapping this part, and reused after that.
            if (part == null) {
                part = new CompoundVertex.Part(this);
            }
            return part;
        }

    }

    public Vertex root;
    public final List<BakePart> parts = new ArrayList<>();
    public CompoundVertex compound;

    /**
     * Offsets are read before the append, so they equal the amount of data from earlier parts: if
     * the first part has 24 vertices and 36 indices, the second part gets groupA 24 and groupD 36.
     */
    public BakePart addPart(Vertex v, Transform transform) {
        final Matrix4 mat = transform.getMatrix();

        final BakePart b = new BakePart(v, mat);

        if (root != null) {
            // Remember where this part starts inside the baked vertex
            BakePart.setGroupA(b, root.getVerticesCount());
            BakePart.setGroupB(b, root.getNormalsCount());
            BakePart.setGroupC(b, root.getUVsCount());
            BakePart.setGroupD(b, root.getIndicesCount());

            root.append(v, mat);
        } else {
            // The first part is copied, given its matrix, and keeps offsets of 0.
            root = v.copy();
            root.updateRegion(v, mat, 0, 0, 0, 0);
        }

        parts.add(b);

        return b;
    }


    public Vertex getBakedVertex() {
        // Checks the parts list rather than root, so it throws when nothing was added; after every
        // part is removed, root is also null and this still throws.
        if (parts.isEmpty()) throw new RuntimeException("No bake yet, please add at least one vertex");
        return root;
    }

    public final void rebake() {
        // Clearing root first makes the first remaining part take the copy branch, so the root is
        // rebuilt from only the listed parts.
        root = null;

        for (final BakePart b : parts) {
            final Matrix4 mat = BakePart.getTransform(b);
            final Vertex vertex = BakePart.getVertex(b);

            if (root != null) {
                BakePart.setGroupA(b, root.getVerticesCount());
                BakePart.setGroupB(b, root.getNormalsCount());
                BakePart.setGroupC(b, root.getUVsCount());
                BakePart.setGroupD(b, root.getIndicesCount());
                root.append(vertex, mat);
            } else {
                // Set explicitly because a part that used to come later may now be first and still
                // hold its old nonzero offsets.
                BakePart.setGroupA(b, 0);
                BakePart.setGroupB(b, 0);
                BakePart.setGroupC(b, 0);
                BakePart.setGroupD(b, 0);
                root = vertex.copy();
                root.updateRegion(vertex, mat, 0, 0, 0, 0);
            }
        }
    }

    public void updatePart(BakePart part) {
        // Does nothing before anything is baked; otherwise only the region starting at this part's
        // stored offsets is rewritten from its vertex and matrix.
        if (root != null) {
            Vertex partVertex = BakePart.getVertex(part);
            Matrix4 partTransform = BakePart.getTransform(part);

            root.updateRegion(partVertex, partTransform, BakePart.getGroupA(part), BakePart.getGroupB(part), BakePart.getGroupC(part), BakePart.getGroupD(part));
        }
    }
    public void removePart(BakePart part) {
        // Rebakes only if the part was in the list, while removeParts below rebakes even when
        // nothing was removed.
        if (parts.remove(part)) {
            rebake();
        }
    }
    public void removeParts(List<BakePart> parts) {
        this.parts.removeAll(parts);
        rebake();
    }

    public void setCompound(CompoundVertex compound) {
        this.compound = compound;
    }

    public CompoundVertex getCompound() {
        // Created lazily around this baker on first request and kept after that.
        if (this.compound == null) {
            this.compound = new CompoundVertex(this);
        }
        return this.compound;
    }
}
