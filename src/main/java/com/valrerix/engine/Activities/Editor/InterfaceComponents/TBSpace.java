/*
 * Bar element that draws an empty View, size pixels long along the parent's orientation and 1
 * pixel across; size 8 in a horizontal bar gives 8 wide by 1 high.
 */
package com.valrerix.engine.Activities.Editor.InterfaceComponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Empty gap of a fixed size in pixels, along the bar's orientation.
 */
public class TBSpace extends TBElement {
    private final int size;

    public TBSpace(int size) {
        this.size = size;
    }

    @Override
    protected View createView(LinearLayout parent, Context context, LayoutInflater layoutInflater) {
        View space = new View(context);
        boolean vertical = parent.getOrientation() == LinearLayout.VERTICAL;
        space.setLayoutParams(new LinearLayout.LayoutParams(vertical ? 1 : size, vertical ? size : 1));
        return space;
    }

    public int getSize() {
        return size;
    }
}
