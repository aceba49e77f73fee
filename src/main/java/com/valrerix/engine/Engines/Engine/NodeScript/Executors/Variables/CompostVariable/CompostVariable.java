/*
 * A parsed dotted expression, held as an ordered list of Variable links that CompostRun walks from
 * left to right. The two fields are marked with Gson's Expose, so they are the ones Gson
 * serializes when it is set to honour that annotation. logDump prints the structure to Android's
 * debug log, recursing into function-call arguments, and changeNulls passes down to every link's
 * function-call data.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class CompostVariable implements Serializable {
    @Expose
    public List<Variable> variables = new LinkedList<>();
    @Expose
    public Variable.Type lastCalculatedReturnType;

    public void logDump(int sep) {
        // The prefix shows nesting depth: sep 2 gives eight dots, and each nested argument adds
        // four more.
        String metrics = "";
        for (int i = 0; i < sep; i++) {
            metrics += "....";
        }

        Log.d("SCRIPT DUMP", metrics + "COMPOST VAR (" + variables.size() + "):");
        for (Variable v : variables) {
            // A link of type GetFromFunction is shown as its function name followed by each
            // argument chain, one level deeper; any other link is shown by its name.
            if (v.type == Variable.Type.GetFromFunction) {
                if (v.getFromFunction != null) {
                    Log.d("SCRIPT DUMP", metrics + "....GET FROM FUNCTION (" + v.getFromFunction.functionName + ")");
                    if (v.getFromFunction.entries != null) {
                        for (CompostVariable c : v.getFromFunction.entries) {
                            if (c != null) {
                                c.logDump(sep + 1);
                            } else {
                                Log.d("SCRIPT DUMP", metrics + "....COMPOST VAR NULL");
                            }
                        }
                    }
                } else {
                    Log.d("SCRIPT DUMP", metrics + "....GET FROM FUNCTION NULL. (ERROR)");
                }
            } else {
                Log.d("SCRIPT DUMP", metrics + "....NAME (" + v.name + ")");
            }
        }
    }

    public void changeNulls() {
        for (Variable v : variables) {
            // Links without function-call data are skipped; links are not checked for null here.
            if (v.getFromFunction != null) {
                v.getFromFunction.changeNulls();
            }
        }
    }
}
