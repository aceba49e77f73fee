/*
 * Loads an OBJ model into direct buffers and plain arrays, splits its face indices into an Indices
 * object, and later hands all of this to one cached Vertex. loadOBJ must succeed before toVertex
 * returns anything. The buffer and array fields are transient, while the counts carry the Expose
 * annotation used by Gson.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import com.google.gson.annotations.Expose;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;

import java.nio.FloatBuffer;

public class Mesh {

    private transient FloatBuffer VERTICES, TEX_COORD, NORMALS;

    private transient float[] VERTICES_ARRAY, TEX_COORD_ARRAY, NORMALS_ARRAY;
    private transient int[] TRIANGLES_INDICE_ARRAY;

    private Indices indices;
    @Expose
    public int TRIANGLE_COUNT, VERTICES_COUNT;
    private Vertex vertex;
    public boolean loaded;

    public String debugName;

    public Mesh() {

    }

    public boolean loadOBJ(Obj obj) {
        if (obj != null) {
            this.VERTICES = ObjData.getVertices(obj);
            // The 2 asks for two texture coordinate components per vertex.
            this.TEX_COORD = ObjData.getTexCoords(obj, 2);
            this.NORMALS = ObjData.getNormals(obj);


            this.VERTICES_ARRAY = ObjData.getVerticesArray(obj);
            this.TEX_COORD_ARRAY = ObjData.getTexCoordsArray(obj, 2);
            this.NORMALS_ARRAY = ObjData.getNormalsArray(obj);

            // The flat index array is kept whole and also split into parts, and toVertex passes
            // both forms to the Vertex.
            this.TRIANGLES_INDICE_ARRAY = ObjData.getFaceVertexIndicesArray(obj);
            this.indices = new Indices();
            this.indices.splitArray(TRIANGLES_INDICE_ARRAY);

            // Counts come from the Obj itself, not from the array lengths.
            VERTICES_COUNT = obj.getNumVertices();
            TRIANGLE_COUNT = obj.getNumFaces();

            loaded = true;

            return true;

        } else System.out.println("FAILED TO LOAD OBJ NULL");

        return false;
    }

    public Vertex toVertex() {
        // Returns null until a loadOBJ call has succeeded. After the first call the same Vertex is
        // returned, so a later loadOBJ does not change what this method returns.
        if (!loaded) return null;

        if (vertex == null) {

            vertex = new Vertex();
            vertex.setIndices(indices, TRIANGLES_INDICE_ARRAY);
            vertex.setVERTICES_ARRAY(VERTICES_ARRAY);
            vertex.setTEX_COORD_ARRAY(TEX_COORD_ARRAY);
            vertex.setNORMALS_ARRAY(NORMALS_ARRAY);
            vertex.setVerticesBuffer(VERTICES);
            vertex.setTexCoordBuffer(TEX_COORD);
            vertex.setNormalsBuffer(NORMALS);
            vertex.TRIANGLE_COUNT = TRIANGLE_COUNT;
            vertex.VERTICES_COUNT = VERTICES_COUNT;
            vertex.debugName = debugName;

        }

        return vertex;
    }

}
