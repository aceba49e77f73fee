/*
 * Draws one check box into a row's extras layout, reading its initial state from the listener and
 * passing every user toggle back to it.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A check box showing the listener's state; changing it tells the listener.
 */
public class ToggleEntry extends ExtraEntry {
    protected final ToggleListener listener;

    public ToggleEntry(ToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(LayoutInflater inflater, Context context, LinearLayout parent, int height) {
        CheckBox checkBox = new CheckBox(context);
        // The state is read once per draw, so a later change made elsewhere shows only after the
        // row is drawn again.
        checkBox.setChecked(listener.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                listener.onChange(b);
            }
        });
        // Width wraps the box; height is the row height the caller passes in.
        parent.addView(checkBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
    }
}
