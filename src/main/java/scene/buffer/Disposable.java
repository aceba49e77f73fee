/*
 * Declares a single onDestroy callback that implementing types must provide.
 */
package scene.buffer;

public interface Disposable {
    public void onDestroy();
}
