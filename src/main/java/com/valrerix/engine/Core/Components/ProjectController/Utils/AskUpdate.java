/*
 * Two-method callback interface with confirm and cancel for a caller to implement.
 */
package com.valrerix.engine.Core.Components.ProjectController.Utils;

public interface AskUpdate {

    void confirm();

    void cancel();

}
