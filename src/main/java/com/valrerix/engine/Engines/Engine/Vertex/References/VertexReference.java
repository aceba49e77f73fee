/*
 * Pairs a weakly held Vertex with a file name; the vertex may be collected while the name remains,
 * and compareFile matches names with String.equals.
 */
package com.valrerix.engine.Engines.Engine.Vertex.References;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.lang.ref.WeakReference;

public class VertexReference {
    private WeakReference<Vertex> weakVertex = null;
    private String file;

    public VertexReference(Vertex object, String file) {
        this.weakVertex = new WeakReference<>(object);
        this.file = file;
    }

    public boolean validate() {
        return weakVertex.get() != null;
    }

    public boolean weakTest() {
        return weakVertex.get() != null;
    }

    public Vertex get() {
        return weakVertex.get();
    }

    public boolean compareFile(String file) {
        // Throws NullPointerException if the reference was built with a null file; a null argument
        // gives false.
        return this.file.equals(file);
    }

    public String getFile() {
        return file;
    }
}
