/*
 * Deprecated loader for an old node-script behaviour; only the attached script names are saved,
 * and upgrade wraps them in an ObjectScripts.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.AttachedScripts;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@Deprecated
public class V1LoaderNodeBehaviour implements Serializable {
    /**
     * These runtime lists are transient and carry no Expose mark, so they are left out of saved
     * data.
     */
    public transient List<NodeScript> scripts = new LinkedList<>();
    public transient List<NodeScript> ToAddScripts = new LinkedList<>();
    public transient List<NodeScript> ToDeleteScripts = new LinkedList<>();
    @Expose
    public List<AttachedScripts> attachedScriptsNames;

    public ObjectScripts upgrade(){
        return new ObjectScripts(attachedScriptsNames);
    }
}
