package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls.Disassembler;

import org.ValreRix.NodeScriptV2.Result;

/**
 * What a result picker of NS2ClassDisassembly does with the choice: put the picked Result in place
 * of the current one, or delete the current one.
 */
public interface SimpleResultReplace {
    void replace(Result result);

    void delete();
}
