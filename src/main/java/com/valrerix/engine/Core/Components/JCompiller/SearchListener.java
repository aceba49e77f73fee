/*
 * Callback with two outcomes: a found Component with the searched Class, or an error message.
 */
package com.valrerix.engine.Core.Components.JCompiller;

import JAVARuntime.Component;

public interface SearchListener {
    void resultComponent(Component component, Class classToSearch);
    void onError(String error);
}
