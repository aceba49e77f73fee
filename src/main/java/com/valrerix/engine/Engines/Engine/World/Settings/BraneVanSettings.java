/*
 * Holds navigation settings for an inspector. The first entry is an exposed list of NavAgent
 * entries, and the second is a button whose click asks BraneVanManager for a rebuild. A
 * WorldPathFinder is built over this object on the first request and kept for later calls.
 */
package com.valrerix.engine.Engines.Engine.World.Settings;

import JAVARuntime.InspectorMemory;
import JAVARuntime.Order;
import JAVARuntime.PropertiesButton;
import JAVARuntime.PropertiesButtonListener;
import JAVARuntime.WorldPathFinder;

import annotations.BinderAnnotation;

import com.valrerix.engine.Engines.Engine.BraneVan.NavAgent;

import app.branevan.BraneVanManager;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.google.gson.annotations.Expose;

@BinderAnnotation
public class BraneVanSettings extends InspectorMemory implements Serializable {

    /**
     * Cached path finder. It stays null until getWorldPathFinder first runs and is not reset
     * anywhere in this class.
     */
    WorldPathFinder run;

    /**
     * Starts with one agent: the inspector's Add copies the type of the list's last agent.
     */
    @Order(idx = 0)
    @Expose
    public List<NavAgent> agentList = new LinkedList<>(Collections.singletonList(new NavAgent()));

    @Order(idx = 1)
    @Expose
    public PropertiesButton regenerateAll = new PropertiesButton(new PropertiesButtonListener() {
        @Override
        public void onClicked() {
            try {
                // Any exception from the rebuild request is printed and swallowed, so a failed
                // click does not propagate out of the button handler.
                BraneVanManager.requestRebuild();
            }catch (Exception ignored){
                ignored.printStackTrace();
            }
        }
    });

    /**
     * Lazily creates the path finder with this object as its settings source, so every later call
     * returns that same instance.
     */
    public WorldPathFinder getWorldPathFinder() {
        if (run == null)
            run = new WorldPathFinder(this);
        return run;
    }
}
