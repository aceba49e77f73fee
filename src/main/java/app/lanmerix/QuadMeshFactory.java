/*
 * Builds a full-screen quad as three native buffers: twelve position floats, eight UV floats and
 * six indices. create fills each buffer through a wrapper view, then passes the underlying buffers
 * to a QuadMesh holder, whose getters return them unchanged.
 */
package app.lanmerix;

import buffers.IndexBuffer;
import buffers.UvBuffer;
import buffers.UvBuffer2;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

public class QuadMeshFactory {
    /**
     * Corners span -1..1, so with an identity transform the quad fills the whole viewport.
     */
    public static QuadMesh create() {
        // ---------- VERTICES ----------
        NativeFloatBuffer vertices = new NativeFloatBuffer(3 * 4);
        // Capacity is 3 floats times 4 corners, which the four puts below fill exactly.
        UvBuffer2 vBuf = new UvBuffer2(vertices);
        vBuf.position(0);

        vBuf.put(-1.0f, -1.0f, 0.0f); // bottom-left
        vBuf.put(1.0f, -1.0f, 0.0f);  // bottom-right
        vBuf.put(1.0f, 1.0f, 0.0f);   // top-right
        vBuf.put(-1.0f, 1.0f, 0.0f);  // top-left

        // ---------- UVS ----------
        NativeFloatBuffer uvs = new NativeFloatBuffer(2 * 4);
        // Two floats per corner, written in the same corner order as the positions, so vertex i
        // gets UV i.
        UvBuffer uvBuf = new UvBuffer(uvs);
        uvBuf.seek(0);

        uvBuf.putUv(0.0f, 0.0f); // bottom-left
        uvBuf.putUv(1.0f, 0.0f); // bottom-right
        uvBuf.putUv(1.0f, 1.0f); // top-right
        uvBuf.putUv(0.0f, 1.0f); // top-left

        // ---------- INDICES ----------
        NativeIntBuffer indices = new NativeIntBuffer(6);
        // Six indices make two triangles of three that share the diagonal from corner 0 to corner
        // 2.
        IndexBuffer iBuf = new IndexBuffer(indices);
        iBuf.position(0);

        // Both triangles wind counter-clockwise, so GL's default back-face culling keeps them.
        iBuf.put(0, 1, 2);
        iBuf.put(0, 2, 3);

        // Only the native buffers reach the mesh; the wrapper views are not kept.
        return new QuadMesh(vertices, uvs, indices);
    }

    public static class QuadMesh {
        public NativeFloatBuffer vertices;
        public NativeFloatBuffer uvs;
        public NativeIntBuffer indices;

        public QuadMesh(NativeFloatBuffer vertices, NativeFloatBuffer uvs, NativeIntBuffer indices) {
            this.vertices = vertices;
            this.uvs = uvs;
            this.indices = indices;
        }

        public NativeIntBuffer getIndices() {
            return indices;
        }

        public NativeFloatBuffer getUvs() {
            return uvs;
        }

        public NativeFloatBuffer getVertices() {
            return vertices;
        }
    }
}
