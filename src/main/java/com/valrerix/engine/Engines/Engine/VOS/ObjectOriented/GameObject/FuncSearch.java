package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * One search hit of ObjectUtils.searchFunctions: the function, the script holding it and the
 * object the script belongs to.
 */
public class FuncSearch {
    public final Function function;
    public final NodeScript script;
    public final GameObject object;

    public FuncSearch(Function function, NodeScript script, GameObject object) {
        this.function = function;
        this.script = script;
        this.object = object;
    }
}
