/*
 * Callback contract that Inspector's static methods broadcast to each registered panel, one method
 * per dispatcher. In Inspector's implementation, a negative layer passed to refresh or reload
 * means a full rebuild.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.ProjectFile.PFile;

public interface InspectorListener {

    void select(final GameObject gameObject);

    void select(final PFile file);

    void select(final Material material);

    void openGameSettings();

    void unselect();

    void refresh(final int layer);

    void reload(final int layer);

    void reload(final Component component);

    void refreshAll();

    void reloadAll();
}
