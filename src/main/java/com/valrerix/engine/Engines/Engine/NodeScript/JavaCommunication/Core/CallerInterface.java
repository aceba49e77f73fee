/*
 * Callback held by a Caller; CompostRun uses the Variable it returns.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

public interface CallerInterface {
    Variable call(CallerPL callerStart);
}
