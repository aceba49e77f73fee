/*
 * Declares an empty public class with no fields or methods.
 */
package com.valrerix.engine.Core.Components.JCompiller;

public class JComp {
}
