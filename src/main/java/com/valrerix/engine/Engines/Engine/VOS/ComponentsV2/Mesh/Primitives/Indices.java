/*
 * Splits a flat triangle index array into Part chunks of at most trianglePerChunck triangles and
 * records the chunk size used, so isValideCHunkSize can tell whether the stored parts match the
 * current size. getParts creates the list on demand, so parts may be null, for example after
 * deserialization.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Indices implements Serializable {
    @Expose
    public List<Part> parts;
    public final int trianglePerChunck = 1024 * 1024 * 32;
    @Expose
    public int createdWithChunkSise = 0;

    public Indices() {
    }

    public boolean isValideCHunkSize() {
        return createdWithChunkSise == trianglePerChunck;
    }

    public void invalidateBuffers() {
        for (Part part : getParts()) {
            part.invalidateBuffers();
        }
    }

    public void splitArray(int[] array) {
        createdWithChunkSise = trianglePerChunck;
        getParts().clear();

        // Each step advances by trianglePerChunck * 3 indices, and the last part may be shorter;
        // e.g. a 7-index array gives one Part of 7 ints. An empty array adds no parts.
        for (int i = 0; i < array.length; i += trianglePerChunck * 3) {
            this.addPart(new Part(Arrays.copyOfRange(array, i, Math.min(array.length, i + trianglePerChunck * 3))));
        }
    }

    public void addPart(Part part) {
        getParts().add(part);
    }

    public List<Part> getParts() {
        if (parts == null) parts = new LinkedList<>();
        return parts;
    }

}
