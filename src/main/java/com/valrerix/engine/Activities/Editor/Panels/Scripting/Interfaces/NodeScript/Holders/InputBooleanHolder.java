/*
 * Edits a boolean with a toggle button added to a LinearLayout. bind sets the state and passes
 * user toggles and long presses to a BooleanInputInterface; unbind stops long presses from
 * reaching it.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ViewHolder;
import com.valrerix.engine.R;

public class InputBooleanHolder extends ViewHolder {
    private LinearLayout parent;
    private ToggleButton toggleButton;

    public InputBooleanHolder(LayoutInflater inflater, Context context, LinearLayout parent) {
        super(inflater.inflate(R.layout.nse_input_boolean, null));
        this.parent = parent;
        parent.addView(getRoot());
        toggleButton = getRoot().findViewById(R.id.toggleButton);
    }

    public void bind(boolean value, LayoutInflater inflater, Context context, BooleanInputInterface inputInterface) {
        // Removing the listener first keeps setChecked below from reporting the bound value back
        // as if the user had changed it; for example, rebinding a holder from true to false would
        // otherwise call onChanged(false).
        toggleButton.setOnCheckedChangeListener(null);
        toggleButton.setChecked(value);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                inputInterface.onChanged(isChecked);
            }
        });
        // Long presses are passed on only when an interface exists; otherwise returning false
        // leaves the press unconsumed.
        toggleButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(inputInterface!=null)
                    return inputInterface.onLongClick(v);
                return false;
            }
        });
    }

    public void unbind() {
        // Replaces the long-press handler with one that consumes nothing, so a detached holder no
        // longer reaches the old interface this way.
        toggleButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

    }
}
