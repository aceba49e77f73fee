package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3;

import static org.junit.Assert.assertEquals;

import android.text.Editable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The script editor's code view keeps the previous line's indentation on Enter (only with auto
 * indent on) and marks the gutter lines its listener reports, errors before alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class SyntaxViewTest {

    @Test
    public void enterKeepsIndentationOnlyWithAutoIndent() {
        SyntaxView view = new SyntaxView(RuntimeEnvironment.getApplication());
        view.getCode().setText("    int a;");
        Editable text = view.getCode().getText();
        text.insert(text.length(), "\n");
        assertEquals("    int a;\n", text.toString());

        view.setAutoIndent(true);
        view.getCode().setText("    int a;");
        text = view.getCode().getText();
        text.insert(text.length(), "\n");
        assertEquals("    int a;\n    ", text.toString());
    }

    @Test
    public void gutterShowsTheListenersMarks() {
        SyntaxView view = new SyntaxView(RuntimeEnvironment.getApplication());
        view.setLineTipsListener(row -> row == 2 ? TipType.Error : row == 3 ? TipType.Alert : TipType.None);
        view.refreshLineCounter(3);
        assertEquals("1\n2 !\n3 ?", view.getRows().getText().toString());
    }
}
