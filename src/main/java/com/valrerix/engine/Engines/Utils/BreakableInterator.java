/*
 * Callback per index that gets null slots apart and returns a boolean.
 */
package com.valrerix.engine.Engines.Utils;

public interface BreakableInterator {
    boolean onNull(int idx);

    boolean onObject(Object object, int idx);
}
