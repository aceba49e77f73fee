/*
 * Callbacks Copy uses to report each copied file, a failure, and overall success.
 */
package com.valrerix.engine.Core.Components.ProjectController.Extends.Copy;

public interface Listener {

    void onFileCopied();

    void onError();

    void onSucess();

}
