/*
 * Callback contract with three hooks: success, error, and saving an error.
 */
package com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils;

public interface Callbacks {
    void onSucess();

    void onError();

    void saveError();
}
