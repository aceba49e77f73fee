/*
 * Holds a GizmoElement through a weak reference so a link can exist without keeping the gizmo
 * alive; validate, weakTest and get all read the same referent.
 */
package com.valrerix.engine.Engines.Engine.Vertex.References;

import JAVARuntime.GizmoElement;

import java.lang.ref.WeakReference;

public class GizmoObjectLinkReference {
    public WeakReference<GizmoElement> weakMR = null;

    public GizmoObjectLinkReference(GizmoElement weakMR) {
        this.weakMR = new WeakReference<>(weakMR);
    }

    public boolean validate() {
        return weakMR.get() != null;
    }

    public boolean weakTest() {
        return weakMR.get() != null;
    }

    public GizmoElement get() {
        return weakMR.get();
    }
}
