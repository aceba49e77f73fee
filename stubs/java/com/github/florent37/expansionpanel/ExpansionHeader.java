/* Stand-in for florent37's ExpansionPanel library (not served here): a header that expands or collapses its ExpansionLayout when tapped and turns its indicator; only the members the app calls. */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpansionHeader extends FrameLayout {
    private boolean toggleOnClick = true;
    private View indicator;
    private ExpansionLayout expansionLayout;

    public ExpansionHeader(Context context) {
        this(context, null);
    }

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (toggleOnClick && expansionLayout != null) {
                expansionLayout.toggle(true);
                if (indicator != null) indicator.setRotation(expansionLayout.isExpanded() ? 180f : 0f);
            }
        });
    }

    public void setToggleOnClick(boolean toggleOnClick) {
        this.toggleOnClick = toggleOnClick;
    }

    public void setExpansionHeaderIndicator(View indicator) {
        this.indicator = indicator;
    }

    public void setExpansionLayout(ExpansionLayout expansionLayout) {
        this.expansionLayout = expansionLayout;
    }
}
