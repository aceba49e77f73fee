/*
 * Callbacks for Dragger: onStart on long press, then either onDragFinish with the hit gizmo and
 * its neighbours, or onDragFinishWithoutResult.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.NS2AdapterHolder;

public interface OnDragListener {

    void onStart();
    void onDragFinish(NS2AdapterHolder above, NS2AdapterHolder myHolder, NS2AdapterHolder below);
    void onDragFinishWithoutResult();

}
