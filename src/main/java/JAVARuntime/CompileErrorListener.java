/*
 * Callback that receives a shader compile error as a message string.
 */
package JAVARuntime;

@ClassCategory(cat = "Shaders")
public interface CompileErrorListener {
    @MethodArgs("message")
    void onError(String message);
}
