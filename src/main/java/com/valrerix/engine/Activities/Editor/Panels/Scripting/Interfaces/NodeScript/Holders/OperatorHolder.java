/*
 * Shows an operator label added to a LinearLayout. It reads "Op" until one of the bind overloads
 * sets the text from an Entry or a plain string.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ViewHolder;
import com.valrerix.engine.R;

import org.ValreRix.NodeScriptV2.Entry;
import org.ValreRix.NodeScriptV2.Result;

public class OperatorHolder extends ViewHolder {
    private LinearLayout parent;
    private TextView name;

    public OperatorHolder(LayoutInflater inflater, Context context, LinearLayout linearLayout) {
        super(inflater.inflate(R.layout.nse_operator, null));
        this.parent = linearLayout;
        parent.addView(getRoot());
        name = getRoot().findViewById(R.id.name);
        name.setText("Op");

    }

    /**
     * The text comes from the entry's string form without spaces.
     */
    public void bind(Entry entry, LayoutInflater inflater, Context context, View.OnClickListener clickListener){
        name.setText(entry.toStringWithoutSpaces());
        // A null listener leaves any earlier listener on the root in place.
        if(clickListener!=null){
            getRoot().setOnClickListener(clickListener);
        }
    }

    /**
     * Sets the text only; click handling from earlier binds stays as it was.
     */
    public void bind(String op){
        name.setText(op);
    }

    public void bind(String op, LayoutInflater inflater, Context context, View.OnClickListener clickListener){
        name.setText(op);
        if(clickListener!=null){
            getRoot().setOnClickListener(clickListener);
        }
    }

    /**
     * Nothing is released here; views and listeners stay as bind left them.
     */
    public void unbind(Result result, LayoutInflater inflater, Context context) {
    }
}
