/*
 * Declares two no-argument callbacks, one for success and one for error.
 */
package com.valrerix.engine.Engines.Engine.VOS.World;

public interface SaveListener {
    void onSucess();
    void onError();
}
