/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package editor.rules;

public interface Callback {
    void invoke();
}
