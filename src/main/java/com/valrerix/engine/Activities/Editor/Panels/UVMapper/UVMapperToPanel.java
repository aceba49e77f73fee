/*
 * Read and write access that the UV mapper panel offers to helpers: selection mode, selected
 * position and bounding size, and whether co-located vertices merge while selecting.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * {@link UVMapperPanel}'s informations accessible easly to others
 */
public interface UVMapperToPanel {

    boolean multiSelection();

    void setSelectedPosition(float x, float y, float z);
    void setSelectedPosition(Vector3 position);

    void setSelectedBoundingSize(float size);

    boolean mergeVerticesAtTheSameLocationWhenSelecting();

}
