/*
 * Interface with one method that reports whether the implementing object is enabled.
 */
package app.geometry;

public interface Toggleable {
    public boolean isEnabled();
}
