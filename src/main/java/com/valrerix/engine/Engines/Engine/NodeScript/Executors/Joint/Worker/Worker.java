/*
 * Executes one statement over compound variables. Single only reads variable and discards the
 * value. Dual assigns toVariable's value to variable. WithOperator combines toVariable and
 * toVariable2 through NodeMath using operator, then assigns the result. Each read and write goes
 * through CompostRun with the function, nodeScript, engine and context passed in. changeNulls
 * first sets type from which operands are present, then drops any operand whose variable list is
 * empty or starts with a NULL variable.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Worker;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostRun;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.NodeScript.Utils.NodeMath;

import java.io.Serializable;

public class Worker implements Serializable {

    @Expose
    public Type type;

    @Expose
    public CompostVariable variable;
    @Expose
    public CompostVariable toVariable;
    @Expose
    public CompostVariable toVariable2;
    @Expose
    public Operator operator;

    public NodeScript nodeScript;

    public Worker(CompostVariable variable, NodeScript nodeScript) {
        this.variable = variable;
        this.nodeScript = nodeScript;
        type = Type.Single;
    }

    public Worker(CompostVariable variable, CompostVariable compostVariable, NodeScript nodeScript) {
        this.variable = variable;
        toVariable = compostVariable;
        this.nodeScript = nodeScript;
        type = Type.Dual;
    }

    public Worker(CompostVariable variable, CompostVariable toVariableA, Operator operator, CompostVariable toVariableB, NodeScript nodeScript) {
        this.variable = variable;
        this.toVariable = toVariableA;
        this.operator = operator;
        this.toVariable2 = toVariableB;
        this.nodeScript = nodeScript;
        type = Type.WithOperator;
    }


    /**
     * Every branch does nothing when variable is null; entried is used only by NodeMath.run.
     */
    public void run(int entried, Function function, Engine engine, Context context) {
        if (type == Type.Single && variable != null) {
            // The value read is thrown away, so this branch only has the effect of evaluating the
            // variable.
            CompostRun.get(variable, function, nodeScript, engine, context);
            return;
        }
        if (type == Type.Dual && variable != null) {
            if (toVariable != null) {
                CompostRun.set(variable, function, nodeScript, CompostRun.get(toVariable, function, nodeScript, engine, context), engine, context);
            } else {
                // A missing source assigns null to the target.
                CompostRun.set(variable, function, nodeScript, null, engine, context);
            }
        }
        if (type == Type.WithOperator && variable != null) {
            if (toVariable != null && toVariable2 != null) {
                // Both operands are read, left then right, before NodeMath combines them; the
                // local named variable hides the field, which is why the next line uses
                // this.variable.
                Variable variable = new NodeMath(CompostRun.get(toVariable, function, nodeScript, engine, context), operator, CompostRun.get(toVariable2, function, nodeScript, engine, context)).run(entried);
                CompostRun.set(this.variable, function, nodeScript, variable, engine, context);
            } else {
                // With only one operand present, operator is ignored and the worker acts like
                // Dual.
                if (toVariable != null) {
                    CompostRun.set(variable, function, nodeScript, CompostRun.get(toVariable, function, nodeScript, engine, context), engine, context);
                } else {
                    CompostRun.set(variable, function, nodeScript, null, engine, context);
                }
            }
        }
    }

    /**
     * Type is chosen before operands are cleared, so a dropped operand still counts: if toVariable
     * starts with a NULL variable and toVariable2 is null, type becomes Dual, toVariable is then
     * set to null, and run assigns null to variable.
     */
    public void changeNulls() {
        // When variable is null, type is left as it was.
        if (variable != null) {
            if (toVariable == null) {
                type = Type.Single;
            } else if (toVariable2 == null) {
                type = Type.Dual;
            } else {
                type = Type.WithOperator;
            }
        }

        if (variable != null) {
            // An operand with no inner variables, or whose first inner variable is NULL, counts as
            // absent; otherwise its own changeNulls runs.
            if (variable.variables == null || variable.variables.size() <= 0) {
                variable = null;
            } else {
                if (variable.variables.get(0).type == Variable.Type.NULL) {
                    variable = null;
                } else {
                    variable.changeNulls();
                }
            }
        }

        if (toVariable != null) {
            if (toVariable.variables == null || toVariable.variables.size() <= 0) {
                toVariable = null;
            } else {
                if (toVariable.variables.get(0).type == Variable.Type.NULL) {
                    toVariable = null;
                } else {
                    toVariable.changeNulls();
                }
            }
        }

        if (toVariable2 != null) {
            if (toVariable2.variables == null || toVariable2.variables.size() <= 0) {
                toVariable2 = null;
            } else {
                if (toVariable2.variables.get(0).type == Variable.Type.NULL) {
                    toVariable2 = null;
                } else {
                    toVariable2.changeNulls();
                }
            }
        }
    }


    public enum Type {
        Single, Dual, WithOperator
    }
}
