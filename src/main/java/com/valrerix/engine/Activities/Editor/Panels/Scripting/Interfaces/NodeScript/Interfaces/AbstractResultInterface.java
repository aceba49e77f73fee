/*
 * Implements ResultInterface with no behaviour: getScript and getParent return null, and refresh,
 * replace and delete do nothing, so a subclass can override just the members it uses.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces;

import org.ValreRix.NodeScriptV2.NodeScriptV2;
import org.ValreRix.NodeScriptV2.Result;

public class AbstractResultInterface implements ResultInterface {

    @Override
    public NodeScriptV2 getScript() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void replace(Result result) {

    }

    @Override
    public void delete() {

    }

    @Override
    public Result getParent() {
        return null;
    }
}
