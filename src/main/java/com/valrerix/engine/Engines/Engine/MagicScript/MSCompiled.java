/*
 * Serializable result of a MagicScript compile. It holds the rewritten source and the NodeScript
 * list, both marked @Expose, while plugin_main is transient.
 */
package com.valrerix.engine.Engines.Engine.MagicScript;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class MSCompiled implements Serializable {

    @Expose
    public String compiledCode;

    @Expose
    public List<NodeScript> scripts;

    public transient int plugin_main;

    public MSCompiled(String unparsedCode, List<NodeScript> scripts) {
        this.compiledCode = unparsedCode;
        this.scripts = scripts;
    }

    public MSCompiled(String unparsedCode) {
        this.compiledCode = unparsedCode;
        this.scripts = new LinkedList<>();
    }

    /**
     * Calls changeNulls on each script. scripts must be non-null, and the one-argument constructor
     * ensures this with an empty list.
     */
    public void PosCompile(){
        for(NodeScript script: scripts){
            script.changeNulls();
        }
    }
}
