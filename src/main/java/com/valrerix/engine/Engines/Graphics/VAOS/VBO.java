package com.valrerix.engine.Engines.Graphics.VAOS;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A GL buffer of vertex data. Every instance is registered weakly; update() deletes the GL buffers
 * of instances that were destroyed or garbage collected, on the GL thread.
 */
public class VBO {
    private static final List<VBOReference> references = new ArrayList<>();
    private static final List<VBOReference> toDelete = new ArrayList<>();

    private final int id;
    private boolean destroyed;

    public VBO(int id) {
        this.id = id;
        synchronized (references) {
            references.add(new VBOReference(this, id));
        }
    }

    public int getVboID() {
        return id;
    }


    /**
     * Uploads the data to this buffer, which must be bound to GL_ARRAY_BUFFER.
     */
    public void storeVertices(NativeFloatBuffer data) {
        storeVertices(data.getFloatBuffer());
    }

    public void storeVertices(FloatBuffer data) {
        store(data, data.capacity());
    }

    public void storeVertices(IntBuffer data) {
        store(data, data.capacity());
    }

    private void store(Buffer data, int count) {
        data.position(0);
        OGLES.glBufferData(OGLES.GL_ARRAY_BUFFER, count * 4, data, OGLES.GL_STATIC_DRAW);
    }

    /**
     * Marks the buffer for deletion by the next update(); a second call does nothing.
     */
    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        synchronized (references) {
            for (int i = 0; i < references.size(); i++) {
                VBOReference ref = references.get(i);
                if (ref.weakVBO.get() == this) {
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
                VBOReference ref = references.get(i);
                if (!ref.weakTest()) {
                    references.remove(i);
                    synchronized (toDelete) {
                        toDelete.add(ref);
                    }
                }
            }
        }
        synchronized (toDelete) {
            for (VBOReference ref : toDelete) {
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
