/*
 * Records where one mesh's data sits in the merged buffers built by VertexBatching.regenBake and
 * how much data it holds. Offsets are float or int indices into the merged arrays, not element
 * indices. Counts are the source buffers' capacities in floats or ints, so a mesh of 4 vertices
 * gets a verticesCount of 12. A count of -1 marks a source buffer that was null, and the matching
 * first field then keeps its default of 0. regenBake writes the fields directly rather than
 * through the setters.
 */
package com.valrerix.engine.Engines.Engine.Batching.Abstract;

public class BakeOffset {

    //Offsets

    int firstVertice, firstNormal, firstTriangle, firstUv, firstTangent, firstBiTangent;

    //Sizes

    int verticesCount, normalsCount, trianglesCount, uvsCount, tangentsCount, biTangentsCount;

    //Get and sets

    public int getFirstVertice() {
        return firstVertice;
    }

    public void setFirstVertice(int firstVertice) {
        this.firstVertice = firstVertice;
    }

    public int getFirstNormal() {
        return firstNormal;
    }

    public void setFirstNormal(int firstNormal) {
        this.firstNormal = firstNormal;
    }

    public int getFirstTriangle() {
        // This is an index into the merged triangle buffer, which grows by each earlier mesh's
        // index count.
        return firstTriangle;
    }

    public void setFirstTriangle(int firstTriangle) {
        this.firstTriangle = firstTriangle;
    }

    public int getFirstUv() {
        return firstUv;
    }

    public void setFirstUv(int firstUv) {
        this.firstUv = firstUv;
    }

    public int getFirstTangent() {
        // regenBake sets this to the running vertex-float total, the same value as firstVertice,
        // because merged tangents take three floats per vertex.
        return firstTangent;
    }

    public void setFirstTangent(int firstTangent) {
        this.firstTangent = firstTangent;
    }

    public int getFirstBiTangent() {
        return firstBiTangent;
    }

    public void setFirstBiTangent(int firstBiTangent) {
        this.firstBiTangent = firstBiTangent;
    }

    public int getVerticesCount() {
        return verticesCount;
    }

    public void setVerticesCount(int verticesCount) {
        this.verticesCount = verticesCount;
    }

    public int getNormalsCount() {
        return normalsCount;
    }

    public void setNormalsCount(int normalsCount) {
        this.normalsCount = normalsCount;
    }

    public int getTrianglesCount() {
        return trianglesCount;
    }

    public void setTrianglesCount(int trianglesCount) {
        this.trianglesCount = trianglesCount;
    }

    public int getUvsCount() {
        return uvsCount;
    }

    public void setUvsCount(int uvsCount) {
        this.uvsCount = uvsCount;
    }

    public int getTangentsCount() {
        return tangentsCount;
    }

    public void setTangentsCount(int tangentsCount) {
        this.tangentsCount = tangentsCount;
    }

    public int getBiTangentsCount() {
        return biTangentsCount;
    }

    public void setBiTangentsCount(int biTangentsCount) {
        this.biTangentsCount = biTangentsCount;
    }
}
