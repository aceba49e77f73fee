/*
 * Single-method callback, onCompileFinish, taking no arguments and returning nothing.
 */
package com.valrerix.engine.Core.Components.JCompiller;

public interface JavaMetaListener {
    public void onCompileFinish();
}
