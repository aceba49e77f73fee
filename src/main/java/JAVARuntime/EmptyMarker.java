/*
 * Declares a final, memberless class that cannot be subclassed or carry state.
 */
package JAVARuntime;

public final class EmptyMarker {}
