/*
 * Callback per index that receives two objects at once, or a null notice.
 */
package com.valrerix.engine.Engines.Utils;

public interface PackInterator {
    void onNull(int idx);

    void onObject(Object left, Object right, int idx);
}
