/*
 * Declares getters for a NodeScriptV2 and a parent Result, plus refresh, replace-by-Result and
 * delete operations.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces;

import org.ValreRix.NodeScriptV2.NodeScriptV2;
import org.ValreRix.NodeScriptV2.Result;

public interface ResultInterface {

    NodeScriptV2 getScript();
    void refresh();
    void replace(Result result);
    void delete();
    Result getParent();

}
