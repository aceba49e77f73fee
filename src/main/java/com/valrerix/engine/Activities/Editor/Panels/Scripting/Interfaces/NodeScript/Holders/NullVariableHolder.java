/*
 * Shows a fixed "Null" value slot added to a LinearLayout. When bound as clickable, a tap runs the
 * given listener and then opens an NS2ClassDisassembly picker. The picker lists the constructors
 * of constructorType if one is given, and the first-level choices otherwise. The picker's replace
 * and delete go straight to the ResultInterface, so the caller decides what happens to the slot.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ViewHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.ResultInterface;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls.Disassembler.NS2ClassDisassembly;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls.Disassembler.SimpleResultReplace;
import com.valrerix.engine.R;

import org.ValreRix.NodeScriptV2.Result;

public class NullVariableHolder extends ViewHolder {
    private LinearLayout parent;
    private TextView name;

    public NullVariableHolder(LayoutInflater inflater, Context context, LinearLayout linearLayout) {
        super(inflater.inflate(R.layout.nse_variable_null, null));
        this.parent = linearLayout;
        parent.addView(getRoot());
        name = getRoot().findViewById(R.id.name);
        // The label is set once here; bind never changes it.
        name.setText("Null");
    }

    public void bind(String constructorType, Result result, LayoutInflater inflater, final Context context, final boolean showDelete, boolean clickable, final ResultInterface resultInterface, final View.OnClickListener clickListener) {
        // In clickable mode, resultInterface is used on every tap for its script and callbacks, so
        // it must be non-null.
        if (clickable) {
            getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onClick(v);
                    // Null and empty constructorType are treated alike and lead to the first-level
                    // picker.
                    if (constructorType != null && !constructorType.isEmpty()) {
                        // Both picker paths forward through the same kind of adapter; only the
                        // list offered differs.
                        NS2ClassDisassembly.showConstructorsLevel(constructorType, context, getRoot(), resultInterface.getScript(), showDelete, new SimpleResultReplace() {
                            @Override
                            public void replace(Result result) {
                                resultInterface.replace(result);
                            }

                            @Override
                            public void delete() {
                                resultInterface.delete();
                            }
                        });
                    } else {
                        NS2ClassDisassembly.showFirstLevelResult(context, getRoot(), resultInterface.getScript(), showDelete, new SimpleResultReplace() {
                            @Override
                            public void replace(Result result) {
                                resultInterface.replace(result);
                            }

                            @Override
                            public void delete() {
                                resultInterface.delete();
                            }
                        });
                    }
                }
            });
        } else {
            // Slots that are not clickable open no picker. They only forward taps when a listener
            // exists, and otherwise keep whatever listener the root already had.
            if (clickListener != null) {
                getRoot().setOnClickListener(clickListener);
            }
        }
    }

    public void unbind(Result result, LayoutInflater inflater, Context context) {
    }
}
