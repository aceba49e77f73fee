/*
 * Prints the caller's current stack for debugging: dumpStackTrace throws and at once catches a
 * RuntimeException so its trace goes to standard error, optionally with a given message, while
 * dumpStackTraceToConsole passes an unthrown exception to Console.log.
 */
package com.valrerix.engine.Utils;

import com.valrerix.engine.Core.Components.Console.Console;

public class Throws {

    public static void dumpStackTrace(){
        try {
            Throwable T = new RuntimeException("Dump stack trace!");
            throw T;
        }catch (Throwable T){
            T.printStackTrace();
        }
    }

    public static void dumpStackTrace(String text){
        try {
            Throwable t = new RuntimeException(text);
            throw t;
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    public static void dumpStackTraceToConsole(){
        Throwable t = new RuntimeException("Dump stack trace!");
        Console.log(t);
    }
}
