/*
 * Empty class with no members, usable only as a type or a plain instance.
 */
package scene.ui;

public class EmptyMarker {
}
