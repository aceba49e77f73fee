/*
 * Callbacks that the UVMapperInterface unselect and save buttons invoke on click.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper;

public interface UVMapperInterfaceListeners {

    void unselect();

    void save();

}
