/*
 * Receives the program log and the shader log when create fails to link.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

public interface ShaderErrorListener {
    void onError(String glError, String shaderError);
}
