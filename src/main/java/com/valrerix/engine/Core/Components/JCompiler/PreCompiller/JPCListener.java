/*
 * Callback contract that compiles the given source text and returns the compiler output entries it
 * produced.
 */
package com.valrerix.engine.Core.Components.JCompiler.PreCompiller;

import com.valrerix.engine.Core.Components.JCompiller.CompilerOutput;

import java.util.List;

public interface JPCListener {

    List<CompilerOutput> compile(String code);
}
