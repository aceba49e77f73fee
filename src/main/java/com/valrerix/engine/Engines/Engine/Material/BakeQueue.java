package com.valrerix.engine.Engines.Engine.Material;

/**
 * One queued bake job; HPOPGenQueue and BatchingQueue run their jobs one at a time on a worker.
 */
public interface BakeQueue {

    public void execute();

}
