/*
 * Keeps one EntryCache per entry ID: getEntry creates it on the first request and returns that
 * same instance for every later request.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import java.util.HashMap;

public class MaterialEntriesCache {
    public HashMap<String, EntryCache> entries = new HashMap<>();

    public MaterialEntriesCache(){

    }

    public EntryCache getEntry(final String entryID){
        EntryCache e = entries.get(entryID);
        if(e == null){
            e = new EntryCache();
            entries.put(entryID, e);
        }
        return e;
    }
}
