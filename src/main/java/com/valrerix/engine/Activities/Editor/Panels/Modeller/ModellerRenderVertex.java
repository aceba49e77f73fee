/*
 * A Vertex subclass that adds no fields or behaviour.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class ModellerRenderVertex extends Vertex {
}
