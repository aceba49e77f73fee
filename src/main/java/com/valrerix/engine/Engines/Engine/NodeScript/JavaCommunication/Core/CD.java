package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

/**
 * One entry of a script type's dictionary: either a property (name, type and a getter/setter
 * pair) or a call (caller set, cdInterface null).
 */
public class CD {
    public String name;
    public Variable.Type type;
    public CDInterface cdInterface;
    public Caller caller;

    public CD(String name, Variable.Type type, CDInterface cdInterface) {
        this.name = name;
        this.type = type;
        this.cdInterface = cdInterface;
    }

    public CD(Caller caller) {
        this.caller = caller;
        this.name = caller.name;
        this.type = caller.returnType;
    }

    public Variable get(ObjectScripts objectScripts, Variable parent) {
        return cdInterface.get(objectScripts, parent);
    }

    public void set(ObjectScripts objectScripts, Variable parent, Variable objectSet) {
        cdInterface.set(objectScripts, parent, objectSet);
    }
}
