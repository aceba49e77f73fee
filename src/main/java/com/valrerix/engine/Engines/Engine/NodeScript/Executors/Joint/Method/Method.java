/*
 * Runs a branch or loop node of a script: for type Condition it tests the Condition once and runs
 * the trueJ or falseJ joints in order, and for type For it calls removeValue on the JointFor, then
 * keeps running trueJ while the JointFor returns true. In both modes the first non-null FuncReturn
 * from a child joint stops execution and is handed up unchanged. changeNulls and setParents walk
 * into the condition, the loop and both joint lists. parent and me are transient, so they stay
 * null after deserialization until setParents fills them.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.engine.Engines.Engine.NodeScript.Utils.FuncReturn;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Method implements Serializable {

    /**
     * parent is the joint that holds this method; me is the joint given as methodParent, which
     * also becomes the parent of every child joint.
     */
    public transient Joint parent, me;

    @Expose
    public Type type = Type.Condition;

    @Expose
    public Condition condition;
    @Expose
    public JointFor jointFor;

    @Expose
    public List<Joint> trueJ, falseJ;

    public Method() {
        trueJ = new LinkedList<>();
        falseJ = new LinkedList<>();
        type = Type.Condition;
    }

    public Method(Condition condition) {
        this.condition = condition;
        trueJ = new LinkedList<>();
        falseJ = new LinkedList<>();
        type = Type.Condition;
    }

    public Method(JointFor jointFor) {
        this.jointFor = jointFor;
        trueJ = new LinkedList<>();
        falseJ = new LinkedList<>();
        type = Type.For;
    }

    /**
     * Returns null when every child joint that ran returned null; entried is passed unchanged to
     * each child.
     */
    public FuncReturn run(int entried, Function function, Engine engine, Context context) {
        if (type == Type.Condition) {
            FuncReturn fr = null;
            if (condition.run(function, engine, context)) {
                for (Joint joint : trueJ) {
                    if (joint != null) {
                        fr = joint.run(entried, function, engine, context);
                        // A non-null result means a child produced a return value, so the
                        // remaining joints in the list are skipped.
                        if (fr != null) {
                            return fr;
                        }
                    }
                }
            } else {
                for (Joint joint : falseJ) {
                    if (joint != null) {
                        fr = joint.run(entried, function, engine, context);
                        if (fr != null) {
                            return fr;
                        }
                    }
                }
            }
        } else if (type == Type.For) {
            FuncReturn fr = null;

            // removeValue is called once, before the first loop test, not between iterations.
            jointFor.removeValue(function, engine, context);
            // The loop ends only when jointFor.run returns false or a child joint returns a value.
            while (jointFor.run(function, engine, context)) {

                for (Joint joint : trueJ) {
                    if (joint != null) {
                        fr = joint.run(entried, function, engine, context);
                        if (fr != null) {
                            return fr;
                        }
                    }
                }

            }
        }

        return null;
    }

    public void changeNulls() {
        if (condition != null) {
            condition.changeNulls();
        }
        if (jointFor != null) {
            jointFor.changeNulls();
        }

        if (trueJ != null) {
            for (Joint j : trueJ) {
                j.changeNulls();
            }
        }

        if (falseJ != null) {
            for (Joint j : falseJ) {
                j.changeNulls();
            }
        }
    }

    /**
     * Stores jointParent as parent and methodParent as me, then makes methodParent the parent of
     * each child and recurses into it.
     */
    public void setParents(Joint jointParent, Joint methodParent) {
        this.parent = jointParent;
        me = methodParent;

        for (Joint j : trueJ) {
            j.parent = methodParent;
            j.setParents(methodParent);
        }

        for (Joint j : falseJ) {
            j.parent = methodParent;
            j.setParents(methodParent);
        }
    }

    public enum Type { Condition, For }
}
