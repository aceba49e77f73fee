/*
 * Command-line entry that hands its arguments to the dx dexer: they are parsed into dx options,
 * then the conversion is run.
 */
package com.valrerix.engine.Core.Components.JCompiller;

import com.android.dx.command.dexer.Main;

import java.io.IOException;

class AndroidDexer {
    // args use the same protocol as dx.jar
    public static void main(final String[] args) throws IOException {
        Main.Arguments arguments = new Main.Arguments();
        arguments.parse(args);
        Main.run(arguments);
    }
}
