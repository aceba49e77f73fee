/*
 * Groups toggles into one bar element with radio-button behaviour. addElement registers toggles
 * and points them at the group, and keeps every element for drawing; createView nests them in a
 * LinearLayout with the bar's orientation. A tap on a member arrives at onToggleClicked and
 * becomes setSelected with notify, which checks one toggle, unchecks the rest and finally calls
 * the group listener. Indices count toggles only, in the order they were added.
 */
package com.valrerix.engine.Activities.Editor.InterfaceComponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggles of which at most one is checked. Clicking one selects it and tells the listener its
 * index (the order of addElement).
 */
public class TBToggleGroup extends TBElement {
    private final List<TBElement> elements = new ArrayList<>();
    private final List<TBToggle> toggles = new ArrayList<>();
    /**
     * When true, a 2dp gap goes between every pair of neighbouring elements.
     */
    private boolean spaceBetweenElements = true;
    private final Context context;
    private TBToggleGroupListener listener;

    public TBToggleGroup(Context context) {
        this.context = context;
    }

    public TBToggleGroup(Context context, TBToggleGroupListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Toggles are counted for the indices of setSelected/hideElement; other elements (spaces) are
     * only drawn.
     */
    public TBToggleGroup addElement(TBElement element) {
        if (element instanceof TBToggle) {
            ((TBToggle) element).group = this;
            toggles.add((TBToggle) element);
        }
        elements.add(element);
        return this;
    }

    public TBToggleGroup setSpaceBetweenElements(boolean spaceBetweenElements) {
        this.spaceBetweenElements = spaceBetweenElements;
        return this;
    }

    @Override
    protected View createView(LinearLayout parent, Context context, LayoutInflater layoutInflater) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(parent.getOrientation());
        for (int i = 0; i < elements.size(); i++) {
            if (spaceBetweenElements && i > 0) {
                // 2dp in pixels, 6 at density 3.0; these gaps are kept in no list, so hideElement
                // leaves them in place.
                new TBSpace((int) (2 * context.getResources().getDisplayMetrics().density)).draw(layout, context, layoutInflater);
            }
            elements.get(i).draw(layout, context, layoutInflater);
        }
        return layout;
    }

    void onToggleClicked(TBToggle toggle) {
        // A tap on the toggle already checked selects it again: it stays checked and the listeners
        // are told again.
        setSelected(toggles.indexOf(toggle), true);
    }

    public void setSelected(int index) {
        setSelected(index, true);
    }

    /**
     * Checks the toggle at index and unchecks the others; with notify the listeners hear of it.
     */
    public void setSelected(int index, boolean notify) {
        // An index out of range, such as -1, matches no toggle and so unchecks every one.
        for (int i = 0; i < toggles.size(); i++) {
            TBToggle t = toggles.get(i);
            if (i == index) {
                // Toggles are told in list order, so with C checked, setSelected(0) tells A true
                // and then C false, and the group listener comes after both. Before drawing,
                // getView is null and is passed on as null.
                if (notify) t.setCheckedAndNotify(true, t.getView());
                else t.setChecked(true);
            } else if (t.isChecked()) {
                if (notify) t.setCheckedAndNotify(false, t.getView());
                else t.setChecked(false);
            }
        }
        // Only an index inside the toggles reaches the group listener.
        if (notify && listener != null && index >= 0 && index < toggles.size()) {
            listener.onToggleChange(toggles.get(index), index, context);
        }
    }

    /**
     * A null toggle unchecks them all.
     */
    public void setSelected(TBToggle toggle) {
        // A toggle from outside this group gives indexOf -1 and likewise unchecks all.
        setSelected(toggle == null ? -1 : toggles.indexOf(toggle), true);
    }

    public int getSelectedIndex() {
        // Returns the first checked toggle in order, or -1 when none is checked.
        for (int i = 0; i < toggles.size(); i++) if (toggles.get(i).isChecked()) return i;
        return -1;
    }

    public void hideElement(int index) {
        // List.get throws IndexOutOfBoundsException for an index outside the toggles.
        toggles.get(index).hide();
    }

    public void showElement(int index) {
        toggles.get(index).show();
    }

    public TBToggle getElement(int index) {
        return toggles.get(index);
    }
}
