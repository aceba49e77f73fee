/*
 * Stores triangle indices as a list of Part objects, each wrapping either a native buffer or a
 * slice of an int array. setFromBuffer and setFromArray both clear the existing parts and stamp
 * createdWithChunkSise with chunkSize, which isChunked compares against. releaseBuffers forwards
 * to each part.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.ModelRenderer.Primitives;

import com.valrerix.game.Engines.Native.Base.NativeIntBuffer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import serialization.SerializedField;

public class Indices implements Serializable {
    public final int chunkSize = 33554432;
    @SerializedField
    public List<Part> parts = new LinkedList<>();
    @SerializedField
    public int createdWithChunkSise = 0;

    public void addPart(Part part) {
        getParts().add(part);
    }

    public List<Part> getParts() {
        // Recreates the list if the field is null, so callers never get null back.
        if (parts == null) {
            parts = new LinkedList<>();
        }

        return parts;
    }

    public void releaseBuffers() {
        for (Part p : getParts()) {
            p.releaseBuffer();
        }
    }

    public boolean isChunked() {
        return createdWithChunkSise == chunkSize;
    }

    public void setFromBuffer(NativeIntBuffer buffer) {
        createdWithChunkSise = chunkSize;
        getParts().clear();

        addPart(new Part(buffer));
    }

    public void setFromArray(int[] array) {
        createdWithChunkSise = chunkSize;
        getParts().clear();

        int i = 0;
        while (i < array.length) {
            // Each part covers chunkSize * 3 = 100663296 ints; a 10-int array yields one part
            // copying indices 0 to 10, and an empty array yields no parts.
            int next = i + chunkSize * 3;
            addPart(new Part(Arrays.copyOfRange(array, i, Math.min(array.length, next))));
            i = next;
        }
    }
}
