/*
 * Finds plugins as subdirectories of the editor's plugins directory and parses each one's
 * main.mspc with Gson into an MSCompiled. Successfully loaded plugins are kept in plugins. For
 * each loaded plugin, startPlugin prepares every script, records which script is named "Main", and
 * runs that script's start function with an MPlugin handle. callFunctionInPlugins later uses the
 * recorded index to run functions by name, so loadPlugins has to run first for it to find
 * anything.
 */
package com.valrerix.engine.Core.Components.PluginController;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrerix.engine.Core.Components.PluginController.Controllers.MPlugin;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.MagicScript.MSCompiled;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PluginController {

    /**
     * Transient, so serialization skips this list; only loadPlugins adds to it, and it keeps its
     * contents between calls.
     */
    public transient List<MSCompiled> plugins = new LinkedList<>();

    public void log(String s){
        Log.d("PLUGINS", s);
    }

    public void loadPlugins(Context context){
        log("Starting to load plugins");
        // Each name is a folder, so a plugin folder named "foo" is loaded from "foo/main.mspc"
        // inside the plugins directory.
        List<String> list = getPluginList(context);
        for(int i = 0; i < list.size(); i ++){
            if(list.size() > i && list.get(i) != null){
                String pluginName = list.get(i);
                log("Trying to load plugin " + pluginName);
                MSCompiled compiled = loadPlugin(pluginName + "/main.mspc", context);
                if(compiled != null){
                    log("Plugin " + pluginName + " loaded.");
                    // The plugin is registered before it is started, so it stays in the list
                    // whatever its start function does.
                    plugins.add(compiled);
                    startPlugin(compiled, pluginName);
                }else{
                    log("Loading failed for " + pluginName);
                }
            }
        }
    }

    public void startPlugin(MSCompiled compiled, String pluginName){
        log("Trying to execute");
        if(compiled != null && compiled.scripts != null){
            for(int scripti = 0; scripti < compiled.scripts.size(); scripti ++){
                NodeScript nodeScript = compiled.scripts.get(scripti);
                if(nodeScript != null){
                    // Every non-null script is prepared as a Plugin script before its name is
                    // checked, so scripts other than Main are set up but never started here.
                    nodeScript.setBehaviourVariablesP();
                    nodeScript.reloadBehaviours(null, NodeScript.Type.Plugin);

                    nodeScript.logDump(0);

                    // If more than one script is named "Main", each one's start function runs and
                    // plugin_main ends at the last one's index.
                    if(nodeScript.fileName.equals("Main")){
                        compiled.plugin_main = scripti;

                        // When no start function is set yet, getUpdateFunc is called to fill it
                        // in; if it is still null, nothing runs.
                        if(nodeScript.startFunction == null) nodeScript.getUpdateFunc();
                        if(nodeScript.startFunction != null) {
                            Function start = nodeScript.startFunction;

                            log("Executing Main " + nodeScript.startFunction.name);

                            List<Variable> variables = new LinkedList<>();
                            // The start function receives one variable named "mplugin" that wraps
                            // an MPlugin built from the folder name and this script.
                            variables.add(new Variable("mplugin", new MPlugin(pluginName, nodeScript)));

                            start.run(variables, null, null);
                        }
                    }
                }
            }
        }
    }

    public void callFunctionInPlugins(String function, List<Variable> variables){
        if(plugins != null && plugins.size() > 0){
            for(int plugini = 0; plugini < plugins.size(); plugini ++){
                MSCompiled mspc = plugins.get(plugini);
                // A plugin is skipped when plugin_main is not below its number of scripts.
                if(mspc != null && mspc.scripts != null && mspc.scripts.size() > mspc.plugin_main){
                    // Every function in the Main script whose name matches is run with the same
                    // variables list, so duplicate names run several times and no match runs
                    // nothing.
                    for(int funci = 0; funci < mspc.scripts.get(mspc.plugin_main).functions.size(); funci ++){
                        Function function1 = mspc.scripts.get(mspc.plugin_main).functions.get(funci);
                        if(function1 != null && function1.name != null){
                            if(function1.name.equals(function)){
                                function1.run(variables, null, null);
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Only .mspc files are parsed. A SecurityException or a JSON parse error yields null.
     * Every loaded script gets the plugins folder, is enabled and is typed Plugin.
     */
    public MSCompiled loadPlugin(String file, Context context){
        MSCompiled compiled = null;
        String filepath = file;
        if(filepath.endsWith(".mspc")){
            try {
                Gson gson = new Gson();
                // The JSON text is read from the plugins directory joined with the relative path,
                // for example "foo/main.mspc", then parsed into MSCompiled.
                compiled = gson.fromJson(Core.classExporter.loadJsonFromRoot(Core.settingsController.editor.getPluginsDirectory(context), filepath, context), MSCompiled.class);
            }catch (SecurityException e){
            }catch (JsonParseException e){
                log("Failed to load " + file + " reason: " + e.getMessage());
            }
        }else{
            log("Failed to load " + file + " reason: unknow plugin file");
        }

        if(compiled != null){
            for(NodeScript ns : compiled.scripts){
                if(ns != null){
                    // Whatever the file stored for folder, enabled and type is overwritten here.
                    ns.folder = Core.settingsController.editor.getPluginsDirectory(context);
                    ns.enabled = true;
                    ns.type = NodeScript.Type.Plugin;
                }
            }
        }

        return compiled;
    }

    public List<String> getPluginList(Context context){
        List<String> list = new LinkedList<>();

        // listFiles returns null when the path is not a readable directory, which leaves the list
        // empty.
        File[] files = new File(Core.settingsController.editor.getPluginsDirectory(context)).listFiles();
        if(files != null){
            for(File file : files){
                // Only directories count, so plain files in the plugins directory are ignored, and
                // names keep the order listFiles returns, which is not sorted.
                if(file.isDirectory()){
                    list.add(file.getName());
                }
            }
        }

        return list;
    }

}
