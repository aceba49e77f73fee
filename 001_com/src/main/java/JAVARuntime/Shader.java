package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing compiled shader program over the engine's RuntimeShading.Shader.
 */
@ClassCategory(cat = "Shaders")
public class Shader {

    @Exposed
    public transient com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader instance;

    @Exposed
    public Shader(com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader instance) {
        this.instance = instance;
    }
}
