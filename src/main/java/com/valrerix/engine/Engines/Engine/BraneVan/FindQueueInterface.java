/*
 * Single-method callback type that FindQueueRequest holds for later execution.
 */
package com.valrerix.engine.Engines.Engine.BraneVan;

public interface FindQueueInterface {
    void execute();
}
