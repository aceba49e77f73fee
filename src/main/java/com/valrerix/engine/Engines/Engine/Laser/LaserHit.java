/*
 * Holds one hit of a laser trace: the point, two normals, the distance, t and the game object
 * struck. It also publishes point, object and t to the node-script interpreter. initInterpreteList
 * builds the static dictionary of read-only fields and then the constructor list, and
 * toJAVARuntime hands out one cached wrapper per hit.
 */
package com.valrerix.engine.Engines.Engine.Laser;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

public class LaserHit {
    public Vector3 point;
    public Vector3 normal;
    public Vector3 faceNormal;
    public float distance;
    public float t;
    public GameObject gameObject;
    JAVARuntime.LaserHit run;

    public LaserHit(Vector3 point, Vector3 normal, Vector3 faceNormal, GameObject gameObject, float distance, float t) {
        this.point = point;
        this.normal = normal;
        this.gameObject = gameObject;
        this.distance = distance;
        this.t = t;
        this.faceNormal = faceNormal;
    }
    /**
     * Leaves normal and faceNormal null and distance at 0, so code reading a hit made this way
     * gets those defaults.
     */
    public LaserHit(Vector3 point, GameObject gameObject, float t) {
        this.point = point;
        this.gameObject = gameObject;
        this.t = t;
    }

    public float getDistance() {
        return distance;
    }

    public void setGameObject(GameObject gameObject) {
        this.gameObject = gameObject;
    }

    public JAVARuntime.LaserHit toJAVARuntime() {
        // The wrapper is built on the first request and kept in run, so every call on the same hit
        // returns the same wrapper object.
        if(run == null) {
            run = new JAVARuntime.LaserHit(this);
        }

        return run;
    }

    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        // Each getter answers only for a LaserHit variable. A null hit gives null silently, and
        // any other type logs an error and gives null. The setters are empty, so script writes to
        // point, object or t change nothing.
        list.add(new CD("point", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts def, Variable me) {
                if(me.type == Variable.Type.LaserHit) {
                    if (me.laserHit_value != null) {
                        return new Variable("_nv", me.laserHit_value.point);
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + me.name);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts def, Variable me, Variable newValue) {

            }
        }));
        list.add(new CD("object", Variable.Type.GameObject, new CDInterface() {
            @Override
            public Variable get(ObjectScripts def, Variable me) {
                if(me.type == Variable.Type.LaserHit) {
                    if (me.laserHit_value != null) {
                        return new Variable("_nv", me.laserHit_value.gameObject);
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + me.name);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts def, Variable me, Variable newValue) {

            }
        }));
        list.add(new CD("t", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts def, Variable me) {
                if(me.type == Variable.Type.LaserHit) {
                    if (me.laserHit_value != null) {
                        return new Variable("_nv", me.laserHit_value.t);
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + me.name);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts def, Variable me, Variable newValue) {

            }
        }));
        // toArray fills the presized array and returns it, so dictionary holds the three entries
        // in the order they were added: point, object, t.
        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);

        // One call to initInterpreteList sets up both static tables; getConstructors replaces the
        // constructor list each time it runs.
        getConstructors();
    }

    public static List<CD> constructors;

    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("LaserHit()", new CallerInterface() {
            @Override
            public Variable call(CallerPL me) {
                // Only a call made through new builds a hit, with null point and object and t 0;
                // any other call site gets null.
                if (me.getParent() != null && me.getParent().type == Variable.Type.New) {
                    return new Variable("", new LaserHit(null, null, 0));
                }
                return null;
            }
        }, 0, Variable.Type.LaserHit)));
    }

}
