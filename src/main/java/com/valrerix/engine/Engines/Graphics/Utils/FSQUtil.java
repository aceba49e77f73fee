/*
 * Each call to constructFSQ builds new native buffers for the quad's corners, UVs and triangle
 * indices, and returns them together in one holder.
 */
package com.valrerix.engine.Engines.Graphics.Utils;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

/**
 * Builds the full-screen quad: two triangles covering clip space from -1 to 1, with UVs from 0 to 1.
 */
public class FSQUtil {

    public static class FSQBuildResult {
        private final NativeFloatBuffer vertices;
        private final NativeFloatBuffer uvs;
        private final NativeIntBuffer triangles;

        public FSQBuildResult(NativeFloatBuffer vertices, NativeFloatBuffer uvs, NativeIntBuffer triangles) {
            this.vertices = vertices;
            this.uvs = uvs;
            this.triangles = triangles;
        }

        public NativeFloatBuffer getVertices() {
            return vertices;
        }

        public NativeFloatBuffer getUvs() {
            return uvs;
        }

        public NativeIntBuffer getTriangles() {
            return triangles;
        }
    }

    public static FSQBuildResult constructFSQ() {
        // Four corners at three floats each (x, y, z), going counterclockwise from the
        // bottom-left, all with z = 0.
        NativeFloatBuffer vertices = new NativeFloatBuffer(new float[]{
                -1, -1, 0,
                1, -1, 0,
                1, 1, 0,
                -1, 1, 0
        });
        // One (u, v) pair per corner, in the same order, so corner 2 at (1, 1) gets UV (1, 1).
        NativeFloatBuffer uvs = new NativeFloatBuffer(new float[]{
                0, 0,
                1, 0,
                1, 1,
                0, 1
        });
        // Both triangles share the diagonal from corner 0 to corner 2 and wind counterclockwise,
        // which is GL's default front face.
        NativeIntBuffer triangles = new NativeIntBuffer(new int[]{
                0, 1, 2,
                0, 2, 3
        });
        return new FSQBuildResult(vertices, uvs, triangles);
    }
}
