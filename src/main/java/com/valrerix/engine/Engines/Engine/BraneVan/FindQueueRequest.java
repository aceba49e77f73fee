/*
 * Holds one FindQueueInterface callback in a public field that callers may read or replace.
 */
package com.valrerix.engine.Engines.Engine.BraneVan;

public class FindQueueRequest {
    public FindQueueInterface findQueueInterface;

    public FindQueueRequest(FindQueueInterface findQueueInterface) {
        this.findQueueInterface = findQueueInterface;
    }
}
