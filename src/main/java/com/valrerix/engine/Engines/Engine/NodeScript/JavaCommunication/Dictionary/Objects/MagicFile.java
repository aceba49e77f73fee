/*
 * Gives File script variables a text form and a constructor. initInterpreteList registers
 * toString() and fromString(), which both work on the calling File variable's str_value, then
 * calls getConstructors so that dictionary and constructors are filled together. The guards in the
 * two methods log to Core.console and return null rather than throwing.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;

public class MagicFile {
    public static CD[] dictionary;
    /**
     * Null until getConstructors runs; it is kept as a List, unlike dictionary, which is an array.
     */
    public static List<CD> constructors;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<CD>();

        // Builds a separate String Variable that copies the parent's str_value, so changing the
        // returned Variable does not reach the File.
        list.add(new CD(new Caller("toString()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                //#### GUARD CODE BEGIN ####//
                if (callerPL.getParent() == null) {
                    Core.console.LogError("NS Error: Calling toString() on a null File");
                    return null;
                }
                if (callerPL.getParent().type != Variable.Type.File) {
                    Core.console.LogError("NS Error: Calling toString() on a variable that is not a File");
                    return null;
                }
                //#### GUARD CODE END ####//

                return new Variable("", callerPL.getParent().str_value);
            }
        }, 1, Variable.Type.String)));

        list.add(new CD(new Caller("fromString()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                //#### GUARD CODE BEGIN ####//
                if (callerPL.getVariables().get(0) == null) {
                    // The argument is checked before the parent, so a call missing both logs only
                    // this message.
                    Core.console.LogError("NS Error: fromString() was called with the 0 variable null");
                    return null;
                }
                if (callerPL.getParent() == null) {
                    Core.console.LogError("NS Error: Calling fromString() on a null File");
                    return null;
                }
                if (callerPL.getParent().type != Variable.Type.File) {
                    Core.console.LogError("NS Error: Calling fromString() on a variable that is not a File");
                    return null;
                }
                // Only a String argument is accepted. Its str_value is then copied into the parent
                // File Variable in place, so every reference to that same Variable sees the new
                // value.
                if (callerPL.getVariables().get(0).type != Variable.Type.String) {
                    Core.console.LogError("NS Error: Calling fromString() needs a String variable");
                    return null;
                }
                //#### GUARD CODE END ####//

                callerPL.getParent().str_value = callerPL.getVariables().get(0).str_value;

                // Success also returns null, the same result every guard gives, so despite the
                // Boolean type declared below, only the console log tells the two apart.
                return null;
            }
        }, 1, Variable.Type.Boolean)));

        dictionary = list.toArray(new CD[list.size()]);

        getConstructors();
    }

    public static void getConstructors() {
        // A fresh list is built on each call, so running initInterpreteList twice does not
        // duplicate the File() constructor.
        constructors = new ArrayList<>();

        // Accepted only on a New parent, such as the one the ValreRix "new" property returns;
        // anything else gives null with no log. The result is an empty File variable.
        constructors.add(new CD(new Caller("File()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                //#### GUARD CODE BEGIN ####//
                if (callerPL.getParent() == null || callerPL.getParent().type != Variable.Type.New) {
                    return null;
                }
                //#### GUARD CODE END ####//

                return new Variable("", Variable.Type.File);
            }
        }, 0, Variable.Type.File)));

    }
}
