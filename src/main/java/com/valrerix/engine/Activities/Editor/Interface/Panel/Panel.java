/*
 * Pairs an EditorPanel with the small views that stand for it as a tab: a title entry in a
 * horizontal bar, or a rotated title in a vertical side bar. Click and long click on the title go
 * to the PanelToPanelArea callbacks the area passes in, and selected and unselected switch the
 * title between full and half opacity.
 */
package com.valrerix.engine.Activities.Editor.Interface.Panel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.Editor3DScreen;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;

/**
 * A tab of a panel area: the EditorPanel it shows plus the title bar drawn for it. Clicking the
 * title selects the tab, a long click is handed to the area.
 */
public class Panel {
    /**
     * The identity used by area lookups and by the controller when it routes intents.
     */
    public final EditorPanel editorPanel;
    /**
     * Null until attachTopbar; the area checks this before removing the tab from its bar.
     */
    public LinearLayout topView;
    public TextView tittleTV;
    public LinearLayout horizontalView;

    public Panel(EditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    public EditorPanel getEditorPanel() {
        return editorPanel;
    }

    public String getTittle() {
        return editorPanel.getTittle();
    }

    public String getIcon() {
        return editorPanel.getIcon();
    }

    /**
     * Called when the tab becomes the shown one; the top options container is where the panel may
     * put its own buttons.
     */
    public void selected(LinearLayout topOptionsContainer, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editor3dscreen) {
        // Null-checked because a tab can be selected before its title view is built.
        if (tittleTV != null) tittleTV.setAlpha(1f);
    }

    public void unselected(LinearLayout topOptionsContainer, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editor3dscreen) {
        if (tittleTV != null) tittleTV.setAlpha(0.5f);
    }

    public LinearLayout attachTopbar(LinearLayout layout, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editor3dscreen, final PanelToPanelArea call) {
        topView = new LinearLayout(context);
        // 6 dp in pixels: at density 2 this is 12 px on the sides and 6 px above and below.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        topView.setPadding(pad, pad / 2, pad, pad / 2);
        tittleTV = new TextView(context);
        tittleTV.setText(getTittle());
        topView.addView(tittleTV);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (call != null) call.onClick();
            }
        });
        topView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // False when there is no callback, leaving the long click unconsumed.
                return call != null && call.onLongClick();
            }
        });
        layout.addView(topView);
        return topView;
    }

    public LinearLayout attachHorizontalBar(LinearLayout layout, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editor3DScreen, PanelToPanelArea panelToPanelArea, boolean left) {
        horizontalView = new LinearLayout(context);
        horizontalView.setOrientation(LinearLayout.VERTICAL);
        TextView t = new TextView(context);
        t.setText(getTittle());
        // -90 turns the title to read bottom to top in a left bar, 90 top to bottom in a right
        // one.
        t.setRotation(left ? -90 : 90);
        horizontalView.addView(t);
        layout.addView(horizontalView);
        return horizontalView;
    }
}
