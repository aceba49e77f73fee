/*
 * Receives the position and label of the item picked from a dropdown.
 */
package com.valrerix.engine.Activities.UtilsClasses;

public interface DropdownCallbacks {

    void onSelected(int index, String tittle);

}
