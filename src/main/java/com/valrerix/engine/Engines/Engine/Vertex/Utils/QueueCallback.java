/*
 * Single-method callback: implementers put the work to run in execute().
 */
package com.valrerix.engine.Engines.Engine.Vertex.Utils;

public interface QueueCallback{
    void execute();
}
