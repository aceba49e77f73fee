package com.valrerix.engine.Activities.Editor.Panels.WeightPainter;

import JAVARuntime.OutPFile;

/**
 * The vertex export's options, shown in its popup by the class inspector: where the file is saved.
 */
public class VertexExporterOptions {
    public OutPFile SaveLocation;
}
