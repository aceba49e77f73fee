/*
 * Pairs a plugin name with the NodeScript that runs it, and is shared by the plugin's
 * script-facing objects.
 */
package com.valrerix.engine.Core.Components.PluginController.Controllers.Objects;

import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

public class ClassConfigs {

    public String pluginName;
    public NodeScript runningClass;

    public ClassConfigs(String pluginName, NodeScript runningClass){
        this.pluginName = pluginName;
        this.runningClass = runningClass;
    }

}
