/*
 * Passes context and an optional attribute set to views.BaseView; the one-argument constructor
 * supplies null attributes.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

public class AttributedView extends views.BaseView {
    
    public AttributedView(Context context) {
        this(context, null);
    }
    
    public AttributedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
