package com.valrerix.engine.Core.Components.JCompiler.Interfaces;

public interface JavaMetaListener {

    void onCompileErrors();

    void onCompileFinish();

}
