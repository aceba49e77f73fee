/*
 * Declares a static execute method whose body currently performs no work.
 */
package com.valrerix.engine.Engines.Graphics.Pipelines;

public abstract class LightPass {

    public static void execute() {
    }

}
