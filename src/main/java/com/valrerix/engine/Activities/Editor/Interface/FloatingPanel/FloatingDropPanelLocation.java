/*
 * A floating panel area that shows a localized drop label and removes itself from its controller
 * while no panel is being dragged. The constructor passes the rectangle to FloatingPanelArea and
 * then writes the same four values to the inherited fields. On each UI refresh, the superclass
 * update runs first and the drag check follows. Inflation uses the drop layout and labels it when
 * the layout has a dropText view.
 */
package com.valrerix.engine.Activities.Editor.Interface.FloatingPanel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.Editor3DScreen;
import com.valrerix.engine.Activities.Editor.Interface.PanelsControllerListener;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

public class FloatingDropPanelLocation extends FloatingPanelArea{
    public FloatingDropPanelLocation (float floatingX, float floatingY, float floatingW, float floatingH){
        super(floatingX, floatingY, floatingW, floatingH);

        this.floatingX = floatingX;
        this.floatingY = floatingY;
        this.floatingW = floatingW;
        this.floatingH = floatingH;
    }

    @Override
    public void updateFloatingUI(FrameLayout viewParent, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editorscreen, PanelsControllerListener listener) {
        super.updateFloatingUI(viewParent, activity, context, layoutInflater, editorscreen, listener);

        // This runs on every update after the superclass work, so this area stays registered only
        // while getDraggingPanel returns a panel. Once it returns null, the listener is asked to
        // remove this area.
        if(listener.getDraggingPanel() == null){
            listener.removePanel(this);
        }
    }

    @Override
    public View inflate(FrameLayout viewParent, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editorscreen) {
        // This uses the editor_floating_panel_drop layout through the superclass overload that
        // takes a layout id. The trailing false is passed through unchanged.
        View view = super.inflate(viewParent, activity, context, layoutInflater, editorscreen, R.layout.editor_floating_panel_drop, false);

        TextView dropText = (TextView)view.findViewById(R.id.dropText);
        // The label is optional: a layout without a dropText view is returned with no text set.
        if(dropText != null){
            // MLString holds an English and a Portuguese variant, and the string from its toString
            // is what the view shows.
            MLString mlString = new MLString("Split panel", "Repartir painel");
            dropText.setText(mlString.toString());
        }

        return view;
    }
}
