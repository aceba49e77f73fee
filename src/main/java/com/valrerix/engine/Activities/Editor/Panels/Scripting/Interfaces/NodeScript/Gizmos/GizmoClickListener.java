/*
 * Callback that receives the tapped view from creation gizmos.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Gizmos;

import android.view.View;

public interface GizmoClickListener {

    void onClick(View v);

}
