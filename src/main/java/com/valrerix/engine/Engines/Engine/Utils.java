/*
 * Utility type with an empty class body.
 */
package com.valrerix.engine.Engines.Engine;

public class Utils {
}
