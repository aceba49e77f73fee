/*
 * Callback per index that returns an Object for each slot, null or not.
 */
package com.valrerix.engine.Engines.Utils;

public interface ReturnableInterator {
    Object onNull(int idx);

    Object onObject(Object object, int idx);
}
