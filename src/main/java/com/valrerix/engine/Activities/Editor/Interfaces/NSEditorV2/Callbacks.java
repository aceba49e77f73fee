/*
 * Row actions for the editor list; the adapter calls openClose on arrow or indent taps.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.NSEditorV2;

public interface Callbacks {

    void openClose(NSEItem object);

    void enableDisableObject(NSEItem o, boolean isChecked);

    void destroy(int i);

    void select(NSEItem o);
}
