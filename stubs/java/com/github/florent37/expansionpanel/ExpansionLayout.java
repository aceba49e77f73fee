/* Stand-in for florent37's ExpansionPanel library (not served here): a layout whose children show only while it is expanded; only the members the app calls. */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpansionLayout extends FrameLayout {
    private boolean expanded = false;

    public ExpansionLayout(Context context) {
        this(context, null);
    }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand(boolean animated) {
        expanded = true;
        setVisibility(View.VISIBLE);
    }

    public void collapse(boolean animated) {
        expanded = false;
        setVisibility(View.GONE);
    }

    public void toggle(boolean animated) {
        if (expanded) collapse(animated);
        else expand(animated);
    }
}
