/*
 * Single-method callback that receives program-level and shader-level error text together.
 */
package JAVARuntime;

@ClassCategory(cat = "Shaders")
public interface ShaderErrorListener {
    @MethodArgs({"programError", "shaderError"})
    void onError(String programError, String shaderError);
}
