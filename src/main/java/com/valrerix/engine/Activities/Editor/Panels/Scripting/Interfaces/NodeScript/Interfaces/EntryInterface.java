/*
 * Declares what an Entry-backed item must offer: its NodeScriptV2 and Sentence, a refresh,
 * replacement by another Entry, and deletion.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces;

import org.ValreRix.NodeScriptV2.Entry;
import org.ValreRix.NodeScriptV2.NodeScriptV2;
import org.ValreRix.NodeScriptV2.Sentence;

public interface EntryInterface {

    NodeScriptV2 getScript();
    void refresh();
    void replace(Entry entry);
    void delete();
    Sentence getSentence();

}
