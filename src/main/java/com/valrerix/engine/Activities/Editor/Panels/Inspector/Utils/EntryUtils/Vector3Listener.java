/*
 * Receives the three float components separately, with one setter per axis.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.EntryUtils;

public interface Vector3Listener {
    void setX(float x);
    void setY(float y);
    void setZ(float z);
}
