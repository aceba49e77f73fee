/*
 * Scope holder whose layout has a content container between a start label and an end label. The
 * constructor looks up all three views by id and sets both labels to all caps, so any text set on
 * them later displays in capitals.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ScopeHolder;
import com.valrerix.engine.R;

public class SentenceHolder extends ScopeHolder {

    public LinearLayout horizontalContent;
    public TextView startText;
    public TextView endText;

    public SentenceHolder(LayoutInflater inflater, int resource, Context context, ViewGroup root) {
        super(inflater, resource, context, root);
        horizontalContent = getRoot().findViewById(R.id.horizontalContent);
        startText = getRoot().findViewById(R.id.starttext);
        endText = getRoot().findViewById(R.id.endtext);
        // All caps changes only how the text is displayed; the stored text keeps its case, so "if"
        // appears as "IF".
        startText.setAllCaps(true);
        endText.setAllCaps(true);
    }

}
