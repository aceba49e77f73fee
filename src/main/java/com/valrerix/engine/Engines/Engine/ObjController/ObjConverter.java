/*
 * Converts a parsed OBJ model from the de.javagl.obj library into an engine Vertex. Positions,
 * normals, texture coordinates and face vertex indices are each copied into native buffers. A null
 * Obj yields null, which ObjController uses to fall back to the project or to skip registration.
 */
package com.valrerix.engine.Engines.Engine.ObjController;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;

public class ObjConverter {

    public static Vertex toVertex(Obj obj) {
        if (obj != null) {
            NativeFloatBuffer buffer = BufferUtils.createNativeFloatBuffer(ObjData.getVerticesArray(obj));
            NativeFloatBuffer buffer1 = BufferUtils.createNativeFloatBuffer(ObjData.getNormalsArray(obj));
            // The 2 requests two texture coordinates per vertex, u and v.
            NativeFloatBuffer buffer2 = BufferUtils.createNativeFloatBuffer(ObjData.getTexCoordsArray(obj, 2));
            NativeIntBuffer buffer3 = BufferUtils.createNativeIntBuffer(ObjData.getFaceVertexIndicesArray(obj));

            // The four buffers are attached in a fixed role order: vertices, normals, UVs, then
            // triangle indices.
            Vertex vertex = new Vertex();
            vertex.apply();
            vertex.setVertices(buffer);
            vertex.setNormals(buffer1);
            vertex.setUVs(buffer2);
            vertex.setTriangles(buffer3);

            return vertex;
        }

        return null;
    }
}
