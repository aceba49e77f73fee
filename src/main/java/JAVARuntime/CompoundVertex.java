/*
 * Wraps a MeshBaker that combines vertex data into one baked Vertex, with each part carrying its
 * own transform. Constructors register each wrapper with its engine object, linking them both
 * ways. Part wraps one BakePart the same way.
 */
package JAVARuntime;

import app.mesh.MeshBaker;

import java.util.ArrayList;
import java.util.List;

import annotations.Exposed;

public class CompoundVertex {

    @Exposed
    public transient MeshBaker instance;

    public CompoundVertex() {
        this(new MeshBaker());
    }

    @Exposed
    public CompoundVertex(MeshBaker instance) {
        this.instance = instance;
        // Registers this wrapper on the baker so the baker holds a link back to it.
        instance.setCompound(this);
    }

    public Part addVertex(Vertex vertex, Transform transform) {
        return instance.addPart(vertex.vertex, transform.transform).getPart();
    }

    public Vertex getBake() {
        return instance.getBakedVertex().getRuntimeVertex();
    }

    public void refreshMatrix(Part part) {
        instance.refreshMatrix(part.instance);
    }

    public void remove(Part part) {
        instance.removePart(part.instance);
    }

    public void removeAll(List<Part> parts) {
        // The wrappers are unwrapped into BakeParts so that all removals go through a single
        // removeParts call.
        List<MeshBaker.BakePart> p = new ArrayList<>();
        for (Part i : parts) p.add(i.instance);
        instance.removeParts(p);
    }

    public static class Part {

        @Exposed
        public transient MeshBaker.BakePart instance;

        /**
         * Private and leaves instance null; it can only be called from inside CompoundVertex.
         */
        private Part() {

        }

        @Exposed
        public Part(MeshBaker.BakePart instance) {
            this.instance = instance;
            instance.setPart(this);
        }

        public Matrix4 getMatrix4() {
            return instance.getTransform().getRuntimeMatrix();
        }

        public Vertex getVertex() {
            return instance.getVertex().getRuntimeVertex();
        }
    }
}
