/*
 * Declares an empty class with no fields or methods.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject;

public class ObjectPhysicsUtils {
}
