/*
 * Counter logic for a For method: first resolves to the counter variable and second to the bound.
 * run adds one to the counter in place and reports whether it is still no greater than the bound,
 * and removeValue subtracts one again. nodeScript is transient and only set by the one-argument
 * constructor, so after the no-argument constructor it stays null until assigned. changeNulls
 * drops operands that hold nothing usable.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostRun;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

import java.io.Serializable;

public class JointFor implements Serializable {

    @Expose
    public CompostVariable first;
    @Expose
    public CompostVariable second;

    /**
     * Passed to CompostRun whenever first or second is resolved.
     */
    public transient NodeScript nodeScript;
    public JointFor(){}

    public JointFor(NodeScript nodeScript){
        this.nodeScript=nodeScript;
    }

    /**
     * Changes the counter variable returned by CompostRun, then compares with <=, a List bound
     * counting as its size. E.g. Int counter 2 and Int bound 3: the counter becomes 3 and 3<=3
     * gives true; the next call makes it 4 and gives false. A null operand gives false without
     * touching the counter, but a bound of another type still lets the counter grow before false
     * is returned.
     */
    public boolean run(Function function, Engine engine, Context context){
        if(this.first!=null){
            Variable var = CompostRun.get(first,function,nodeScript,engine,context);
            if(var!=null){
                if(this.second!=null){
                    Variable vae = CompostRun.get(second,function,nodeScript,engine,context);
                    if(vae!=null){
                        if(var.type== Variable.Type.Float){
                            var.float_value+=1;
                            if(vae.type== Variable.Type.Float) {
                                if(var.float_value<=vae.float_value)return true;
                            }else if(vae.type== Variable.Type.Int) {
                                if(var.float_value<=vae.int_value)return true;
                            }else if(vae.type== Variable.Type.List) {
                                if(var.float_value<=vae.getList_value().size())return true;
                            }
                        }else if(var.type== Variable.Type.Int){
                            var.int_value+=1;
                            if(vae.type== Variable.Type.Float) {
                                if(var.int_value<=vae.float_value)return true;
                            }
                            else if(vae.type== Variable.Type.Int) {
                                if(var.int_value<=vae.int_value)return true;
                            }
                            else if(vae.type== Variable.Type.List) {
                                if(var.int_value<=vae.getList_value().size())return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Subtracts one from a Float or Int counter; other types and a null result are left alone.
     */
    public void removeValue(Function function, Engine engine, Context context){
        Variable va1 = null;
        if(first!=null) {
            va1 = CompostRun.get(this.first, function, nodeScript, engine, context);
            if(va1!=null) {
                if (va1.type == Variable.Type.Float) {
                    va1.float_value -= 1;
                } else if (va1.type == Variable.Type.Int) {
                    va1.int_value -= 1;
                }
            }
        }
    }

    /**
     * An operand whose variables list is null, empty or starts with a NULL-typed variable is
     * dropped entirely; otherwise pruning continues inside it. Only the first element's type
     * decides this.
     */
    public void changeNulls(){
        if(first!=null){
            if(first.variables!=null && first.variables.size()>0){
                if(first.variables.get(0).type== Variable.Type.NULL){
                    first =null;
                }else{
                    first.changeNulls();
                }
            }else{
                first=null;
            }
        }
        if(second!=null){
            if(second.variables!=null && second.variables.size()>0){
                if(second.variables.get(0).type== Variable.Type.NULL){
                    second =null;
                }else{
                    second.changeNulls();
                }
            }else{
                second=null;
            }
        }
    }

}
