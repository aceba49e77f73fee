/*
 * Evaluates a stored comparison between two script operands, each a CompostVariable that
 * CompostRun resolves into a Variable every time run is called. run picks a branch from the
 * resolved types and the comparator and returns true only from a branch whose test holds; every
 * other path reaches the single false at its end. changeNulls clears operands that are empty or
 * whose first entry is NULL-typed, and run then treats them as absent: a missing left operand
 * gives false, and a missing right operand turns the check into a single-operand test. The exposed
 * fields are what Gson writes when it is set to require Expose, while the transient nodeScript has
 * to be set separately before run resolves anything.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Enum.Comparator;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostRun;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.VariableUtils;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

import java.io.Serializable;

/**
 * Test of a composite variable against an optional second one using comparator. A null compare
 * makes it a single-operand test.
 */
public class Condition implements Serializable {

    /**
     * Left operand, resolved first in run; if it is null or resolves to null, run returns false
     * without resolving compare at all.
     */
    @Expose
    public CompostVariable variable=new CompostVariable();
    @Expose
    public Comparator comparator;
    /**
     * Right operand; a null field selects run's single-operand path, while a non-null field that
     * resolves to null selects the null test instead.
     */
    @Expose
    public CompostVariable compare=new CompostVariable();

    /**
     * Handed to CompostRun.get for both operands; being transient, it is skipped by Java
     * serialization and by Gson's defaults, so it stays null after deserialization until assigned
     * again.
     */
    public transient NodeScript nodeScript;

