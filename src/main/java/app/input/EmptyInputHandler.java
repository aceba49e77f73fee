/*
 * Declares an empty class with no members or behaviour.
 */
package app.input;

public class EmptyInputHandler {
}
