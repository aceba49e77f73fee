/*
 * Refers to a ModelRenderer weakly, so the link does not keep it alive; validate and weakTest are
 * identical, and get returns null once it is collected.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer;

import java.lang.ref.WeakReference;

public class ModelLinkReference {
    private final WeakReference<ModelRenderer> weakMR;

    public ModelLinkReference(ModelRenderer mr) {
        weakMR = new WeakReference<>(mr);
    }

    public boolean validate() {
        return weakMR.get() != null;
    }

    public boolean weakTest() {
        return weakMR.get() != null;
    }

    public ModelRenderer get() {
        return weakMR.get();
    }
}
