/*
 * Merges many renderers' meshes into one Vertex whose buffers hold every mesh already transformed
 * by its own matrix. generate clears the list and builds one BakeData per renderer that has a
 * mesh. regenBake then makes two passes over that list in the same order: the first records each
 * mesh's BakeOffset and sums the merged sizes, and the second allocates the merged buffers and
 * fills them. Positions and normals are written at absolute offsets, while triangles, UVs,
 * tangents and bitangents are appended with relative puts, so each mesh must add exactly its share
 * for the streams to stay aligned. The scratch matrix and vectors are fields shared by every call.
 */
package com.valrerix.engine.Engines.Engine.Batching.Abstract;

import com.valrerix.engine.Engines.Engine.Batching.ModelRendererEntity;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;
import com.valrerix.engine.Engines.Utils.ListUtils.ChunkedArrayList;

import java.util.List;

import com.jme3.math.Vector3f;

public class VertexBatching {

    /**
     * Rebuilt on every generate call, so it reflects only the renderers from the most recent call.
     */
    private final List<BakeData> bakeDataList = new ChunkedArrayList<>(10);

    /**
     * Scratch objects overwritten for each mesh and each vertex in regenBake; they carry no state
     * between iterations.
     */
    private final Matrix4 tmpMatrix = new Matrix4();
    private final Vector3 tmpVertice = new Vector3(), tmpNormal = new Vector3();

    /**
     * Generate the bake and return a instance of baked vertex
     */
    public Vertex generate(List<ModelRendererEntity> renderers){
        // Clearing first means each call starts from an empty list. An empty renderer list leaves
        // isActive false and yields null auxiliary streams, because newBuffer returns null for
        // size 0.
        this.bakeDataList.clear();
        this.workBakeRenderers(renderers);
        return this.regenBake();
    }

    /**
     * Get the ModelRenders, get the Vertex from it & generate the BakeData object
     */
    private void workBakeRenderers(List<ModelRendererEntity> bakeRenderers){
        for (int i = 0; i < bakeRenderers.size(); i++) {
            final ModelRendererEntity renderer = bakeRenderers.get(i);
            // Renderers without a mesh are skipped, so the list can be shorter than the input and
            // its indices need not match the input's.
            if (renderer.modelRenderer.getVertex() != null){
                // The entity's renderMatrix is the transform that regenBake later applies to every
                // position and normal of this mesh.
                BakeData bakeData = new BakeData(renderer.modelRenderer, renderer.renderMatrix);
                this.bakeDataList.add(bakeData);
            }
        }
    }

    /**
     * Check if some mesh was baked
     */
    public boolean isActive(){
        // True only if the last generate call kept at least one renderer with a mesh; false before
        // any call.
        return !this.bakeDataList.isEmpty();
    }

