/*
 * Callbacks the modeller toolbar calls, one per button action or delete-menu entry.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller;

public interface ModellerInterfaceListeners {
    void extrude();

    void fillface();

    void unselect();

    void invertFaces();

    void deleteVertices();

    void deleteFaces();

    void removeDoubles();

    void save();
}
