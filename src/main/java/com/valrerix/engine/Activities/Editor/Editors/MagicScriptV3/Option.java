package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3;

import java.lang.reflect.Parameter;

/**
 * One autocomplete entry: a field (isMethod false, returnType is the field's type) or a method
 * with its parameter types and parameters.
 */
public class Option {
    public String name;
    public boolean isMethod;
    public int argumentsCount;
    public Class[] arguments;
    public Parameter[] argumentsTypes;
    public Class returnType;
}