    /**
     * Regenerate the baked buffer and return a Vertex object
     */
    private Vertex regenBake(){
        final Vertex baked = new Vertex();

        // Running totals in floats, or ints for triangles; each mesh's first offsets are the
        // totals as they stood before that mesh is added.
        int totalVertices = 0, totalTriangles = 0, totalNormals = 0, totalUvs = 0;

        //Calculate buffer sizes and offsets
        for (int bufferID = 0; bufferID < this.bakeDataList.size(); bufferID++) {
            final BakeData bakeData = this.bakeDataList.get(bufferID);

            final Vertex vertex = bakeData.vertex;
            if (vertex != null){

                // Float count of the positions, three per vertex; it also drives the normal and UV
                // totals below.
                int vert = 0;
                if (vertex.getVertices() != null){
                    vert = vertex.getVertices().capacity();
                    bakeData.bakeOffset.firstVertice = totalVertices;
                    bakeData.bakeOffset.verticesCount = vert;
                }else{
                    bakeData.bakeOffset.verticesCount = -1;
                }

                // Triangle indices are the only stream whose total grows by its own buffer
                // capacity.
                if (vertex.getTriangles() != null){
                    int triangles = vertex.getTriangles().capacity();
                    bakeData.bakeOffset.firstTriangle = totalTriangles;
                    totalTriangles += triangles;
                    bakeData.bakeOffset.trianglesCount = triangles;
                }else{
                    bakeData.bakeOffset.trianglesCount = -1;
                }

                // firstNormal ends up equal to firstVertice, because totalNormals grows by the
                // vertex float count, not by the normal buffer's size.
                if (vertex.getNormals() != null){
                    int normals = vertex.getNormals().capacity();
                    bakeData.bakeOffset.firstNormal = totalNormals;
                    bakeData.bakeOffset.normalsCount = normals;
                }else{
                    bakeData.bakeOffset.normalsCount = -1;
                }

                if (vertex.getUVs() != null){
                    int uvs = vertex.getUVs().capacity();
                    bakeData.bakeOffset.firstUv = totalUvs;
                    bakeData.bakeOffset.uvsCount = uvs;
                }else{
                    bakeData.bakeOffset.uvsCount = -1;
                }

                // Tangent and bitangent offsets reuse the vertex float total, matching the
                // three-floats-per-vertex layout of the merged buffers.
                if (vertex.getTangents() != null){
                    int tangent = vertex.getTangents().capacity();
                    bakeData.bakeOffset.firstTangent = totalVertices;
                    bakeData.bakeOffset.tangentsCount = tangent;
                }else{
                    bakeData.bakeOffset.tangentsCount = -1;
                }

                if (vertex.getBiTangents() != null){
                    int bitangent = vertex.getBiTangents().capacity();
                    bakeData.bakeOffset.firstBiTangent = totalVertices;
                    bakeData.bakeOffset.biTangentsCount = bitangent;
                }else{
                    bakeData.bakeOffset.biTangentsCount = -1;
                }

                //Normals and uvs are laid out per vertex
                totalVertices += vert;
                totalNormals += vert;
                // Two UV floats per vertex: a mesh of 9 position floats (3 vertices) advances
                // totalUvs by 9 / 3 * 2 = 6.
                totalUvs += vert / 3 * 2;
            }

        }

        final NativeFloatBuffer vertices = BufferUtils.createNativeFloatBuffer(totalVertices);
        // All four per-vertex streams are sized at the position float count. newBuffer returns
        // null when that count is 0, and the helpers below then skip writes to that stream.
        final NativeFloatBuffer normals = newBuffer(totalVertices);
        final NativeFloatBuffer uvs = newBuffer(totalVertices);
        final NativeFloatBuffer tangents = newBuffer(totalVertices);
        final NativeFloatBuffer biTangents = newBuffer(totalVertices);
        final NativeIntBuffer triangles = BufferUtils.createNativeIntBuffer(totalTriangles);

        // Only the auxiliary streams have VBO use turned off; positions and triangles are left as
        // created.
        setVBO(normals, false);
        setVBO(uvs, false);
        setVBO(tangents, false);
        setVBO(biTangents, false);

        // Counts the position floats written so far, so currentVertex / 3 is the merged index of
        // the next mesh's first vertex.
        int currentVertex = 0;

        for (int bufferID = 0; bufferID < this.bakeDataList.size(); bufferID++) {
            final BakeData bakeData = this.bakeDataList.get(bufferID);
            final Vertex vertex = bakeData.vertex;

            if (vertex != null){
                // Example: if earlier meshes hold 4 vertices (12 floats), offset is 4, and this
                // mesh's triangle index 0 becomes merged vertex 4.
                final int offset = currentVertex / 3;
                // The stored 16 floats are read in column-major order.
                tmpMatrix.setCollumMajorQuick(bakeData.matrix);

                final NativeFloatBuffer verticesBuffer = vertex.getVertices();
                verticesBuffer.position(0);

                NativeFloatBuffer normalsFloatBuffer = null;
                if (vertex.getNormals() != null){
                    normalsFloatBuffer = vertex.getNormals();
                    normalsFloatBuffer.position(0);
                }

                // Vertex count of this mesh, used to pad or fill the UV, tangent and bitangent
                // streams to exactly one entry per vertex.
                int totalVertexLength = verticesBuffer.capacity() / 3;

                for(int vertexID = 0; vertexID < verticesBuffer.capacity(); vertexID += 3) {
                    tmpVertice.setX(verticesBuffer.get(vertexID));
                    tmpVertice.setY(verticesBuffer.get(vertexID + 1));
                    tmpVertice.setZ(verticesBuffer.get(vertexID + 2));
                    // Transforms the position in place; input and output are both tmpVertice.
                    tmpMatrix.multQuick(tmpVertice, tmpVertice);

                    // An absolute write, so the merged buffer's position does not matter for
                    // positions.
                    setValue(vertices, bakeData.bakeOffset.firstVertice + vertexID, tmpVertice);
                    currentVertex += 3;

                    // When the mesh has no normals, its range in the merged normal buffer is not
                    // written.
                    if(normalsFloatBuffer != null) {
                        tmpNormal.set(0, 0, 0);

                        try {

                            // Normals are read at the same float index as positions, so the
                            // normals buffer is expected to be at least as long as the positions
                            // buffer.
                            tmpNormal.setX(normalsFloatBuffer.get(vertexID));
                            tmpNormal.setY(normalsFloatBuffer.get(vertexID + 1));
                            tmpNormal.setZ(normalsFloatBuffer.get(vertexID + 2));

                            // multNormal transforms the direction rather than applying the point
                            // transform, and the result is then rescaled to unit length.
                            tmpMatrix.multNormal(tmpNormal, tmpNormal);
                            tmpNormal.normalizeLocal();

                        } catch (Exception | Error e) {
                            System.out.println("Normal failed at vertices buffer and normals buffer");
                            // Any read or math failure replaces the normal with straight up (0, 1,
                            // 0) instead of aborting the bake.
                            tmpNormal.set(0, 1, 0);
                        }

                        setValue(normals, bakeData.bakeOffset.firstNormal + vertexID, tmpNormal);
                    }
                }

                final NativeIntBuffer trianglesBuffer = vertex.getTriangles();
                if (trianglesBuffer != null){
                    // Appends this mesh's indices to the merged int buffer, passing offset as the
                    // increment so the indices address this mesh's vertices in the merged range.
                    triangles.putIncremented(trianglesBuffer, offset);
                }

                final NativeFloatBuffer uvsBuffer = vertex.getUVs();
                if (uvsBuffer != null){
                    uvsBuffer.position(0);
                    // UVs are appended in sequence, so their place in the merged stream depends on
                    // every earlier mesh having written exactly two floats per vertex.
                    put(uvs, uvsBuffer, uvsBuffer.capacity());
                    int uvsLength = uvsBuffer.capacity() / 2;

                    int uvsMissmatchDiff = 0;

                    if(uvsLength < totalVertexLength) {
                        uvsMissmatchDiff = totalVertexLength - uvsLength;
                    }

                    // Example: 4 vertices with 3 UV pairs leave a difference of 1, so one (0, 0)
                    // pair is appended.
                    if(uvsMissmatchDiff > 0) {
                        while(uvsMissmatchDiff > 0) {
                            put(uvs, 0, 0);
                            uvsMissmatchDiff--;
                        }
                    }
                }else {
                    // A mesh without UVs still takes up its two floats per vertex, all zero.
                    putFill(uvs, 0, totalVertexLength * 2);
                }

                final NativeFloatBuffer tangentsBuffer = vertex.getTangents();
                if (tangentsBuffer != null){
                    // Uses the same padding scheme as UVs, but with three floats per vertex.
                    put(tangents, tangentsBuffer);
                    final int tangentLength = tangentsBuffer.capacity() / 3;

                    int tangentMissmatchDiff = 0;

                    if(tangentLength < totalVertexLength) {
                        tangentMissmatchDiff = totalVertexLength - tangentLength;
                    }

                    if(tangentMissmatchDiff > 0) {
                        while(tangentMissmatchDiff > 0) {
                            put(tangents, 0, 0, 0);
                            tangentMissmatchDiff--;
                        }
                    }
                }else {
                    // Missing tangents become zero vectors for every vertex of the mesh.
                    putFill(tangents, 0, totalVertexLength * 3);
                }

                final NativeFloatBuffer biTangentsBuffer = vertex.getBiTangents();
                if (biTangentsBuffer != null){
                    put(biTangents, biTangentsBuffer);

                    final int biTangentLength = biTangentsBuffer.capacity() / 3;

                    int biTangentMissMatchDiff = 0;

                    if(biTangentLength < totalVertexLength) {
                        biTangentMissMatchDiff = totalVertexLength - biTangentLength;
                    }

                    if(biTangentMissMatchDiff > 0) {
                        while(biTangentMissMatchDiff > 0) {
                            put(biTangents, 0, 0, 0);
                            biTangentMissMatchDiff--;
                        }
                    }
                }else {
                    // Missing bitangents become zero vectors for every vertex of the mesh.
                    putFill(biTangents, 0, totalVertexLength * 3);
                }
            }

        }

        // Rewinds each stream so the baked Vertex is read from the start; the null-tolerant
        // setPosition covers streams that were never allocated.
        vertices.position(0);
        baked.setVertices(vertices);

        setPosition(normals,0);
        baked.setNormals(normals);

        setPosition(uvs,0);
        baked.setUVs(uvs);

        triangles.position(0);
        baked.setTriangles(triangles);

        setPosition(tangents,0);
        baked.setTangents(tangents);

        setPosition(biTangents,0);
        baked.setBiTangents(biTangents);

        // Both return values are discarded here.
        baked.getBoundingBox();
        baked.getBoundingSize();

        return baked;
    }

