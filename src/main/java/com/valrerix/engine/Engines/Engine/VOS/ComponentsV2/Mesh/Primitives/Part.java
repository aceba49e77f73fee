/*
 * Holds one chunk of triangle indices and converts it on demand to an int or short buffer for
 * drawing. triangleCount is set only when a buffer is built, and the draw methods call the getters
 * first for that reason. invalidateBuffers drops both buffers, so the next getter rebuilds them
 * from array.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.VOS.GLES202;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class Part implements Serializable {
    public transient int triangleCount;
    public transient IntBuffer intBuffer;
    public transient ShortBuffer shortBuffer;

    @Expose
    public int[] array;

    public Part(int[] array) {
        this.array = array;
    }

    public void invalidateBuffers() {
        if (intBuffer != null) ((Buffer) intBuffer).clear();
        intBuffer = null;
        if (shortBuffer != null) ((Buffer) shortBuffer).clear();
        shortBuffer = null;
    }

    public IntBuffer getIntBuffer() {
        if (intBuffer == null) {
            // Integer division drops leftover indices; e.g. 10 indices give 3 triangles, so 9
            // indices are drawn.
            triangleCount = array.length / 3;
            intBuffer = Mathf.convertIntArrayToBuffer(array);
        }
        return intBuffer;
    }

    public ShortBuffer getShortBuffer() {
        if (shortBuffer == null) {
            triangleCount = array.length / 3;
            // Each int is narrowed to a short before buffering, matching the GL_UNSIGNED_SHORT
            // type used in drawShort.
            shortBuffer = Mathf.convertShortArrayToBuffer(Mathf.converIntArrayToShortArray(array));
        }

        return shortBuffer;
    }

    public void draw() {
        drawInt();
    }

    public void drawShort() {
        if (getShortBuffer() != null) {
            // One count per issued draw.
            Core.engine.tempDrawCalls++;
            GLES202.glDrawElements(GLES202.GL_TRIANGLES, triangleCount * 3, GLES202.GL_UNSIGNED_SHORT, getShortBuffer());
        }
    }

    public void drawInt() {
        if (getIntBuffer() != null) {
            Core.engine.tempDrawCalls++;
            GLES202.glDrawElements(GLES202.GL_TRIANGLES, triangleCount * 3, GLES202.GL_UNSIGNED_INT, getIntBuffer());
        }
    }

    public void runningInGame() {
        // After this, a getter whose buffer was not built yet would read array.length on null, so
        // the needed buffer must already exist.
        array = null;
    }

}
