/*
 * A listener whose two callbacks do nothing, so subclasses can override only the one they need.
 */
package com.valrerix.engine.Engines.Engine.ClassInspector;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.Listener;

import java.lang.reflect.Field;

public class AbsListener implements Listener {
    @Override
    public void onValueChanged(Field field, Object values, Class gambiarra) { }

    @Override
    public void refreshInspector() { }
}
