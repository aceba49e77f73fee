package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils;

/**
 * Lets an inspector list ask the panel that owns it to re-read its values (refresh) or build its
 * rows again (reload) after a row changed what the list holds.
 */
public interface InspectorInterface {
    void refresh(int id);

    void reload(int id);
}
