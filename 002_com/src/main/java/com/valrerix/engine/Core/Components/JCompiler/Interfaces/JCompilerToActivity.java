package com.valrerix.engine.Core.Components.JCompiler.Interfaces;

public interface JCompilerToActivity {
    void update(String msg);
}
