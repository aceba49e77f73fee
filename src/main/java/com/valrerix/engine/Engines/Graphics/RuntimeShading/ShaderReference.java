/*
 * Holds a Shader weakly alongside its GL handles, so the handles can still be deleted after the
 * Shader object is collected. validate and weakTest both report whether the Shader is still
 * reachable, and get returns it or null. geometryShader is -1 when the program has no geometry
 * stage.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

import java.lang.ref.WeakReference;

public class ShaderReference {

    /**
     * Weak so that being in the tracking list does not keep the Shader alive.
     */
    public WeakReference<Shader> weakShader = null;
    public final int program;
    public final int vertexShader;
    public final int geometryShader;//if geometryShader is not present. the geometryShader should be -1;
    public final int fragmentShader;

    public ShaderReference(Shader reference, int program, int vertexShader, int fragmentShader) {
        this.weakShader = new WeakReference<>(reference);
        this.program = program;
        this.vertexShader = vertexShader;
        geometryShader = -1;
        this.fragmentShader = fragmentShader;
    }

    public ShaderReference(Shader reference, int program, int vertexShader, int geometryShader, int fragmentShader) {
        this.weakShader = new WeakReference<>(reference);
        this.program = program;
        this.vertexShader = vertexShader;
        this.geometryShader = geometryShader;
        this.fragmentShader = fragmentShader;
    }

    public boolean validate() {
        return weakShader.get() != null;
    }

    public boolean weakTest() {
        Shader value = weakShader.get();
        return value != null;
    }

    public Shader get() {
        return weakShader.get();
    }
}
