/*
 * Holds a JavaComponent through a weak reference, so the link does not keep it alive.
 */
package com.valrerix.engine.Core.Components.JCompiler;

import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;

import java.lang.ref.WeakReference;

public class JavaComponentLink {
    public WeakReference<JavaComponent> weak = null;

    public JavaComponentLink(JavaComponent javaComponent) {
        weak = new WeakReference<JavaComponent>(javaComponent);
    }

    /**
     * Gives the same answer as weakTest: true until the component is collected.
     */
    public boolean validate() {
        return weak.get() != null;
    }

    public boolean weakTest() {
        return weak.get() != null;
    }

    /**
     * Returns null once collected, so check this result instead of relying on an earlier validate
     * call.
     */
    public JavaComponent get() {
        return weak.get();
    }


}
