/*
 * Links a border vertex to its extruded copy: newPos is the copy's position, and newIdx is its
 * index once appended, the old vertex count plus its border position.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

public class ExtrudeVerticeLink {
    public PickVertice original;
    public Vector3 newPos;
    public int newIdx;

    public ExtrudeVerticeLink(PickVertice original, Vector3 newPos, int newIdx) {
        this.original = original;
        this.newPos = newPos;
        this.newIdx = newIdx;
    }

}
