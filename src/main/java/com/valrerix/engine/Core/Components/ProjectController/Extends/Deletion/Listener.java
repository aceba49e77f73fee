/*
 * Callbacks Deletion uses for a failure, for each removed entry, and for success.
 */
package com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion;

public interface Listener {

    void onError();

    void onFileDeleted();

    void onSucess();

}
