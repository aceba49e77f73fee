/*
 * Shows a variable reference as one view with the variable's name, inflated from a static or a
 * regular layout depending on staticUse, and added to the parent during construction. On the main
 * panel a tap runs the caller's listener first and then opens a result menu. That is the
 * first-level menu when the entry has no parent result, or a middle-level menu given this result
 * when it is nested; the choice replaces or deletes through the caller's ResultInterface. Off the
 * main panel only the caller's listener is attached, if one is given.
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

public class VariableHolder extends ViewHolder {
    private LinearLayout parent;
    private TextView name;

    public VariableHolder(LayoutInflater inflater, final Context context, LinearLayout parent, boolean staticUse) {
        super(inflater.inflate(staticUse ? R.layout.nse_variable_static : R.layout.nse_variable, null));

        this.parent = parent;
        parent.addView(getRoot());

        name = getRoot().findViewById(R.id.name);
    }

    public void bind(final Result result, LayoutInflater inflater, final Context context, final boolean isCanBeDeleted, boolean isMainPanel, final ResultInterface resultEntryInterface, final View.OnClickListener onClickListener) {
        name.setText(result.name);

        if (isMainPanel) {
            // A null parent marks a top-level entry; such an entry gets the first-level menu,
            // which is not given the current result.
            if (resultEntryInterface.getParent() == null) {
                getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onClickListener != null)onClickListener.onClick(v);
                        // Passes this holder's view and the script taken from the entry interface;
                        // the chosen result replaces the entry through the interface.
                        NS2ClassDisassembly.showFirstLevelResult(context, getRoot(), resultEntryInterface.getScript(), isCanBeDeleted, new SimpleResultReplace() {
                            @Override
                            public void replace(Result result) {
                                resultEntryInterface.replace(result);
                            }

                            @Override
                            public void delete() {
                                resultEntryInterface.delete();
                            }
                        });
                    }
                });
            } else {
                getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onClickListener != null)onClickListener.onClick(v);
                        // A nested variable passes the current result to the middle-level menu as
                        // well as the view and script.
                        NS2ClassDisassembly.showMiddleLevelResult(result, context, getRoot(), resultEntryInterface.getScript(), isCanBeDeleted, new SimpleResultReplace() {
                            @Override
                            public void replace(Result result) {
                                resultEntryInterface.replace(result);
                            }

                            @Override
                            public void delete() {
                                resultEntryInterface.delete();
                            }
                        });
                    }
                });
            }
        } else {
            // With a null listener, no click listener is set here, so the view is not made
            // clickable by this holder.
            if(onClickListener != null)getRoot().setOnClickListener(onClickListener);
        }
    }

    public void unbind(Result entry, LayoutInflater inflater, Context context) {

    }
}
