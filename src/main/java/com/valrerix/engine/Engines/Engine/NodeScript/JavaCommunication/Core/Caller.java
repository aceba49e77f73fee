/*
 * Describes a callable member: CompostRun runs the delegate only when it is non-null and at least
 * entryQuantity arguments were collected.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

public class Caller {
    public String name;
    public CallerInterface delegate;
    public int entryQuantity;
    public Variable.Type returnType;

    public Caller(String name, CallerInterface delegate, int entryQuantity, Variable.Type returnType) {
        this.name = name;
        this.delegate = delegate;
        this.entryQuantity = entryQuantity;
        this.returnType = returnType;
    }
}
