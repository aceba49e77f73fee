/*
 * Contract for reading and writing a named member of a parent Variable, given the script's
 * ObjectScripts.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

public interface CDInterface {
    Variable get(ObjectScripts objectScripts, Variable parent);
    void set(ObjectScripts objectScripts, Variable parent, Variable objectSet);
}
