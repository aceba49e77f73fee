/*
 * Deprecated interface, with every member also deprecated, for telling an implementer what to
 * show: a game object, a material, a project file, the game settings, or no selection.
 */
package com.valrerix.engine.Core.Components.EventListeners;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.ProjectFile.PFile;

@Deprecated
public interface Core2inspector {
    @Deprecated
    void selectGameObject(GameObject gameObject);
    @Deprecated
    void selectMaterial(Material material);
    @Deprecated
    void unselected();
    @Deprecated
    void openGameSettings();
    @Deprecated
    void select(PFile pFile);
}
