/*
 * Single-method callback that receives the value being set as an Object.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent;

public interface GetSetterListener {

    void onSet(Object value);

}
