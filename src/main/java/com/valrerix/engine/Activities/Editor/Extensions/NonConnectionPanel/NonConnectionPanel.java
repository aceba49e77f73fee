/*
 * An editor panel titled "Ops!" that passes null as its first constructor argument and shows the
 * non_connection_panel layout. copy returns a fresh instance, and updateUI does nothing, so the
 * view stays as inflated.
 */
package com.valrerix.engine.Activities.Editor.Extensions.NonConnectionPanel;

import android.view.View;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.R;

public class NonConnectionPanel extends EditorPanel {

    private TextView stat, perf, frame, memory;

    public NonConnectionPanel() {
        super(null, "Ops!");
    }

    @Override
    public View onAttach() {
        // The layout is inflated with a null root, so its root layout parameters are not resolved
        // against any parent here.
        return layoutInflater.inflate(R.layout.non_connection_panel, null);
    }

    @Override
    public EditorPanel copy() {
        return new NonConnectionPanel();
    }


    @Override
    public void updateUI() {

    }
}
