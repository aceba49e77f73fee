package render.shader;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

import material.shader.MaterialShaderBuilder;

/**
 * Combines a {@link ShaderProgram} with a {@link ShaderBinder}.
 */
public class ShaderBinding {

    /**
     * Shader program.
     */
    public ShaderProgram program;

    /**
     * Uniform and attribute binder.
     */
    public ShaderBinder binder;

    /**
     * Creates a shader binding from a material shader builder.
     */
    public static ShaderBinding create(MaterialShaderBuilder builder) {
        // Always passes false.
        return createWithFlag(builder, false);
    }

    /**
     * Creates a shader binding; the flag is ignored.
     */
    public static ShaderBinding createWithFlag(MaterialShaderBuilder builder, boolean allowCache) {
        // The flag is not read here, so both factory methods build the same binding.
        ShaderBinding binding = new ShaderBinding();
        binding.binder = builder.getBinder();
        binding.program = builder.createShaderDescriptor();
        return binding;
    }

    /**
     * Determines whether this binding contains a program.
     */
    public boolean hasProgram() {
        // Only the program is checked; a null binder still counts as having a program.
        return program != null;
    }

}