    //Buffers

    private NativeFloatBuffer newBuffer(int size){
        // Returns null, not an empty buffer, for a size of 0 or less, so callers must go through
        // the null-tolerant helpers below.
        if (size > 0) return BufferUtils.createNativeFloatBuffer(size);
        return null;
    }

    /**
     * Each helper from here on does nothing when the target buffer is null, which is how
     * unallocated streams are skipped.
     */
    private void setVBO(NativeFloatBuffer floatBuffer, boolean vbo){
        if (floatBuffer != null) floatBuffer.setVboEnabled(vbo);
    }

    private void setPosition(NativeFloatBuffer floatBuffer, int position){
        if (floatBuffer != null) floatBuffer.position(position);
    }

    private void put(NativeFloatBuffer floatBuffer, float value){
        if (floatBuffer != null) floatBuffer.put(value);
    }

    private void put(NativeFloatBuffer floatBuffer, NativeFloatBuffer nativeFloatBuffer){
        if (floatBuffer != null) floatBuffer.put(nativeFloatBuffer);
    }

    private void put(NativeFloatBuffer floatBuffer, NativeFloatBuffer nativeFloatBuffer, int amount){
        if (floatBuffer != null) floatBuffer.put(nativeFloatBuffer, amount);
    }

    private void put(NativeFloatBuffer floatBuffer, Vector3 vector3){
        if (floatBuffer != null) floatBuffer.put(vector3);
    }

