/*
 * Android activity that edits a MagicScript as plain text, with auto-indent, toolbar snippets and
 * syntax coloring. Edits are not applied directly: the TextWatcher and the toolbar buttons queue a
 * snippet in textToPropagate, or a range in toRemoveTo/toRemoveFrom, and call refactor. refactor
 * rebuilds the whole text, colors it as HTML, sets it back and restores the cursor. It switches
 * the watcher off before its own setText, and afterTextChanged switches it back on, so rebuilt
 * text is not indented again. A Handler loop also calls refactor when theresChanges is set and no
 * edit came since the previous tick. Back press saves, rewrites and compiles the script before
 * closing.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptEditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.MSCUitls;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;
import com.valrerix.engine.Engines.Engine.MagicScript.MagicScript;
import com.valrerix.engine.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MSEditor extends AppCompatActivity {

    private Context context;
    private MagicScript loadedScript;
    private String visualName;
    private EditText editText;
    /**
     * Set by the watcher's ';', '{' and newline branches and cleared by refactor; the timer loop
     * refactors only while it is true.
     */
    private boolean theresChanges = false;
    /**
     * Made true by every timer tick and false by each edit or toolbar click, so the timer's
     * refactor waits for a tick with no edit in between.
     */
    private boolean flagChange = false;
    /**
     * Snippet inserted at propagatePos by the next refactor, then cleared; += lets several queued
     * snippets stack up until that refactor runs.
     */
    private String textToPropagate = "";
    private int propagatePos = 0;
    /**
     * Absolute cursor index that refactor restores after inserting textToPropagate; reset to 0
     * afterwards.
     */
    private int newCursorPosAfterPropagate = 0;
    private boolean removeCurrentLine = false;
    private int refactorDelay = 500;
    /**
     * One indent level of four spaces; fixDoubleSpaceIssue turns such runs into &nbsp; so they
     * survive the HTML round trip.
     */
    private String tabStr = "    ";
    /**
     * toRemoveTo is the start and toRemoveFrom the exclusive end of a range refactor cuts out;
     * refactor applies it only when toRemoveFrom is above 0 and above toRemoveTo, then zeroes
     * both.
     */
    private int toRemoveFrom;
    private int toRemoveTo;
    private int cursorPosition;
    /**
     * Starts false until onCreate enables it; afterwards it is false only between refactor's
     * disableTextWatcher call and the next afterTextChanged, which keeps refactor's own setText
     * out of auto-indent.
     */
    private boolean TWEnabled;
    private TextWatcher textWatcher;
    private Handler refactorHandler;
    private String defaultScript = "cls @SCRIPTNAME@ {\n" +
            "\n" +
            tabStr + "fun start(){\n" +
            tabStr + tabStr + "\n" +
            tabStr + "}\n" +
            "\n" +
            tabStr + "fun repeat(){\n" +
            tabStr + tabStr + "myObject.transform.position.x = 5;\n" +
            tabStr + "}\n" +
            "\n" +
            tabStr + "fun disabledRepeat(){\n\n" +
            tabStr +
            "}\n" +
            "}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_s_editor);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Shrinks the layout when the soft keyboard opens instead of letting the keyboard cover
        // the bottom of the screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;

        editText = findViewById(R.id.editTextTextMultiLine);
        editText.setVerticalScrollBarEnabled(false);

        // Filled before any coloring; makeColors and doUses repeat this call whenever the list
        // they check is empty.
        MSCompillerDic.init();

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TWEnabled) {
                    if (before == 0) {
                        if (s.length() > start + before) {
                            String content = "" + s.charAt(start + before);
                            String tabs = "";
                            // A typed ';' queues a newline plus the current line's indentation.
                            // Example: on line "    x = 5;" with the cursor at 10, tabs holds four
                            // spaces (when MSCUitls does not count a space as supported), so the
                            // cursor goes to 10 + 1 + 4 = 15, the start of the new line.
                            if (content.contains(";")) {
                                theresChanges = true;
                                String currentLine = getCurrentLine();
                                if (currentLine != null) {
                                    tabs = getTabInLine(currentLine);
                                }
                                textToPropagate += "\n";
                                textToPropagate += tabs;
                                propagatePos = editText.getSelectionStart();
                                newCursorPosAfterPropagate = editText.getSelectionStart() + 1 + tabs.length();
                            } else if (content.contains("{")) {
                                theresChanges = true;
                                String currentLine = getCurrentLine();
                                if (currentLine != null) {
                                    tabs = getTabInLine(currentLine);
                                }

                                textToPropagate += "\n";
                                textToPropagate += tabs + tabStr;
                                textToPropagate += "\n";
                                textToPropagate += tabs + "}";
                                propagatePos = editText.getSelectionStart();
                                newCursorPosAfterPropagate = editText.getSelectionStart() + 1 + (tabs + tabStr).length();

                            } else if (content.contains("\n")) {
                                theresChanges = true;
                                String currentLine = getCurrentLine();
                                if (currentLine != null) {
                                    tabs = getTabInLine(currentLine);
                                }
                                textToPropagate += tabs;
                                propagatePos = editText.getSelectionStart();
                                newCursorPosAfterPropagate = editText.getSelectionStart() + tabs.length();
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TWEnabled) {
                    // Each real edit pushes the timer's refactor back by at least one tick.
                    flagChange = false;
                    if (!textToPropagate.equals("")) {
                        // Queued snippets are applied at once instead of waiting for the timer.
                        refactor();
                    }
                } else {
                    // This callback comes from refactor's own setText; turning the watcher back on
                    // here lets the next user edit be seen.
                    enableTextWatcher();
                }
            }
        };

        createThread();
        editText.addTextChangedListener(textWatcher);
        enableTextWatcher();
        workToolbok();
        // Runs last because loading calls setText and refactor, which rely on editText, the
        // watcher and TWEnabled set up above.
        getExtras(this);

    }

    /**
     * Loads the script named by the OPEN_SCRIPT_FOLDER and OPEN_SCRIPT_NAME extras through
     * Core.classExporter and Gson, then shows it with openScript. Bad JSON shows a toast and
     * closes the editor; a missing extra opens a blank script titled NewScript instead.
     */
    private void getExtras(Context context) {
        Intent intent = getIntent();
        if (intent != null) {
            String folder = intent.getStringExtra("OPEN_SCRIPT_FOLDER");
            String file = intent.getStringExtra("OPEN_SCRIPT_NAME");

            if (folder != null && file != null) {
                try {
                    loadedScript = new Gson().fromJson(Core.classExporter.loadJson(folder, file, context), MagicScript.class);
                    // A null parse result falls back to an empty script, so openScript shows the
                    // template.
                    if (loadedScript == null) {
                        loadedScript = new MagicScript("");
                    }

                    // Set after parsing so saveScript writes back to the place the script was
                    // opened from, whatever the JSON held.
                    loadedScript.folder = folder;
                    loadedScript.file = file;

                    visualName = file;
                    // Only the last extension is dropped: "Player.ms" gives "Player", "a.b.c"
                    // gives "a.b".
                    if (file.contains(".")) {
                        visualName = file.substring(0, file.lastIndexOf("."));
                    }

                    openScript();

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No script found.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(this, "No script found.", Toast.LENGTH_SHORT).show();
                loadedScript = new MagicScript("");
                visualName = "NewScript";
                openScript();
            }
        }
    }

    /**
     * Null or empty code shows the template; any other code is colored by refactor. A null
     * loadedScript closes the activity.
     */
    private void openScript() {
        if (loadedScript != null) {
            if (loadedScript.code != null) {
                if (loadedScript.code.equals("")) {
                    makeDefault(visualName);
                } else {
                    editText.setText(loadedScript.code);
                    refactor();
                    setLineCountOnLeft();
                }
            } else {
                makeDefault(visualName);
            }
        } else {
            finish();
        }
    }

    /**
     * Replaces the placeholder in the field itself, so only the first call can put a name in;
     * later calls reuse that text.
     */
    private void makeDefault(String name) {
        defaultScript = defaultScript.replace("@SCRIPTNAME@", name);
        editText.setText(defaultScript);
        refactor();
    }

    /**
     * Wires the snippet buttons. Each one clears flagChange, queues text at the cursor together
     * with the absolute cursor it should end at, and calls refactor at once; the delete button
     * instead marks a range in toRemoveTo/toRemoveFrom.
     */
    private void workToolbok() {

        Button buttonLeftParentheses = findViewById(R.id.button9);
        buttonLeftParentheses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "(";
                propagatePos = editText.getSelectionStart();
                // The cursor goes right after the parenthesis, e.g. 12 becomes 13.
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        Button buttonRightParentheses = findViewById(R.id.button10);
        buttonRightParentheses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += ")";
                propagatePos = editText.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        Button buttonEnd = findViewById(R.id.button12);
        buttonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                String currentLine = getCurrentLine();
                String tabs = "";
                if (currentLine != null) {
                    tabs = getTabInLine(currentLine);
                }

                textToPropagate += ";\n";
                textToPropagate += tabs;
                propagatePos = editText.getSelectionStart();
                // ';' plus the newline is two characters, hence + 2 before the indentation; cursor
                // 20 with four spaces of indent ends at 26.
                newCursorPosAfterPropagate = editText.getSelectionStart() + 2 + tabs.length();
                refactor();
            }
        });

        Button atributeOperator = findViewById(R.id.button11);
        atributeOperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += " = ";
                propagatePos = editText.getSelectionStart();
                // The offset is 4 - 1 = 3, the length of " = ", which holds only while tabStr has
                // four characters.
                newCursorPosAfterPropagate = propagatePos + tabStr.length() - 1;
                refactor();
            }
        });

        Button buttonOpenBrackets = findViewById(R.id.button7);
        buttonOpenBrackets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += " {";
                textToPropagate += "\n";

                propagatePos = editText.getSelectionStart();
                // Same 4 - 1 = 3 offset, matching " {" plus the newline, so the cursor starts the
                // next line.
                newCursorPosAfterPropagate = propagatePos + tabStr.length() - 1;

                refactor();
            }
        });

        Button buttonCloseBrackets = findViewById(R.id.button8);
        buttonCloseBrackets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "}";
                textToPropagate += "\n";


                propagatePos = editText.getSelectionStart();
                // '}' and the newline are two characters, so the cursor lands at the start of the
                // next line.
                newCursorPosAfterPropagate = propagatePos + 2;

                refactor();
            }
        });

        Button buttonTab = findViewById(R.id.button5);
        buttonTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += tabStr;
                propagatePos = editText.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + tabStr.length();

                refactor();

            }
        });

        // Deletes backward from the cursor as a whole run, either of characters
        // checkCaracterCommon rejects or of ASCII letters and digits. It does nothing when the
        // cursor is at the very end of the text, since content.length() > cursorPos must hold.
        Button backgroundDelete = findViewById(R.id.button6);
        backgroundDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = editText.getText().toString();
                int cursorPos = editText.getSelectionStart();
                String currentCaracter;
                if (content.length() > cursorPos) {
                    if (cursorPos > 0) {
                        // The character just before the cursor decides which kind of run is
                        // removed; at position 0 the first character is used instead.
                        currentCaracter = "" + content.charAt(cursorPos - 1);
                    } else {
                        currentCaracter = "" + content.charAt(0);
                    }

                    // Scans left while characters stay uncommon, stopping before index 0, so index
                    // 0 is never removed in this branch. With the cursor at 7, characters 4 to 6
                    // uncommon and 3 common, toRemoveTo becomes 4 and refactor cuts 3 characters.
                    if (!checkCaracterCommon(currentCaracter)) {
                        toRemoveFrom = cursorPos;
                        int index = cursorPos - 1;
                        boolean stopped = true;

                        while (index > 0) {
                            String nextCaracter = "" + content.charAt(index);
                            if (!checkCaracterCommon(nextCaracter)) {
                                toRemoveTo = index;
                                stopped = false;
                                index -= 1;
                            } else {
                                break;
                            }
                        }

                        // stopped stays true only when the loop never ran, that is with the cursor
                        // at 0 or 1; the range is then dropped.
                        if (stopped) {
                            toRemoveTo = 0;
                            toRemoveFrom = 0;
                            return;
                        }

                        refactor();
                        return;
                    }

                    // A match means the character is not an ASCII letter or digit, so no match
                    // marks a word character.
                    Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                    Matcher matcher = pattern.matcher(currentCaracter);
                    if (!matcher.find()) {
                        // Is Word
                        toRemoveFrom = cursorPos;
                        int index = cursorPos - 1;
                        boolean stopped = true;

                        // Unlike the branch above, this scan includes index 0. Example: in "int
                        // abc;" with the cursor at 7 it walks 6, 5, 4 and stops at the space, so
                        // toRemoveTo is 4 and refactor leaves "int ;".
                        while (index >= 0) {
                            String nextCaracter = "" + content.charAt(index);
                            if (!pattern.matcher(nextCaracter).find()) {
                                toRemoveTo = index;
                                stopped = false;
                                index -= 1;
                            } else {
                                break;
                            }
                        }

                        // Only the cursor-at-0 case leaves stopped true here, since otherwise the
                        // character before the cursor is itself a word character.
                        if (stopped) {
                            toRemoveTo = 0;
                            toRemoveFrom = 0;
                        } else {
                            refactor();
                        }
                    }


                }
            }
        });
    }

    /**
     * Starts a self-reposting Runnable on a Handler bound to the calling thread, the UI thread
     * when called from onCreate. Each tick refactors only if theresChanges is set and no edit
     * reset flagChange since the last tick, then sets flagChange and schedules itself again;
     * onDestroy removes it.
     */
    private void createThread() {
        refactorHandler = new Handler();
        final Handler handler = refactorHandler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("Handler repeat", MSEditor.this.getClass().getName() + " l:434");
                if (flagChange && theresChanges) {
                    refactor();
                }

                flagChange = true;
                handler.postDelayed(this, refactorDelay);
            }
        }, refactorDelay);
    }

    private void enableTextWatcher() {
        TWEnabled = true;
    }

    private void disableTextWatcher() {
        TWEnabled = false;
    }

    /**
     * Rebuilds the whole editor text in one pass: apply the pending removal, insert the queued
     * snippet, escape and color as HTML, set it back as spans, and put the cursor where the queued
     * action asked. Each run also clears the queue, the removal range and theresChanges.
     */
    private void refactor() {
        // Read before setText, which would move the selection.
        cursorPosition = editText.getSelectionStart();
        // Without this, the setText below would re-enter onTextChanged and queue indentation
        // again.
        disableTextWatcher();
        String content = editText.getText().toString();
        int removeCharsCount = 0;

        if (toRemoveFrom > 0) {
            if (toRemoveFrom > toRemoveTo) {
                // Removing...
                content = content.substring(0, toRemoveTo) + content.substring(toRemoveFrom);
                // Example: selection 7 with the range 4 to 7 removes 3 characters, and the cursor
                // later becomes 7 - 3 = 4.
                removeCharsCount = toRemoveFrom - toRemoveTo;
                toRemoveTo = 0;
                toRemoveFrom = 0;
            }
        }

        if (!textToPropagate.equals("")) {
            // Inserted at propagatePos as captured when the snippet was queued, not at the current
            // selection.
            content = content.substring(0, propagatePos) + textToPropagate + content.substring(propagatePos);

            if (textToPropagate.contains("\n")) {
                cursorPosition += textToPropagate.length();
            }

            textToPropagate = "";
            // The queued target replaces the saved selection; e.g. '{' typed at 9 with no indent
            // sets 9 + 1 + 4 = 14.
            cursorPosition = newCursorPosAfterPropagate;
            newCursorPosAfterPropagate = 0;
        }

        cursorPosition -= removeCharsCount;

        // HTML collapses newlines and runs of spaces. Line breaks become <br /> and space runs
        // become &nbsp; so the layout survives Html.fromHtml.
        String newCode = fixDoubleSpaceIssue(makeColors(content.replace("&", "&amp;").replace("<", "&lt;")).replaceAll("\n", "<br />"));
        editText.setText(Html.fromHtml(newCode), TextView.BufferType.SPANNABLE);

        try {
            // A target past the end falls back to the last index; setSelection errors such as a
            // negative index are caught and only logged.
            if (editText.getText().toString().length() >= cursorPosition) {
                editText.setSelection(cursorPosition);
            } else {
                editText.setSelection(editText.getText().toString().length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        theresChanges = false;

        setLineCountOnLeft();
    }

    /**
     * Numbers the gutter from 0, one "n|" entry per line the EditText reports; getLineCount counts
     * laid-out lines, so a wrapped line takes more than one number. Three lines give "0|", "1|"
     * and "2|".
     */
    private void setLineCountOnLeft() {
        TextView textView = findViewById(R.id.textView9);
        if (textView != null) {
            if (editText != null) {
                int lineCount = editText.getLineCount();
                String text = "";
                for (int i = 0; i < lineCount; i++) {
                    text += "" + i + "|" + "\n";
                }
                textView.setText(text);
            }
        }
    }

    /**
     * Colors one line at a time in a fixed order: arithmetic operators, comparisons, true and
     * false, then the dictionary's keywords and names, each step wrapping matches in font tags.
     * Every line, the last one too, gets a trailing newline that refactor later turns into <br />.
     */
    public String makeColors(String code) {


        String[] lines = getLines(code);
        String colored = "";
        for (int x = 0; x < lines.length; x++) {
            String color = "";
            color = setColorOperator(lines[x], " + ", R.color.mse_operator);
            color = setColorOperator(color, " - ", R.color.mse_operator);
            color = setColorOperator(color, " / ", R.color.mse_operator);
            color = setColorOperator(color, " * ", R.color.mse_operator);

            color = setColorOperator(color, " == ", R.color.mse_operation);
            color = setColorOperator(color, " != ", R.color.mse_operation);
            color = setColorOperator(color, " >= ", R.color.mse_operation);
            // The input is already escaped, so '<' appears here as "&lt;".
            color = setColorOperator(color, " &lt;= ", R.color.mse_operation);
            color = setColorOperator(color, " > ", R.color.mse_operation);
            color = setColorOperator(color, " &lt; ", R.color.mse_operation);
            
            color = setColorByAType(color,"false",R.color.mse_variable);
            color = setColorByAType(color,"true",R.color.mse_variable);
            
            // Refills the dictionary when it is empty so the loops below have something to match.
            if (MSCompillerDic.variables.size() == 0) {
                MSCompillerDic.init();
            }

            for (String s : MSCompillerDic.keywords) {
                color = setColorByAType(color, s, R.color.mse_keyword);
            }
            
            for (String s : MSCompillerDic.variables) {
                color = setColorByAType(color, s, R.color.mse_variable);
            }

            colored += color + "\n";
        }
        return colored;
    }

    /**
     * Colors a spaced operator such as " + ". Only the first occurrence is checked: the character
     * before its leading space and the one after its trailing space must each be a line edge, a
     * space, U+00A0 or alphanumeric per MSCUitls. If so, that occurrence is wrapped, then every
     * other occurrence padded by one more space or U+00A0 on each side, or preceded by a comma, is
     * wrapped too, with the padding rewritten as plain spaces. Nothing is colored when the first
     * check fails.
     */
    private String setColorOperator(String line, String localString, int color) {
        if (line.contains(localString)) {
            int index = line.indexOf(localString);
            int end = (index + localString.length()) - 1;

            char charBefore;
            char charNext;

            if (index > 0) {
                charBefore = line.charAt(index - 1);
            } else {
                charBefore = '\0';
            }

            if (index + localString.length() < line.length()) {
                charNext = line.charAt((index + localString.length()));
            } else {
                charNext = '\0';
            }

            boolean validation = false;

            // Check for simple
            if ((charBefore == '\0' || charBefore == '\u00A0' || charBefore == ' ') && (charNext == '\0' || charNext == '\u00A0' || charNext == ' ')) {
                validation = true;
            } else {
                // Checks if is a validator
                if (charBefore == '\0' || charBefore == '\u00A0' || charBefore == ' ') {
                    validation = true;
                } else {
                    if (MSCUitls.isAlphaNumerical("" + charBefore)) {
                        validation = true;
                    }
                }

                if (validation) {
                    if (charNext == '\0' || charNext == '\u00A0' || charNext == ' ') {
                        validation = true;
                    } else {
                        if (MSCUitls.isAlphaNumerical("" + charNext)) {
                            validation = true;
                        } else {
                            validation = false;
                        }
                    }
                }
            }


            if (validation) {
                if (index > 0) {
                    // The color resource is masked to its RGB part and written as hex, e.g.
                    // 0xFFFF8800 becomes "#ff8800".
                    line = line.substring(0, index) + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + line.substring(end + 1);

                    line = line.replaceAll(Pattern.quote(' ' + localString + ' '), " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
                    line = line.replaceAll(Pattern.quote(' ' + localString + '\u00A0'), " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
                    line = line.replaceAll(Pattern.quote('\u00A0' + localString + ' '), " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
                    line = line.replaceAll(Pattern.quote('\u00A0' + localString + '\u00A0'), " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
                    line = line.replaceAll(Pattern.quote(' ' + localString + ' '), " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");

                    line = line.replaceAll(Pattern.quote("," + localString + " "), "," + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");

                } else {
                    line = "" + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + line.substring(end + 1);

                    line = line.replaceAll(Pattern.quote(' ' + localString + ' '), " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
                    line = line.replaceAll(Pattern.quote(' ' + localString + '\u00A0'), " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
                    line = line.replaceAll(Pattern.quote('\u00A0' + localString + ' '), " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
                    line = line.replaceAll(Pattern.quote('\u00A0' + localString + '\u00A0'), " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");

                    line = line.replaceAll(Pattern.quote(" " + localString + " "), " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
                    line = line.replaceAll(Pattern.quote("," + localString + " "), "," + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
                }

            }
        }

        return line;
    }

    /**
     * Colors a word such as a keyword. The first occurrence is wrapped when each neighbour is a
     * line edge, a space, U+00A0, not alphanumeric, or supported per MSCUitls; so "if" inside
     * "gift" stays plain unless 'g' and 't' count as supported. The space-bounded passes below run
     * either way, and a match already wrapped now sits between '>' and '<', so it is not wrapped
     * twice.
     */
    private String setColorByAType(String line, String localString, int color) {
        if (line.contains(localString)) {
            int index = line.indexOf(localString);
            int end = (index + localString.length()) - 1;

            char charBefore;
            char charNext;

            if (index > 0) {
                charBefore = line.charAt(index - 1);
            } else {
                charBefore = '\0';
            }

            if (index + localString.length() < line.length()) {
                charNext = line.charAt((index + localString.length()));
            } else {
                charNext = '\0';
            }

            boolean validation = false;

            // Check for simple
            if ((charBefore == '\0' || charBefore == '\u00A0' || charBefore == ' ') && (charNext == '\0' || charNext == '\u00A0' || charNext == ' ')) {
                validation = true;
            } else {
                // Checks if is a validator
                if (charBefore == '\0' || charBefore == '\u00A0' || charBefore == ' ') {
                    validation = true;
                } else {
                    if (!MSCUitls.isAlphaNumerical("" + charBefore)) {
                        validation = true;
                    }

                    if (!validation) {
                        if (MSCUitls.isSupportedCaracter("" + charBefore)) {
                            validation = true;
                        }
                    }
                }

                if (validation) {
                    if (charNext == '\0' || charNext == '\u00A0' || charNext == ' ') {
                        validation = true;
                    } else {
                        validation = !MSCUitls.isAlphaNumerical("" + charNext);

                        if (!validation) {
                            if (MSCUitls.isSupportedCaracter("" + charNext)) {
                                validation = true;
                            } else {
                                validation = false;
                            }
                        }
                    }
                }
            }


            if (validation) {
                if (index > 0) {
                    line = line.substring(0, index) + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + line.substring(end + 1);
                } else {
                    line = "" + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + line.substring(end + 1);
                }
            }
            // Unlike setColorOperator, these patterns are not quoted, so the word is read as a
            // regular expression.
            line = line.replaceAll(' ' + localString + ' ', " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
            line = line.replaceAll(' ' + localString + '\u00A0', " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
            line = line.replaceAll('\u00A0' + localString + ' ', " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
            line = line.replaceAll('\u00A0' + localString + '\u00A0', " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
            line = line.replaceAll(' ' + localString + ' ', " " + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");

            // A word right after a comma and before a space is colored too, leaving the comma
            // uncolored.
            line = line.replaceAll("," + localString + " ", "," + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + " ");
        }

        return line;
    }

    private String colorNumbersInLine(String line, String localString, int color) {
        if (line.contains(localString)) {
            int index = line.indexOf(localString);
            int end = (index + localString.length()) - 1;

            char charBefore;
            char charNext;

            if (index > 0) {
                charBefore = line.charAt(index - 1);
            } else {
                charBefore = '\0';
            }

            if (index + localString.length() < line.length()) {
                charNext = line.charAt((index + localString.length()));
            } else {
                charNext = '\0';
            }

            boolean validation = false;

            // Check for simple
            if ((charBefore == '\0' || charBefore == '\u00A0' || charBefore == ' ') && (charNext == '\0' || charNext == '\u00A0' || charNext == ' ')) {
                validation = true;
            } else {
                // Checks if is a validator
                if (charBefore == '\0' || charBefore == '\u00A0' || charBefore == ' ') {
                    validation = true;
                } else {
                    if (!MSCUitls.isAlphaNumerical("" + charBefore)) {
                        validation = true;
                    }

                    if (!validation) {
                        if (MSCUitls.isSupportedCaracter("" + charBefore)) {
                            validation = true;
                        }
                    }
                }

                if (validation) {
                    if (charNext == '\0' || charNext == '\u00A0' || charNext == ' ') {
                        validation = true;
                    } else {
                        validation = !MSCUitls.isAlphaNumerical("" + charNext);

                        if (!validation) {
                            if (MSCUitls.isSupportedCaracter("" + charNext)) {
                                validation = true;
                            } else {
                                validation = false;
                            }
                        }
                    }
                }
            }


            if (validation) {
                if (index > 0) {
                    line = line.substring(0, index) + setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + line.substring(end + 1);
                } else {
                    line = setColor(localString, "#" + Integer.toHexString(getResources().getColor(color) & 0x00ffffff)) + line.substring(end + 1);
                }
            }
        }

        return line;
    }

    /**
     * Html.fromHtml turns this font tag into a colored span; color must be an HTML color such as
     * "#ff8800".
     */
    public String setColor(String localString, String color) {
        return "<font color='" + color + "'>" + localString + "</font>";
    }

    /**
     * True when MSCUitls counts s as alphanumeric or as a supported character; the delete button
     * uses it to tell one run from another.
     */
    private boolean checkCaracterCommon(String s) {
        return MSCUitls.isAlphaNumerical(s) || MSCUitls.isSupportedCaracter(s);
    }

    /**
     * Measures a line's indentation: one plain space for each leading character that is not an
     * ASCII letter or digit and not supported per MSCUitls, stopping at the first other one. The
     * last character is never examined, because the loop needs i + 1 < length, so "    " alone
     * yields three spaces. The result is plain spaces even when the line starts with U+00A0 left
     * by an earlier refactor.
     */
    private String getTabInLine(String line) {
        String tabs = "";

        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        int i = 0;
        while (i < line.length()) {
            if (line.length() > i + 1) {
                String caractere = line.substring(i, i + 1);
                Matcher matcher = pattern.matcher(caractere);
                if (matcher.find()) {
                    if (!MSCUitls.isSupportedCaracter(caractere)) {
                        tabs += " ";
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
            i += 1;
        }

        return tabs;
    }

    /**
     * Finds the line holding the cursor by adding each line's length plus one for its newline
     * until the sum passes the cursor. For "ab\ncd" and cursor 4 the sums are 3 then 6, so "cd" is
     * returned. String.split drops trailing empty lines, so for "ab\n" with cursor 3 it returns
     * null and callers fall back to no indentation.
     */
    private String getCurrentLine() {
        String[] lines = editText.getText().toString().split("\n");
        int sCur = editText.getSelectionStart();
        String l = null;
        int before = 0;

        for (int i = 0; i < lines.length; i++) {
            before += lines[i].length() + 1;

            if (before > sCur) {
                l = lines[i];
                break;
            }
        }
        return l;
    }

    private int getCursorInLine() {
        String[] lines = editText.getText().toString().split("\n");
        int sCur = editText.getSelectionStart();
        int before = 0;
        int valueAtLine = 0;
        int finalValue = 0;
        for (int i = 0; i < lines.length; i++) {
            before += lines[i].length() + 1;

            if (before >= sCur - 1) {
                finalValue = sCur - valueAtLine;
                break;
            }

            valueAtLine = before;
        }
        return finalValue;
    }

    /**
     * split drops trailing empty strings, so trailing blank lines do not reach makeColors, which
     * emits one newline per remaining line.
     */
    private String[] getLines(String code) {
        return code.split("\n");
    }

    /**
     * Turns runs of spaces into &nbsp; so Html.fromHtml keeps indentation. Single spaces are left
     * alone.
     */
    private String fixDoubleSpaceIssue(String content) {
        String finalContent = content;

        finalContent = finalContent.replaceAll("    ", "&nbsp;&nbsp;&nbsp;&nbsp;");
        finalContent = finalContent.replaceAll("   ", "&nbsp;&nbsp;&nbsp;");
        finalContent = finalContent.replaceAll("  ", "&nbsp;&nbsp;");

        return finalContent;
    }

    /**
     * Copies the editor text into loadedScript.code and writes it as JSON to its folder and file;
     * any exception, including one from a null loadedScript, yields false. The text is taken as
     * shown, so space runs that refactor turned into &nbsp; are stored as U+00A0.
     */
    public boolean saveScript(Context context) {
        boolean scriptSaved = true;
        try {

            loadedScript.code = editText.getText().toString();
            Core.classExporter.exportJson(loadedScript.folder,
                    loadedScript.file,
                    Core.classExporter.getBuilder().toJson(loadedScript),
                    context);

        } catch (Exception e) {
            e.printStackTrace();
            scriptSaved = false;
        }

        return scriptSaved;
    }

    /**
     * Rewrites the text for compiling and reads two settings from it. Each itsmagicstatics name
     * gains a "valreRix." prefix by plain text replacement, so it also changes where the name is
     * part of a longer word.
     */
    private String doUses(String script) {
        if (MSCompillerDic.itsmagicstatics.size() == 0) {
            MSCompillerDic.init();
        }

        for (String s : MSCompillerDic.itsmagicstatics) {
            script = script.replace(s, "valreRix." + s);
        }

        // Exact text match: only "def compileToPlugin = true;" with these spaces sets the flag.
        if (script.contains("def compileToPlugin = true;")) {
            loadedScript.compileToPlugin = true;
        } else {
            loadedScript.compileToPlugin = false;
        }

        if (script.contains("def pluginName = ")) {
            try {
                // Takes the text after "= " up to the next ';'. For "def pluginName = Jumper;" the
                // name starts 17 characters in and ends before the ';' at 23, giving "Jumper". A
                // missing ';' throws, is logged, and leaves pluginName unchanged.
                String posibleName = script.substring(script.indexOf("def pluginName = "));
                String cleanName = posibleName.substring(posibleName.indexOf("=") + 2, posibleName.indexOf(";"));
                loadedScript.pluginName = cleanName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadedScript.pluginName = "";
        }

        return script;
    }

    @Override
    public void onBackPressed() {
        // Back never reaches super.onBackPressed; it opens this confirm dialog instead, and the
        // back-press flow closes the editor only through CompileCallbacks.onSucess.
        SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        final MSEditor editor = this;

        sDialog.setTitleText(getResources().getString(R.string.activity_editor_exiteditor))
                .setContentText(getResources().getString(R.string.activity_mseditor_exit_MESSAGE))
                .setConfirmText(getResources().getString(R.string.activity_editor_doit))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog1) {
                        // The raw text is saved first; doUses then rewrites it only for
                        // loadedScript.code before compile, and the same dialog is handed to
                        // CompileCallbacks to show the outcome.
                        if (saveScript(editor)) {
                            loadedScript.code = doUses(editText.getText().toString());
                            loadedScript.compile(editor, new CompileCallbacks(editor, sDialog));
                        } else {
                            // On a failed save the warning dialog becomes an error whose confirm
                            // button only closes it, keeping the editor and its text.
                            sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sDialog.setTitle("Error while saving!");
                            sDialog.setContentText("The script could not be saved.");
                            sDialog.setConfirmClickListener(new CloseListener(editor, sDialog));
                            sDialog.setCancelText("");
                        }
                    }
                })
                .setCancelText(getResources().getString(R.string.activity_editor_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        if (refactorHandler != null) {
            // Stops the createThread loop, which would otherwise keep reposting itself and holding
            // this activity.
            refactorHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Core.eventListeners is told on every close, including finish calls made by getExtras and
        // openScript when loading fails.
        Core.eventListeners.onNSEClose(this);
        super.finish();
        // Called after super.finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
