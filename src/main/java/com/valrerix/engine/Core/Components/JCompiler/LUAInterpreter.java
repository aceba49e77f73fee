/*
 * Declares a class with no fields or methods.
 */
package com.valrerix.engine.Core.Components.JCompiler;

public class LUAInterpreter {
}
