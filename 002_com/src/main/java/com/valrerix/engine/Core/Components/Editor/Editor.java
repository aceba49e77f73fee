package com.valrerix.engine.Core.Components.Editor;

/**
 * Holds the editor's world view and inspector state; both lifecycle calls forward to each part.
 */
public class Editor {
    public final WorldViewConfig worldViewConfig = new WorldViewConfig();
    public final InspectorConfig inspectorConfig = new InspectorConfig();

    public void destroy(){
        worldViewConfig.destroy();
        inspectorConfig.destroy();
    }

    public void onSwapProject() {
        worldViewConfig.onSwapProject();
        inspectorConfig.onSwapProject();
    }
}
