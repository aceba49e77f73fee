/*
 * Hosts the script editor. It loads a script from the JSON named by the intent extras, or starts
 * from a template, and shows it in a CodeView themed by SyntaxManager, with autocomplete and a
 * line-number column; on back press it saves the script and compiles it. The toolbar buttons never
 * edit the view directly: each one queues an insertion (textToPropagate at propagatePos) or a
 * removal range (toRemoveTo up to toRemoveFrom) and calls refactor, which rebuilds the whole text,
 * applies the queued edits and puts the cursor back. A handler loop started in onCreate wakes
 * every refactorDelay milliseconds and calls refactor only when flagChange and theresChanges are
 * both true, and onDestroy stops that loop.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amrdeveloper.codeview.CodeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.MSCUitls;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;
import com.valrerix.engine.Engines.Engine.MagicScript.MagicScript;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MSEditorV2 extends AppCompatActivity {

    /**
     * Column beside the code view that holds the numbers written by setLineCountOnLeft;
     * setTextSize gives it the same size as the code.
     */
    private TextView linesView;
    private CodeView mCodeView;
    /**
     * Script being edited; saveScript overwrites its code with the view's text and writes it to
     * its folder and file.
     */
    private MagicScript loadedScript;
    /**
     * Script file name without its last extension, e.g. "Player.v1.ms" becomes "Player.v1"; it
     * fills the class name in the default template.
     */
    private String visualName;

    //TEXT WATCHER

    private TextWatcher textWatcher;
    /**
     * Exclusive end of a pending deletion. refactor removes the text from toRemoveTo up to here
     * only when this is positive and greater than toRemoveTo, then resets both to zero.
     */
    private int toRemoveFrom;
    /**
     * Inclusive start of the pending deletion range.
     */
    private int toRemoveTo;
    private boolean TWEnabled;
    /**
     * Working cursor offset that refactor works out before it sets the selection again on the
     * rebuilt text.
     */
    private int cursorPosition;


    /**
     * Theme that changeCodeViewTheme applies next; it cycles from 0 to 4 and wraps back to 0.
     */
    private int mNextThemeIndex = 0;
    private Language mCurrentLanguage = Language.MagicScript;


    /**
     * Four spaces used as one indentation step by the template and the tab button.
     */
    private String tabStr = "    ";
    private String defaultScript =

            "cls @SCRIPTNAME@ {\n\n"
                    + tabStr + "fun start(){\n"
                    + tabStr + tabStr + "// Run only once.\n"
                    + tabStr + "}\n\n"
                    + tabStr + "fun repeat(){\n"
                    + tabStr + tabStr + "// Repeat every frame.\n"
                    + tabStr + "}\n\n"
                    + tabStr + "fun disabledRepeat(){\n"
                    + tabStr + tabStr + "// Repeat every frame when disabled.\n"
                    + tabStr + "}\n\n"
                    + tabStr + "fun oncePerSecond(){\n"
                    + tabStr + tabStr + "// Repeat every second.\n"
                    + tabStr + "}\n\n"
                    + tabStr + "fun twicePerSecond(){\n"
                    + tabStr + tabStr + "// Repeat twice per second.\n"
                    + tabStr + "}\n"
                    + "}";

    /**
     * Has to be true, together with flagChange, for the timer loop to call refactor; refactor sets
     * it back to false.
     */
    private boolean theresChanges = false;
    /**
     * Each timer pass sets it and each insertion button clears it, so a pass that comes right
     * after a click skips refactoring.
     */
    private boolean flagChange = false;
    /**
     * Text queued for insertion at propagatePos; the buttons append to it and refactor inserts it
     * and then empties it.
     */
    private String textToPropagate = "";
    private int propagatePos = 0;
    /**
     * Cursor offset that refactor applies after an insertion, before it subtracts any count of
     * removed characters.
     */
    private int newCursorPosAfterPropagate = 0;

    private boolean removeCurrentLine = false;
    /**
     * Time in milliseconds between passes of the timer loop.
     */
    private int refactorDelay = 500;
    /**
     * Handler that runs the timer loop, kept so that onDestroy can remove its pending callbacks.
     */
    private Handler refactorHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_s_editor_v2);

        //init MSC
        MSCompillerDic.init();

        // Runs along with the dictionary setup above, before the views are set up, so
        // configLanguageAutoComplete can read MSCompillerDic's lists.
        MSSyntaxManager.init();

        //setup stuff
        mCodeView = (CodeView) findViewById(R.id.codeView);
        // Both views have to exist before createThread, getExtras and setTextSize use them.
        linesView = (TextView) findViewById(R.id.lineCounter);
        //refactor thread
        createThread();

        SyntaxManager.applyDefaultTheme(this, mCodeView, mCurrentLanguage);
        configLanguageAutoComplete();

        //setup extras
        getExtras(this);

        // Wires the symbol buttons; each one queues its edit and calls refactor straight away.
        workToolbok();

        // Both the code and the number column get 16 sp, so each number row is as tall as a code
        // row.
        setTextSize(16);
    }
    /**
     * Each insertion button clears flagChange, appends its text to textToPropagate, stores the
     * cursor as the insertion point along with the offset the cursor should end at, and then calls
     * refactor. Example: with the cursor at 10, "(" goes in at 10 and the cursor ends at 11.
     */
    private void workToolbok() {
        Button button = (Button) this.findViewById(R.id.button9);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "(";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button10);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += ")";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button12);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                // Copies the current line's leading indentation after the new line break. If
                // getTabInLine gives 8 spaces and the cursor is at 40, then ";\n" plus 8 spaces
                // goes in at 40 and the cursor lands at 40 + 2 + 8 = 50.
                String currentLine = getCurrentLine();

                String tab = "";
                // getCurrentLine returns null when the cursor sits after a trailing newline; in
                // that case no indentation is added.
                if (currentLine != null)
                    tab = getTabInLine(currentLine);

                textToPropagate += ";\n";
                textToPropagate += tab;
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = mCodeView.getSelectionStart() + 2 + tab.length();

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button11);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "=";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button13);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "*";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button14);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "/";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button15);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "+";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button16);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "-";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button17);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "\"";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button7);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += " {";
                textToPropagate += "\n";
                propagatePos = mCodeView.getSelectionStart();
                // " {\n" is three characters, so propagatePos + 4 - 1 puts the cursor at the start
                // of the new line, e.g. 20 becomes 23.
                newCursorPosAfterPropagate = propagatePos + tabStr.length() - 1;

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button8);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "}";
                textToPropagate += "\n";
                propagatePos = mCodeView.getSelectionStart();
                // "}\n" is two characters, so the cursor moves to the start of the following line.
                newCursorPosAfterPropagate = propagatePos + 2;

                refactor();
            }
        });

        button = (Button) this.findViewById(R.id.button5);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += tabStr;
                propagatePos = mCodeView.getSelectionStart();
                // Example: at offset 12 the four spaces go in and the cursor ends at 16.
                newCursorPosAfterPropagate = propagatePos + tabStr.length();

                refactor();
            }
        });

        // Deletes the run of characters that ends just before the cursor. If the character before
        // the cursor is a letter or digit, the run is letters and digits; if not, the run is made
        // of characters that checkCaracterCommon rejects.
        button = (Button) this.findViewById(R.id.button6);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String allText = mCodeView.getText().toString();
                int sPos = mCodeView.getSelectionStart();

                if (allText.length() > sPos) {

                    // Character before the cursor, or the first character when the cursor is at
                    // offset 0.
                    String first = "" + (sPos > 0 ? allText.charAt(sPos - 1) : allText.charAt(0));

                    if (checkCaracterCommon(first)) {
                        //selected caracter alphanumerical or custom ones, remove only thouse continuos ones (like words, numbers or varibles names).

                        Pattern r = Pattern.compile("[^a-zA-Z0-9]");
                        // Only a letter or digit passes this test; a supported symbol that
                        // checkCaracterCommon accepts leaves this branch without deleting
                        // anything.
                        Matcher m = r.matcher(first);
                        //is valid caracter to be removed?
                        if (!m.find()) {
                            boolean removed = false;
                            toRemoveFrom = sPos;
                            // Walks left while the characters stay alphanumeric, so toRemoveTo
                            // ends on the first character of the word. Example: with "int count;"
                            // and the cursor at 9, toRemoveFrom is 9 and toRemoveTo is 4, so
                            // refactor removes "count".
                            for (int i = sPos - 1; i >= 0; i--) {
                                Pattern r2 = Pattern.compile("[^a-zA-Z0-9]");
                                Matcher m2 = r2.matcher("" + allText.charAt(i));
                                if (!m2.find()) {
                                    removed = true;
                                    toRemoveTo = i;
                                } else {
                                    break;
                                }
                            }


                            //nothing found, reset the removal range
                            if (!removed) {
                                toRemoveTo = 0;
                                toRemoveFrom = 0;
                            } else {
                                // refactor deletes the range and moves the cursor back by its
                                // length.
                                refactor();
                            }
                        }
                    } else {
                        //selected caracter is not a common one, remove the continuous run of such caracters
                        toRemoveFrom = sPos;
                        boolean removed = false;
                        for (int i = sPos - 1; i > 0; i--) {
                            String dots = "" + allText.charAt(i);
                            if (!checkCaracterCommon(dots)) {
                                removed = true;
                                toRemoveTo = i;
                            } else {
                                break;
                            }
                        }

                        //nothing found, reset the removal range
                        if (!removed) {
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
     * Loads the script named by the OPEN_SCRIPT_FOLDER and OPEN_SCRIPT_NAME extras by parsing
     * Core.classExporter's JSON into a MagicScript. If either extra is missing, it opens an empty
     * MagicScript named NewScript.
     */
    private void getExtras(Context context) {
        Intent i = getIntent();

        if (i != null) {
            String folder, script;
            folder = i.getStringExtra("OPEN_SCRIPT_FOLDER");
            script = i.getStringExtra("OPEN_SCRIPT_NAME");

            if (folder != null && script != null) {
                try {
                    loadedScript = (new Gson()).fromJson(Core.classExporter.loadJson(folder, script, context), MagicScript.class);
                    // Gson returns null for null or empty input, so such a file opens as an empty
                    // script.
                    if (loadedScript == null) {
                        loadedScript = new MagicScript("");
                    }
                    // Folder and file are set after parsing, so the place saveScript writes to
                    // always comes from the extras and not from the JSON.
                    loadedScript.folder = folder;
                    loadedScript.file = script;

                    visualName = script;
                    if (visualName.contains(".")) {
                        visualName = script.substring(0, script.lastIndexOf("."));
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
     * Fills the code view with the script's code, or with the template when that code is null or
     * empty, then schedules a refresh of the line numbers. Without a script it finishes the
     * activity.
     */
    private void openScript() {
        if (loadedScript != null) {


            if (loadedScript.code != null) {
                if (loadedScript.code.equals("")) {
                    makeDefault(visualName);
                } else {
                    mCodeView.setText(loadedScript.code);
                }
            } else {
                makeDefault(visualName);
            }

            // Delay for the refresh, half the code length, passed to Mathf.clamp with 100 and 1000
            // as the bounds. A null code throws here, so the delay stays at 500.
            int max = 500;
            try {
                max = loadedScript.code.length() / 2;
            } catch (Exception ex) {

            }

            // getLineCount depends on the view's layout, which is not done yet right after
            // setText, so the numbers are filled in later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Handler repeat", MSEditorV2.this.getClass().getName() + " l:471");
                    setLineCountOnLeft();
                }
            }, Mathf.clamp(100, max, 1000));

        } else {
            finish();
        }
    }

    /**
     * Replaces the placeholder in the template field itself, not in a copy; with "Player" the
     * first line becomes "cls Player {".
     */
    private void makeDefault(String visualName) {
        defaultScript = defaultScript.replace("@SCRIPTNAME@", visualName);
        mCodeView.setText(defaultScript);
    }


    /**
     * Builds the suggestion list from the compiler dictionary's keywords, variables, methods and
     * statics, in that order, and hands it to the code view. For any other language the list stays
     * empty.
     */
    private void configLanguageAutoComplete() {

        String[] array = {};

        switch (mCurrentLanguage) {
            case MagicScript:
                List<String> tempList = new LinkedList<>();
                tempList.addAll(MSCompillerDic.keywords);
                tempList.addAll(MSCompillerDic.variables);
                tempList.addAll(MSCompillerDic.methods);
                tempList.addAll(MSCompillerDic.itsmagicstatics);
                array = MSCompillerDic.getArray(tempList);
                break;
            default:
                break;

        }

        // Each suggestion is drawn with suggestion_list_item and its text goes into
        // suggestItemTextView.
        ArrayAdapter dataAdapter = new ArrayAdapter<String>(
                this, R.layout.suggestion_list_item, R.id.suggestItemTextView, array);

        mCodeView.setAdapter(dataAdapter);
    }


    /**
     * Applies the theme at mNextThemeIndex, shows its name in a toast and moves the index on. The
     * check at the top turns 5 back into 0, so repeated calls cycle through the five themes.
     */
    private void changeCodeViewTheme() {
        if (mNextThemeIndex > 4) {
            mNextThemeIndex = 0;
        }

        switch (mNextThemeIndex) {
            case 0:
                SyntaxManager.applyDefaultTheme(this, mCodeView, mCurrentLanguage);
                Toast.makeText(this, "MagicScript", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                SyntaxManager.applyMonokaiTheme(this, mCodeView, mCurrentLanguage);
                Toast.makeText(this, "Monokai", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                SyntaxManager.applyNoctisWhiteTheme(this, mCodeView, mCurrentLanguage);
                Toast.makeText(this, "Noctis White", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                SyntaxManager.applyFiveColorsDarkTheme(this, mCodeView, mCurrentLanguage);
                Toast.makeText(this, "5 Colors Dark", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                SyntaxManager.applyOrangeBoxTheme(this, mCodeView, mCurrentLanguage);
                Toast.makeText(this, "Orange Box", Toast.LENGTH_SHORT).show();
                break;
        }

        mNextThemeIndex++;
    }

    /**
     * Starts a timer that posts itself again on the looper of the thread calling onCreate. Each
     * pass runs refactor only if flagChange has stayed set since the last pass and theresChanges
     * is true; it then sets flagChange and posts itself again after refactorDelay.
     */
    private void createThread() {
        Handler handler = new Handler();
        refactorHandler = handler;

        //refactor thread
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("Handler repeat", MSEditorV2.this.getClass().getName() + " l:545");

                if (flagChange) {

                    if (theresChanges) {
                        refactor();
                    }

                }

                // Set after the check, so after a click clears it a full interval has to pass
                // before the loop can refactor.
                flagChange = true;
                //spawn handler again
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
     * Rebuilds the text from the view: it first removes any pending range, then inserts any queued
     * text, puts the result back into the view and places the cursor. Example: with "int count;",
     * range 4 to 9 and the cursor at 9, the result is "int ;" and the cursor ends at 9 - 5 = 4.
     */
    private void refactor() {

        cursorPosition = mCodeView.getSelectionStart();
        disableTextWatcher();
        String m_Text = mCodeView.getText().toString();
        int removedNumber = 0;
        // Requiring toRemoveFrom to be positive and greater than toRemoveTo rules out the reset
        // state, where both are zero.
        if (toRemoveFrom > 0 && toRemoveFrom > toRemoveTo) {
            m_Text = m_Text.substring(0, toRemoveTo) + m_Text.substring(toRemoveFrom);
            removedNumber = toRemoveFrom - toRemoveTo;
            toRemoveTo = 0;
            toRemoveFrom = 0;
        }

        //insert delayed text
        if (!textToPropagate.equals("")) {
            // The buttons call refactor right after they set propagatePos, so the offset still
            // fits the current text.
            m_Text = m_Text.substring(0, propagatePos) + textToPropagate + m_Text.substring(propagatePos);
            if (textToPropagate.contains("\n")) {
                cursorPosition += textToPropagate.length();
            }
            textToPropagate = "";
            // For the tab button at offset 12 this gives 16, just after the inserted spaces.
            cursorPosition = newCursorPosAfterPropagate;
            newCursorPosAfterPropagate = 0;
        }


        //the cursorPosition adjustment must come after the insertion above
        cursorPosition -= removedNumber;
        // setText replaces all the content and resets the selection, so the cursor is set again
        // right after.
        mCodeView.setText(m_Text);

        try {
            // When the computed offset lies past the end, the cursor goes one before the last
            // character; errors from setSelection are only logged.
            if (mCodeView.getText().toString().length() >= cursorPosition) {
                mCodeView.setSelection(cursorPosition);
            } else {
                mCodeView.setSelection(mCodeView.getText().toString().length() - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Keeps the timer loop from refactoring again until something sets this flag.
        theresChanges = false;

        // Updates the number column after each rebuild.
        setLineCountOnLeft();
    }


    /**
     * True when MSCUitls accepts the one-character string either as alphanumeric or as a supported
     * character; the delete button uses this to choose which run of characters to remove.
     */
    private boolean checkCaracterCommon(String s){


        boolean aligned = false;

        if(MSCUitls.isAlphaNumerical(s)){
            aligned = true;
        }
        if(MSCUitls.isSupportedCaracter(s)){
            aligned = true;
        }

        return aligned;
    }


    /**
     * Writes one numbered row per displayed line, counting from 0, so three lines give
     * "0|\n1|\n2|\n". getLineCount counts displayed lines, so a wrapped line gets more than one
     * number.
     */
    private void setLineCountOnLeft(){

        if(linesView != null && mCodeView != null){

            int lineCount = mCodeView.getLineCount();
            System.out.println("LINE COUNTTTTT "+lineCount);
            String lineNumbers = "";
            for(int i = 0; i < lineCount; i++){
                lineNumbers += i+ "|\n";
            }
            linesView.setText(lineNumbers);
        }
    }


    /**
     * Gives the same output for a line count passed in by the caller, instead of one read from the
     * view.
     */
    private void setLineCountOnLeft(int lineCount){

        if(linesView != null && mCodeView != null){

            System.out.println("LINE COUNTTTTT "+lineCount);
            String lineNumbers = "";
            for(int i = 0; i < lineCount; i++){
                lineNumbers += i+ "|\n";
            }
            linesView.setText(lineNumbers);
        }
    }


    /**
     * Returns one space for each leading character that is neither alphanumeric nor accepted by
     * MSCUitls.isSupportedCaracter, and stops at the first character that is. A tab therefore
     * counts as one space. The bound check means the last character is never tested: if spaces are
     * not supported characters, a line of four spaces gives three.
     */
    private String getTabInLine(String s){
        String tab = "";

        Pattern r;
        r = Pattern.compile("[^a-zA-Z0-9]");

        for(int i = 0; i < s.length(); i++){
            Matcher m2;

            if(s.length() > i+1) {
                String dots = s.substring(i, i + 1);
                m2 = r.matcher(dots);
                //stop at the first alphanumerical or supported caracter
                if (m2.find() && !MSCUitls.isSupportedCaracter(dots)) {
                    tab += " ";
                }else{
                    break;
                }
            }
        }

        return tab;
    }


    /**
     * Finds the line holding the cursor by adding each line's length, plus one for its newline,
     * until the running total passes the cursor offset. Example: for "ab\ncd" with the cursor at 4
     * the totals are 3 and then 6, so it returns "cd". split drops trailing empty lines, so a
     * cursor after a final newline gives null.
     */
    private String getCurrentLine(){
        String allText = mCodeView.getText().toString();

        String[] lines = allText.split("\n");

        int line = mCodeView.getSelectionStart();

        int countedCharacters = 0;
        for(int i = 0; i < lines.length; i++){

            countedCharacters += lines[i].length() + 1;


            if(countedCharacters > line){
                return lines[i];
            }

        }
        return null;
    }

    private void setTextSize(int s) {

        mCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, s);

        linesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, s);

    }

    /*
     * Save the script code to its file
     * */
    public boolean saveScript(Context context) {

        // Copies the view's text into the script, serializes it with the exporter's Gson builder
        // and writes it to the script's folder and file. Any exception is logged and the method
        // returns false.
        boolean sucess = false;
        try {

            loadedScript.code = mCodeView.getText().toString();

            //export json
            Core.classExporter.exportJson(loadedScript.folder, loadedScript.file,
                    Core.classExporter.getBuilder().toJson(loadedScript), context);

            sucess = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return sucess;
    }

    /**
     * Asks whether to leave the editor. Confirming saves the script; if that works it compiles the
     * script with CompileCallbacks that reuse this same dialog, and if the save fails the dialog
     * turns into an error message. Cancel only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

        // Kept in a local so the confirm lambda can pass the activity as a Context.
        MSEditorV2 editor = this;
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getResources().getString(R.string.activity_editor_exiteditor))
                .setContentText(getResources().getString(R.string.activity_mseditor_exit_MESSAGE))
                .setConfirmText(getResources().getString(R.string.activity_editor_doit))
                .setConfirmClickListener(clicked -> {
                    if (saveScript(editor)) {
                        loadedScript.code = mCodeView.getText().toString();
                        // Because the open dialog is passed in, the compile results update it in
                        // place instead of opening another dialog.
                        loadedScript.compile(editor, new CompileCallbacks(this, dialog));
                    } else {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitle("Error while saving!");
                        dialog.setContentText("The script could not be saved.");
                        dialog.setConfirmClickListener(new SaveFailDismissListener(this, dialog));
                        dialog.setCancelText("");
                    }
                })
                .setCancelText(getResources().getString(R.string.activity_editor_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        dialog.dismissWithAnimation();
                    }
                }).show();

    }

    /**
     * Removes every pending callback of the timer handler; without this the loop would keep
     * posting itself and holding on to the activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (refactorHandler != null) {
            refactorHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Tells Core's listeners before finishing, then plays the slide transition. Load failures, a
     * missing script and a successful compile all close the editor this way.
     */
    @Override
    public void finish() {
        Core.eventListeners.onNSEClose(this);

        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
