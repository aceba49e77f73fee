/*
 * Declares one action run through execute, with no arguments or result.
 */
package app.mesh;

public interface Task {
    public void execute();
}
