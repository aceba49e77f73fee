/*
 * Empty class with no fields or methods.
 */
package app.world;

public class Placeholder {
}
