/*
 * Base class for editor custom axes that does nothing by default. Subclasses override it to draw
 * each frame, to handle touches per 3D viewer, to hide the standard axis or to freeze the camera.
 * It holds the top-bar listener it is given, and close clears the globally registered custom axis.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.CustomAxis;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Editor3DGlobalConfigs;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Main.Core.Main;

public class CustomAxis {
    public AxisTopBarListener axisTopBarListener;

    public CustomAxis(AxisTopBarListener axisTopBarListener) {
        this.axisTopBarListener = axisTopBarListener;
    }

    public void close() {
        // Passing null unsets the global custom axis; close does not notify the listener.
        Editor3DGlobalConfigs.setCustomAxis(null);
    }

    public Context getContext() {
        return Main.getContext();
    }

    public void engineUpdate(Context context) {
    }

    public void engineUpdateFromEditor3D(Panel3DView editor3DViewer, EngineUpdateData editor3DData) {

    }

    public void onDetach() {
    }

    /**
     * Both flags default to false, so a subclass keeps the standard axis and a movable camera
     * unless it overrides them.
     */
    public boolean hideDefaultAxis() {
        return false;
    }

    public boolean freezeCamera() {
        return false;
    }
}
