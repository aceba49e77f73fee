/*
 * Produces code-completion suggestions for dotted expressions by walking a chain of typed
 * variables through the CDDic dictionary. Root names come from a cached list of initial variables.
 * That list is built from the dictionary's children of one prefix, plus two fixed entries. Each
 * later segment is resolved against the previous segment's type name.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptEditor;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDSearchResult;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;

import java.util.LinkedList;
import java.util.List;

public class InteliJ {

    public static List<Variable> initialVariables = new LinkedList<>();

    public static void generateInitalVar(){
        // Clearing first keeps repeated calls from duplicating entries.
        initialVariables.clear();
        for(CDSearchResult r : CDDic.getChildCDs("@VALRERIX.")){
            initialVariables.add(new Variable(r.name.replace("@VALRERIX.", ""), r.type));
        }
        initialVariables.add(new Variable("myObject", Variable.Type.GameObject));
        initialVariables.add(new Variable("math", Variable.Type.Math));
    }

    public static List<String> getCompletions(String str){
        String[] spl = str.split("\\.");

        List<Variable> lastVar = new LinkedList<>();
        int index = 1;

        lastVar.add(getVarByName(spl[0]));

        for(int i = index; i < spl.length; i ++){
            String word = spl[i];
            // Arguments are dropped so the lookup key ends in empty parentheses whatever was typed
            // inside them, e.g. foo(1) becomes foo().
            if(word.contains("(")) word = word.substring(0, word.indexOf("(")) + "()";
            Variable previous = lastVar.get(i - index);
            // Once a segment fails to resolve, every later entry in the chain stays null.
            Variable next = previous != null ? getNext(previous, word) : null;
            lastVar.add(next);
        }

        // Example: for "myObject." the split drops the trailing empty string, so the chain ends on
        // myObject and all of its members are offered. For "myObject.tra", if "tra" does not
        // resolve, the code falls through to myObject's members filtered by the prefix "tra".
        if(lastVar.get(lastVar.size() - 1) != null){
            return getCompletionsFromVar(lastVar.get(lastVar.size() - 1));
        } else {
            // When only the root is present and it is unresolved, root names are matched by
            // prefix; an empty input matches all of them.
            if(lastVar.size() == 1){
                List<String> matches = new LinkedList<>();
                for(Variable v : initialVariables) if(v.name.startsWith(spl[0])) matches.add(v.name);
                return matches;
            }
            List<String> previousCompletions = getCompletionsFromVar(lastVar.get(lastVar.size() - 2));
            List<String> r = new LinkedList<>();
            for(String s : previousCompletions){
                if(s.startsWith(spl[spl.length - 1])) r.add(s);
            }
            return r;
        }
    }

    public static Variable getNext(Variable last, String name){
        for(CDSearchResult r : CDDic.getChildCDs(last.getTypeName() + "." + name)){
            return new Variable(r.name.replace(last.getTypeName() + ".", ""), r.type);
        }
        return null;
    }


    public static Variable getVarByName(String name){
        // The initial list is built lazily on the first lookup.
        if(initialVariables.size() == 0) generateInitalVar();

        for(Variable v : initialVariables) if(v.name.equals(name)) return v;
        return null;
    }

    public static List<String> getCompletionsFromVar(Variable var) {
        List<String> r = new LinkedList<>();
        if(var != null) {
            for (CDSearchResult res : CDDic.getChildCDs(var.getTypeName())) {
                r.add(res.name.replace(var.getTypeName() + ".", ""));
            }
        }
        return r;
    }
}
