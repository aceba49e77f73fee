/*
 * Reads and writes dotted variable chains of a NodeScript: get returns a chain's value, and set
 * writes objectSet into its last link. Both walk the CompostVariable's list in order and first
 * rebind each link to a same-named Variable from the running Function or the script globals. That
 * match is written back into the list, so the chain keeps it on later runs. Each later link is
 * looked up as a CD, keyed by its parent's type interpreter string plus its own name, and the CD
 * is cached on the link. Caller arguments are evaluated by calling get recursively on each entry.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.VariableUtils;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

import java.util.LinkedList;
import java.util.List;

public class CompostRun {
    /**
     * Assigns objectSet to the target named by compost in the scope of function f. A one-link
     * chain is merged in place; a longer chain is walked to its last link, which is written
     * through its CD.
     */
    public static void set(CompostVariable compost, Function f, NodeScript NS, Variable objectSet, Engine engine, Context context) {
        // With no script there are no globals or ObjectScripts to resolve against, so the call
        // does nothing and reports nothing.
        if (NS == null) {
            return;
        }
        if (compost != null) {
            if (compost.variables != null) {
                List<Variable> va = compost.variables;
                // Two or more links form a member chain such as a.b.c, where every link after the
                // first is a member of the value reached so far.
                if (va.size() > 1) {
                    //is composto
                    Variable v = null;
                    // v holds the value reached so far; it stays null only until the first link
                    // has been processed.
                    for (int u = 0; u < va.size(); u++) {
                        Variable main = va.get(u);
                        boolean fI = false;
                        // The loop does not break, so if several locals share a name the last one
                        // wins. Writing it into va means later runs see the bound Variable, not
                        // the parsed placeholder.
                        for (Variable raw : f.variables) {
                            if (raw.name.equals(main.name)) {
                                va.set(u, raw);
                                main = raw;
                                fI = true;
                            }
                        }
                        // Globals are searched only when no local matched, so a local shadows a
                        // global of the same name.
                        if (!fI && main != null) {
                            for (Variable raw : NS.global_variables) {
                                if (raw.name.equals(main.name)) {
                                    va.set(u, raw);
                                    main = raw;
                                }
                            }
                        }

                        CD cd = null;
                        if (v != null) {
                            // For the chain [a, b], link b is looked up once under
                            // a.getTypeInterpreter() + "." + b.name. The result is cached on b
                            // even if it is null, so a failed lookup is retried on the next run.
                            if (main.parentToCD == null) {
                                main.parentToCD = CDDic.getCDWithName(v.getTypeInterpreter() + "." + main.name);
                            }

                            cd = main.parentToCD;
                        } else {
                            // The first link is only the root value; it has no CD of its own.
                            v = main;
                        }

                        // If no CD was found for a link, v is left unchanged and the walk moves on
                        // to the next link with the same parent.
                        if (cd != null) {
                            // Every link but the last is read to move v forward; only the last
                            // link receives objectSet.
                            if (u < va.size() - 1) {
                                //get
                                if (cd.caller == null) {
                                    v = cd.get(NS.objectScripts, v);
                                } else {
                                    List<Variable> vars = new LinkedList<>();
                                    for (CompostVariable cv : main.getFromFunction.entries) {
                                        vars.add(get(cv, f, NS, engine, context));
                                    }

                                    // The delegate runs only when enough arguments were collected:
                                    // with entryQuantity 2 and one entry, it is skipped and v
                                    // keeps its earlier value.
                                    if (vars.size() >= cd.caller.entryQuantity && cd.caller.delegate != null) {
                                        v = cd.caller.delegate.call(new CallerPL(NS.objectScripts, vars, v, engine, context));
                                    }
                                }
                            } else {
                                //set
                                if (cd.caller == null) {
                                    cd.set(NS.objectScripts, v, objectSet);
                                } else {
                                    // Before each argument is evaluated, every link inside it is
                                    // rebound by name to a local or global, and the match is
                                    // written back into that argument's own list.
                                    List<Variable> vars = new LinkedList<>();
                                    for (CompostVariable cv : main.getFromFunction.entries) {
                                        if (cv != null) {
                                            int enc = 0;
                                            for (Variable va3 : cv.variables) {
                                                if (va3 != null) {
                                                    boolean fI2 = false;
                                                    for (Variable vv : f.variables) {
                                                        if (vv.name.equals(va3.name)) {
                                                            cv.variables.set(enc, vv);
                                                            va3 = vv;
                                                            fI2 = true;
                                                        }
                                                    }
                                                    if (!fI2) {
                                                        for (Variable vv : NS.global_variables) {
                                                            if (vv.name.equals(va3.name)) {
                                                                cv.variables.set(enc, vv);
                                                                va3 = vv;
                                                            }
                                                        }
                                                    }
                                                }
                                                // enc is advanced for null slots too, so it stays
                                                // equal to the index of va3 in cv.variables.
                                                enc++;
                                            }
                                        }
                                        vars.add(get(cv, f, NS, engine, context));
                                    }

                                    if (vars.size() >= cd.caller.entryQuantity && cd.caller.delegate != null) {
                                        // The delegate's return value is discarded here, since a
                                        // setter has nothing to pass on.
                                        cd.caller.delegate.call(new CallerPL(NS.objectScripts, vars, v, engine, context));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With exactly one link there is no member access: the resolved Variable
                    // itself receives objectSet. An empty list does nothing.
                    if (compost.variables.size() >= 1) {
                        boolean fI = false;
                        for (Variable raw : f.variables) {
                            if (raw.name.equals(compost.variables.get(0).name)) {
                                compost.variables.set(0, raw);
                                fI = true;
                            }
                        }
                        if (!fI) {
                            for (Variable raw : NS.global_variables) {
                                if (raw.name.equals(compost.variables.get(0).name)) {
                                    compost.variables.set(0, raw);
                                }
                            }
                        }

                        VariableUtils.mergeVariables(compost.variables.get(0), objectSet);
                    }
                }
            }
        }
    }

    /**
     * Returns the value named by compost in the scope of function f, or null when the chain cannot
     * be fully resolved. Unlike set, it also searches f's entries and handles single-link function
     * calls.
     */
    public static Variable get(CompostVariable compost, Function f, NodeScript nd, Engine engine, Context context) {
        if (nd == null) {
            // This is the only failure in this method that is reported; every other unresolved
            // case just returns null.
            System.out.println("CompostRun get(): Fatal Error: Null nodescript.");
            return null;
        }
        if (compost == null) {
            return null;
        }

        if (compost.variables != null) {
            List<Variable> va = compost.variables;
            if (va.size() > 1) {
                //is composto
                Variable v = null;
                for (int u = 0; u < va.size(); u++) {
                    Variable main = va.get(u);
                    // A null link skips name resolution but still takes part in the CD step below.
                    if (main != null) {
                        boolean fI = false;
                        for (Variable raw : f.variables) {
                            if (raw.name.equals(main.name)) {
                                va.set(u, raw);
                                main = raw;
                                fI = true;
                            }
                        }
                        if (!fI) {
                            boolean fI2 = false;
                            // f's entries are searched after its locals and before the globals, so
                            // the order of precedence is local, then entry, then global.
                            for (Variable raw : f.getEntries()) {
                                if (raw.name.equals(main.name)) {
                                    va.set(u, raw);
                                    main = raw;
                                    fI2 = true;
                                }
                            }

                            if (!fI2) {
                                for (Variable raw : nd.global_variables) {
                                    if (raw.name.equals(main.name)) {
                                        va.set(u, raw);
                                        main = raw;
                                    }
                                }
                            }
                        }
                    }

                    CD cd = null;
                    if (v != null) {
                        if (main.parentToCD == null) {
                            main.parentToCD = CDDic.getCDWithName(v.getTypeInterpreter() + "." + main.name);
                        }

                        cd = main.parentToCD;
                    } else {
                        v = main;
                    }

                    if (cd != null) {
                        if (u < va.size() - 1) {
                            //get
                            if (cd.caller == null) {
                                v = cd.get(nd.objectScripts, v);
                            } else {
                                List<Variable> vars = new LinkedList<>();
                                for (CompostVariable cv : main.getFromFunction.entries) {
                                    vars.add(get(cv, f, nd, engine, context));
                                }

                                // A caller with too few arguments or no delegate leaves v as it
                                // was, just as in set.
                                if (cd.caller != null && cd.caller.delegate != null) {
                                    if (vars.size() >= cd.caller.entryQuantity) {
                                        v = cd.caller.delegate.call(new CallerPL(nd.objectScripts, vars, v, engine, context));
                                    }
                                }
                            }
                        } else {
                            // The last link's value is returned directly, which ends the walk.
                            if (cd.caller == null) {
                                return cd.get(nd.objectScripts, v);
                            } else {
                                List<Variable> vars = new LinkedList<>();
                                // Unlike the intermediate branch, this one allows a Caller whose
                                // link carries no entry list, giving an empty argument list.
                                if (main.getFromFunction.entries != null) {
                                    for (CompostVariable cv : main.getFromFunction.entries) {
                                        if (cv != null) {
                                            int enc = 0;
                                            for (Variable va3 : cv.variables) {
                                                if (va3 != null) {
                                                    boolean fI2 = false;
                                                    for (Variable vv : f.variables) {
                                                        if (vv.name.equals(va3.name)) {
                                                            cv.variables.set(enc, vv);
                                                            va3 = vv;
                                                            fI2 = true;
                                                        }
                                                    }
                                                    if (!fI2) {
                                                        for (Variable vv : nd.global_variables) {
                                                            if (vv.name.equals(va3.name)) {
                                                                cv.variables.set(enc, vv);
                                                                va3 = vv;
                                                            }
                                                        }
                                                    }
                                                }
                                                enc++;
                                            }
                                        }
                                        vars.add(get(cv, f, nd, engine, context));
                                    }
                                }
                                // If the delegate cannot run, the loop ends without returning, and
                                // the method falls through to return null.
                                if (vars.size() >= cd.caller.entryQuantity && cd.caller.delegate != null) {
                                    return cd.caller.delegate.call(new CallerPL(nd.objectScripts, vars, v, engine, context));
                                }
                            }
                        }
                    }
                }
            } else {
                if (compost.variables.size() >= 1) {
                    // A single name containing "()" is a call to one of the script's own
                    // functions, not a variable reference.
                    if (compost.variables.get(0) != null && compost.variables.get(0).name.contains("()")) {
                        for (Function ff : nd.functions) {
                            // The name "foo()" matches the function named foo. Because of the
                            // return, only the first function with that name is run.
                            if (ff.name.equals(compost.variables.get(0).name.replace("()", ""))) {
                                List<Variable> entries = new LinkedList<>();
                                for (CompostVariable cv : compost.variables.get(0).getFromFunction.entries)
                                    entries.add(get(cv, f, nd, engine, context));

                                return ff.run(entries, engine, context);
                            }
                        }

                    } else {
                        boolean fI = false;
                        for (Variable raw : f.variables) {
                            if (raw != null && compost.variables.get(0) != null) {
                                if (raw.name.equals(compost.variables.get(0).name)) {
                                    compost.variables.set(0, raw);
                                    fI = true;
                                }
                            }
                        }
                        if (!fI) {
                            boolean fI2 = false;
                            for (Variable raw : f.getEntries()) {
                                // A null entry or null link throws here; the exception is caught
                                // and counted as no match, so the search goes on.
                                try {
                                    if (raw.name.equals(compost.variables.get(0).name)) {
                                        compost.variables.set(0, raw);
                                        fI2 = true;
                                    }
                                } catch (NullPointerException e) {

                                }
                            }

                            if (!fI2) {
                                for (Variable raw : nd.global_variables) {
                                    if (raw != null && compost.variables.get(0) != null) {
                                        if (raw.name.equals(compost.variables.get(0).name)) {
                                            compost.variables.set(0, raw);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // When no script function matched a "()" name, this returns the unresolved
                    // link itself, not null.
                    return compost.variables.get(0);
                }
            }
        }
        // Reached for an empty or null list, or for a chain whose last step produced no return
        // value.
        return null;
    }
}