    /**
     * Both operands null, so run returns false until they are set.
     */
    public Condition(){
     // Equal here matches the value run substitutes for a missing comparator.
     comparator=Comparator.Equal;
    variable = null;
    compare=null;
    }
    /**
     * Stores the parts as given, so passing a null compare leads straight to run's single-operand
     * path without needing changeNulls.
     */
    public Condition(CompostVariable variable, Comparator comparator, CompostVariable compare, NodeScript nodeScript){
        this.variable = variable;
        this.comparator = comparator;
        this.compare = compare;
        this.nodeScript=nodeScript;
    }
    /**
     * compare keeps its field initializer, a new CompostVariable, not null; changeNulls sets it to
     * null when it holds no variables.
     */
    public Condition(CompostVariable variable, NodeScript nodeScript){
        this.variable = variable;
        this.comparator =Comparator.Equal;
        this.nodeScript=nodeScript;
    }
    /**
     * True only when the comparison holds. Unresolved operands, unsupported type pairs or
     * comparators the type lacks all give false. A null comparator becomes Equal and is stored.
     */
    public boolean run(Function function, Engine engine, Context context){
        // Writing Equal back means a condition loaded without a comparator keeps Equal for later
        // calls and later serialization.
        if(comparator==null)comparator=Comparator.Equal;
        if(this.variable!=null){
            // Resolution happens on every call, so the test sees the script's values at the moment
            // it runs rather than when the condition was built.
            Variable vari = CompostRun.get(variable,function,nodeScript,engine,context);
            if(vari!=null) {
                if (this.compare != null) {
                    // Resolved only once vari is known to be non-null, so a failed left operand
                    // never causes the right one to be evaluated.
                    Variable compa = CompostRun.get(compare, function,nodeScript,engine,context);
                    if (compa != null) {

                        // Same type: Float and Int support all six comparators, String and Boolean
                        // only Equal and InverseEqual, and other types go to VariableUtils.equals.
                        if (vari.type == compa.type) {
                            // Example: Float 3.0 against Float 5.0 with SmallThan returns true
                            // here, while the same pair with HighThan skips the return and ends at
                            // the final false.
                            if (vari.type == Variable.Type.Float) {
                                if (comparator == Comparator.HighThan) {
                                    if (vari.float_value > compa.float_value) return true;
                                } else if (comparator == Comparator.EqualHighThan) {
                                    if (vari.float_value >= compa.float_value) return true;
                                } else if (comparator == Comparator.SmallThan) {
                                    if (vari.float_value < compa.float_value) return true;
                                } else if (comparator == Comparator.EqualSmallThan) {
                                    if (vari.float_value <= compa.float_value) return true;
                                } else if (comparator == Comparator.Equal) {
                                    // Exact float equality; values differing only by rounding are
                                    // unequal.
                                    if (vari.float_value == compa.float_value) return true;
                                } else if (comparator == Comparator.InverseEqual) {
                                    if (vari.float_value != compa.float_value) return true;
                                }
                            } else if (vari.type == Variable.Type.Int) {
                                if (comparator == Comparator.HighThan) {
                                    if (vari.int_value > compa.int_value) return true;
                                } else if (comparator == Comparator.EqualHighThan) {
                                    if (vari.int_value >= compa.int_value) return true;
                                } else if (comparator == Comparator.SmallThan) {
                                    if (vari.int_value < compa.int_value) return true;
                                } else if (comparator == Comparator.EqualSmallThan) {
                                    if (vari.int_value <= compa.int_value) return true;
                                } else if (comparator == Comparator.Equal) {
                                    if (vari.int_value == compa.int_value) return true;
                                } else if (comparator == Comparator.InverseEqual) {
                                    if (vari.int_value != compa.int_value) return true;
                                }
                            } else if (vari.type == Variable.Type.String) {
                                if (comparator == Comparator.Equal) {
                                    // Strings compare by content with equals, not by reference.
                                    if (vari.str_value.equals(compa.str_value)) return true;
                                } else if (comparator == Comparator.InverseEqual) {
                                    if (!vari.str_value.equals(compa.str_value)) return true;
                                }
                            } else if (vari.type == Variable.Type.Boolean) {
                                if (comparator == Comparator.Equal) {
                                    // A null boolean counts as false, and the false is written
                                    // back into the variable.
                                    if (vari.booolean_value == null) vari.booolean_value = false;
                                    if (compa.booolean_value == null) compa.booolean_value = false;
                                    // Both values are non-null after the two lines above, so the
                                    // comparison never sees a missing boolean.
                                    if (vari.booolean_value == compa.booolean_value) return true;
                                } else if (comparator == Comparator.InverseEqual) {
                                    if (vari.booolean_value == null) vari.booolean_value = false;
                                    if (compa.booolean_value == null) compa.booolean_value = false;
                                    if (vari.booolean_value != compa.booolean_value) return true;
                                }
                            } else if (comparator == Comparator.Equal) {
                                // Ordering comparators such as HighThan on these other types match
                                // none of these branches and reach the final false; only equality
                                // is delegated.
                                return VariableUtils.equals(vari, compa);
                            } else if (comparator == Comparator.InverseEqual) {
                                return !VariableUtils.equals(vari, compa);
                            }
                        } else if (vari.type == Variable.Type.Float && compa.type == Variable.Type.Int) {
                            // Mixed numeric pair: Java promotes the int to the float's type before
                            // comparing, so Float 2.5 HighThan Int 2 compares 2.5 with 2.0 and
                            // returns true.
                            if (comparator == Comparator.HighThan) {
                                if (vari.float_value > compa.int_value) return true;
                            } else if (comparator == Comparator.EqualHighThan) {
                                if (vari.float_value >= compa.int_value) return true;
                            } else if (comparator == Comparator.SmallThan) {
                                if (vari.float_value < compa.int_value) return true;
                            } else if (comparator == Comparator.EqualSmallThan) {
                                if (vari.float_value <= compa.int_value) return true;
                            } else if (comparator == Comparator.Equal) {
                                if (vari.float_value == compa.int_value) return true;
                            } else if (comparator == Comparator.InverseEqual) {
                                if (vari.float_value != compa.int_value) return true;
                            }
                        } else if (vari.type == Variable.Type.Int && compa.type == Variable.Type.Float) {
                            // Same tests with the int on the left; for example Int 3
                            // EqualSmallThan Float 3.0 holds because 3 is promoted to 3.0. Any
                            // other mix of differing types, such as String against Int, matches no
                            // branch and returns false.
                            if (comparator == Comparator.HighThan) {
                                if (vari.int_value > compa.float_value) return true;
                            } else if (comparator == Comparator.EqualHighThan) {
                                if (vari.int_value >= compa.float_value) return true;
                            } else if (comparator == Comparator.SmallThan) {
                                if (vari.int_value < compa.float_value) return true;
                            } else if (comparator == Comparator.EqualSmallThan) {
                                if (vari.int_value <= compa.float_value) return true;
                            } else if (comparator == Comparator.Equal) {
                                if (vari.int_value == compa.float_value) return true;
                            } else if (comparator == Comparator.InverseEqual) {
                                if (vari.int_value != compa.float_value) return true;
                            }
                        }
                    } else {
                        // compare resolved to null: Equal and InverseEqual test whether vari holds
                        // a null value; other comparators give false.
                        if (comparator == Comparator.Equal) {
                            // Lets a condition check whether the left operand currently holds a
                            // value when the right operand exists but resolves to nothing.
                            return vari.isNull();
                        } else if (comparator == Comparator.InverseEqual) {
                            return !vari.isNull();
                        }
                    }
                } else {
                    // Without compare, a Boolean passes only when true, whatever the comparator;
                    // null counts as false and is stored.
                    if (vari.type == Variable.Type.Boolean) {
                        if (vari.booolean_value == null) vari.booolean_value = false;
                        // The comparator is ignored on this path, so a false Boolean with
                        // InverseEqual still yields false rather than true.
                        if (vari.booolean_value == true) return true;
                    } else {
                        // Other types can only be tested for a null value.
                        if (comparator == Comparator.Equal) {
                            // Ordering comparators on a non-Boolean single operand have no meaning
                            // here and fall through to the final false.
                            return vari.isNull();
                        } else if (comparator == Comparator.InverseEqual) {
                            return !vari.isNull();
                        }
                    }
                }
            }
        }
        // Shared exit for every failed test, unresolved operand, unsupported type pair or
        // comparator a type does not handle.
        return false;
    }

    /**
     * Drops an operand that holds no variables or whose first variable is NULL-typed, so run
     * treats it as absent; otherwise the operand cleans itself.
     */
    public void changeNulls(){
        // Only the first entry of variables decides whether an operand is dropped; later entries
        // are left to the operand's own changeNulls.
        if(variable!=null){
            // A null list and an empty list are treated alike: both send the operand to the else
            // branch below, which drops it.
            if(variable.variables!=null && variable.variables.size()>0){
                if(variable.variables.get(0).type== Variable.Type.NULL){
                    variable =null;
                }else{
                    variable.changeNulls();
                }
            }else{
                variable=null;
            }
        }
        // Dropping compare here converts a two-operand test into run's single-operand path, where
        // for example a Boolean then passes only when it is true.
        if(compare!=null){
            if(compare.variables!=null && compare.variables.size()>0){
                if(compare.variables.get(0).type== Variable.Type.NULL){
                    compare =null;
                }else{
                    compare.changeNulls();
                }
            }else{
                compare=null;
            }
        }
    }

}
