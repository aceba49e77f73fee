/*
 * Panel intent carrying the current selection. VertexModeller sends one on every selection change,
 * including an empty list after unselect, delete or remove doubles. The list is stored by
 * reference.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller;

import com.valrerix.engine.Activities.Editor.Interface.Intents.PanelIntent;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import java.util.List;

public class OnVerticesSelectedPanelIntent extends PanelIntent {
    public List<PickVertice> selectedVertices;

    public OnVerticesSelectedPanelIntent(List<PickVertice> selectedVertices) {
        this.selectedVertices = selectedVertices;
    }

}
