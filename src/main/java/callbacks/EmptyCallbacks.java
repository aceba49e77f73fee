/*
 * Three public no-argument methods with empty bodies, so calling any of them does nothing.
 */
package callbacks;

public class EmptyCallbacks {
    public void onStart() {}
    public void onStop() {}
    public void onReset() {}
}
