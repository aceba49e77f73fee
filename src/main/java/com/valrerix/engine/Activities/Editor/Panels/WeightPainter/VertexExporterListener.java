/*
 * Callback contract that receives the path of an exported vertex.
 */
package com.valrerix.engine.Activities.Editor.Panels.WeightPainter;

public interface VertexExporterListener {
    void onExported(String path);
}
