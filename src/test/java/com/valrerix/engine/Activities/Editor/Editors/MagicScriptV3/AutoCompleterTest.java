/*
 * Exercises the autocomplete's static lookups and its behaviour inside the running editor. Two
 * tests call AutoCompleter directly: one looks up class names and member types from inside and
 * from outside a class, and one merges option lists. The third opens the editor on the Demo
 * project and makes a Java script from the Scripting tab. It waits on the compiler, opens the
 * script, types into the body of repeat and taps an entry in the popup. The idle helper is called
 * between steps because results arrive on the main looper from background work.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Editable;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.ScriptingEditorTest;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The autocomplete resolves a chain of names by member types; a script's own class sees its private
 * members, other classes only show public ones, and overloads stay apart when merging. In the
 * Scripting tab's editor, typing "myObject." in a Java script shows its members in a popup and a
 * tapped entry is inserted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AutoCompleterTest {
    /**
     * Holds one private and one public field, so the inside and outside lookups can be compared by
     * visibility; the fields are only reached by name.
     */
    @SuppressWarnings("unused")
    static class Script {
        private String label;
        public int count;
    }

    @Test
    public void resolvesNamesAndMemberTypes() {
        assertEquals(java.util.ArrayList.class, AutoCompleter.findClass("ArrayList"));
        assertNull(AutoCompleter.findClass("NoSuchTypeAnywhere"));
        // From inside the class the private field resolves to its type, String, while the outside
        // lookup on the next line gets null for it.
        assertEquals(String.class, AutoCompleter.findForInsideClass(Script.class, "label"));
        assertNull(AutoCompleter.findForClass(Script.class, "label"));
        // length is a method; the lookup gives its return type, int.
        assertEquals(int.class, AutoCompleter.findForClass(String.class, "length"));
    }

    @Test
    public void mergeKeepsOverloadsAndDropsRepeats() {
        // Copied into an ArrayList so that a second batch of the same options can be appended.
        List<Option> options = new ArrayList<>(AutoCompleter.listForClass(String.class, "indexOf"));
        int overloads = options.size();
        assertTrue(overloads > 1);
        // Appending the same list doubles each entry. For example, 4 overloads become 8 options,
        // and the merge must drop the repeats while keeping the distinct overloads, giving 4
        // again.
        options.addAll(AutoCompleter.listForClass(String.class, "indexOf"));
        assertEquals(overloads, AutoCompleter.mergeIdenticalOptions(options).size());
        // Checks the unmerged list, repeats included.
        for (Option o : options) assertTrue(o.name.startsWith("indexOf"));
    }

    /**
     * 20 rounds of a 50 ms sleep followed by draining the main looper, about one second in all.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typingADotInTheEditorListsMembersAndInsertsTheTappedOne() throws Exception {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        idle();
        TabLayout tabs = activity.findViewById(R.id.modules_tab);
        // Index 4 is the Scripting tab, the one the class comment names.
        tabs.getTabAt(4).select();
        idle();
        activity.findViewById(R.id.java).performClick();
        // Confirming the dialog makes the script that the next line waits for under the name
        // NewScript.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 300 && (JCompiler.isCompiling() || Core.jCompiller.trySearchClass("NewScript") == null); i++) idle();
        ScriptingEditorTest.openFromScriptsList(activity, "NewScript");
        // Waits again until no compile is running before any text is typed.
        for (int i = 0; i < 300 && JCompiler.isCompiling(); i++) idle();

        // The cursor is put in repeat's body and a keyboard commits the word, then the dot.
        SyntaxView code = activity.findViewById(R.id.codeView);
        Editable text = code.getCode().getText();
        // The index right after the opening brace of repeat.
        int at = text.toString().indexOf("public void repeat() {") + "public void repeat() {".length();
        code.getCode().setSelection(at);
        text.insert(at, "myObject");
        // The word and the dot are two separate edits, as a keyboard commits them; the dot is what
        // brings up the popup.
        text.insert(at + "myObject".length(), ".");
        PopupWindow popup = null;
        for (int i = 0; i < 100 && (popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) == null; i++) idle();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        int row = -1;
        // Rows are compared as plain strings; if several match, the last one is kept.
        for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i).equals("getName()")) row = i;
        assertTrue(row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
        // The entry follows the dot directly and comes before the line break that followed the
        // brace.
        assertTrue(code.getCode().getText().toString().contains("{myObject.getName()\n"));
    }
}
