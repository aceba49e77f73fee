/*
 * A component predicate plus a display title, stored statically by ObjectSelector.
 */
package com.valrerix.engine.Utils.ObjectSelectorUtil;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;

public interface ComponentSearch {
    boolean match(Component c);

    String getTittle();
}
