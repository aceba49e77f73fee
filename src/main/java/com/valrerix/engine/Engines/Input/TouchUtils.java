/*
 * Public class in the input package that has no members.
 */
package com.valrerix.engine.Engines.Input;

public class TouchUtils {

}
