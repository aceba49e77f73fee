/*
 * Checks UVVertex on a quad made of two triangles whose UVs sit on the four corners of the unit
 * square. Selecting vertex 3 should fill the separate triangles Vertex with only the triangles
 * that include vertex 3. Moving that UV point should write the new value both to the model's UVs
 * and to the flat layout.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The UV mapper lays a quad's UVs out flat, shows only the triangles touching the selection, and
 * a moved UV point is written back to the model.
 */
@RunWith(RobolectricTestRunner.class)
public class UVVertexTest {

    @Test
    public void constructShowsSelectedTrianglesAndEditsWriteBack() {
        float[] uv = {0, 0, 1, 0, 1, 1, 0, 1};
        // The twelve position floats are four zero vertices and the normals are null, since only
        // UVs and indices matter here. Vertex i's UV is (uv[2i], uv[2i+1]), so vertex 2 is (1, 1)
        // and vertex 3 is (0, 1).
        Vertex model = new Vertex(new NativeFloatBuffer(12), null, new NativeFloatBuffer(uv), new NativeIntBuffer(new int[]{0, 1, 2, 0, 2, 3}));
        Vertex triangles = new Vertex();
        UVVertex uvVertex = new UVVertex(model, triangles, new Vertex());

        uvVertex.construct(Collections.singletonList(new PickVertice(3)));
        // Triangle (0, 1, 2) lacks vertex 3 and comes back as zeros, while (0, 2, 3) is kept, so
        // the index array stays six long.
        assertArrayEquals(new int[]{0, 0, 0, 0, 2, 3}, triangles.getTriangles().array());
        assertEquals(1f, uvVertex.getVerticeUvAt(2).y, 0);

        uvVertex.setVerticeAt(3, 0.25f, 0.5f);
        assertEquals(0.25f, model.getUVAt(3, new Vector2()).x, 0);
        // With three floats per vertex, vertex 3's position starts at index 9, so index 10 is its
        // y, holding the new v of 0.5.
        assertEquals(0.5f, triangles.getVertices().get(10), 0);
    }
}
