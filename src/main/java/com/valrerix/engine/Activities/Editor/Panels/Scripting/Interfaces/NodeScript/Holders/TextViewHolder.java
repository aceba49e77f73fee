/*
 * Wraps a single inflated text layout that is added to the given parent as soon as the holder is
 * constructed. bind only sets the text, so every new instance adds another view to the parent,
 * even when the same text is rebound.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ViewHolder;
import com.valrerix.engine.R;

public class TextViewHolder extends ViewHolder {
    private LinearLayout parent;
    private TextView textView;

    public TextViewHolder(LayoutInflater inflater, final Context context, LinearLayout parent) {
        super(inflater.inflate(R.layout.nse_text_view, null));

        this.parent = parent;
        parent.addView(getRoot());
        textView = getRoot().findViewById(R.id.textView);
    }

    public void bind(String name) {
        textView.setText(name);
    }
}
