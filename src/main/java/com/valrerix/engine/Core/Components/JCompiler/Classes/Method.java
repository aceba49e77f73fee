/*
 * Records a method name and whether it is present; both start unset.
 */
package com.valrerix.engine.Core.Components.JCompiler.Classes;

public class Method {
    public String name = null;
    public boolean present = false;
}
