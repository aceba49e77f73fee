/*
 * Hosts a code editor for two kinds of script: MagicScript files, stored as JSON whose code field
 * holds the text, and plain Java source files read line by line from the project folder. loadFile
 * binds the view on first use, clears the previous file's state, fills the editor and then
 * attaches a text watcher. For Java, that watcher saves and recompiles on a background thread
 * after ';', '}' or a newline, and builds member suggestions after '.' and after later characters.
 * A row of toolbar buttons queues text in shared fields, which refactor then splices into the
 * editor before moving the caret. Compiler outputs on the script's meta info drive the row markers
 * and the tip popups shown when a row number is touched, and a finished compile refreshes the
 * highlighted field names.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.google.gson.Gson;
import com.valrerix.engine.Activities.Editor.Editors.MagicScriptV2.Language;
import com.valrerix.engine.Activities.Editor.Editors.MagicScriptV2.MSSyntaxManager;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.ScriptingEditor;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.UpperCommunication;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Activities.Main.Core.Repeater;
import com.valrerix.engine.Core.Components.JCompiller.CompilerOutput;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaListener;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.AbstractTokenizer;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.MSCUitls;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;
import com.valrerix.engine.Engines.Engine.MagicScript.MagicScript;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.Utils.Task.DelayedRun;
import com.valrerix.engine.Utils.Task.DelayedRunListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds one loaded file at a time: loadedType selects whether saveScript, hasScript and saveClose
 * act on loadedMagicScript or on the loadedJava and loadedJavaFile pair, and unload clears all of
 * them.
 */
public class MSEditorV3 {
    public Activity context;
    public SyntaxView mCodeView;
    private View moduleContent;
    private UpperCommunication upperCommunication;
    private LayoutInflater layoutInflater;

    private boolean setted = false;
    /**
     * Becomes true only after an init call that found the code view, and guards the one-time view
     * setup and the font size.
     */
    private boolean initted = false;
    /**
     * File name taken from the path given to loadFile; it fills the class name placeholder of the
     * default template and is the key getJavaMetaInfo looks up.
     */
    private String visualName;
    private String loadedJava;
    /**
     * Cached by getJavaMetaInfo on its first successful lookup and dropped by unload, so each
     * newly loaded file looks itself up again.
     */
    private JavaMetaInfo javaMetaInfo;
    /**
     * Project-relative path given to loadFile; saveScript writes the Java text back under it.
     */
    private String loadedJavaFile;
    private MagicScript loadedMagicScript;

    private int mNextThemeIndex = 0;
    /**
     * One indent level is four spaces; loaded text has each tab replaced by a single space, so
     * indentation uses spaces only.
     */
    private String tabStr = "    ";

    /**
     * Built at construction from tabStr, which must stay declared above it: instance field
     * initializers run in textual order, so a tabStr declared later would still be null here and
     * the template would contain the word null.
     */
    private String defaultScript =
            "cls @SCRIPTNAME@ {\n\n" +
                    tabStr + "fun start(){\n" +
                    tabStr + tabStr + "// Run only once.\n" +
                    tabStr + "}\n\n" +

                    tabStr + "fun repeat(){\n" +
                    tabStr + tabStr + "// Repeat every frame.\n" +
                    tabStr + "}\n\n" +

                    tabStr + "fun disabledRepeat(){\n" +
                    tabStr + tabStr + "// Repeat every frame when disabled.\n" +
                    tabStr + "}\n\n" +

                    tabStr + "fun oncePerSecond(){\n" +
                    tabStr + tabStr + "// Repeat every second.\n" +
                    tabStr + "}\n\n" +

                    tabStr + "fun twicePerSecond(){\n" +
                    tabStr + tabStr + "// Repeat twice per second.\n" +
                    tabStr + "}\n" +
                    "}";

    private boolean theresChanges = false;
    private boolean flagChange = false;
    /**
     * Pending insertion: the next refactor call splices textToPropagate in at propagatePos, moves
     * the caret to newCursorPosAfterPropagate and resets all three. Buttons append to the text
     * rather than replace it.
     */
    private String textToPropagate = "";
    private int propagatePos = 0;
    private int newCursorPosAfterPropagate = 0;
    /**
     * Working caret offset, used only inside refactor.
     */
    private int cursorPosition;

    private boolean removeCurrentLine = false;
    /**
     * Gate read by the watcher, switched by enableTextWatcher and disableTextWatcher whether or
     * not a watcher is attached.
     */
    private boolean TWEnabled;
    /**
     * Null while no watcher is attached; loadFile attaches one only when this is null, and
     * removeTextWatcher resets it.
     */
    private TextWatcher textWatcher = null;

    /**
     * Pending deletion for refactor, which removes the characters from toRemoveTo up to but not
     * including toRemoveFrom, then zeroes both.
     */
    private int toRemoveFrom;
    private int toRemoveTo;

    private int refactorDelay = 1500;

    private Language loadedType = null;

    private Repeater repeater = null;

    /**
     * Last suggestion popup. Once set it is never cleared, so after the first popup every later
     * inserted character that is not a trigger also runs a member lookup.
     */
    private ListPopupWindow autoCompletePopup = null;

    /**
     * Set on the compile threads and cleared on the UI thread by the compile-finish listener or by
     * unload; volatile makes each write visible to the other threads.
     */
    private volatile boolean recompiling = false;

