/*
 * Builds the editor views for a chain of variable levels, where any level may be a function call
 * with its own argument chains. createComposedVariable walks a CompostVariable's levels and calls
 * createVariable for each, passing the previous level as parent; createVariable calls
 * createComposedVariable for each call argument, so the two recurse through nested arguments.
 * Views are appended to the shared holder in drawing order. Edits travel back up through Callbacks
 * and ComposedCallbacks: a level's change updates its CompostVariable, which is reported to the
 * enclosing argument slot, which reports the enclosing variable, and so on upward.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.JointUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils.VariableUtilsCallbacks;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils.VariableUtilsInputVarCallbacks;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils.VariablesUtils;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;

import java.util.LinkedList;
import java.util.List;

public class JointsUtils {

    /**
     * cria uma variavel que não seja compost
     *
     * @param editable     se pode editar esta variavel
     * @param holder       para onde mandar a view
     * @param variable     a variavel atual
     * @param parent       a variavel anterior
     * @param addbale      se aparece os botões de adcionar lv
     * @param inputCallabk a callback
     */
    public static void createVariable(Boolean editable, LinearLayout holder, LayoutInflater inflater, Context context, Variable variable, Variable parent, Function function, boolean addbale, Callbacks inputCallabk) {
        // A null variable gets an add placeholder (last else branch); a non-null one is drawn as a
        // named level or, when named "_NV", as an input view.
        if (variable != null) {
            if (!variable.name.equals("_NV")) {
                // The last argument tells createVar whether this level is a function call, that
                // is, whether getFromFunction is set.
                View view = VariablesUtils.createVar(holder, inflater, variable.name, variable.getFromFunction != null);
                if (editable) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With no parent this is the first level, so choices come from the
                            // level-zero popup for the function; otherwise showLevelPopup2 is
                            // given the previous level. Both report onChangeLevel, which in
                            // createComposedVariable replaces this level and drops every level
                            // after it.
                            if (parent == null) {
                                VariablesUtils.showLevelZeroPopup(context, holder, function, new VariableUtilsCallbacks() {
                                    @Override
                                    public void resultFromMenuClick(Variable chosen) {
                                        if (inputCallabk != null) {
                                            inputCallabk.onChangeLevel(chosen);
                                        }
                                    }
                                });

                            } else {
                                VariablesUtils.showLevelPopup2(parent, context, holder, new VariableUtilsCallbacks() {
                                    @Override
                                    public void resultFromMenuClick(Variable chosen) {
                                        if (inputCallabk != null) {
                                            inputCallabk.onChangeLevel(chosen);
                                        }
                                    }
                                });
                            }


                        }
                    });
                }

                // A function-call level is followed by its argument list, drawn between an opening
                // bar (true) and a closing bar (false), with a comma before each argument after
                // the first.
                if (variable.getFromFunction != null) {

                    VariablesUtils.createEntriesBar(holder, inflater, true);
                    Caller variableCaller = variable.getFromFunction.getCaller();
                    // Argument count: the caller's entryQuantity when a caller exists, else the
                    // entry count of the script function whose name plus "()" equals functionName,
                    // else 0, which draws an empty list. The loop does not stop, so with several
                    // matches the last wins; a script function named move matches functionName
                    // "move()".
                    int en = 0;
                    if (variableCaller != null) {
                        en = variableCaller.entryQuantity;
                    } else {
                        if (NSEShared.selectedScript != null && NSEShared.selectedScript.functions != null) {
                            for (Function scriptFunction : NSEShared.selectedScript.functions) {
                                if ((scriptFunction.name + "()").equals(variable.getFromFunction.functionName)) {
                                    en = scriptFunction.getEntries().size();
                                }
                            }

                        }

                    }

                    for (int i = 0; i < en; i++) {
                        if (i > 0) {
                            VariablesUtils.addComma(holder, inflater, false);
                        }
                        // Pads entries with null so get(i) is valid; for a null entry
                        // createComposedVariable makes an empty CompostVariable and reports it,
                        // which stores it in this slot during rendering.
                        if (variable.getFromFunction.entries.size() <= i) {
                            variable.getFromFunction.entries.add(null);
                        }

                        int finalI = i;
                        // Each argument is its own composed chain; its changes are written to slot
                        // finalI and then reported as a change of this whole variable.
                        createComposedVariable(editable, holder, inflater, context, variable.getFromFunction.entries.get(i), function, new ComposedCallbacks() {
                            @Override
                            public void onResultVariable(CompostVariable compostVariable) {
                                variable.getFromFunction.entries.set(finalI, compostVariable);
                                inputCallabk.onResultVariable(variable);
                            }
                        });
                    }
                    VariablesUtils.createEntriesBar(holder, inflater, false);
                }

                // createComposedVariable sets addbale only for the last level, so each chain shows
                // one plus button and new levels go at the end. createPlusVar may return null, and
                // then no button is wired.
                if (editable && addbale) {
                    View plusView = VariablesUtils.createPlusVar(holder, inflater);
                    if (plusView != null) {
                        plusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The popup is built from this level, and the chosen level goes to
                                // onAddLevel, which appends it after this one.
                                VariablesUtils.showLevelPopup2(variable, context, holder, new VariableUtilsCallbacks() {
                                    @Override
                                    public void resultFromMenuClick(Variable variable) {
                                        if (inputCallabk != null) {
                                            inputCallabk.onAddLevel(variable);
                                        }
                                    }
                                });

                            }
                        });
                    }

                }
            } else {
                // An input level does nothing on tap; long press reopens the level-zero popup and
                // the choice goes to onResultVariable, which replaces this level in place and
                // keeps the levels after it.
                VariablesUtils.createInputVar(editable, holder, inflater, variable, new VariableUtilsInputVarCallbacks() {
                    @Override
                    public void onClick(View view) {


                    }

                    @Override
                    public void onLongClick(View view) {
                        VariablesUtils.showLevelZeroPopup(context, holder, function, new VariableUtilsCallbacks() {
                            @Override
                            public void resultFromMenuClick(Variable variable) {
                                if (inputCallabk != null) {
                                    inputCallabk.onResultVariable(variable);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            // An empty slot draws a click-to-add view; only a tap while editable opens the
            // level-zero popup, and the chosen level is sent to onResultVariable.
            VariablesUtils.createClickToAddVar(holder, inflater, new VariableUtilsInputVarCallbacks() {
                @Override
                public void onClick(View view) {
                    if (editable) {
                        VariablesUtils.showLevelZeroPopup(context, holder, function, new VariableUtilsCallbacks() {
                            @Override
                            public void resultFromMenuClick(Variable variable) {
                                if (inputCallabk != null) {
                                    inputCallabk.onResultVariable(variable);
                                }
                            }
                        });

                    }
                }

                @Override
                public void onLongClick(View view) {


                }
            });
        }

    }


    /**
     * cria uma view de compost variable
     *
     * @param editable     se pode editar esta variavel
     * @param holder       onde enviar a view
     * @param varaible     a compost variable a ser criada
     * @param function     a função que esta variavel faz parte
     * @param inputCallabk a callback
     */
    public static void createComposedVariable(Boolean editable, LinearLayout holder, LayoutInflater inflater, Context context, CompostVariable varaible, Function function, ComposedCallbacks inputCallabk) {
        // A null chain is replaced by a new empty CompostVariable that is reported before anything
        // is drawn, so the caller stores it; it then renders through the empty branch as an add
        // placeholder.
        if (varaible == null) {

            varaible = new CompostVariable();

            if (inputCallabk != null) {
                inputCallabk.onResultVariable(varaible);
            }
        }

        if (varaible.variables.size() > 0) {
            for (int i = 0; i < varaible.variables.size(); i++) {

                // Each level gets the one before it as parent; the first gets null, which
                // createVariable treats as the first level.
                Variable previous = null;
                if (i > 0) previous = varaible.variables.get(i - 1);
                Variable variable = varaible.variables.get(i);
                // Rebuilds functionName on every render, before createVariable reads this call.
                // The first level uses its own name. After a plain variable, or a call without a
                // caller, the name is "<previous type>.<name>". After a call with a caller it is
                // "<previous caller's return type>.<name>". For
                // a previous level of type T and a name n, this gives "T.n".
                if (variable != null && variable.getFromFunction != null) {
                    if (previous != null) {
                        if (previous.getFromFunction == null || previous.getFromFunction.getCaller() == null) {
                            variable.getFromFunction.functionName = previous.getTypeInterpreter() + "." + variable.name;
                        } else {
                            variable.getFromFunction.functionName = Variable.getTypeInterpreter(previous.getFromFunction.getCaller().returnType) + "." + variable.name;
                        }

                    } else {
                        variable.getFromFunction.functionName = variable.name;
                    }
                }

                // Only the last level shows the plus button.
                boolean showPlusSign = i == varaible.variables.size() - 1;

                // Effectively final copies captured by the callbacks below; finalI is the index of
                // the level each callback edits.
                int finalI = i;
                CompostVariable finalVaraible = varaible;
                createVariable(editable, holder, inflater, context, variable, previous, function, showPlusSign, new Callbacks() {
                    @Override
                    public void onResultVariable(Variable variable) {
                        // Replaces this level in place; the levels after it are kept.
                        finalVaraible.variables.set(finalI, variable);
                        if (inputCallabk != null) {
                            inputCallabk.onResultVariable(finalVaraible);
                        }
                    }

                    @Override
                    public void onAddLevel(Variable variable) {
                        // Appends the new level and records its type as lastCalculatedReturnType
                        // before reporting the chain.
                        finalVaraible.variables.add(variable);
                        finalVaraible.lastCalculatedReturnType = variable.type;
                        if (inputCallabk != null) {
                            inputCallabk.onResultVariable(finalVaraible);
                        }
                    }

                    @Override
                    public void onChangeLevel(Variable variable) {
                        // Replaces level finalI and cuts the chain after it, since later levels
                        // were chosen relative to the old one. For levels [a, b, c], finalI 1 and
                        // x chosen, the result is [a, x]. The size check skips the change if the
                        // list is shorter than finalI + 1.
                        if (finalVaraible != null && finalVaraible.variables != null) {
                            if (finalVaraible.variables.size() > finalI) {
                                finalVaraible.variables.set(finalI, variable);
                                List<Variable> newList = new LinkedList<>();
                                for (int i = 0; i < finalVaraible.variables.size(); i++) {
                                    if (i <= finalI) {
                                        newList.add(finalVaraible.variables.get(i));
                                    }
                                }
                                // The chain gets a new list object rather than being changed in
                                // place.
                                finalVaraible.variables = newList;
                                if (inputCallabk != null) {
                                    inputCallabk.onResultVariable(finalVaraible);
                                }
                            }

                        }
                    }
                });
            }
        } else {
            CompostVariable finalVaraible1 = varaible;
            // An empty chain draws one add placeholder (variable null) whose result becomes the
            // first level.
            createVariable(editable, holder, inflater, context, null, null, function, true, new Callbacks() {
                @Override
                public void onResultVariable(Variable variable) {
                    finalVaraible1.variables.add(variable);
                    if (inputCallabk != null) {
                        inputCallabk.onResultVariable(finalVaraible1);
                    }
                }

                @Override
                public void onAddLevel(Variable variable) {

                }

                @Override
                public void onChangeLevel(Variable variable) {
                    // Makes the chosen level the only one in the chain.
                    finalVaraible1.variables.clear();
                    finalVaraible1.variables.add(variable);
                    if (inputCallabk != null) {
                        inputCallabk.onResultVariable(finalVaraible1);
                    }
                }
            });
        }

    }
}
