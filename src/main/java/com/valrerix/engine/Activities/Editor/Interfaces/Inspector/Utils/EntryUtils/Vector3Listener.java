/*
 * Callback with one float setter per axis: X, Y and Z.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils;

public interface Vector3Listener {
    void setX(float value);
    void setY(float value);
    void setZ(float value);
}
