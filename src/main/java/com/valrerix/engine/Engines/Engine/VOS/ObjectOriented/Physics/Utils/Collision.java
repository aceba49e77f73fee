/*
 * Carries the data of one physics contact (the other GameObject, that object's PhysicsController
 * and the contact normal) and exposes it to the NodeScript interpreter. toJAVARuntime builds a
 * single wrapper on first use and returns it from then on. initInterpreteList fills the static
 * dictionary of readable properties and then calls getConstructors. Because of that order,
 * constructors stays null until initInterpreteList or getConstructors has run.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Collision implements Serializable {


    @Expose
    public Vector3 normal;
    public GameObject other;
    public PhysicsController otherPhysicsController;

    public Collision(GameObject other, PhysicsController otherPhysicsController, Vector3 normal){
        this.other = other;
        this.otherPhysicsController = otherPhysicsController;
        this.normal = normal;
    }

    /**
     * Stays null until the first toJAVARuntime call, after which every call returns this same
     * wrapper instance.
     */
    JAVARuntime.Collision run;
    public JAVARuntime.Collision toJAVARuntime(){
        if(run == null){
            run = new JAVARuntime.Collision(this);
        }
        return run;
    }

    /**
     * Stays null until initInterpreteList runs, so lookups before then find no properties.
     */
    public static CD[] dictionary = null;

    public static void initInterpreteList() {
        List<CD> dic = new ArrayList<>();

        dic.add(new CD("normal", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts script, Variable variable) {

                // A null variable or one that holds no Collision gets an error logged and null
                // returned, not an exception.
                if (variable == null) {
                    Core.console.LogError("Trying to get normal on a null Collision");
                    return null;
                }


                // Both the Collision type tag and a non-null collision_value are required; a
                // Collision whose normal is null still yields a Variable wrapping null.
                if (variable.type == Variable.Type.Collision && variable.collision_value != null) {
                    return new Variable("_nv", variable.collision_value.normal);
                } else {
                    Core.console.LogError("Trying to get normal on a null Collision");
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts script, Variable variable, Variable newvalue) {

            }
        }));

        dic.add(new CD("otherObject", Variable.Type.GameObject, new CDInterface() {
            @Override
            public Variable get(ObjectScripts script, Variable variable) {

                if (variable == null) {
                    Core.console.LogError("Trying to get otherObject on a null Collision");
                    return null;
                }

                if (variable.type == Variable.Type.Collision && variable.collision_value != null) {
                    return new Variable("_nv", variable.collision_value.other);
                } else {
                    Core.console.LogError("Trying to get otherObject on a variable that are not Collision");
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts script, Variable variable, Variable newValue) {

            }
        }));



        // toArray fills the presized array and returns it, so dictionary ends up holding the two
        // entries "normal" and "otherObject" in the order they were added.
        dictionary = new CD[dic.size()];
        dictionary = dic.toArray(dictionary);


        getConstructors();
    }

    public static List<CD> constructors;
    public static void getConstructors() {

        // The list is replaced rather than appended to, so calling initInterpreteList again does
        // not produce duplicate constructors.
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Collision()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // A Collision is built only when the call's parent variable is of type New;
                // otherwise the call returns null. The new object has other, its PhysicsController
                // and normal all null.
                if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    return new Variable("", new Collision(null, null, null));
                }

                return null;
            }
        }, 0, Variable.Type.Collision)));
    }

    @Override
    public String toString() {
        // Falls back to "Null" for a missing object, transform or normal, so for an object named
        // Cube with no normal the result is "other Cube normal Null".
        return "other " + (other != null && other.transform != null ? other.transform.name : "Null") + " normal " + ((normal != null) ? normal.toString(2) : "Null");
    }
}
