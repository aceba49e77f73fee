/*
 * Callback through which other code tells the HPOP editor that an HPOP was selected.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.HPOPEditor;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;

public interface Core2HPOPEditor {

    void selectHPOP(HPOP hpop);
}
