/*
 * Receives the compile log when a Builder stage fails to compile.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

public interface CompileErrorListener {
    void onError(String error);
}
