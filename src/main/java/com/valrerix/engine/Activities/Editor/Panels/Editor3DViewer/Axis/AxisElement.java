/*
 * Empty interface with no methods; implementers share only the type.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis;

public interface AxisElement {
}
