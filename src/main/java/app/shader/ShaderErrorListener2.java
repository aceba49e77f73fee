/*
 * Callback that receives the program info log and the validation log when linking fails.
 */
package app.shader;

public interface ShaderErrorListener2 {
    public void onError(String programLog, String validationLog);
}
