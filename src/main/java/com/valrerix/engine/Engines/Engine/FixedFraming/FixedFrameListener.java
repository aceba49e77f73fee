/*
 * Callback that receives the length of each fixed step from FixedFraming.
 */
package com.valrerix.engine.Engines.Engine.FixedFraming;

public interface FixedFrameListener {
    void repeat(float deltaTime);
}
