/*
 * A part's triangle: source vertex indices and source triangle index.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter;

public class PendingTriangle {
    int v0;
    int v1;
    int v2;

    int tri;
}
