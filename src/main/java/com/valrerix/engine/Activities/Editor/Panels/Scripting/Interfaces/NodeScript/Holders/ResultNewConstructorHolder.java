/*
 * Renders a constructor-call result as a sequence of views appended to one LinearLayout: a start
 * view reading "new" plus the class name, a connector, each argument with a connector after it,
 * then an end view. The constructor adds only the start view, and bind appends the rest, so bind
 * runs once per instance to keep the pieces in order. On the main panel, tapping the start view
 * opens a constructor picker whose choice replaces or deletes the whole result through the
 * caller's ResultInterface. Edits to an argument are written into the result's own argument array,
 * followed by a refresh request.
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

public class ResultNewConstructorHolder extends ViewHolder {
    private LinearLayout parent;
    private TextView name;

    /**
     * The start layout is inflated with no root and then added by hand, so it becomes the first
     * child, ahead of everything bind appends.
     */
    public ResultNewConstructorHolder(LayoutInflater inflater, final Context context, LinearLayout parent) {
        super(inflater.inflate(R.layout.nse_result_constructor_start, null));

        this.parent = parent;
        parent.addView(getRoot());

        name = getRoot().findViewById(R.id.name);
    }

    public void bind(final Result result, LayoutInflater inflater, final Context context, final boolean isCanBeDeleted, boolean isMainPanel, final ResultInterface resultEntryInterface, final View.OnClickListener onClickListener) {
        name.setText("new " + result.name);
        if (isMainPanel) {
            // Constructor calls are only allowed where the entry has no parent result; a nested
            // one on the main panel throws instead of rendering.
            if (resultEntryInterface.getParent() != null)
                throw new IllegalArgumentException("Constructors calling can't be in a deep level!!");
            getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs before the picker opens, and a null listener is
                    // skipped.
                    if(onClickListener != null)onClickListener.onClick(v);
                    NS2ClassDisassembly.showConstructorsLevel(result.name, context, getRoot(), resultEntryInterface.getScript(), isCanBeDeleted, new SimpleResultReplace() {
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
            if(onClickListener != null)getRoot().setOnClickListener(onClickListener);
        }

        // Inflating with the parent as root attaches the connector straight to the parent, right
        // after the start view.
        inflater.inflate(R.layout.nse_result_method_call_connector, parent);

        // With null or zero-length arguments the loop is skipped and the end view follows the
        // connector directly.
        if (result.arguments != null) {
            if (result.arguments.length > 0) {
                for (int i = 0; i < result.arguments.length; i++) {
                    final int finalI = i;
                    // Each argument gets its own ResultInterface whose delete does nothing and
                    // whose getParent and getScript return null.
                    Result.bind(result.arguments[i], inflater, context, parent, false, true, new ResultInterface() {
                        @Override
                        public void replace(Result newResult) {
                            // The new result is written into the same slot of the shared array, so
                            // replacing the second argument sets arguments[1]; the refresh is then
                            // passed up to the outer interface.
                            result.arguments[finalI] = newResult;
                            resultEntryInterface.refresh();
                        }

                        @Override
                        public void refresh() {
                            resultEntryInterface.refresh();
                        }

                        @Override
                        public void delete() {

                        }

                        @Override
                        public Result getParent() {
                            return null;
                        }

                        @Override
                        public NodeScriptV2 getScript() {
                            return null;
                        }
                    });

                    // A connector follows every argument, including the last: with two arguments
                    // the order is start, method connector, arg0, connector, arg1, connector, end.
                    inflater.inflate(R.layout.nse_result_constructor_call_connector, parent);
                }
            }
        }

        inflater.inflate(R.layout.nse_result_constructor_end, parent);

    }

    public void unbind(Result entry, LayoutInflater inflater, Context context) {

    }
}
