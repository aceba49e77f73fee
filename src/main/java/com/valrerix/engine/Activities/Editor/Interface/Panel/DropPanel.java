/*
 * A panel titled with the localized drop-here text, with no icon and with empty selected and
 * unselected hooks. Its bars come from the drop layouts: the top bar fills in the title text, and
 * the horizontal bar picks a left or right layout from its flag. Each attach inflates without a
 * parent, stores the view in the inherited field, adds it to the given layout and returns it.
 */
package com.valrerix.engine.Activities.Editor.Interface.Panel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.Editor3DScreen;
import com.valrerix.engine.Activities.Editor.Interface.Objects.SimpleTittlePanel;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

public class DropPanel extends Panel{
    public DropPanel(){
        // The icon passed to SimpleTittlePanel is null. The title is the string form of the
        // MLString, fixed once when the panel is built.
        super(new SimpleTittlePanel(null, new MLString("Drop here", "Solte aqui").toString()));
    }

    @Override
    public void selected(LinearLayout topOptionsContainer, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editor3dscreen) {

    }

    @Override
    public void unselected(LinearLayout topOptionsContainer, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editor3dscreen) {

    }

    @Override
    public LinearLayout attachTopbar(LinearLayout layout, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editor3dscreen, PanelToPanelArea call) {
        //refresh topbar
        super.topView = (LinearLayout) layoutInflater.inflate(R.layout.editor_panel_tittle_drop, null);
        // The view was inflated with a null parent, so it is attached here. The topView field is
        // overwritten on every call and holds only the latest bar.
        layout.addView(super.topView);

        super.tittleTV = (TextView) super.topView.findViewById(R.id.tittle);

        // The title is set only when the inflated layout contains a view with the tittle id.
        if(super.tittleTV != null){
            super.tittleTV.setText(getTittle());
        }

        return super.topView;
    }

    @Override
    public LinearLayout attachHorizontalBar(LinearLayout layout, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editor3DScreen, PanelToPanelArea panelToPanelArea, boolean left) {
        //refresh horizontal bar
        super.horizontalView = (LinearLayout) layoutInflater.inflate(left ? R.layout.editor_panel_tittle_drop_horizontal_left : R.layout.editor_panel_tittle_drop_horizontal_right, null);
        // Unlike attachTopbar, this sets no title and does not use the PanelToPanelArea argument.
        layout.addView(super.horizontalView);

        return horizontalView;
    }
}
