/*
 * Offers the same operations as ResultInterface, except that replace is overloaded to accept
 * either a Result or an Entry.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces;

import org.ValreRix.NodeScriptV2.Entry;
import org.ValreRix.NodeScriptV2.NodeScriptV2;
import org.ValreRix.NodeScriptV2.Result;

public interface ResultLevelZeroInterface {

    NodeScriptV2 getScript();
    void refresh();
    void replace(Result result);
    void replace(Entry entry);
    void delete();
    Result getParent();

}
