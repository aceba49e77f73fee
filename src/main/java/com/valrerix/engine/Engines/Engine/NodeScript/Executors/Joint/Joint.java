/*
 * One step of a function body: a Method step that delegates to a Method, a Setter step that runs a
 * Worker, or a Return step that evaluates the worker's variable. run dispatches on type, and only
 * a non-null FuncReturn makes the enclosing Function stop and return. parent is transient, so it
 * is not serialized and is filled in through setParents. logDump walks the nested condition, loop
 * and true/false joint lists for debugging, while changeNulls forwards pruning to the worker and
 * the method.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostRun;
import com.valrerix.engine.Engines.Engine.NodeScript.Utils.FuncReturn;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;

import java.io.Serializable;

public class Joint implements Serializable {

    /**
     * Decides which of method or worker run uses; the single-argument constructors set Method or
     * Setter, and Return needs the two-argument constructor.
     */
    public enum Type{
        Method,
        Setter,
        Return
    }

    public transient Joint parent;
    @Expose
    public Type type;
    @Expose
    public Method method;
    @Expose
    public Worker worker;
    @Expose
    private Editor editor;
    public Joint(Method method){
        this.method=method;
        type=Type.Method;
    }
    public Joint(Worker worker){
        this.worker=worker;
        type=Type.Setter;
    }
    public Joint(Worker worker, Type type){
        this.worker=worker;
        this.type=type;
    }
    /**
     * cntt is this joint's index in the caller's list and is passed on unchanged. A Setter's work
     * never ends the function, so it falls through to null.
     */
    public FuncReturn run(int cntt, Function function, Engine engine, Context context){
        if(type==Type.Method){
            if(method!=null){
                // A non-null result from the method is passed up so the enclosing function ends at
                // this step.
                FuncReturn ret = method.run(cntt,function,engine,context);
                if(ret!=null){
                    return ret;
                }
            }
        }else if(type==Type.Setter){
            if(worker!=null){
               worker.run(cntt,function,engine,context);
            }
        }else if(type==Type.Return){
            if(worker!=null){
                // The worker's own nodeScript is used for the evaluation, and the result is
                // wrapped even when it is null, so the function still stops here.
                return new FuncReturn(CompostRun.get(worker.variable,function,worker.nodeScript,engine,context));
            }
        }
        return null;
    }
    /**
     * Stores the given parent, then hands both it and this joint to the method.
     */
    public void setParents(Joint parent){
        this.parent=parent;
        if(method!=null){
            this.method.setParents(parent,this);
        }
    }
    /**
     * Each nesting level adds four dots; condition and loop operands and the true/false joints are
     * dumped two levels deeper, worker operands one level deeper.
     */
    public void logDump(int cntt){
        String pre = "";
        for(int i=0;i<cntt;i++){
            pre+="....";
        }
        if(method!=null){
            Log.d("SCRIPT DUMP",pre+"METHOD ");
            if(method.type==Method.Type.Condition){
                Log.d("SCRIPT DUMP",pre+"....CONDITION");
                if(method.condition!=null){
                    if(method.condition.variable!=null){
                        method.condition.variable.logDump(cntt+2);
                    }
                    Log.d("SCRIPT DUMP",pre+"........"+method.condition.comparator);
                    if(method.condition.compare!=null){
                        method.condition.compare.logDump(cntt+2);
                    }
                }
            }
            if(method.type==Method.Type.For){
                Log.d("SCRIPT DUMP",pre+"....FOR");
                if(method.jointFor!=null){
                    if(method.jointFor.first!=null){
                        method.jointFor.first.logDump(cntt+2);
                    }
                    if(method.jointFor.second!=null){
                        method.jointFor.second.logDump(cntt+2);
                    }
                }
            }
            if(method.trueJ!=null){
                Log.d("SCRIPT DUMP",pre+"....ON TRUE");
                for(Joint join : method.trueJ){
                    join.logDump(cntt+2);
                }
            }
            if(method.falseJ!=null){
                Log.d("SCRIPT DUMP",pre+"....ON FALSE");
                for(Joint join : method.falseJ){
                    join.logDump(cntt+2);
                }
            }
        }
        if(worker!=null){
            Log.d("SCRIPT DUMP",pre+"type "+type+" WORKER "+worker.type);
            if(worker.variable!=null){
                worker.variable.logDump(cntt+1);
            }
            Log.d("SCRIPT DUMP",pre+"....=");
            if(worker.toVariable!=null){
                worker.toVariable.logDump(cntt+1);
            }
            // The operator and second operand are printed only when toVariable2 is set.
            if(worker.toVariable2!=null){
                Log.d("SCRIPT DUMP",pre+worker.operator);
                worker.toVariable2.logDump(cntt+1);
            }
        }
    }
    public void changeNulls(){
        if(worker!=null){
            worker.changeNulls();
        }
        if(method!=null){
            method.changeNulls();
        }
    }

    /**
     * Creates the editor on first use and stamps the current depth on it.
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
