/*
 * Holds one model's mesh data for atlas baking as separate buffers: positions, triangles, normals,
 * atlas texture coordinates, previous texture coordinates and an int buffer named xrefs.
 * AtlasBatching reads the counts and buffers to merge models, while buildRenderVertex turns a
 * single instance into its own Vertex.
 */
package org.ValreRix.Atlas;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector2Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

public class AtlasVertex {
    public Vector3Buffer vertices;
    public Point3Buffer triangles;
    public Vector3Buffer normals;
    public Vector2Buffer atlasUV;
    public Vector2Buffer oldUV;
    public NativeIntBuffer xrefs;

    public AtlasVertex() {
    }

    /**
     * Stores the given references as they are. Any field left null makes its matching count getter
     * throw a NullPointerException.
     */
    public AtlasVertex(Vector3Buffer vertices, Point3Buffer triangles, Vector3Buffer normals, Vector2Buffer atlasUV, Vector2Buffer oldUV, NativeIntBuffer xrefs) {
        this.vertices = vertices;
        this.triangles = triangles;
        this.normals = normals;
        this.atlasUV = atlasUV;
        this.oldUV = oldUV;
        this.xrefs = xrefs;
    }

    /**
     * Uses the atlas coordinates, not oldUV, as texture coordinates; neither oldUV nor xrefs is
     * passed to the Vertex.
     */
    public Vertex buildRenderVertex() {
        Vertex vertex = new Vertex();
        vertex.setVertices(vertices);
        vertex.setNormals(normals);
        vertex.setUVs(atlasUV);
        vertex.setTriangles(triangles.buffer);
        vertex.apply();
        return vertex;
    }

    /**
     * These count getters report capacity, the allocated size, not a write position. AtlasBatching
     * sizes the merged buffers from them, so a capacity of 4 here becomes 12 position floats
     * there.
     */
    public int getVerticesCount() {
        return vertices.capacity();
    }

    public int getTrianglesCount() {
        return triangles.capacity();
    }

    public int getNormalsCount() {
        return normals.capacity();
    }

    public int getAtlasUVCount() {
        return atlasUV.capacity();
    }

    public int getOldUVCount() {
        return oldUV.capacity();
    }

    public int getXRefVCount() {
        return xrefs.capacity();
    }

    public Vector3Buffer getVertices() {
        return vertices;
    }

    public void setVertices(Vector3Buffer vertices) {
        this.vertices = vertices;
    }

    public Point3Buffer getTriangles() {
        return triangles;
    }

    public void setTriangles(Point3Buffer triangles) {
        this.triangles = triangles;
    }

    public Vector3Buffer getNormals() {
        return normals;
    }

    public void setNormals(Vector3Buffer normals) {
        this.normals = normals;
    }

    public Vector2Buffer getAtlasUV() {
        return atlasUV;
    }

    public void setAtlasUV(Vector2Buffer atlasUV) {
        this.atlasUV = atlasUV;
    }

    public Vector2Buffer getOldUV() {
        return oldUV;
    }

    public void setOldUV(Vector2Buffer oldUV) {
        this.oldUV = oldUV;
    }

    public NativeIntBuffer getXrefs() {
        return xrefs;
    }

    public void setXrefs(NativeIntBuffer xrefs) {
        this.xrefs = xrefs;
    }
}
