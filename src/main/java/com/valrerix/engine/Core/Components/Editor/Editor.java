package com.valrerix.engine.Core.Components.Editor;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorToCore;

/**
 * Holds the editor's world view and inspector state; both lifecycle calls forward to each part.
 */
public class Editor {
    public final WorldViewConfig worldViewConfig = new WorldViewConfig();
    public final InspectorConfig inspectorConfig = new InspectorConfig();
    /**
     * Set by the open inspector, so the engine can ask it to refresh its entries.
     */
    public InspectorToCore inspectorToCore;

    public void destroy(){
        worldViewConfig.destroy();
        inspectorConfig.destroy();
    }

    public void onSwapProject() {
        worldViewConfig.onSwapProject();
        inspectorConfig.onSwapProject();
    }
}
