/*
 * Process-wide word lists for the MagicScript compiler, filled once by init and then read through
 * public static fields. The tokenizer list merges the variable names, keywords and methods, while
 * the engine's static names are kept separate. getPattern and getArray turn any of these lists
 * into a regex alternation or a plain array.
 */
package com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDSearchResult;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.InterpreterList;

import java.util.LinkedList;
import java.util.List;

public class MSCompillerDic {
    public static List<String> keywords = new LinkedList<>();
    public static List<String> methods = new LinkedList<>();
    public static List<String> variables = new LinkedList<>();
    /**
     * Names of the child entries that CDDic lists for the VALRERIX interpreter.
     */
    public static List<String> itsmagicstatics = new LinkedList<>();
    /**
     * Union of variables, keywords and methods, in that order; itsmagicstatics is not part of it.
     */
    public static List<String> tokenizerKeywors = new LinkedList<>();
    public static boolean inited = false;

    /**
     * Guarded by inited, so a second call leaves the lists as they are; clearing a list without
     * resetting inited leaves it empty for good.
     */
    public static void init() {
        if (!inited) {
            keywords.add("fun");
            keywords.add("cls");
            keywords.add("use");
            keywords.add("def");

            methods.add("if");
            methods.add("else");
            methods.add("for");
            methods.add("return");
            methods.add("new");
            variables.addAll(Variable.getAllVarNames());

            for (CDSearchResult cds : CDDic.getChildCDs(InterpreterList.VALRERIX)) {
                itsmagicstatics.add(cds.name);
            }

            tokenizerKeywors.addAll(variables);
            tokenizerKeywors.addAll(keywords);
            tokenizerKeywors.addAll(methods);

            inited = true;
        }
    }


    /**
     * Builds "a|b|c" from [a, b, c]: the loop yields "|a|b|c" and the leading bar is cut; the
     * trailing check only matters when the last entry is empty, e.g. [a, ""] gives "|a|" then "a".
     * Entries are not regex-escaped, and an empty list gives "".
     */
    public static String getPattern(List<String> s) {
        String cc = "";
        for (String ccc : s) {
            cc += "|" + ccc;
        }
        if (cc.endsWith("|")) {
            cc = cc.substring(0, cc.length() - 1);
        }
        if (cc.startsWith("|")) {
            cc = cc.substring(1);
        }
        return cc;
    }

    /**
     * Copies in list order; returns null for a null list and an empty array for an empty one.
     */
    public static String[] getArray(List<String> s) {
        if (s != null) {
            String[] ccc = new String[s.size()];
            for (int i = 0; i < s.size(); i++) {
                ccc[i] = s.get(i);
            }
            return ccc;
        }
        return null;
    }
}
