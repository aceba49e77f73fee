/*
 * Contract with one method that asks the implementer to refresh everything.
 */
package com.valrerix.engine.Activities.Social.Community.Core;

public interface Refreshs {
    void refreshAll();
}
