/*
 * Callbacks: one requests an inspector refresh, the other reports a changed field.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import java.lang.reflect.Field;

public interface Listener {

    void refreshInspector();
    void onValueChanged(Field field, Object object, Class clazz);

}
