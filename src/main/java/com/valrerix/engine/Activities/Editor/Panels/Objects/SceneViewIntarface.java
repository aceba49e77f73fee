/*
 * Operations a scene view exposes: setting or refreshing a World, selecting and focusing objects,
 * and adding, removing or refreshing single objects or lists of them.
 */
package com.valrerix.engine.Activities.Editor.Panels.Objects;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;

import java.util.List;

public interface SceneViewIntarface {

    void selectObject(GameObject obj);

    void setScene(World world);

    void focusObject(GameObject obj);

    void refresh(World world);

    void refreshObject(GameObject world);

    void addObj(GameObject obj);

    void addObj(GameObject obj, GameObject parent);

    void removeObj(GameObject obj);

    void notifyChanged(List<GameObject> objects);

}
