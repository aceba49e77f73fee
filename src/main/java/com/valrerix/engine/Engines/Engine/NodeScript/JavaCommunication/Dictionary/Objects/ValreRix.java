/*
 * Builds the member table for the ValreRix script object: nine read-only properties that each hand
 * out a new, empty Variable of a service type, plus a newLaser() call. Each property is a CD built
 * from a name, a type and a CDInterface, while the call is a CD around a Caller. All ten go into
 * the static dictionary once initInterpreteList runs.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.Laser.Laser;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.List;

public class ValreRix {
    /**
     * Null until initInterpreteList assigns it; the properties come first and newLaser() last, in
     * the order they are added.
     */
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<CD>();

        // get ignores both the script and the parent and returns a new Variable on every read, so
        // two reads never share one object and nothing is kept between them.
        list.add(new CD("worldController", Variable.Type.WorldController, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable p) {
                return new Variable("", Variable.Type.WorldController);
            }

            // set is empty, so assigning to this property from a script changes nothing and
            // reports nothing; the other eight properties behave the same way.
            @Override
            public void set(ObjectScripts objectScripts, Variable p, Variable variable) {

            }
        }));

        list.add(new CD("gameController", Variable.Type.GameController, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable p) {
                return new Variable("", Variable.Type.GameController);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable p, Variable variable) {

            }
        }));

        list.add(new CD("console", Variable.Type.Console, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable p) {
                return new Variable("", Variable.Type.Console);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable p, Variable variable) {

            }
        }));

        list.add(new CD("time", Variable.Type.Time, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable p) {
                return new Variable("", Variable.Type.Time);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable p, Variable variable) {

            }
        }));

        list.add(new CD("input", Variable.Type.Input, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable p) {
                return new Variable("", Variable.Type.Input);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable p, Variable variable) {

            }
        }));

        // The New-typed Variable from this property is the parent that MagicFile's File()
        // constructor requires; any other parent makes that constructor return null.
        list.add(new CD("new", Variable.Type.New, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable p) {
                return new Variable("", Variable.Type.New);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable p, Variable variable) {

            }
        }));

        list.add(new CD("saveGame", Variable.Type.SaveGame, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable p) {
                return new Variable("", Variable.Type.SaveGame);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable p, Variable variable) {

            }
        }));

        list.add(new CD("directories", Variable.Type.Directories, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable p) {
                return new Variable("", Variable.Type.Directories);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable p, Variable variable) {

            }
        }));

        // This value carries no file: the IOFileLoader calls take their IOFile from argument 0 and
        // never read their parent.
        list.add(new CD("fileLoader", Variable.Type.IOFileLoader, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable p) {
                return new Variable("", Variable.Type.IOFileLoader);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable p, Variable variable) {

            }
        }));

        // Takes no arguments and builds a new Laser on every call. When the parent is missing or
        // not ValreRix it returns null without logging, unlike the guards in MagicFile.
        list.add(new CD(new Caller("newLaser()", new CallerInterface() {
            // The 0 given after the interface matches the fact that this call reads nothing from
            // getVariables().
            @Override
            public Variable call(CallerPL callerPL) {
                //#### GUARD CODE BEGIN ####//
                if (callerPL.getParent() == null || callerPL.getParent().type != Variable.Type.ValreRix) {
                    return null;
                }
                //#### GUARD CODE END ####//

                return new Variable("", new Laser());
            }
        }, 0, Variable.Type.Laser)));

        // Because dictionary is assigned once at the end, it keeps its old value, or null, until
        // all ten entries exist.
        dictionary = list.toArray(new CD[list.size()]);
    }

}
