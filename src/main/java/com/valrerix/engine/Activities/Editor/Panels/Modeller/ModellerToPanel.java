/*
 * What a panel gives VertexModeller: access to the toolbar, a place to send the selection's
 * world-space centre and size, and the toggles that shape picking.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public interface ModellerToPanel {
    ModellerInterface getInterface();

    void setSelectedPosition(Vector3 v);

    void setSelectedPosition(float x, float y, float z);

    void setSelectedBoundingSize(float size);

    boolean multiSelection();

    boolean showVerticesPoint();

    boolean mergeVerticesAtTheSameLocationWhenSelecting();
}
