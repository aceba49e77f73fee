/*
 * Callback interface signalled once an asynchronous batching job finishes.
 */
package com.valrerix.engine.Engines.Engine.Batching;

public interface AsyncBatchingListener {
    void onFinish();
}
