/*
 * Success and error callbacks shared by Refactor and Execution.
 */
package com.valrerix.engine.Core.Components.Refactor;

public interface Listeners {
    void onSucess();

    void onError();
}