    /**
     * Prepares the shared MagicScript dictionaries; a failure in the syntax manager setup is
     * printed and construction goes on. The view itself is bound later, by init.
     */
    public MSEditorV3(Activity context, View moduleContent, LayoutInflater layoutInflater, UpperCommunication upperCommunication) {
        this.context = context;
        this.moduleContent = moduleContent;
        this.layoutInflater = layoutInflater;
        this.upperCommunication = upperCommunication;

        MSCompillerDic.init();
        try {
            MSSyntaxManager.init();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call binds the code view and its key row. If the view is missing, initted stays false, so a later
     * call tries again. The font size is set only before initted becomes true, while the watcher
     * flag is switched on at every call.
     */
    private void init() {
        if (!initted) {
            // CodeView settings
            mCodeView = moduleContent.findViewById(R.id.codeView);

            if (mCodeView == null) {
                return;
            }
            // Because this runs inside the one-time block, the toolbar listeners are attached once
            // per editor.
            workToolbok();
            mCodeView.getCode().setBackgroundColor(context.getResources().getColor(R.color.mse_background));
            mCodeView.getRows().setBackgroundColor(context.getResources().getColor(R.color.mse_background));
            mCodeView.setAutoIndent(true);
            mCodeView.getRows().setTextColor(context.getResources().getColor(R.color.interface_text_color));
            // The marker for a row comes from the first compiler output on that row: Error if that
            // output blocks compiling, Alert otherwise. A later blocking output on the same row
            // does not turn an Alert into an Error. No meta info, no match, or a list changed
            // during the loop all give None.
            mCodeView.setLineTipsListener(new LineTipsListener() {
                @Override
                public TipType determineTipToLine(int row) {
                    if (getJavaMetaInfo() != null) {
                        try {
                            for (CompilerOutput compilerOutput : getJavaMetaInfo().compilerOutputs) {
                                boolean thisOutputIsOnThisLine = false;

                                if (compilerOutput.line == row) {
                                    if (compilerOutput.isBlockCompile()) {
                                        return TipType.Error;
                                    } else {
                                        thisOutputIsOnThisLine = true;
                                    }
                                }

                                if (thisOutputIsOnThisLine) {
                                    return TipType.Alert;
                                }
                            }
                        } catch (ConcurrentModificationException e) {
                            e.printStackTrace();
                        }
                    }

                    return TipType.None;
                }
            });
            // Converts the touch height to a layout line and shows the tips around it. The
            // listener runs for every touch event on the row numbers, not only taps, and returning
            // true consumes each one.
            mCodeView.getRows().setOnTouchListener((view, motionEvent) -> {
                try {
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();

                    showLineTips(mCodeView.getRows().getLayout().getLineForVertical(y), view, x, y);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            });
            mCodeView.setCommentColor(context.getResources().getColor(R.color.mse_comment));
            mCodeView.setJavaRuntimeColor(context.getResources().getColor(R.color.mse_keyword));
            mCodeView.setLanguage("JAVA");
        }


        setTextSize(16);
        enableTextWatcher();

        initted = true;
    }

    public void hideView() {
        moduleContent.setVisibility(View.GONE);
    }

    public void showView() {
        moduleContent.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the editor to an empty state: the watcher is detached, this editor's compile-finish
     * listener is removed from the meta info, and the pending-compile flag is cleared so the next
     * file can compile at once. The editor text itself is left as it is.
     */
    public void unload() {
        disableTextWatcher();
        removeTextWatcher();

        if (javaMetaInfo != null) {
            javaMetaInfo.javaMetaListener = null;
        }

        javaMetaInfo = null;
        recompiling = false;
        loadedJava = null;
        loadedMagicScript = null;
        loadedType = null;
        loadedJavaFile = null;
        visualName = null;
    }

    /**
     * Order matters here: init binds the view, unload drops the old state and detaches the
     * watcher, and the watcher is attached again only after the new text is in place, so filling
     * the editor fires no recompiles or suggestions. A name matching neither format leaves
     * loadedType null and the old text shown.
     */
    public void loadFile(String name) {
        init();
        unload();
        enableTextWatcher();

        upperCommunication.changeState(ScriptingEditor.State.CodeView);
        visualName = StringUtils.getFileName(name, true);

        // Gson returns null for empty input; a blank script then takes its place, so
        // openMagicScript writes the default template.
        if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(name), FormatDictionaries.MAGICSCRIPT)) {
            loadedType = Language.MagicScript;
            String json = Core.classExporter.loadJson(name, context);
            Gson gson = new Gson();
            loadedMagicScript = gson.fromJson(json, MagicScript.class);

            if (loadedMagicScript == null) {
                loadedMagicScript = new MagicScript("");
            }

            // Tabs become single spaces, the same as for Java text.
            loadedMagicScript.code = loadedMagicScript.code.replace('\t', ' ');

            // Folder and file are set from the path, not from the JSON, so saveScript writes back
            // to the file that was opened.
            loadedMagicScript.folder = StringUtils.getFileFolder(name);
            loadedMagicScript.file = StringUtils.getFileName(name);

            openMagicScript();
        } else if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(name), FormatDictionaries.JAVA)) {
            loadedType = Language.Java;

            // Without the compiler libraries nothing is read; the editor switches to the
            // missing-Java state with the watcher gate off.
            if (!Core.jCompiller.librariesInstalled) {
                unload();
                disableTextWatcher();
                upperCommunication.changeState(ScriptingEditor.State.MissingJava);
            } else {
                // Counts the lines read, for the delayed line counter refresh in openJava: a
                // three-line file gives 3, and a missing file gives 0.
                int linesRead = 0;

                try {
                    // The path is made absolute by hand: the leading slash is dropped, doubled
                    // slashes are collapsed and the result is resolved against the root. For
                    // location /data/p and name /src/A.java, /data/p//src/A.java becomes
                    // data/p/src/A.java and then the file /data/p/src/A.java.
                    String path = Core.projectController.getLoadedProjectLocation(context) + "/" + name;

                    loadedJavaFile = name;

                    if (path.startsWith("/")) path = path.substring(1);

                    String filePath = path.replace("//", "/");

                    File file = new File("/", filePath);

                    // A missing file is not an error: loadedJava stays null and openJava falls
                    // back to the default template.
                    if (file.exists()) {
                        FileInputStream fis = new FileInputStream(file);
                        InputStreamReader inputStreamReader = new InputStreamReader(fis);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuilder stringBuilder = new StringBuilder();
                        String line = bufferedReader.readLine();
                        while (line != null) {
                            // readLine strips line endings, so each line gets '\n' back; the text
                            // always ends with a newline, and the carriage returns of CRLF files
                            // are dropped.
                            stringBuilder.append(line).append("\n");
                            line = bufferedReader.readLine();
                            linesRead += 1;
                        }
                        loadedJava = stringBuilder.toString().replace('\t', ' ');
                        bufferedReader.close();
                        inputStreamReader.close();
                        fis.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    unload();
                    return;
                } catch (IOException e){
                    e.printStackTrace();
                    unload();
                    return;
                }


                openJava(linesRead);
            }
        }

        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only insertions count: before == 0 means nothing was replaced, and start is
                    // where the first new character landed, so charAt(start + before) is that
                    // character. Text pasted in one step is judged by its first character only.
                    if (loadedType == Language.Java && TWEnabled && before == 0) {
                        if (s.length() > start + before) {
                            String currentChar = "" + s.charAt(start + before);

                            // The characters ';', '}' and newline trigger a save and a compile;
                            // recompileScript ignores the call while a compile is still pending.
                            if (currentChar.contains(";")) {
                                recompileScript(true);
                            } else if (currentChar.contains("}")) {
                                recompileScript(true);
                            } else if (currentChar.contains("\n")) {
                                recompileScript(true);
                            } else if (currentChar.contains(".")) {
                                try {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                            String currentLine = getCurrentLine();

                                            if (currentLine != null) {
                                                // The script's own compiled class is the context for
                                                // the first name in the chain; if that class is not
                                                // found, no suggestions are made.
                                                Class clazz = Core.jCompiller.trySearchClass(getJavaMetaInfo().className);

                                                if (clazz == null) {
                                                    return;
                                                }

                                                String typingWord = "";

                                                // The tokenizer output is cut into single bracketed
                                                // tokens by putting a marker between each '][' pair
                                                // and splitting on it, so '[A][B]' yields '[A]' and
                                                // '[B]'.
                                                String[] tokens = AbstractTokenizer.compile(currentLine).replaceAll("]\\[", "]@<ENTRY>@\\[").split("@<ENTRY>@");

                                                Class current = null;
                                                TokenEntity opened = null;

                                                List<TokenEntity> set = new LinkedList<>();

                                                // parentsLeft tracks parenthesis depth while reading
                                                // right to left: ')' raises it and '(' lowers it, so
                                                // tokens inside call arguments are skipped. The
                                                // first token after an unmatched '(' ends the scan,
                                                // so for 'foo(bar.' only bar is collected.
                                                int parentsLeft = 0;

                                                // Walk the tokens backwards, collecting the identifier chain before the cursor
                                                for (int l = tokens.length - 1; l >= 0; l--) {
                                                    String sep = tokens[l];

                                                    if (sep.equals("[LPAREN]")) {
                                                        parentsLeft--;
                                                    } else if (sep.equals("[RPAREN]")) {
                                                        parentsLeft++;
                                                    } else if (parentsLeft == 0) {

                                                        // A dot closes the name collected to its right; when
                                                        // two names meet with no dot between them, the one
                                                        // nearer the cursor is kept. For 'a.b.' the walk
                                                        // skips the last dot, opens b, pushes b at the next
                                                        // dot, opens a and pushes a after the loop, giving
                                                        // [b, a].
                                                        if (sep.equals("[DOT]")) {
                                                            if (opened != null) {
                                                                set.add(opened);
                                                                opened = null;
                                                            }
                                                        } else if (sep.startsWith("[ID@")) {
                                                            if (opened == null) {
                                                                // Five leading and two trailing characters of the
                                                                // token are removed to leave the name.
                                                                String name = sep.substring(5, sep.length() - 2);
                                                                opened = new TokenEntity(name, false);
                                                            }
                                                        }
                                                    } else if (parentsLeft < 0) {
                                                        break;
                                                    }
                                                }

                                                if (opened != null) {
                                                    set.add(opened);
                                                }

                                                // The chain is resolved from the end of the list,
                                                // which holds the leftmost name. The first name is
                                                // looked up as a member of the script class and then
                                                // as a class name; each later one is looked up as a
                                                // member of the type found so far. A name that does
                                                // not resolve becomes typingWord, and the type stays
                                                // where it was.
                                                for (int l = set.size() - 1; l >= 0; l--) {
                                                    TokenEntity entity = set.get(l);

                                                    if (current == null) {
                                                        current = AutoCompleter.findForInsideClass(clazz, entity.name);

                                                        if (current == null) {
                                                            current = AutoCompleter.findClass(entity.name);
                                                            if (current == null) {
                                                                typingWord = entity.name;
                                                            }
                                                        }
                                                    } else {
                                                        Class temp = AutoCompleter.findForClass(current, entity.name);

                                                        if (temp != null) {
                                                            current = temp;
                                                        } else {
                                                            typingWord = entity.name;
                                                        }

                                                    }
                                                }

                                                // Members are listed as seen from inside the class
                                                // when the resolved type is the script class itself,
                                                // and as seen from outside otherwise. An empty chain
                                                // or an unresolved first name leaves current null,
                                                // and nothing is shown.
                                                if (current != null) {
                                                    List<Option> options = current == clazz
                                                            ? AutoCompleter.listInsideClass(current, typingWord)
                                                            : AutoCompleter.listForClass(current, typingWord);
                                                    options = AutoCompleter.mergeIdenticalOptions(options);
                                                    List<Option> finalOptions = options;
                                                    // Views may only be touched on the UI thread, so the
                                                    // caret position and the popup are computed there.
                                                    MainCore.pageToMainListener.getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Vector2 cursorPosition = calculateCursorPositionAtCode();

                                                            // An empty prefix is passed, so a picked option is
                                                            // inserted whole.
                                                            showAutoComplete(finalOptions, mCodeView.getCode(), (int) cursorPosition.x, (int) cursorPosition.y, "");
                                                        }
                                                    });
                                                }
                                            }
                                            } catch (Exception | Error e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Any other inserted character refreshes the suggestions once a
                                // popup has existed. The same chain walk runs, and the unresolved
                                // last name serves both as the list filter and as the prefix to
                                // skip when inserting.
                                if (autoCompletePopup != null) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                String currentLine = getCurrentLine();

                                                if (currentLine != null) {
                                                    Class clazz = Core.jCompiller.trySearchClass(getJavaMetaInfo().className);

                                                    if (clazz == null) {
                                                        return;
                                                    }

                                                    String typingWord = "";

                                                    String[] tokens = AbstractTokenizer.compile(currentLine).replaceAll("]\\[", "]@<ENTRY>@\\[").split("@<ENTRY>@");

                                                    Class current = null;
                                                    TokenEntity opened = null;

                                                    List<TokenEntity> set = new LinkedList<>();

                                                    int parentsLeft = 0;

                                                    for (int l = tokens.length - 1; l >= 0; l--) {
                                                        String sep = tokens[l];

                                                        if (sep.equals("[LPAREN]")) {
                                                            parentsLeft--;
                                                        } else if (sep.equals("[RPAREN]")) {
                                                            parentsLeft++;
                                                        } else if (parentsLeft == 0) {

                                                            if (sep.equals("[DOT]")) {
                                                                if (opened != null) {
                                                                    set.add(opened);
                                                                    opened = null;
                                                                }
                                                            } else if (sep.startsWith("[ID@")) {
                                                                if (opened == null) {
                                                                    String name = sep.substring(5, sep.length() - 2);
                                                                    opened = new TokenEntity(name, false);
                                                                }
                                                            }
                                                        } else if (parentsLeft < 0) {
                                                            break;
                                                        }
                                                    }

                                                    if (opened != null) {
                                                        set.add(opened);
                                                    }

                                                    for (int l = set.size() - 1; l >= 0; l--) {
                                                        TokenEntity entity = set.get(l);

                                                        if (current == null) {
                                                            current = AutoCompleter.findForInsideClass(clazz, entity.name);

                                                            if (current == null) {
                                                                current = AutoCompleter.findClass(entity.name);
                                                                if (current == null) {
                                                                    typingWord = entity.name;
                                                                }
                                                            }
                                                        } else {
                                                            Class temp = AutoCompleter.findForClass(current, entity.name);

                                                            if (temp != null) {
                                                                current = temp;
                                                            } else {
                                                                typingWord = entity.name;
                                                            }

                                                        }
                                                    }

                                                    if (current != null) {
                                                        List<Option> options = current == clazz
                                                                ? AutoCompleter.listInsideClass(current, typingWord)
                                                                : AutoCompleter.listForClass(current, typingWord);
                                                        options = AutoCompleter.mergeIdenticalOptions(options);
                                                        List<Option> finalOptions = options;
                                                        // Copied into a final local so the UI-thread
                                                        // runnable can read it.
                                                        String finalTypingWord = typingWord;
                                                        MainCore.pageToMainListener.getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Vector2 cursorPosition = calculateCursorPositionAtCode();

                                                                showAutoComplete(finalOptions, mCodeView.getCode(), (int) cursorPosition.x, (int) cursorPosition.y, finalTypingWord);
                                                            }
                                                        });
                                                    }
                                                }
                                            } catch (Exception | Error e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }


                // One name in the chain to the left of the cursor; every entity created here has
                // isMethod false.
                class TokenEntity {
                    public String name;
                    public boolean isMethod = false;

                    public TokenEntity(String name, boolean isMethod) {
                        this.name = name;
                        this.isMethod = isMethod;
                    }
                }
            };

            mCodeView.getCode().addTextChangedListener(textWatcher);
        }
    }

    /**
     * Null or empty code shows the default template with the file name; any other code is shown as
     * stored.
     */
    private void openMagicScript() {
        if (loadedMagicScript.code != null) {
            if (loadedMagicScript.code.equals("")) {
                makeDefault(visualName);
            } else {
                mCodeView.getCode().setText(loadedMagicScript.code);
            }
        } else {
            makeDefault(visualName);
        }
    }

    /**
     * Hooks the compile-finish listener before the first compile so the pending flag gets cleared,
     * then shows the file or the template. It then schedules a line counter refresh after 5000 ms
     * with the count read from disk, and starts a compile without saving. A template shown for an
     * empty file is not written until the next save.
     */
    private void openJava(int linesRead) {
        if (getJavaMetaInfo() != null) {
            getJavaMetaInfo().javaMetaListener = new JavaMetaListener() {
                @Override
                public void onCompileFinish() {
                    try {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing recompiling here lets the next ';', '}' or newline
                                // start a compile, and the keyword pattern is rebuilt from the
                                // freshly compiled class.
                                recompiling = false;
                                refreshVariablesTheme();
                            }
                        });
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        if (loadedJava != null && !loadedJava.isEmpty()) {
            mCodeView.getCode().setText(loadedJava);
            refreshVariablesTheme();
        } else {
            makeDefault(visualName);
        }

        new DelayedRun().exec(5000, new DelayedRunListener() {
            @Override
            public void run() {
                mCodeView.refreshLineCounter(linesRead);
            }
        });

        recompileScript(false);
    }


    /**
     * Highlights each declared field name of the compiled class as a runtime keyword, joined into
     * one whole-word alternation: fields speed and hp give \b(speed|hp)\b. If the meta info or the
     * class is missing, the resulting exception is printed and the previous pattern stays.
     */
    private void refreshVariablesTheme() {
        try {
            StringBuilder sb = new StringBuilder();

            Class clazz = Core.jCompiller.trySearchClass(getJavaMetaInfo().className);
            Field[] fields = clazz.getDeclaredFields();
            for (int l = 0; l < fields.length; l++) {
                Field field = fields[l];
                sb.append(field.getName());

                if (l < fields.length - 1) {
                    sb.append("|");
                }
            }

            mCodeView.setJavaRuntimeKeywordsPattern(Pattern.compile("\\b" + "(" + sb.toString() + ")" + "\\b"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the template into loadedJava for either language; for Java that makes hasScript
     * report a script once a path is set.
     */
    private void makeDefault(String scriptName) {
        loadedJava = defaultScript.replace("@SCRIPTNAME@", scriptName);
        mCodeView.getCode().setText(loadedJava);
    }

    /**
     * Each insert button clears flagChange, appends its text to textToPropagate, records the caret
     * as the insert point, sets where the caret should end up and calls refactor.
     */
    private void workToolbok() {
        Button parenteseButton = moduleContent.findViewById(R.id.button9);
        parenteseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "(";
                propagatePos = mCodeView.getCode().getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        Button parenteseFButton = moduleContent.findViewById(R.id.button10);
        parenteseFButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += ")";
                propagatePos = mCodeView.getCode().getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        Button quebraLinha = moduleContent.findViewById(R.id.button12);
        quebraLinha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                String currentLine = getCurrentLine();
                String tAmout = "";

                if (currentLine != null) {
                    // The new line repeats the current line's indentation, as counted by
                    // getTabInLine.
                    tAmout = getTabInLine(currentLine);
                }

                textToPropagate += ";" + "\n";
                textToPropagate += tAmout;
                propagatePos = mCodeView.getCode().getSelectionStart();
                // The caret lands after the ';', the newline and the copied indentation: at offset
                // 10 with four leading spaces, it goes to 10 + 1 + 1 + 4 = 16.
                newCursorPosAfterPropagate = mCodeView.getCode().getSelectionStart() + 1 + 1 + tAmout.length();
                refactor();
            }
        });

        Button igual = moduleContent.findViewById(R.id.button11);
        igual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "=";
                propagatePos = mCodeView.getCode().getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        Button asterisco = moduleContent.findViewById(R.id.button13);
        asterisco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "*";
                propagatePos = mCodeView.getCode().getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        Button dividir = moduleContent.findViewById(R.id.button14);
        dividir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "/";
                propagatePos = mCodeView.getCode().getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        Button soma = moduleContent.findViewById(R.id.button15);
        soma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "+";
                propagatePos = mCodeView.getCode().getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        Button menos = moduleContent.findViewById(R.id.button16);
        menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "-";
                propagatePos = mCodeView.getCode().getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        Button aspas = moduleContent.findViewById(R.id.button17);
        aspas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "\"";
                propagatePos = mCodeView.getCode().getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        Button duasChaves = moduleContent.findViewById(R.id.button7);
        duasChaves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += " {";
                textToPropagate += "\n";
                propagatePos = mCodeView.getCode().getSelectionStart();
                // tabStr.length() - 1 is 3, the length of ' {\n', so the caret lands at the start
                // of the new line with no indent added.
                newCursorPosAfterPropagate = propagatePos + tabStr.length() - 1;
                refactor();
            }
        });

        Button duasChavesFinal = moduleContent.findViewById(R.id.button8);
        duasChavesFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += "}";
                textToPropagate += "\n";
                propagatePos = mCodeView.getCode().getSelectionStart();
                // The caret moves past the '}' and the newline.
                newCursorPosAfterPropagate = propagatePos + 2;
                refactor();
            }
        });

        Button tab = moduleContent.findViewById(R.id.button5);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate += tabStr;
                propagatePos = mCodeView.getCode().getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + tabStr.length();
                refactor();
            }
        });

        // This deletes the run of same-kind characters that ends at the cursor. There are two
        // kinds: characters that are neither alphanumeric nor supported, and plain letters and
        // digits. Index 0 is never part of a run of the first kind, and nothing happens with the
        // cursor at the very end. In "a foo|;" the cursor at 5 removes [2,5), which is "foo".
        Button backspace = moduleContent.findViewById(R.id.button6);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentLine = mCodeView.getCode().getText().toString();
                int cursorPos = mCodeView.getCode().getSelectionStart();

                if (currentLine.length() > cursorPos) {
                    // At offset 0 the first character is examined in place of the one before the
                    // cursor.
                    String currentChar = "" + (cursorPos > 0 ? currentLine.charAt(cursorPos - 1) : currentLine.charAt(0));

                    if (!checkCaracterCommon(currentChar)) {
                        toRemoveFrom = cursorPos;
                        boolean currentFound = false;

                        for (int i = cursorPos - 1; i > 0; i--) {
                            currentChar = "" + currentLine.charAt(i);

                            if (!checkCaracterCommon(currentChar)) {
                                currentFound = true;
                                toRemoveTo = i;
                            } else {
                                break;
                            }
                        }

                        // If no matching character precedes the cursor, both bounds go back to
                        // zero and refactor is not called.
                        if (!currentFound) {
                            toRemoveFrom = 0;
                            toRemoveTo = 0;
                        } else {
                            refactor();
                        }
                    } else if (!Pattern.compile("[^a-zA-Z0-9]").matcher(currentChar).find()) {
                        toRemoveFrom = cursorPos;
                        boolean currentFound = false;

                        for (int i = cursorPos - 1; i >= 0; i--) {
                            currentChar = "" + currentLine.charAt(i);

                            if (!Pattern.compile("[^a-zA-Z0-9]").matcher(currentChar).find()) {
                                currentFound = true;
                                toRemoveTo = i;
                            } else {
                                break;
                            }
                        }

                        if (!currentFound) {
                            toRemoveFrom = 0;
                            toRemoveTo = 0;
                        } else {
                            refactor();
                        }
                    }
                }
            }
        });
    }

    private void enableTextWatcher() {
        TWEnabled = true;
    }

    private void disableTextWatcher() {
        TWEnabled = false;
    }

    /**
     * Rebuilds the whole text in one setText: first the pending deletion, then the pending
     * insertion, then the caret. After an insertion the caret goes to newCursorPosAfterPropagate;
     * after a deletion it moves back by the number of removed characters, for example from 5 to 2
     * when three are cut.
     */
    private void refactor() {
        cursorPosition = mCodeView.getCode().getSelectionStart();
        String textAtual = mCodeView.getCode().getText().toString();
        int cut = 0;

        // A toRemoveFrom of 0 means no deletion is pending; a range whose toRemoveTo is not below
        // toRemoveFrom is ignored and left set.
        if (toRemoveFrom > 0) {
            if (toRemoveFrom > toRemoveTo) {
                textAtual = textAtual.substring(0, toRemoveTo) + textAtual.substring(toRemoveFrom);
                cut = toRemoveFrom - toRemoveTo;
                toRemoveFrom = 0;
                toRemoveTo = 0;
            }
        }

        if (!textToPropagate.equals("")) {
            // propagatePos applies to the text after any deletion above, while the deletion bounds
            // referred to the text before it.
            textAtual = textAtual.substring(0, propagatePos) + textToPropagate + textAtual.substring(propagatePos);
            if (textToPropagate.contains("\n")) {
                cursorPosition += textToPropagate.length();
            }
            textToPropagate = "";
            cursorPosition = newCursorPosAfterPropagate;
            newCursorPosAfterPropagate = 0;
        }

        cursorPosition -= cut;
        mCodeView.getCode().setText(textAtual);
        try {
            // If the cursor target is past the new text, the cursor is placed at the end of the
            // text instead.
            if (mCodeView.getCode().getText().toString().length() > cursorPosition) {
                mCodeView.getCode().setSelection(cursorPosition);
            } else {
                mCodeView.getCode().setSelection(mCodeView.getCode().getText().toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        theresChanges = false;

        // Runs after every edit, so the row numbers follow added or removed lines.
        mCodeView.refreshLineCounter();
    }

    /**
     * Returns screen coordinates used as popup offsets. x is the width of the panels to the left
     * plus the caret's horizontal offset in its line. y is the top of the caret's line plus the
     * view's top on screen, less the vertical scroll; baseline plus ascent gives the line top
     * because ascent is negative.
     */
    private Vector2 calculateCursorPositionAtCode() {
        int charIndex = mCodeView.getCode().getSelectionStart();
        Layout layout = mCodeView.getCode().getLayout();
        int line = layout.getLineForOffset(charIndex);
        int xLine = layout.getLineBaseline(line) + layout.getLineAscent(line);
        int[] location = new int[2];
        mCodeView.getCode().getLocationOnScreen(location);
        int xOfChar = MainCore.pageToMainListener.measureLeftPanels() + (int) layout.getPrimaryHorizontal(charIndex);
        int yOfChar = xLine + location[1] - mCodeView.getCode().getScrollY();

        Vector2 vector2 = new Vector2();
        vector2.x = xOfChar;
        vector2.y = yOfChar;

        return vector2;
    }

    /**
     * Labels and options share index order, one label per option, so the clicked row index picks
     * the option directly. Fields show their name and methods without arguments show name(). Other
     * methods show their parameter types, with names on API 26 and later when reflection reports
     * them, and a '->' return type unless void, as in move(dx:int, dy:int)->boolean.
     */
    private void showAutoComplete(List<Option> options, View anchor, int x, int y, String typingWord) {
        List<String> listTypes = new LinkedList<>();

        for (Option option : options) {
            if (!option.isMethod) {
                listTypes.add(option.name);
            } else {
                if (option.argumentsCount == 0) {
                    listTypes.add(option.name + "()");
                } else {
                    StringBuilder stringBuilder = new StringBuilder();

                    for (int j = 0; j < option.arguments.length; j++) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (option.argumentsTypes != null && option.argumentsTypes.length > j) {
                                if (option.argumentsTypes[j].isNamePresent()) {
                                    stringBuilder.append(option.argumentsTypes[j].getName()).append(":");
                                }
                            }
                        }

                        stringBuilder.append(option.arguments[j].getSimpleName());

                        if (j < option.arguments.length - 1) {
                            stringBuilder.append(", ");
                        }
                    }

                    String ret = "";

                    if (!option.returnType.equals(void.class)) {
                        ret = "->" + option.returnType.getSimpleName();
                    }

                    listTypes.add(option.name + "(" + stringBuilder.toString() + ")" + ret);
                }
            }
        }

        // Only one popup exists at a time: the previous one is dismissed before a new one is
        // built.
        if (autoCompletePopup != null && autoCompletePopup.isShowing()) {
            autoCompletePopup.dismiss();
        }

        autoCompletePopup = new ListPopupWindow(MainCore.pageToMainListener.getActivity());
        ArrayAdapter adapter = new ArrayAdapter(MainCore.pageToMainListener.getActivity(), R.layout.codeview_autocomplete_row_direct, listTypes);

        autoCompletePopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.autocomplete_background));
        autoCompletePopup.setAdapter(adapter);
        autoCompletePopup.setAnchorView(MainCore.pageToMainListener.getRootView());
        // Fixed height of 110 dp; the popup is non-modal, so the editor keeps receiving input
        // while the list is open.
        autoCompletePopup.setHeight(Mathf.dpToPx(110, context));
        autoCompletePopup.setModal(false);

        try {
            // The width fits the widest measured row; if measuring fails, the popup keeps its
            // default width.
            autoCompletePopup.setContentWidth(measureContentWidth(adapter));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Offsets come from the caret's screen position and are applied relative to the root view
        // used as anchor.
        autoCompletePopup.setVerticalOffset(y);
        autoCompletePopup.setHorizontalOffset(x);
        autoCompletePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                autoCompletePopup.dismiss();

                try {
                    Option option = options.get(i);


                    // The inserted text differs from the label: parameters appear as type names
                    // only, and void methods get a trailing ';'. Picking add(int, int)->int
                    // inserts add(int, int), while a void run() inserts run();.
                    String totalTyping = "";
                    if (!option.isMethod) {
                        totalTyping += option.name;
                    } else {
                        if (option.argumentsCount == 0) {
                            totalTyping += option.name + "()";
                            if (option.returnType.equals(void.class)) {
                                totalTyping += ";";
                            }
                        } else {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int j = 0; j < option.arguments.length; j++) {
                                stringBuilder.append(option.arguments[j].getSimpleName());
                                if (j < option.arguments.length - 1) {
                                    stringBuilder.append(", ");
                                }
                            }
                            totalTyping += option.name + "(" + stringBuilder.toString() + ")";
                            if (option.returnType.equals(void.class)) {
                                totalTyping += ";";
                            }
                        }
                    }


                    // The part already typed is skipped by cutting after its first occurrence:
                    // with typingWord pos and option position, 'ition' is inserted.
                    if (typingWord.isEmpty()) {
                        textToPropagate += totalTyping;
                    } else {
                        textToPropagate += totalTyping.substring(totalTyping.indexOf(typingWord) + typingWord.length());
                    }

                    flagChange = false;

                    propagatePos = mCodeView.getCode().getSelectionStart();
                    // The caret ends just after everything queued, including any text appended
                    // earlier.
                    newCursorPosAfterPropagate = propagatePos + textToPropagate.length();

                    refactor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        autoCompletePopup.show();
    }

    /**
     * Measures each row with no size limit and returns the widest, reusing one row view while the
     * view type stays the same and one FrameLayout as parent. An empty adapter gives 0.
     */
    private int measureContentWidth(ListAdapter listAdapter) {
        FrameLayout mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final ListAdapter adapter = listAdapter;
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(context);
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }


    private void setTextSize(int px) {
        if (!initted) {
            mCodeView.setFontSize(px);
        }
    }


    /**
     * The offset grows by each line's length plus its newline, and the first line whose end
     * exceeds the caret is returned. For "ab\ncd" with the caret at 5, line 0 ends at 3, which is
     * not past 5, and line 1 ends at 6, so "cd" is returned. The result is null when the caret lies
     * on trailing empty lines that split drops.
     */
    private String getCurrentLine() {
        String text = mCodeView.getCode().getText().toString();
        String lines[] = text.split("\n");

        int caret = mCodeView.getCode().getSelectionStart();

        int line = 0;
        for (int i = 0; i < lines.length; i++) {
            line += lines[i].length() + 1;
            if (line > caret) {
                return lines[i];
            }
        }
        return null;
    }


    private void showLineTips(int line, View refs, int x, int y) {
        String texts = "";

        try {
            for (CompilerOutput compilerOutput : getJavaMetaInfo().compilerOutputs) {
                if (compilerOutput.line > line - 2 && compilerOutput.line < line + 2) {
                    texts += compilerOutput.toTipString() + "\n\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (texts.isEmpty()) {
            return;
        }

        int newX = x;
        int newY = y;

        View popupView = layoutInflater.inflate(R.layout.codeview_linetip, null);
        TextView textView = popupView.findViewById(R.id.textView);
        textView.setText(texts);
        PopupWindow popupWindow = new PopupWindow(context);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.showAtLocation(moduleContent, 55, newX, newY + Mathf.dpToPx(50, context));
    }

    /**
     * Returns one space per leading character that is neither a letter nor a digit nor accepted by
     * isSupportedCaracter, and stops at the first other character. The last character of the line
     * is never examined, so a line of four such characters gives three spaces.
     */
    private String getTabInLine(String currentLine) {
        Pattern p = Pattern.compile("[^a-zA-Z0-9]");
        String resturn = "";

        for (int i = 0; i < currentLine.length(); i++) {
            if (currentLine.length() > i + 1) {
                String caracterAtual = currentLine.substring(i, i + 1);

                if (p.matcher(caracterAtual).find() && !MSCUitls.isSupportedCaracter(caracterAtual)) {
                    resturn += " ";
                } else {
                    return resturn;
                }
            }
        }

        return resturn;
    }

    /**
     * True when the character is alphanumeric or supported by the MagicScript utilities; the
     * backspace button uses this to decide which kind of run to delete.
     */
    private boolean checkCaracterCommon(String currentChar) {
        boolean bolStr = MSCUitls.isAlphaNumerical(currentChar);
        boolean bolChar = MSCUitls.isSupportedCaracter(currentChar);
        return bolStr || bolChar;
    }

    /**
     * Wraps text in an HTML font tag: paintString("#ff0000", "x") gives <font
     * color='#ff0000'>x</font>.
     */
    private String paintString(String colorHex, String string) {
        return "<font color=\'" + colorHex + "\'>" + string + "</font>";
    }

    /**
     * Exceptions such as an unbound view are printed, and textWatcher is reset either way, so
     * loadFile attaches a fresh watcher.
     */
    private void removeTextWatcher() {
        try {
            mCodeView.getCode().removeTextChangedListener(textWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textWatcher = null;
    }

    private void setLineTips() {

    }

    /**
     * A compile starts only while no compile is pending. With forceSave, the file is written
     * first, and the compile runs only if the save succeeded. The flag is set only when a compile
     * starts (the compiler knows the script) and stays set until the meta-info listener's
     * onCompileFinish clears it. When automatic compiling is off, the flag is
     * left false.
     */
    private void recompileScript(boolean forceSave) {
        if (loadedType == Language.Java) {
            if (!recompiling) {
                // Saving and compiling run on a new thread, so the caller returns at once.
                Thread thread = forceSave ? new Thread() {
                    @Override
                    public void run() {
                        if (saveScript()) {
                            // The setting is read from the game settings on each trigger, so
                            // turning it off stops the next compile without reloading the file.
                            if (Core.engine.getGameSettings(context).getJavaSettings().automaticCompiler) {
                                JavaMetaInfo javaMetaInfo = getJavaMetaInfo();
                                if (javaMetaInfo != null) {
                                    recompiling = true;
                                    Core.jCompiller.recompile(javaMetaInfo);
                                }
                            } else {
                                recompiling = false;
                            }
                        }
                    }
                } : new Thread() {
                    @Override
                    public void run() {
                        if (Core.engine.getGameSettings(context).getJavaSettings().automaticCompiler) {
                            JavaMetaInfo javaMetaInfo = getJavaMetaInfo();
                            if (javaMetaInfo != null) {
                                recompiling = true;
                                Core.jCompiller.recompile(javaMetaInfo);
                            }
                        } else {
                            recompiling = false;
                        }
                    }
                };

                thread.start();
            }
        }
    }

    /**
     * Looks the meta info up by visualName on first use and caches it. While no name is set or the
     * compiler does not know the class, null is returned and the lookup is tried again on the next
     * call.
     */
    public JavaMetaInfo getJavaMetaInfo() {
        if (javaMetaInfo == null) {
            if (visualName != null && !visualName.isEmpty()) {
                javaMetaInfo = Core.jCompiller.findClass(visualName);
            }
        }

        return javaMetaInfo;
    }

    /**
     * For MagicScript, copies the editor text into the script and writes it as JSON to its folder
     * and file, returning true unless that throws or no script is loaded. For Java, writes the
     * editor text to the path given to loadFile and returns the exporter's result. Any other state
     * returns false, so callers skip compiling.
     */
    public boolean saveScript() {
        if (loadedType == Language.MagicScript) {
            try {
                if (loadedMagicScript != null) {
                    loadedMagicScript.code = mCodeView.getCode().getText().toString();

                    Core.classExporter.exportJson(loadedMagicScript.folder, loadedMagicScript.file,
                            Core.classExporter.getBuilder().toJson(loadedMagicScript), context);

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (loadedType == Language.Java) {
            // The raw editor text is passed through the same exporter call as the MagicScript
            // JSON.
            return Core.classExporter.exportJson(loadedJavaFile, mCodeView.getCode().getText().toString(), context);
        }

        return false;
    }

    /**
     * For Java, both the text and the path must be non-empty; the text checked is the one read at
     * load time or the template, not the current editor content.
     */
    public boolean hasScript() {
        if (loadedType == Language.MagicScript) {
            if (loadedMagicScript != null) {
                return true;
            }
        } else if (loadedType == Language.Java) {
            if (loadedJava != null && !loadedJava.isEmpty()) {
                if (loadedJavaFile != null && !loadedJavaFile.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stops the UI repeater if one is set, then saves. Only after a successful save does it
     * compile the MagicScript with callbacks that do nothing or, for Java, detach the compile
     * listener; a failed save leaves the Java listener attached.
     */
    public void saveClose() {
        if (repeater != null) {
            MainCore.pageToMainListener.getUIRepeater().removeRepeater(repeater);
            repeater = null;
        }

        if (saveScript()) {
            if (loadedType == Language.MagicScript) {
                if (loadedMagicScript != null) {
                    loadedMagicScript.code = mCodeView.getCode().getText().toString();

                    loadedMagicScript.compile(context, new Callbacks() {

                        @Override
                        public void onSucess() {

                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void saveError() {

                        }

                    });
                }
            } else if (loadedType == Language.Java) {
                // getJavaMetaInfo may return null here; the resulting exception is printed and
                // closing goes on.
                try {
                    getJavaMetaInfo().javaMetaListener = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
