/*
 * Shows a type name as a label inflated from nse_variable_static and added to a given LinearLayout
 * at construction; bind then sets the text and the click handling.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ViewHolder;
import com.valrerix.engine.R;

import org.ValreRix.NodeScriptV2.Result;

public class AttributeTypeHolder extends ViewHolder {
    private LinearLayout parent;
    private TextView name;

    public AttributeTypeHolder(LayoutInflater inflater, Context context, LinearLayout linearLayout){
        super(inflater.inflate(R.layout.nse_variable_static,null));
        this.parent = linearLayout;
        // The view is added right away, so each new holder becomes the last child of the layout it
        // was given.
        parent.addView(getRoot());
        name = getRoot().findViewById(R.id.name);
    }

    public void bind(String typeName, LayoutInflater inflater, Context context, View.OnClickListener clickListener){
        // Null and empty names show a placeholder text instead of leaving the label blank.
        if(typeName==null || typeName.isEmpty()){
            name.setText("MISSING TYPE!");
        }else{
            name.setText(typeName);
        }
        // This wrapper is always installed, so the root takes clicks even when no listener is
        // given; such a click then does nothing.
        getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null)clickListener.onClick(v);
            }
        });
    }

    public void unbind(Result result, LayoutInflater inflater, Context context) {
    }
}
