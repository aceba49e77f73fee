/*
 * Holds what the inspector currently shows: a selection type, a selected game object and a copied
 * component. destroy and onSwapProject clear only the selected object, so the type and the copied
 * component survive both.
 */
package com.valrerix.engine.Core.Components.Editor;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class InspectorConfig {

    private Type selectedType;
    public GameObject selectedGameObject;

    public Type getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(Type selectedType) {
        this.selectedType = selectedType;
    }

    public Component copiedComponent;

    public void destroy() {
        selectedGameObject = null;
    }

    public void onSwapProject() {
        selectedGameObject = null;
    }

    public enum Type {
        Empty,
        GameObjct,
        Mesh
    }

}
