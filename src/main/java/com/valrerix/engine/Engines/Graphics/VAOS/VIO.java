package com.valrerix.engine.Engines.Graphics.VAOS;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A GL buffer of triangle indices. Every instance is registered weakly; update() deletes the GL buffers
 * of instances that were destroyed or garbage collected, on the GL thread.
 */
public class VIO {
    private static final List<VIOReference> references = new ArrayList<>();
    private static final List<VIOReference> toDelete = new ArrayList<>();

    private final int id;
    private boolean destroyed;

    public VIO(int id) {
        this.id = id;
        synchronized (references) {
            references.add(new VIOReference(this, id));
        }
    }

    public int getVioID() {
        return id;
    }


    /**
     * Uploads count indices to this buffer, which must be bound to GL_ELEMENT_ARRAY_BUFFER.
     */
    public void storeIndices(NativeIntBuffer data, int count) {
        storeIndices(data.getIntBuffer(), count);
    }

    public void storeIndices(IntBuffer data, int count) {
        data.position(0);
        OGLES.glBufferData(OGLES.GL_ELEMENT_ARRAY_BUFFER, count * 4, data, OGLES.GL_STATIC_DRAW);
    }

    /**
     * Marks the buffer for deletion by the next update(); a second call does nothing.
     */
    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        synchronized (references) {
            for (int i = 0; i < references.size(); i++) {
                VIOReference ref = references.get(i);
                if (ref.weakVIO.get() == this) {
                    references.remove(i);
                    synchronized (toDelete) {
                        toDelete.add(ref);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Deletes the GL buffers of destroyed and collected instances. Runs on the GL thread.
     */
    public static void update() {
        synchronized (references) {
            for (int i = references.size() - 1; i >= 0; i--) {
                VIOReference ref = references.get(i);
                if (!ref.weakTest()) {
                    references.remove(i);
                    synchronized (toDelete) {
                        toDelete.add(ref);
                    }
                }
            }
        }
        synchronized (toDelete) {
            for (VIOReference ref : toDelete) {
                OGLES.glDeleteBuffers(1, new int[]{ref.pointer}, 0);
            }
            toDelete.clear();
        }
    }

    /**
     * The GL context was lost with all its buffers, so nothing is left to delete.
     */
    public static void lostContext() {
        synchronized (references) {
            references.clear();
        }
        synchronized (toDelete) {
            toDelete.clear();
        }
    }
}
