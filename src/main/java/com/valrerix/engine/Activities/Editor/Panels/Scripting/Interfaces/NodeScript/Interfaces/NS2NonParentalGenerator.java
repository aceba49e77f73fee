package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces;

import android.content.Context;

import java.util.List;

/**For generate items that does not have and does int use a parent
 *
 * Exemple: creation Gizmo*/
public interface NS2NonParentalGenerator {

    /**Used to generate elements meant to be rendered at certain section of NS2 Editor*/
    void generateNonParental(List<NS2AdapterHolder> holdersList, int baseInset, NS2AdapterHolder myHolder, Context context);

}
