/*
 * Builds the Android views that the node-script editor uses to show variables, function calls and
 * their argument brackets, and opens the popup menus from which a variable, a script function or a
 * member of a type is picked. The view builders inflate a layout, fill it where there is something
 * to show and append it to the given parent LinearLayout, so callers build a row by calling them
 * in display order. Input fields write back into the Variable they were built from. Picks from the
 * popups are handed back through VariableUtilsCallbacks.resultFromMenuClick as new Variable
 * objects. The helpers at the end resolve a dotted path such as a.b.c to the type of its last
 * member through CDDic lookups.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.GetFromFunction;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDSearchResult;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Stateless holder of static helpers; the only shared state it reads is NSEShared.selectedScript,
 * the script whose functions and globals the level-zero popup lists.
 */
public class VariablesUtils {

    /**
     * Inflates the plain variable layout, or the function-call layout when getFromFunction is
     * true, puts var into its nameTV label and appends it to parent. Inflation failures,
     * OutOfMemoryError included, are caught and printed; the method then returns null and adds
     * nothing, so callers must check the result before using it.
     */
    public static View createVar(LinearLayout parent, LayoutInflater inflater, String var, boolean getFromFunction) {
        View view = null;
        try {
            if (!getFromFunction)
                view = inflater.inflate(R.layout.nse_comp_variable, null);
            else
                view = inflater.inflate(R.layout.nse_comp_func_call, null);
        } catch (Exception | java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (view != null) {
            TextView textView = view.findViewById(R.id.nameTV);
            // A layout without a nameTV is still added, just without a label.
            if (textView != null)
                textView.setText(var);

            parent.addView(view);
        }
        return view;
    }

    /**
     * Appends the function-call plus layout and returns it so the caller can attach its own
     * listener; unlike createVar, an inflation error here is not caught.
     */
    public static View createPlusVar(LinearLayout parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nse_comp_func_call_plus, null);
        parent.addView(view);
        return view;
    }

    /**
     * Appends nse_comp_func_entries_left when isFirst is true and nse_comp_func_entries_right
     * otherwise, returning the added view so the caller can bind it.
     */
    public static View createEntriesBar(LinearLayout parent, LayoutInflater inflater, boolean isFirst) {
        View view = inflater.inflate(isFirst ? R.layout.nse_comp_func_entries_left : R.layout.nse_comp_func_entries_right, null);
        parent.addView(view);
        return view;
    }

    /**
     * Appends the comma separator layout and returns the view just added.
     */
    public static View addComma(LinearLayout parent, LayoutInflater inflater, boolean isFirst) {
        View view = inflater.inflate(R.layout.nse_comp_func_entries_comma, null);
        parent.addView(view);
        return view;
    }

