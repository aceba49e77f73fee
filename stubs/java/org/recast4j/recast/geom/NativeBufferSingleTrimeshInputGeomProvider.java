// Stand-in for the input geometry provider of the recast4j fork the engine's nav mesh ("BraneVan")
// was built with (not in the served recast4j 1.5.6). It takes the engine's meshes as parallel lists
// of vertex buffers (x, y, z per vertex), triangle index buffers and model matrices (column-major
// 4x4), moves every vertex into world space and joins all meshes into one triangle mesh.
package org.recast4j.recast.geom;

import com.valrerix.engine.Engines.Engine.BraneVan.MatrixReference;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.List;

public class NativeBufferSingleTrimeshInputGeomProvider extends SingleTrimeshInputGeomProvider {

    public NativeBufferSingleTrimeshInputGeomProvider(List<NativeFloatBuffer> vertices, List<NativeIntBuffer> indices, List<MatrixReference> matrices) {
        this(join(vertices, indices, matrices));
    }

    private NativeBufferSingleTrimeshInputGeomProvider(Object[] joined) {
        super((float[]) joined[0], (int[]) joined[1]);
    }

    private static Object[] join(List<NativeFloatBuffer> vertices, List<NativeIntBuffer> indices, List<MatrixReference> matrices) {
        int floats = 0, ints = 0;
        for (int i = 0; i < vertices.size(); i++) {
            floats += vertices.get(i).capacity();
            ints += indices.get(i).capacity();
        }
        float[] verts = new float[floats];
        int[] faces = new int[ints];
        int vo = 0, fo = 0;
        for (int i = 0; i < vertices.size(); i++) {
            NativeFloatBuffer v = vertices.get(i);
            NativeIntBuffer t = indices.get(i);
            float[] m = matrices.get(i).matrix;
            int base = vo / 3;
            for (int j = 0; j + 2 < v.capacity(); j += 3) {
                float x = v.get(j), y = v.get(j + 1), z = v.get(j + 2);
                if (m != null) {
                    verts[vo++] = m[0] * x + m[4] * y + m[8] * z + m[12];
                    verts[vo++] = m[1] * x + m[5] * y + m[9] * z + m[13];
                    verts[vo++] = m[2] * x + m[6] * y + m[10] * z + m[14];
                } else {
                    verts[vo++] = x;
                    verts[vo++] = y;
                    verts[vo++] = z;
                }
            }
            for (int j = 0; j < t.capacity(); j++) {
                faces[fo++] = base + t.get(j);
            }
        }
        return new Object[]{verts, faces};
    }
}
