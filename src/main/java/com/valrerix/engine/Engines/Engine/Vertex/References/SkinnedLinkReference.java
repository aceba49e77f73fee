/*
 * Wraps a SkinnedModelRenderer in a weak reference so the renderer can be garbage collected while
 * linked; validate and weakTest both report whether it is still reachable.
 */
package com.valrerix.engine.Engines.Engine.Vertex.References;

import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;

import java.lang.ref.WeakReference;

public class SkinnedLinkReference {
    /**
     * Final, so the referent is fixed at construction.
     */
    private final WeakReference<SkinnedModelRenderer> weakMR;

    public SkinnedLinkReference(SkinnedModelRenderer weakMR) {
        this.weakMR = new WeakReference<SkinnedModelRenderer>(weakMR);
    }

    public boolean validate() {
        return weakMR.get() != null;
    }

    public boolean weakTest() {
        return weakMR.get() != null;
    }

    public SkinnedModelRenderer get() {
        return weakMR.get();
    }
}
