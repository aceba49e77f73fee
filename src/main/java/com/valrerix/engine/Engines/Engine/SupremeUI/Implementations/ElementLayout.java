/*
 * Interface pairing a layout and view ID with allow and mark-ran hooks for the update and
 * pre-update stages.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Implementations;

import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout;

public interface ElementLayout {
    SUILayout getLayout();

    boolean allowUpdate();

    void setUpdateRunned();

    int getViewID();

    boolean allowPreUpdate();

    void setPreUpdateRunned();
}
