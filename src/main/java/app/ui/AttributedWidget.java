/*
 * Passes context and an optional attribute set to widgets.BaseWidget; the one-argument constructor
 * supplies null attributes.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

public class AttributedWidget extends widgets.BaseWidget {

    public AttributedWidget(Context context) {
        this(context, null);
    }

    public AttributedWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
