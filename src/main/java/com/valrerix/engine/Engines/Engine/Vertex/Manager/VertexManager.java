package com.valrerix.engine.Engines.Engine.Vertex.Manager;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The meshes loaded in the session, by name (a file path, or a generated name for meshes built in
 * memory). Entries are held weakly, so a mesh no one uses can be collected.
 */
public class VertexManager {

    private static final Map<String, WeakReference<Vertex>> vertices = new HashMap<>();

    public static void addVertex(String name, Vertex vertex) {
        synchronized (vertices) {
            dropCollected();
            vertices.put(name, new WeakReference<>(vertex));
        }
    }

    /**
     * Like addVertex, for a mesh just read from its file.
     */
    public static void addVertexDirect(String path, Vertex vertex) {
        addVertex(path, vertex);
    }

    /**
     * Forgets every name the mesh is held under and releases its buffers.
     */
    public static void release(Vertex vertex) {
        if (vertex == null) return;
        synchronized (vertices) {
            Iterator<WeakReference<Vertex>> it = vertices.values().iterator();
            while (it.hasNext()) {
                Vertex v = it.next().get();
                if (v == null || v == vertex) it.remove();
            }
        }
        vertex.destroy();
    }

    /**
     * The GL context was lost: every mesh is marked changed so it is uploaded again.
     */
    public static void lostContext() {
        synchronized (vertices) {
            dropCollected();
            for (WeakReference<Vertex> ref : vertices.values()) {
                Vertex v = ref.get();
                if (v != null) v.apply();
            }
        }
    }

    private static void dropCollected() {
        Iterator<WeakReference<Vertex>> it = vertices.values().iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) it.remove();
        }
    }
}
