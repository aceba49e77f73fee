/*
 * Walks every object of the loaded scene depth first and updates the model matrix of each object's
 * SUIRect. Each parent's matrix and dirty flag are handed down to its children. An object without
 * an active SUIRect passes its parent's matrix and flag on unchanged.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Matrix;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import java.util.List;

public class SUIMatrixCalculator {
    public SUIMatrixCalculator() {
    }

    public void calculate() {
        List<GameObject> gameObjects = Core.worldController.loadedScene.getObjects();
        for (int i = 0; i < gameObjects.size(); i++) {
            // Root objects start with no parent matrix, no parent rect and not dirty.
            calculateMatrices(gameObjects.get(i), null, false, null);
        }
    }

    private void calculateMatrices(GameObject gameObject, float[] parentMatrix, boolean parentDirty, SUIRect suiRectParent) {
        float[] matrix = parentMatrix;
        boolean isDirty = parentDirty;
        SUIRect suiRect = null;
        for (int i = 0; i < gameObject.componentCount(); i++) {
            Component component = gameObject.componentAt(i);
            if (component instanceof SUIRect) {
                suiRect = (SUIRect) component;

                // Only the first SUIRect with an active hierarchy updates; updateTransform returns
                // the dirty flag that the children inherit.
                if (suiRect.isHierarchyActive()) {
                    isDirty = suiRect.updateTransform(matrix, isDirty, suiRectParent);
                    matrix = suiRect.getModelMatrix();
                    break;
                }
            }
        }
        for (int i = 0; i < gameObject.getChildren().size(); i++) {
            // Children get the last SUIRect examined, which may be inactive, or null when the
            // object has none.
            calculateMatrices(gameObject.getChildren().get(i), matrix, isDirty, suiRect);
        }
    }

}
