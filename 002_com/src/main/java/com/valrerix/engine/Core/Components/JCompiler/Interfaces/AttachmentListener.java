package com.valrerix.engine.Core.Components.JCompiler.Interfaces;

public interface AttachmentListener {

    void onError(String msg);

}
