/*
 * Shows a literal result inside a parent layout and picks a widget from the result's primitive
 * type and the state of the shared NodeScriptV2Editor.staticController. In Normal state, String,
 * Float, Double, Int and Long values get an InputTextHolder, and Boolean gets an
 * InputBooleanHolder. Each committed edit writes a new text form into result.name and then calls
 * regenerateList on that shared controller. In every other state the value is shown read-only in a
 * TextViewHolder. A long press on any input widget opens the first-level result menu, which sends
 * replace or delete to the caller's ResultInterface. The class does not extend ViewHolder; it
 * creates new sub-holders on every bind, all added to the stored parent.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.ResultInterface;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.StaticController;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.NodeScriptV2Editor;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls.Disassembler.NS2ClassDisassembly;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls.Disassembler.SimpleResultReplace;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import org.ValreRix.NodeScriptV2.Result;
import org.apache.commons.lang3.StringEscapeUtils;

public class ResultPrimitiveHolder {

    /**
     * Layout that receives each sub-holder created in bind; the constructor only records it and
     * builds no view itself.
     */
    private LinearLayout parent;

    public ResultPrimitiveHolder(LayoutInflater inflater, final Context context, LinearLayout parent) {
        this.parent = parent;
    }

    public void bind(final Result result, LayoutInflater inflater, final Context context, final boolean isCanBeDeleted, boolean topLevel, final ResultInterface resultEntryInterface) {

        // Only the Normal state allows editing; in Normal state, a primitive type not covered by
        // the branches below throws IllegalArgumentException.
        if (NodeScriptV2Editor.staticController.getState() == StaticController.State.Normal) {

            // Strings are stored Java-escaped. They are unescaped for editing and escaped again on
            // commit, so a stored backslash-n shows as a real line break and a typed tab is saved
            // as backslash-t.
            if (result.primitiveType == Result.PrimitiveType.String) {
                final InputTextHolder inputTextHolder = new InputTextHolder(inflater, context, parent);

                inputTextHolder.bind(InputTextHolder.Type.NonSpaceString, StringEscapeUtils.unescapeJava(result.name), inflater, context, new InputInterface() {
                    @Override
                    public void onChanged(String str) {
                        // A null or empty entry both store an empty name; each path unbinds the
                        // input holder before asking the controller to regenerate the list.
                        if (str != null) {
                            if (!str.isEmpty()) {
                                result.name = StringEscapeUtils.escapeJava(str);
                                inputTextHolder.unbind();
                                NodeScriptV2Editor.staticController.regenerateList();
                            } else {
                                result.name = "";
                                inputTextHolder.unbind();
                                NodeScriptV2Editor.staticController.regenerateList();
                            }
                        } else {
                            result.name = "";
                            inputTextHolder.unbind();
                            NodeScriptV2Editor.staticController.regenerateList();
                        }
                    }

                    @Override
                    public boolean onLongClick(View v) {
                        return longClick(context, v, isCanBeDeleted, resultEntryInterface);
                    }
                });
            } else if (result.primitiveType == Result.PrimitiveType.Float) {
                final InputTextHolder inputTextHolder = new InputTextHolder(inflater, context, parent);

                inputTextHolder.bind(InputTextHolder.Type.Float, result.name, inflater, context, new InputInterface() {
                    @Override
                    public void onChanged(String str) {
                        if (str != null) {
                            if (!str.isEmpty()) {
                                // The float returned by Mathf.stringToFloat is stored in Java's
                                // float text form, so a value of 2.0f is saved as "2.0".
                                result.name = Mathf.stringToFloat(str) + "";
                                inputTextHolder.unbind();
                                NodeScriptV2Editor.staticController.regenerateList();
                            } else {
                                // Empty or null input resets a float to "0.0" rather than leaving
                                // the old value.
                                result.name = "0.0";
                                inputTextHolder.unbind();
                                NodeScriptV2Editor.staticController.regenerateList();
                            }
                        } else {
                            result.name = "0.0";
                            inputTextHolder.unbind();
                            NodeScriptV2Editor.staticController.regenerateList();
                        }
                    }

                    @Override
                    public boolean onLongClick(View v) {
                        return longClick(context, v, isCanBeDeleted, resultEntryInterface);
                    }
                });
            } else if (result.primitiveType == Result.PrimitiveType.Double) {
                final InputTextHolder inputTextHolder = new InputTextHolder(inflater, context, parent);

                inputTextHolder.bind(InputTextHolder.Type.Double, result.name, inflater, context, new InputInterface() {
                    @Override
                    public void onChanged(String str) {
                        if (str != null) {
                            if (!str.isEmpty()) {
                                // Same flow as the float branch, but using double parsing and
                                // double text form.
                                result.name = Mathf.stringToDouble(str) + "";
                                inputTextHolder.unbind();
                                NodeScriptV2Editor.staticController.regenerateList();
                            } else {
                                // Empty or null input resets a double to "0.0".
                                result.name = "0.0";
                                inputTextHolder.unbind();
                                NodeScriptV2Editor.staticController.regenerateList();
                            }
                        } else {
                            result.name = "0.0";
                            inputTextHolder.unbind();
                            NodeScriptV2Editor.staticController.regenerateList();
                        }
                    }

                    @Override
                    public boolean onLongClick(View v) {
                        return longClick(context, v, isCanBeDeleted, resultEntryInterface);
                    }
                });
            } else if (result.primitiveType == Result.PrimitiveType.Int) {
                final InputTextHolder inputTextHolder = new InputTextHolder(inflater, context, parent);

                inputTextHolder.bind(InputTextHolder.Type.Int, result.name, inflater, context, new InputInterface() {
                    @Override
                    public void onChanged(String str) {
                        if (str != null) {
                            if (!str.isEmpty()) {
                                // The parsed int is stored as plain decimal text, for example 42
                                // becomes "42".
                                result.name = Mathf.stringToInt(str) + "";
                                inputTextHolder.unbind();
                                NodeScriptV2Editor.staticController.regenerateList();
                            } else {
                                // Empty or null input resets an int to "0".
                                result.name = "0";
                                inputTextHolder.unbind();
                                NodeScriptV2Editor.staticController.regenerateList();
                            }
                        } else {
                            result.name = "0";
                            inputTextHolder.unbind();
                            NodeScriptV2Editor.staticController.regenerateList();
                        }
                    }

                    @Override
                    public boolean onLongClick(View v) {
                        return longClick(context, v, isCanBeDeleted, resultEntryInterface);
                    }
                });
            } else if (result.primitiveType == Result.PrimitiveType.Long) {
                final InputTextHolder inputTextHolder = new InputTextHolder(inflater, context, parent);

                inputTextHolder.bind(InputTextHolder.Type.Long, result.name, inflater, context, new InputInterface() {
                    @Override
                    public void onChanged(String str) {
                        if (str != null) {
                            if (!str.isEmpty()) {
                                // Same flow as the int branch, using long parsing.
                                result.name = Mathf.stringToLong(str) + "";
                                inputTextHolder.unbind();
                                NodeScriptV2Editor.staticController.regenerateList();
                            } else {
                                // Empty or null input resets a long to "0".
                                result.name = "0";
                                inputTextHolder.unbind();
                                NodeScriptV2Editor.staticController.regenerateList();
                            }
                        } else {
                            result.name = "0";
                            inputTextHolder.unbind();
                            NodeScriptV2Editor.staticController.regenerateList();
                        }
                    }

                    @Override
                    public boolean onLongClick(View v) {
                        return longClick(context, v, isCanBeDeleted, resultEntryInterface);
                    }
                });
            } else if (result.primitiveType == Result.PrimitiveType.Boolean) {
                final InputBooleanHolder inputBooleanHolder = new InputBooleanHolder(inflater, context, parent);
                // Only a name equal to "true", ignoring case, shows as checked, so "TRUE" shows
                // true and any other text shows false. On change, the value is stored back as
                // lowercase "true" or "false", and no unbind is done before regenerating.
                inputBooleanHolder.bind(result.name.equalsIgnoreCase("true"), inflater, context, new BooleanInputInterface() {
                    @Override
                    public void onChanged(boolean b) {
                        result.name = b ? "true" : "false";
                        NodeScriptV2Editor.staticController.regenerateList();
                    }

                    @Override
                    public boolean onLongClick(View v) {
                        return longClick(context, v, isCanBeDeleted, resultEntryInterface);
                    }
                });
            } else throw new IllegalArgumentException("The type " + result.primitiveType + " was not registered here!!!");
        } else {
            // The read-only path creates no input holder, so neither editing nor the long-press
            // menu is available in this state.
            new TextViewHolder(inflater, context, parent).bind(StringUtils.setMinimalLength(result.name, " ", 5));
        }
    }

    /**
     * Opens the first-level result menu with a null script and forwards replace and delete to the
     * given interface; it always returns true to mark the long press as handled.
     */
    public boolean longClick(Context context, View view, final boolean isCanBeDeleted, final ResultInterface resultEntryInterface) {
        NS2ClassDisassembly.showFirstLevelResult(context, view, null, isCanBeDeleted, new SimpleResultReplace() {
            @Override
            public void replace(Result result) {
                resultEntryInterface.replace(result);
            }

            @Override
            public void delete() {
                resultEntryInterface.delete();
            }
        });
        return true;
    }

    public void unbind(Result entry, LayoutInflater inflater, Context context) {

    }


}
