/*
 * Gives a plugin's start function a handle that wraps the plugin name and its running NodeScript
 * in a ClassConfigs. The static dictionary lists script calls for this type, and
 * initInterpreteList builds it from an empty list, so it has no entries.
 */
package com.valrerix.engine.Core.Components.PluginController.Controllers;

import com.valrerix.engine.Core.Components.PluginController.Controllers.Objects.ClassConfigs;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

import java.util.ArrayList;
import java.util.List;

public class MPlugin {

    public ClassConfigs classConfigs;

    public MPlugin(String pluginFilename, NodeScript runningClass){
        classConfigs = new ClassConfigs(pluginFilename, runningClass);
    }

    public static CD[] dictionary;
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        // Passing a correctly sized array makes toArray fill and return that same array.
        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);
    }

}