    /**
     * Appends a placeholder labelled Null for an empty slot; a tap is forwarded to
     * callbacks.onClick, and when callbacks is null the placeholder gets no click listener at all.
     */
    public static void createClickToAddVar(LinearLayout parent, LayoutInflater inflater, VariableUtilsInputVarCallbacks callbacks) {
        final View view = inflater.inflate(R.layout.nse_comp_variable_click_to_add, null);

        TextView textView = view.findViewById(R.id.nameTV);
        if (textView != null)
            textView.setText("Null");

        if (callbacks != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onClick(v);
                }
            });

        parent.addView(view);

    }

    /**
     * Picks a layout from var's type, fills its fields with the current value and appends the
     * result to parent. Edits are written straight into var, but only when the keyboard's Done
     * action fires, so text typed without pressing Done never reaches the variable. isEditable is
     * unboxed, so it must not be null. Long presses are forwarded to callbacks.onLongClick when
     * callbacks is given.
     */
    public static void createInputVar(Boolean isEditable, LinearLayout parent, LayoutInflater inflater, final Variable var, VariableUtilsInputVarCallbacks callbacks) {
        View view = null;

        // Quaternion and Color share the four-field layout, Vector3 uses three fields, Vector2
        // two, and every other type falls back to the single text-input layout.
        if (var.type == Variable.Type.Quaternion || var.type == Variable.Type.Color) {
            view = inflater.inflate(R.layout.nse_comp_variable_vector4, null);
        } else if (var.type == Variable.Type.Vector3) {
            view = inflater.inflate(R.layout.nse_comp_variable_vector3, null);
        } else if (var.type == Variable.Type.Vector2) {
            view = inflater.inflate(R.layout.nse_comp_variable_vector2, null);
        } else {
            view = inflater.inflate(R.layout.nse_comp_variable_inputtext, null);
        }

        if (view != null) {

            TextInputEditText textInputEditText1;
            TextInputEditText textInputEditText2;
            TextInputEditText textInputEditText3;
            TextInputEditText textInputEditText4;

            // The branches below touch only as many fields as their layout was chosen for: one for
            // scalars, four for Quaternion and Color, three for Vector3, two for Vector2.
            textInputEditText1 = view.findViewById(R.id.inputT1);
            textInputEditText2 = view.findViewById(R.id.inputT2);
            textInputEditText3 = view.findViewById(R.id.inputT3);
            textInputEditText4 = view.findViewById(R.id.inputT4);

            // Read-only mode only stops the first field from taking focus; the Boolean toggle
            // handles the flag in its own listener instead.
            if (!isEditable) {
                textInputEditText1.setFocusable(false);
            }

            // The value is shown through string concatenation, so 1.5f appears as 1.5, and Done
            // parses the text back with Mathf.StringToFloat.
            if (var.type == Variable.Type.Float) {
                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText1);
                textInputEditText1.setText("" + var.float_value);
                textInputEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.float_value = Mathf.StringToFloat(textView.getText().toString());
                        }
                        // Returning false leaves the Done action unconsumed, so the platform's
                        // default handling for it still runs.
                        return false;
                    }
                });
            } else if (var.type == Variable.Type.Int) {
                // Same pattern as the Float case, parsing with Mathf.StringToInt on Done.
                Utils.setInputEditType(Utils.InputEditTextType.IntNumber, textInputEditText1);
                textInputEditText1.setText("" + var.int_value);
                textInputEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.int_value = Mathf.StringToInt(textView.getText().toString());
                        }
                        return false;
                    }
                });
            } else if (var.type == Variable.Type.String) {
                Utils.setInputEditType(Utils.InputEditTextType.MultiLineText, textInputEditText1);
                // Concatenation turns a null str_value into the visible text null rather than an
                // empty field.
                textInputEditText1.setText("" + var.str_value);
                textInputEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.str_value = textView.getText().toString();
                        }
                        return false;
                    }
                });
            } else if (var.type == Variable.Type.Boolean) {
                // The Boolean case swaps in the toggle layout, so the view appended at the end is
                // this one and not the text-input layout inflated above.
                view = inflater.inflate(R.layout.nse_comp_variable_input_boolean, null);

                ToggleButton toggle = view.findViewById(R.id.toggleBoolean);
                // A missing value is stored as false so setChecked can unbox it.
                if (var.booolean_value == null)
                    var.booolean_value = false;
                if (toggle != null) {
                    toggle.setChecked(var.booolean_value);


                    // Only an editable toggle forwards long presses from the toggle itself; the
                    // general long-click hook at the end sits on the outer view.
                    if (isEditable && callbacks != null)
                        toggle.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                callbacks.onLongClick(v);
                                return false;
                            }
                        });

                    // When not editable, the listener snaps the toggle back to the stored value;
                    // that setChecked fires the listener once more with the stored value, which
                    // changes nothing and ends the loop.
                    toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (isEditable) {
                                var.booolean_value = b;
                            } else {
                                toggle.setChecked(var.booolean_value);
                            }
                        }
                    });
                }

            } else if (var.type == Variable.Type.Quaternion) {
                // A missing quaternion is created before display so the fields and their listeners
                // have an object to write into; the four fields map to w, x, y and z in that
                // order.
                if(var.quaternion_value == null){
                    var.quaternion_value = new Quaternion();
                }
                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText1);
                textInputEditText1.setText("" + var.quaternion_value.w);
                textInputEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.quaternion_value.w = Mathf.StringToFloat(textView.getText().toString());
                        }
                        return false;
                    }
                });

                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText2);
                textInputEditText2.setText("" + var.quaternion_value.x);
                textInputEditText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.quaternion_value.x = Mathf.StringToFloat(textView.getText().toString());
                        }
                        return false;
                    }
                });

                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText3);
                textInputEditText3.setText("" + var.quaternion_value.y);
                textInputEditText3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.quaternion_value.y = Mathf.StringToFloat(textView.getText().toString());
                        }
                        return false;
                    }
                });

                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText4);
                textInputEditText4.setText("" + var.quaternion_value.z);
                textInputEditText4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.quaternion_value.z = Mathf.StringToFloat(textView.getText().toString());
                        }
                        return false;
                    }
                });
            } else if (var.type == Variable.Type.Color) {
                // Colour channels are edited as floats through the getF and setF accessors, in
                // alpha, red, green, blue order; how a float becomes a stored channel is left to
                // ColorINT.
                if (var.color_value == null)
                    var.color_value = new ColorINT();
                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText1);
                textInputEditText1.setText("" + var.color_value.getFAlpha());
                textInputEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.color_value.setFAlpha(Mathf.StringToFloat(textView.getText().toString()));
                        }
                        return false;
                    }
                });

                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText2);
                textInputEditText2.setText("" + var.color_value.getFRed());
                textInputEditText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.color_value.setFRed(Mathf.StringToFloat(textView.getText().toString()));
                        }
                        return false;
                    }
                });

                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText3);
                textInputEditText3.setText("" + var.color_value.getFGreen());
                textInputEditText3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.color_value.setFGreen(Mathf.StringToFloat(textView.getText().toString()));
                        }
                        return false;
                    }
                });

                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText4);
                textInputEditText4.setText("" + var.color_value.getFBlue());
                textInputEditText4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            var.color_value.setFBlue(Mathf.StringToFloat(textView.getText().toString()));
                        }
                        return false;
                    }
                });
            } else if (var.type == Variable.Type.Vector3) {
                // A missing vector is created first; fields one to three map to x, y and z.
                if (var.vector3_value == null)
                    var.vector3_value = new Vector3();
                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText1);

                textInputEditText1.setText("" + var.vector3_value.x);
                textInputEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        // These handlers recheck var, the vector and the text before writing, so a
                        // vector set to null after the view was built is skipped instead of
                        // throwing.
                        if (id == EditorInfo.IME_ACTION_DONE && var != null && var.vector3_value != null && textView != null && textView.getText() != null) {
                            var.vector3_value.x = Mathf.StringToFloat(textView.getText().toString());
                        }
                        return false;
                    }
                });


                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText2);

                textInputEditText2.setText("" + var.vector3_value.y);
                textInputEditText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE && var != null && var.vector3_value != null && textView != null && textView.getText() != null) {
                            var.vector3_value.y = Mathf.StringToFloat(textView.getText().toString());
                        }
                        return false;
                    }
                });


                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText3);
                textInputEditText3.setText("" + var.vector3_value.z);
                textInputEditText3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE && var != null && var.vector3_value != null && textView != null && textView.getText() != null) {
                            var.vector3_value.z = Mathf.StringToFloat(textView.getText().toString());
                        }
                        return false;
                    }
                });

            } else if (var.type == Variable.Type.Vector2) {
                // Same as Vector3, with two fields mapped to x and y.
                if (var.vector2_value == null)
                    var.vector2_value = new Vector2();
                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText1);
                textInputEditText1.setText("" + var.vector2_value.x);
                textInputEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE && var != null && var.vector2_value != null && textView != null && textView.getText() != null) {
                            var.vector2_value.x = Mathf.StringToFloat(textView.getText().toString());
                        }
                        return false;
                    }
                });


                Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, textInputEditText2);
                textInputEditText2.setText("" + var.vector2_value.y);
                textInputEditText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE && var != null && var.vector2_value != null && textView != null && textView.getText() != null) {
                            var.vector2_value.y = Mathf.StringToFloat(textView.getText().toString());
                        }
                        return false;
                    }
                });
            } else if (var.type == Variable.Type.Transform) {
                // Transform only sets the single field to one-line text; nothing is shown in it
                // and no Done handler writes back.
                Utils.setInputEditType(Utils.InputEditTextType.SingleLineText, textInputEditText1);

            } else if (var.type == Variable.Type.RayDirection) {

                // A ray direction gets a default built from two new Vector3 objects so later
                // readers find a value; it has no fields to edit here.
                if (var.rayDirection_value == null)
                    var.rayDirection_value = new RayDirection(new Vector3(), new Vector3());

            } else if (var.type == Variable.Type.LaserHit) {
                LaserHit laserHit = var.laserHit_value;

            }

            // Long presses on the outer view and on the first field both reach
            // callbacks.onLongClick, and returning false leaves each press unconsumed.
            if (callbacks != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        callbacks.onLongClick(v);
                        return false;
                    }
                });

                if (textInputEditText1 != null)
                    textInputEditText1.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            callbacks.onLongClick(view);
                            return false;
                        }
                    });
            }


            // The view is appended last, after its listeners are attached, so it enters the layout
            // fully wired.
            parent.addView(view);
        }
    }

    /**
     * Shows the next level of a dotted access: the members of parentVar's type, listed through
     * CDDic.getChildCDs, plus a Documentation submenu. Nothing happens unless parentVar, context
     * and viewIn are all non-null. Any exception while building the menu is printed instead of
     * propagating.
     */
    public static void showLevelPopup2(final Variable parentVar, final Context context, View viewIn, final VariableUtilsCallbacks callbacks) {
        if (parentVar != null && context != null && viewIn != null) {
            try {
                List<CDSearchResult> cds = new LinkedList<>();

                if (parentVar.getFromFunction == null) {
                    cds = com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic.getChildCDs(parentVar.getTypeInterpreter());
                } else {
                    // For a function-call variable the member list comes from the called
                    // function's return type, so the chain continues from what the call yields.
                    cds = CDDic.getChildCDs(Variable.getTypeInterpreter(parentVar.getFromFunction.getCaller().returnType));
                }

                if (cds.size() > 0) {
                    final PopupMenu popupMenu = new PopupMenu(context, viewIn);

                    // Both branches add this Documentation submenu, so the type's documentation
                    // can be opened even when the type has no members.
                    SubMenu documentationMenu = popupMenu.getMenu().addSubMenu("Documentation");
                    documentationMenu.add("Open on Documentation");

                    for (CDSearchResult cd : cds) {
                        // Each member is listed under its bare name; the full name is rebuilt from
                        // the type on click.
                        popupMenu.getMenu().add(cd.name);
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            // Items are told apart only by title: the documentation entry first,
                            // then any other title is taken as a member name.
                            if (menuItem.getTitle().equals("Open on Documentation")) {
                                Core.eventListeners.openDocumentationClass(parentVar.getTypeName(), context);
                            } else {
                                if (callbacks != null) {

                                    // The type is recomputed here the same way getChildCDs was
                                    // fed; if the called function's return type cannot be
                                    // resolved, a toast is shown and the lookup goes ahead with
                                    // the initial type string.
                                    String type = "";
                                    if (parentVar.getFromFunction == null) {
                                        type = parentVar.getTypeInterpreter();
                                    } else {
                                        try {
                                            type = Variable.getTypeInterpreter(parentVar.getFromFunction.getCaller().returnType);
                                        } catch (Exception e) {
                                            Toast.makeText(context, "Fatal error on variable", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // Members are found by full name, type then dot then member,
                                    // so member m on type T is looked up as T.m; an unknown name
                                    // gives null and the click does nothing.
                                    CD cd = CDDic.getCDWithName(type + "." + menuItem.getTitle().toString());
                                    if (cd != null) {
                                        // A member without a caller becomes a plain variable of
                                        // the member's type; one with a caller becomes a
                                        // function-call variable wrapping that caller.
                                        if (cd.caller == null) {
                                            callbacks.resultFromMenuClick(new Variable(menuItem.getTitle().toString(), cd.type));
                                        } else {
                                            callbacks.resultFromMenuClick(new Variable(menuItem.getTitle().toString(), new GetFromFunction(cd.caller)));
                                        }
                                    }
                                }
                            }
                            // Every click is reported as handled.
                            return true;
                        }
                    });

                    popupMenu.show();
                } else {
                    final PopupMenu popupMenu = new PopupMenu(context, viewIn);
                    final SubMenu documentationMenu = popupMenu.getMenu().addSubMenu("Documentation");
                    documentationMenu.add("Open on Documentation");
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if (menuItem.getTitle().equals("Open on Documentation")) {
                                Core.eventListeners.openDocumentationClass(parentVar.getTypeName(), context);
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                    // With no child members this toast appears beside the documentation menu.
                    Toast.makeText(context, "No more levels found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Convenience form that lists the selected script's global variables and allows creating new
     * ones; NSEShared.selectedScript is read directly, so it must be set before this is called.
     */
    public static void showLevelZeroPopup(final Context context, View viewIn, final Function parentFunction, final VariableUtilsCallbacks callbacks) {
        showLevelZeroPopup(context, viewIn, NSEShared.selectedScript.global_variables, parentFunction, true, callbacks);
    }

    /**
     * Shows the first-level picker: optional create-new items, a Functions submenu, a Function
     * Entries submenu of parentFunction's parameters, and one top-level item per variable in vars.
     * vars must not be null, since it is iterated directly. The chosen item is turned into a new
     * Variable and passed to callbacks.resultFromMenuClick, or null for the null-variable item.
     */
    public static void showLevelZeroPopup(final Context context, View viewIn, List<Variable> vars, final Function parentFunction, final boolean allowCreateNewVars, final VariableUtilsCallbacks callbacks) {
        if (context != null && viewIn != null) {
            final PopupMenu popupMenu = new PopupMenu(context, viewIn);

            // The create-new items come from this menu resource and are matched by title in the
            // click handler below, so they appear only when allowCreateNewVars is true.
            if (allowCreateNewVars)
                popupMenu.getMenuInflater().inflate(R.menu.nse_select_var_menu, popupMenu.getMenu());

            SubMenu functionsMenu = popupMenu.getMenu().addSubMenu("Functions");

            if (NSEShared.selectedScript != null) {
                // Function items carry a () suffix, which the click handler uses to tell functions
                // from variables.
                for (Function function : NSEShared.selectedScript.functions) {
                    // Function names go into the "Functions" submenu.
                    functionsMenu.add(function.name + "()");
                }
            }

            SubMenu entriesMenu = popupMenu.getMenu().addSubMenu("Function Entries");

            if (parentFunction != null)
                if (parentFunction.getEntries() != null)
                    for (Variable var : parentFunction.getEntries()) {
                        // Entry names go into the "Function Entries" submenu.
                        entriesMenu.add(var.name);
                    }

            // Variables are added as top-level items after the submenus.
            for (Variable variable : vars) {
                popupMenu.getMenu().add(variable.name);
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // New variables are all named _NV and start from the zero value of their type,
                    // 0f, 0, an empty string or false, each choosing the matching Variable
                    // constructor.
                    if (menuItem.getTitle().equals("New Float")) {
                        if (callbacks != null)
                            callbacks.resultFromMenuClick(new Variable("_NV", 0f));
                        return true;
                    } else if (menuItem.getTitle().equals("New Int")) {
                        if (callbacks != null)
                            callbacks.resultFromMenuClick(new Variable("_NV", 0));
                        return true;
                    } else if (menuItem.getTitle().equals("New String")) {
                        if (callbacks != null)
                            callbacks.resultFromMenuClick(new Variable("_NV", ""));
                        return true;
                    } else if (menuItem.getTitle().equals("New Boolean")) {
                        if (callbacks != null)
                            callbacks.resultFromMenuClick(new Variable("_NV", false));
                        return true;
                    } else if (menuItem.getTitle().equals(context.getResources().getString(R.string.nse_menu_null_variable))) {
                        if (callbacks != null)
                            callbacks.resultFromMenuClick(null);
                        return true;
                    } else {

                        // Any title containing () is handled as a function, everything else as a
                        // variable name.
                        if (!menuItem.getTitle().toString().contains("()")) {
                            //Variable
                            if (parentFunction != null) {
                                // Function entries are searched before the globals, so an entry
                                // that shares a name with a global wins; only the name and type
                                // are passed on.
                                if (parentFunction.getEntries() != null) {
                                    for (Variable variable : parentFunction.getEntries()) {
                                        if (variable.name.contentEquals(menuItem.getTitle())) {
                                            if (callbacks != null)
                                                callbacks.resultFromMenuClick(new Variable(variable.name, variable.type));

                                            return true;
                                        }
                                    }
                                }
                            }

                            // Globals are looked up in the vars list passed in.
                            for (Variable variable : vars) {
                                if (variable.name.contentEquals(menuItem.getTitle())) {
                                    if (callbacks != null)
                                        callbacks.resultFromMenuClick(new Variable(variable.name, variable.type));

                                    return true;
                                }
                            }
                        } else {
                            //Function

                            if (NSEShared.selectedScript != null) {
                                for (Function function : NSEShared.selectedScript.functions) {
                                    // Picking a function builds a call variable titled like the
                                    // item, with one null argument slot per declared entry; a
                                    // function with two entries yields entries [null, null], and
                                    // one with no entry list gets none.
                                    if (menuItem.getTitle().toString().equals(function.name + "()")) {
                                        if (callbacks != null) {
                                            Variable var = new Variable(menuItem.getTitle().toString(), Variable.Type.GetFromFunction);
                                            var.getFromFunction = new GetFromFunction(function.name + "()");

                                            int max = function.getEntries() != null ? function.getEntries().size() : 0;

                                            for (int i = 0; i < max; i++) {
                                                var.getFromFunction.entries.add(null);
                                            }

                                            callbacks.resultFromMenuClick(var);
                                        }
                                        return true;
                                    }
                                }
                            }

                        }
                    }
                    // Titles that match nothing are still reported as handled, without a callback.
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * Returns the type at the end of a dotted path by resolving it one member at a time through
     * CDDic. A path with no dot comes back unchanged, a two-part path is a single getCDType
     * lookup, and longer paths are first folded by reduceNames. For a.b.c, a.b resolves to some
     * type T, then T.c is looked up and its type returned.
     */
    public static String getLastType(String type) {
        String[] split = type.split("\\.");
        if (split.length >= 2) {
            if (split.length == 2) {
                return CDDic.getCDType(type);
            } else {
                // Resolve the chain pairwise until only two names remain
                List<String> names = new LinkedList<>(Arrays.asList(split));
                names = reduceNames(names);
                return CDDic.getCDType(names.get(0) + "." + names.get(1));
            }
        }
        return type;
    }

    /**
     * Folds the first two names into the type they resolve to, repeating until two names remain;
     * the list is changed in place and also returned. For [A, b, c, d] this gives [T1, c, d] and
     * then [T2, d]. Lists shorter than three are returned as they are.
     */
    public static List<String> reduceNames(List<String> names) {
        if (names.size() >= 3) {
            names.set(0, reduce3Names(names));
            names.remove(1);
            return reduceNames(names);
        } else {
            return names;
        }
    }

    /**
     * Resolves names[1] as a member of type names[0] and returns its type; any later elements are
     * ignored, which lets reduceNames pass the whole list.
     */
    public static String reduce3Names(List<String> names) {
        String type0 = names.get(0);
        String type1 = names.get(1);

        return CDDic.getCDType(type0 + "." + type1);
    }

}
