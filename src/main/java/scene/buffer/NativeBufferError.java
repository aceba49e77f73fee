/*
 * Unchecked Error subclass with an optional message; catch (Exception) blocks do not catch it.
 */
package scene.buffer;

public class NativeBufferError extends Error {
    public NativeBufferError(){

    }

    public NativeBufferError(String message){
        super(message);
    }
}
