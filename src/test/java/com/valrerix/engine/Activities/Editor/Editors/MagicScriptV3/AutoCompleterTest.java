package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The autocomplete resolves a chain of names by member types; a script's own class sees its private
 * members, other classes only show public ones, and overloads stay apart when merging.
 */
public class AutoCompleterTest {
    @SuppressWarnings("unused")
    static class Script {
        private String label;
        public int count;
    }

    @Test
    public void resolvesNamesAndMemberTypes() {
        assertEquals(java.util.ArrayList.class, AutoCompleter.findClass("ArrayList"));
        assertNull(AutoCompleter.findClass("NoSuchTypeAnywhere"));
        assertEquals(String.class, AutoCompleter.findForInsideClass(Script.class, "label"));
        assertNull(AutoCompleter.findForClass(Script.class, "label"));
        assertEquals(int.class, AutoCompleter.findForClass(String.class, "length"));
    }

    @Test
    public void mergeKeepsOverloadsAndDropsRepeats() {
        List<Option> options = new ArrayList<>(AutoCompleter.listForClass(String.class, "indexOf"));
        int overloads = options.size();
        assertTrue(overloads > 1);
        options.addAll(AutoCompleter.listForClass(String.class, "indexOf"));
        assertEquals(overloads, AutoCompleter.mergeIdenticalOptions(options).size());
        for (Option o : options) assertTrue(o.name.startsWith("indexOf"));
    }
}
