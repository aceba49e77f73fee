/*
 * Runs a callback and logs anything it throws to the console instead of letting it propagate.
 */
package com.valrerix.engine.Core.Components.JCompiler;

import com.valrerix.engine.Core.Components.Console.Console;
import com.valrerix.engine.Core.Components.JCompiler.Interfaces.Interface;
import com.valrerix.engine.Core.Core;

import java.util.Objects;

public class JavaJar {

    public static void execute(Interface interfaceListener) {

        // A null listener fails here, before the try, so that NullPointerException reaches the
        // caller.
        Objects.requireNonNull(interfaceListener, "interfaceListener can't be null");

        try {
            interfaceListener.run();
        } catch (Exception e) {
            Console console = Core.console;
            Console.log(e);
        } catch (Error e) {
            Console console = Core.console;
            Console.log(e);
        }
    }
}
