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

    /**
     * Builds a program from script shader sources over the engine's Shader.Builder (kept in
     * builder). A stage given as null keeps no code, so compiling that stage fails as empty.
     */
    public static class Builder {
        public final com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader.Builder builder = new com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader.Builder();

        public Builder createProgram() {
            builder.createProgram();
            return this;
        }

        public Builder setVertexCode(VertexShader shader) {
            if (shader != null) builder.setVertexCode(shader.code);
            return this;
        }

        public Builder setFragmentCode(FragmentShader shader) {
            if (shader != null) builder.setFragmentCode(shader.code);
            return this;
        }

        public Builder compileVertex() {
            builder.compileVertex();
            return this;
        }

        public Builder compileFragment() {
            builder.compileFragment();
            return this;
        }

        public Shader create() {
            return new Shader(builder.create());
        }
    }
}
