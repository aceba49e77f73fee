/*
 * Turns a TBButton into an on/off switch whose colour follows its checked state. A tap reaches
 * onClicked: on its own the toggle flips and tells its listener, while in a group it hands the tap
 * to the group, which calls setCheckedAndNotify on it. setChecked changes the state without
 * telling anyone. currentColor feeds the checked or unchecked colour into the button's background
 * rebuild. The overridden setters only narrow the return type for chaining.
 */
package com.valrerix.engine.Activities.Editor.InterfaceComponents;

import android.content.Context;
import android.view.View;

import com.valrerix.engine.R;

/**
 * A button that keeps a checked state, drawn in the checked or unchecked colour. Inside a
 * TBToggleGroup the group decides the state.
 */
public class TBToggle extends TBButton {
    private boolean checked;
    private TBToggleListener toggleListener;
    private int checkedColor = R.color.editor3d_v2_primary;
    /**
     * Set by TBToggleGroup.addElement; when non-null, taps go to the group.
     */
    TBToggleGroup group;

    public TBToggle(int icon, TBButton.Connector connector, Context context) {
        // Like the other constructors, passes no button listener: taps reach onClicked below,
        // which never calls one.
        super(icon, null, connector, context);
    }

    public TBToggle(int icon, TBToggleListener toggleListener, Context context) {
        super(icon, null, Connector.Disconnected, context);
        this.toggleListener = toggleListener;
    }

    public TBToggle(int icon, TBToggleListener toggleListener, TBButton.Connector connector, Context context) {
        super(icon, null, connector, context);
        this.toggleListener = toggleListener;
    }

    @Override
    protected void onClicked(View v) {
        if (group != null) {
            group.onToggleClicked(this);
        } else {
            // Alone, a tap flips the state: checked becomes unchecked and back.
            setCheckedAndNotify(!checked, v);
        }
    }

    /**
     * Package-private, so only this package drives notified changes.
     */
    void setCheckedAndNotify(boolean checked, View v) {
        this.checked = checked;
        refreshBackground();
        if (toggleListener != null) toggleListener.onCheckedChange(checked, v, context, this);
    }

    @Override
    protected int currentColor() {
        return checked ? checkedColor : defaultColor;
    }

    public boolean isChecked() {
        return checked;
    }

    public TBToggle setChecked(boolean checked) {
        this.checked = checked;
        refreshBackground();
        return this;
    }

    public TBToggle setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
        refreshBackground();
        return this;
    }

    public TBToggle setUncheckedColor(int uncheckedColor) {
        // The unchecked colour is the button's default colour.
        this.defaultColor = uncheckedColor;
        refreshBackground();
        return this;
    }

    @Override
    public TBToggle setConnector(Connector connector) {
        super.setConnector(connector);
        return this;
    }

    @Override
    public TBToggle setWidth(int width) {
        super.setWidth(width);
        return this;
    }

    @Override
    public TBToggle setHeight(int height) {
        super.setHeight(height);
        return this;
    }

    public TBToggle setListener(TBToggleListener toggleListener) {
        this.toggleListener = toggleListener;
        return this;
    }
}
