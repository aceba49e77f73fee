/*
 * Lays out a method-call result as a row of views in one LinearLayout: a start view with the name,
 * a connector, each argument followed by a connector, and an end view. Tapping the start view
 * opens an NS2ClassDisassembly picker whose level depends on whether the result has a parent. The
 * picker's replace and delete go to the caller's ResultInterface. Arguments are bound recursively
 * through Result.bind, and replacing one writes into result.arguments and asks the caller to
 * refresh.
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

import org.ValreRix.NodeScriptV2.NodeScriptV2;
import org.ValreRix.NodeScriptV2.Result;

public class ResultMethodHolder extends ViewHolder {
    private LinearLayout parent;
    private TextView name;

    public ResultMethodHolder(LayoutInflater inflater, Context context, LinearLayout linearLayout) {
        super(inflater.inflate(R.layout.nse_result_method_start, null));
        this.parent = linearLayout;
        parent.addView(getRoot());
        name = getRoot().findViewById(R.id.name);
    }

    public void bind(final Result result, final LayoutInflater inflater, final Context context, final boolean showDelete, boolean clickable, final ResultInterface resultEntryInterface, final View.OnClickListener clickListener) {
        // result must be non-null; its name labels the start view.
        this.name.setText(result.name);
        if (clickable) {
            // A result with no parent gets the first-level picker; one inside another result gets
            // the middle-level picker built from this result.
            if (resultEntryInterface.getParent() == null) {
                getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) clickListener.onClick(v);
                        NS2ClassDisassembly.showFirstLevelResult(context, getRoot(), resultEntryInterface.getScript(), showDelete, new SimpleResultReplace() {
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
                        if (clickListener != null) clickListener.onClick(v);
                        NS2ClassDisassembly.showMiddleLevelResult(result, context, getRoot(), resultEntryInterface.getScript(), showDelete, new SimpleResultReplace() {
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
            if (clickListener != null) {
                getRoot().setOnClickListener(clickListener);
            }
        }
        // Inflating with parent as the root attaches the connector straight to parent after the
        // start view, so all pieces are siblings in one row. For two arguments the children added
        // are start, connector, arg0, connector, arg1, connector, end; with no arguments they are
        // start, connector, end.
        inflater.inflate(R.layout.nse_result_method_call_connector, parent);
        // A null or empty argument array skips the loop, leaving only the connector and the end
        // view.
        if (result.arguments != null && result.arguments.length > 0) {
            for (int i = 0; i < result.arguments.length; i++) {
                // The index is copied to a final local because the anonymous interface below
                // captures it.
                final int finalI = i;
                Result.bind(result.arguments[i], inflater, context, parent, false, true, new ResultInterface() {
                    @Override
                    public void replace(Result replacement) {
                        // Writes the replacement into this result's arguments array in place, then
                        // asks the outer interface to refresh.
                        result.arguments[finalI] = replacement;
                        resultEntryInterface.refresh();
                    }

                    @Override
                    public void refresh() {
                        resultEntryInterface.refresh();
                    }

                    // Deleting an argument does nothing.
                    @Override
                    public void delete() {
                    }

                    // Arguments report no parent and no script to Result.bind.
                    @Override
                    public Result getParent() {
                        return null;
                    }

                    @Override
                    public NodeScriptV2 getScript() {
                        return null;
                    }
                });
                inflater.inflate(R.layout.nse_result_method_call_connector, parent);
            }
        }
        // The closing view is always added, even when there are no arguments.
        inflater.inflate(R.layout.nse_result_method_end, parent);
    }

    public void unbind(Result result, LayoutInflater inflater, Context context) {
    }
}
