/*
 * Writes a message and a line separator to standard output.
 */
package com.valrerix.engine.Engines.Engine.VOS;

public class Print {

    public static void in(String msg){
        System.out.println(msg);
    }

}
