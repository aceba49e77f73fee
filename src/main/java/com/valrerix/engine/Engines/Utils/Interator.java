/*
 * Callback per index that gets null slots reported separately.
 */
package com.valrerix.engine.Engines.Utils;

public interface Interator {
    void onNull(int idx);

    void onObject(Object object, int idx);
}
