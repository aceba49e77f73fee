/*
 * Callbacks through which engine code tells a hierarchy view about scene changes: replacement of
 * the whole world, objects added or removed, and refresh, focus and selection requests.
 * SceneFragment implements them and moves each call to the UI thread.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneOLDWO;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;

import java.util.List;

public interface SceneViewIntarface {
    void refresh(World s);

    void setScene(World s);

    void removeObj(GameObject obj);

    void addObj(GameObject obj);

    void addObj(GameObject newObj, GameObject from);

    void refreshObject(GameObject obj);

    void focusObject(GameObject obj);

    void selectObject(GameObject obj);

    void notifyChanged(List<GameObject> list);
}
