/*
 * Provides an instance method updateProject that receives an Android Context.
 */
package com.valrerix.engine.Core.Components.ProjectController.Utils;

import android.content.Context;

public class UpgradeMeshRenderers {

    public void updateProject(Context context) {

    }

}
