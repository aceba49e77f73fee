/*
 * Declares an empty public class with no members.
 */
package com.valrerix.engine.Engines.Engine.VOS;

public class Utils  {
}