    private void put(NativeFloatBuffer floatBuffer, float a, float b){
        if (floatBuffer != null) floatBuffer.put(a, b);
    }

    private void put(NativeFloatBuffer floatBuffer, float a, float b, float c){
        if (floatBuffer != null) floatBuffer.put(a, b, c);
    }

    private void fill(NativeFloatBuffer floatBuffer, int index, float value, int amount){
        if (floatBuffer != null) floatBuffer.fill(index, value, amount);
    }

    private void putFill(NativeFloatBuffer floatBuffer, float value, int amount){
        if (floatBuffer != null) floatBuffer.putFill(value, amount);
    }

    private void put(NativeFloatBuffer floatBuffer, Vector3f vector3f){
        if (floatBuffer != null) floatBuffer.put(vector3f);
    }

    private void setValue(NativeFloatBuffer floatBuffer, int index, float value){
        if (floatBuffer != null) floatBuffer.set(index, value);
    }

    private void setValue(NativeFloatBuffer floatBuffer, int index, Vector3 vector){
        if (floatBuffer != null) floatBuffer.set(index, vector);
    }

    private void setValue(NativeFloatBuffer floatBuffer, int index, Vector3f vector){
        if (floatBuffer != null) floatBuffer.set(index, vector);
    }


    //Get and set

    public List<BakeData> getBakeDataList() {
        // Returns the live list, which the next generate call clears and refills.
        return bakeDataList;
    }
}
