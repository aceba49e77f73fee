/*
 * Adds an onError callback, taking a message string, to the JCompiller attachment listener.
 */
package com.valrerix.engine.Core.Components.JCompiler.Interfaces;

public interface AttachmentListener extends com.valrerix.engine.Core.Components.JCompiller.AttachmentListener {

    void onError(String msg);

}
