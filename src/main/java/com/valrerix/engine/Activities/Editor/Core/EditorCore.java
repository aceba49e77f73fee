/*
 * Keeps the editor's module registry as static state: a built-in list seeded with two modules, a
 * list of project custom modules, and a combined list built on demand. Additions and removals
 * update the combined list only once it exists, and notify the callbacks only when one is
 * registered, so modules can be registered before any UI is attached. Loading or unloading a
 * project drops every custom module and discards the combined list, so the next getAllModules call
 * rebuilds it.
 */
package com.valrerix.engine.Activities.Editor.Core;

import com.valrerix.engine.Activities.Editor.Modules.Core.Module;
import com.valrerix.engine.Activities.Editor.Modules.ModelSeller.ModelSellerModule;
import com.valrerix.engine.Activities.Editor.Modules.Skeleton.SkeletonModule;

import java.util.ArrayList;

public class EditorCore {

    //STATIC MODULES
    private static ArrayList<Module> modules = new ArrayList<Module>() {
        {
            add(new SkeletonModule());
            add(new ModelSellerModule().module);
        }
    };

    //DYNAMIC MODULES
    private static ArrayList<Module> projectCustomModules = new ArrayList<Module>() {};

    private static ArrayList<Module> allModules = null;
    public static EditorCallbacks editorCallbacks;

    public static Module loadedModule;

    public static void addModule(Module module) {
        // Duplicates are rejected by an equality check, so a repeated add neither grows the lists
        // nor opens a second tab.
        if(!modules.contains(module)) {
            modules.add(module);
            //ON RUNTIME
            if(allModules != null) {
                allModules.add(module);
            }
            if(editorCallbacks != null) {
                editorCallbacks.addModuleTab(module);
            }
        }
    }

    public static ArrayList<JAVARuntime.Runnable> runnables = new ArrayList<>();

    public static void addCustomModule(Module module) {
        if(!projectCustomModules.contains(module)) {
            projectCustomModules.add(module);
            //ON RUNTIME
            if(allModules != null) {
                allModules.add(module);
            }
            // A custom module gets a tab only when it asks to be shown at start, but it joins the
            // combined list either way.
            if(module.isShowInPanelAtStart()) {
                if(editorCallbacks != null) {
                    editorCallbacks.addModuleTab(module);
                }
            }
        }
    }

    public static void removeCustomModule(Module module) {
        if(projectCustomModules.contains(module)) {
            projectCustomModules.remove(module);

            if(allModules != null) {
                if(allModules.contains(module)) allModules.remove(module);
            }

            if(editorCallbacks != null) {
                editorCallbacks.removeModuleTab(module);
            }
        }
    }

    public static void loadProject() {
        //PROJECT WILL LOAD
        if(allModules != null) allModules.removeAll(projectCustomModules);
        projectCustomModules.clear();

        // Nulling the combined list, rather than clearing it, makes getAllModules rebuild it from
        // the current lists.
        allModules = null;
    }

    public static void unloadProject() {
        //PROJECT WILL BE UNLOADED
        if(allModules != null) allModules.removeAll(projectCustomModules);
        projectCustomModules.clear();

        allModules = null;
    }

    public static ArrayList<Module> getModules() {
        return modules;
    }

    public static ArrayList<Module> getCustomModules() {
        return projectCustomModules;
    }

    public static ArrayList<Module> getAllModules() {
        // Built on the first call as built-in modules followed by custom ones; the same list
        // instance is returned until a project load or unload resets it.
        if(allModules == null) {
            allModules = new ArrayList<>();
            allModules.addAll(modules);
            allModules.addAll(projectCustomModules);
        }
        return allModules;
    }
}
