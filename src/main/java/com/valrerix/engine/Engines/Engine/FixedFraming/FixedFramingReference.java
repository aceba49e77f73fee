/*
 * Holds a FixedFraming only weakly, so the garbage collector can reclaim it. validate tells
 * whether it still exists, and get returns null once it is gone.
 */
package com.valrerix.engine.Engines.Engine.FixedFraming;

import java.lang.ref.WeakReference;

public class FixedFramingReference {
    public WeakReference<FixedFraming> weakReference = null;

    public FixedFramingReference(FixedFraming fixedFraming) {
        this.weakReference = new WeakReference<>(fixedFraming);
    }

    public boolean validate() {
        return weakReference.get() != null;
    }

    public FixedFraming get() {
        return weakReference.get();
    }
}
