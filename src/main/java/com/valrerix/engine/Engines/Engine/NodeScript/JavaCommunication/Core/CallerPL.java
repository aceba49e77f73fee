/*
 * Immutable set of values handed to a CallerInterface delegate: the evaluated arguments, the
 * receiver value, and the engine and Android context of the run. Every field is final and exposed
 * only through a getter.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.List;

//pl = Parameter List
public class CallerPL {
    private final ObjectScripts objectScripts;
    /**
     * The evaluated argument values, in the same order as the link's function-call entries; the
     * list is stored as given, not copied.
     */
    private final List<Variable> variables;
    /**
     * The value the chain had reached before this call, which acts as the receiver of the call.
     */
    private final Variable parent;
    private final Engine engine;
    private final Context context;

    public CallerPL(ObjectScripts objectScripts, List<Variable> variables, Variable parent, Engine engine, Context context) {
        this.objectScripts = objectScripts;
        this.variables = variables;
        this.parent = parent;
        this.engine = engine;
        this.context = context;
    }

    public ObjectScripts getObjectScripts() {
        return objectScripts;
    }

    public List<Variable> getVariables() {
        return variables;
    }

    public Variable getParent() {
        return parent;
    }

    public Engine getEngine() {
        return engine;
    }

    public Context getContext() {
        return context;
    }
}
