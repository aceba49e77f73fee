/*
 * Frame-timing object that Profiller resets in PreUpdate; its Reset method changes no state.
 */
package com.valrerix.engine.Engines.Engine.Profiller.Extends;

public class FrameTimes {

    public void Reset() {
    }
}
