/*
 * Builds the script-facing member tables for List variables: a static array of CD entries for the
 * count property and the add, get, remove, clear and set callers, plus a separate constructor list
 * that holds List(). initInterpreteList fills dictionary and then calls getConstructors, so both
 * fields stay null until it has run once. Each caller reads its target List from pl.getParent()
 * and its arguments from pl.getVariables(). When the target has no backing list yet, a caller
 * creates an empty LinkedList first, so a declared but unset List behaves as an empty one.
 * Problems are reported through Core.console.LogError rather than thrown.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MagicList {

    /**
     * Filled only by initInterpreteList, so it is null before that runs; each later call replaces
     * it with a new array.
     */
    public static CD[] dictionary;

    /**
     * Entries are collected in declaration order and then frozen into dictionary. A second call
     * rebuilds both dictionary and constructors from scratch.
     */
    public static void initInterpreteList() {
        List<CD> cds = new ArrayList<>();

        // In the count property, get reports the list size as a new Variable. It creates an empty
        // list first, so an unset List reads as 0. Any non-List target logs an error and yields
        // null.
        cds.add(new CD("count", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable variable) {
                if (variable.type == Variable.Type.List) {
                    if (variable.list_value == null) {
                        variable.list_value = new LinkedList<>();
                    }

                    // For example, after three successful add() calls on an unset List, this
                    // returns a size of 3.
                    return new Variable("_nv", variable.list_value.size());
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + variable.type);
                }
                return null;
            }

            // The setter is empty, so a script that assigns to count leaves the list unchanged.
            @Override
            public void set(ObjectScripts objectScripts, Variable variable, Variable variable1) {

            }
        }));
        // add() appends a clone of its argument, so later changes to the script variable do not
        // reach the stored item. It returns the new item's index: on a list that already holds 2
        // items, the added item gets index 2.
        cds.add(new CD(new Caller("add()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // A null first argument is logged and falls through to the false result below, not
                // to an index.
                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: add() was called with the 1 variable null");
                } else if (pl.getParent() != null && pl.getParent().type == Variable.Type.List) {
                    if (pl.getParent().list_value == null) {
                        pl.getParent().list_value = new LinkedList<>();
                    }
                    pl.getParent().list_value.add(pl.getVariables().get(0).clone());
                    return new Variable("", pl.getParent().list_value.size() - 1);
                }

                // This is reached when the argument was null or when the parent is missing or is
                // not a List; only the null-argument case is logged.
                return new Variable("", false);
            }
        }, 1, Variable.Type.Int)));

        // get() takes an Int or Float index, checks it against the current size and returns the
        // stored element itself rather than a copy. Changes made through the returned Variable
        // therefore reach the item held in the list.
        cds.add(new CD(new Caller("get()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: get() was called with the 1 variable null");
                } else if (pl.getParent() != null && pl.getParent().type == Variable.Type.List) {
                    if (pl.getParent().list_value == null) {
                        pl.getParent().list_value = new LinkedList<>();
                    }
                    // On the Int path the index must satisfy 0 <= index < size; with size 3, index
                    // 3 fails and falls through to null.
                    if (pl.getVariables().get(0).type == Variable.Type.Int &&
                            pl.getParent().list_value.size() > pl.getVariables().get(0).int_value &&
                            pl.getVariables().get(0).int_value >= 0) {
                        return pl.getParent().list_value.get(pl.getVariables().get(0).int_value);
                    } else if (pl.getVariables().get(0).type == Variable.Type.Float &&
                            pl.getParent().list_value.size() > pl.getVariables().get(0).float_value &&
                            pl.getVariables().get(0).float_value >= 0) {
                        // The Float path compares the raw float before truncating it, so 2.7 on a
                        // list of size 3 passes (2.7 < 3) and reads element 2, while 3.0 fails.
                        return pl.getParent().list_value.get((int) pl.getVariables().get(0).float_value);
                    }
                }

                // An out-of-range index, a non-numeric index or a non-List parent all give null
                // without any log entry.
                return null;
            }
        }, 1, Variable.Type.Boolean)));
        // remove() deletes the item at an Int or Float index and returns the removed element. A
        // null argument and an out-of-range index return null; the other errors return false.
        cds.add(new CD(new Caller("remove()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: remove() was called with the 1 variable null");
                    return null;
                } else if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.List) {
                        if (pl.getParent().list_value == null) {
                            pl.getParent().list_value = new LinkedList<>();
                        }
                        if (pl.getVariables().get(0).type == Variable.Type.Int) {
                            if (pl.getParent().list_value.size() > pl.getVariables().get(0).int_value &&
                                    pl.getVariables().get(0).int_value >= 0) {
                                // The int cast makes Java pick the positional List.remove(int)
                                // overload, so the element is removed by index rather than by
                                // equality.
                                return pl.getParent().list_value.remove((int) pl.getVariables().get(0).int_value);
                            } else {
                                Core.console.LogError("NS Error: Calling remove() with a index > List.count ( index: " + pl.getVariables().get(0).int_value + " List.count: " + pl.getParent().list_value.size());
                                return null;
                            }
                        } else if (pl.getVariables().get(0).type == Variable.Type.Float) {
                            if (pl.getParent().list_value.size() > pl.getVariables().get(0).float_value &&
                                    (int) pl.getVariables().get(0).float_value >= 0) {
                                return pl.getParent().list_value.remove((int) pl.getVariables().get(0).float_value);
                            } else {
                                Core.console.LogError("NS Error: Calling remove() with a index > List.count ( index: " + (int) pl.getVariables().get(0).float_value + " List.count: " + pl.getParent().list_value.size());
                                return null;
                            }
                        } else {
                            // A non-numeric index is logged and falls through to the false result
                            // at the end.
                            Core.console.LogError("NS Error: Calling remove() needs a Int/Float 1 Variable");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling remove() on a variable that is not a List");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling remove() on a null List");
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));
        // clear() empties the existing list in place, so every other reference to the same list
        // also sees it empty. An unset list gets a fresh empty one instead. It returns true even
        // on the paths that logged an error.
        cds.add(new CD(new Caller("clear()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.List) {
                        if (pl.getParent().list_value == null) {
                            pl.getParent().list_value = new LinkedList<>();
                        } else {
                            pl.getParent().list_value.clear();
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling clear() on a variable that is not a List");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling clear() on a null List");
                }

                return new Variable("", true);
            }
        }, 1, Variable.Type.Boolean)));
        // set() replaces the item at an Int or Float index with a clone of the second argument. A
        // missing or non-numeric index defaults to 0, so calling it on an empty list reports a
        // range error.
        cds.add(new CD(new Caller("set()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.List) {
                    if (pl.getParent().list_value == null) {
                        pl.getParent().list_value = new LinkedList<>();
                    }

                    int idx = 0;

                    if (pl.getVariables().get(0) != null) {
                        if (pl.getVariables().get(0).type == Variable.Type.Float) {
                            idx = (int) pl.getVariables().get(0).float_value;
                        } else if (pl.getVariables().get(0).type == Variable.Type.Int) {
                            idx = pl.getVariables().get(0).int_value;
                        }
                    }
                    // The range is checked before the value's null check, so a bad index is
                    // reported even when the value is also null; with size 2, indexes 2 and -1 are
                    // both rejected.
                    if (idx >= pl.getParent().list_value.size() || idx < 0) {
                        Core.console.LogError("NS Error: Calling set() with a index >= List.count ( index: " + idx + " List.count: " + pl.getParent().list_value.size());
                        return null;
                    }
                    if (pl.getVariables().get(1) == null) {
                        Core.console.LogError("NS Error: set() was called with the 2 variable null");
                        return null;
                    }
                    // Cloning keeps the stored item independent of the caller's variable, matching
                    // add().
                    pl.getParent().list_value.set(idx, pl.getVariables().get(1).clone());
                }

                // Every path returns null, including success and a non-List parent; the non-List
                // case is not logged.
                return null;
            }
        }, 2, Variable.Type.Boolean)));

        // The array is built from the list in registration order, so lookups into dictionary see
        // the same order the entries were added.
        dictionary = cds.toArray(new CD[cds.size()]);

        // Constructors are rebuilt right after the member table, so a single initInterpreteList
        // call prepares both.
        getConstructors();
    }

    /**
     * Holds only the List() constructor; it is null until getConstructors runs.
     */
    public static List<CD> constructors;

    /**
     * Replaces constructors with a new list on each call, so repeated calls do not add duplicate
     * List() entries.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("List()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Only a parent of type New produces a value, a new empty list wrapped in a
                // Variable; any other context returns null without logging.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New) {
                    return new Variable("", new LinkedList<>());
                }

                return null;
            }
        }, 0, Variable.Type.List)));
    }
}
