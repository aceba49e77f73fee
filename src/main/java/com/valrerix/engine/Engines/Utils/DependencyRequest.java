/*
 * Declares an empty class with no fields beyond its constructor.
 */
package com.valrerix.engine.Engines.Utils;

public class DependencyRequest {
    public DependencyRequest() {
    }
}
