package com.valrerix.engine.Core.Components.JCompiler;

import com.android.dx.command.dexer.Main;

import java.io.IOException;

/**
 * Responsável por converter arquivos .class
 * para .dex que pode ser lido pelo Dalvik
 */
class AndroidDexer {
    /**
     * Parses dx command-line arguments and runs the dexer; IO failures reach the caller.
     */
    public static void main(String[] args) throws IOException {
        Main.Arguments arg = new Main.Arguments();
        arg.parse(args);
        Main.run(arg);
    }
}
