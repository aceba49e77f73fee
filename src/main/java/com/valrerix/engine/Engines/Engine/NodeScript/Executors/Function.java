/*
 * A named script function: entries act as positional parameters, variables as locals, and joins as
 * the ordered steps of its body. run merges the passed arguments into the entries, then runs each
 * joint in order and stops at the first one that returns a FuncReturn, handing back its variable.
 * changeNulls removes NULL-typed variables here and forwards the pruning to every joint.
 * setParents clears each top-level joint's parent so it can link its own children, and logDump
 * prints the whole tree indented by depth.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.VariableUtils;
import com.valrerix.engine.Engines.Engine.NodeScript.Utils.FuncReturn;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Function implements Serializable {
    @Expose
    public List<Variable> variables;
    @Expose
    public List<Joint> joins;
    @Expose
    public List<Variable> entries = new LinkedList<>();
    @Expose
    private Editor editor;
    @Expose
    public String name;

    public Function(String name) {
        variables = new LinkedList<>();
        joins = new LinkedList<>();
        this.name = name;
    }

    /**
     * Gives null when no joint produces a FuncReturn, including when joins is empty; cnt hands
     * each joint its index in joins.
     */
    public Variable run(List<Variable> varss, Engine engine, Context context){
        if(varss!=null){
            mergeEntries(varss);
        }
        int cnt=0;
        for(Joint joint : joins){
            FuncReturn ret = joint.run(cnt, this,engine,context);
            if(ret!=null){
                return ret.getVariable();
            }
            cnt++;
        }
        return null;
    }
    /**
     * Pairs entries with arguments by index: arguments beyond the entry count are ignored, and a
     * null or missing argument leaves that entry unchanged. E.g. two entries with arguments [x]
     * replace only entry 0, with the merge of entry 0 and x.
     */
    private void mergeEntries(List<Variable> varss) {
        int cntt=0;
        for(Variable var : getEntries()){
            if(varss.size()>cntt){
                if(varss.get(cntt)!=null){
                    getEntries().set(cntt,VariableUtils.mergeVariables(var,varss.get(cntt)));
                }
            }
            cntt++;
        }
    }
    public void setParents(){
        for(Joint join : joins){
            join.setParents(null);
        }
    }
    /**
     * NULL-typed items are first overwritten with null and removed after the loop, because set
     * keeps the list size and so does not disturb the running iteration.
     */
    public void changeNulls(){
        int cnt1=0;
        for(Variable var : variables){
            if(var.type== Variable.Type.NULL){
                variables.set(cnt1, null);
            }
            cnt1++;
        }
        variables.removeAll(Collections.singleton(null));

        cnt1=0;
        for(Variable var : entries){
            if(var.type== Variable.Type.NULL){
                entries.set(cnt1, null);
            }
            cnt1++;
        }
        entries.removeAll(Collections.singleton(null));

        for(Joint joint : joins){
            joint.changeNulls();
        }
    }
    /**
     * cntt is the nesting depth; each level adds four dots of prefix, and joints are dumped one
     * level deeper.
     */
    public void logDump(int cntt){
        String pre = "";
        for(int i=0;i<cntt;i++){
            pre+="....";
        }
        Log.d("SCRIPT DUMP", pre+"FUNCTION "+name);
        for(Variable var : getEntries()){
            Log.d("SCRIPT DUMP",pre+"ENTRY VAR: NAME ("+var.name+") TYPE ("+var.type+")");
        }
        for(Variable var : variables){
            Log.d("SCRIPT DUMP",pre+"VAR: NAME ("+var.name+") TYPE ("+var.type+") VALUE "+var.toString());
        }
        for(Joint join : joins){
            join.logDump(cntt+1);
        }
    }
    /**
     * Creates the list on demand so callers never receive null even when the field was left unset.
     */
    public List<Variable> getEntries(){
        if(entries==null){
            entries= new LinkedList<>();
        }
        return entries;
    }

    /**
     * Same lazy creation as getEditor(), but also stamps the given depth on the stored editor each
     * time it is fetched.
     */
    public Editor getEditor(int cntt) {
        if(editor==null){
            editor=new Editor();
        }
        editor.depth=cntt;
        return editor;
    }
    public Editor getEditor() {
        if(editor==null){
            editor=new Editor();
        }
        return editor;
    }
}
