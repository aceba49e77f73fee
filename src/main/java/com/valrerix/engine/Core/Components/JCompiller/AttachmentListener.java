/*
 * Callback interface whose only method receives an error message string.
 */
package com.valrerix.engine.Core.Components.JCompiller;

public interface AttachmentListener {
    public void onError(String message);
}
