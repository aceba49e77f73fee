package render.shader;

/**
 * Pair of {@link ShaderProgram} instances.
 */
public class ShaderPair {

    /**
     * Primary shader program.
     */
    public ShaderProgram first;

    /**
     * Secondary shader program.
     */
    public ShaderProgram second;

}
