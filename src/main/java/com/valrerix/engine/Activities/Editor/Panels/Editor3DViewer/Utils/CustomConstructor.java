/*
 * Declares a single-method callback, so an implementation can be supplied as a lambda.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.util.List;

public interface CustomConstructor {
    /**
     * Being void, an implementation can only act through the objects it is handed or through other
     * side effects.
     */
    void createCamera(List<GameObject> scene, Context context, SceneHierarchy constructor, Panel3DView panel3DView);
}
