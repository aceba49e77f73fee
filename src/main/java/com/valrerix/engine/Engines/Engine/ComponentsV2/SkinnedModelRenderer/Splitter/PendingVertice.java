/*
 * Source vertex index paired with its compact index in one part.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter;

public class PendingVertice {
    int newIndex;
    int originalIndex;
}
