/*
 * Exposes four file operations to scripts: writing a String or a list of lines to an IOFile, and
 * reading a file back as one String or as a list of line Strings. initInterpreteList wraps each
 * one as a named Caller inside a CD and stores them in the static dictionary array. The two static
 * helpers do the actual text I/O for the single-String cases. Each caller reads its IOFile from
 * argument 0, logs to Core.console on failure and returns a default (false, an empty String or an
 * empty list) instead of passing on an IOException.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.JavaIO.IOFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IOFileLoader {
    /**
     * Null until initInterpreteList runs; each run replaces it with a new array holding the four
     * callers in the order they are added.
     */
    public static CD[] dictionary;

    /**
     * A null text is written as an empty String. createNewFile makes the file when it is absent
     * and leaves an existing one alone, then FileOutputStream truncates it, so the file ends up
     * holding exactly text in the platform default charset; a missing parent directory surfaces as
     * an IOException.
     */
    public static void exportTextToFile(String text, File file) throws IOException {
        text = text == null ? "" : text;
        file.createNewFile();
        FileOutputStream outStream = new FileOutputStream(file);
        OutputStreamWriter myOutWriter = new OutputStreamWriter(outStream);
        try {
            myOutWriter.write(text);
            myOutWriter.flush();
        } finally {
            // Closing the writer also closes the FileOutputStream beneath it, and the finally
            // block does this even when write throws.
            myOutWriter.close();
        }
    }

    /**
     * Reads the file line by line and appends \n after every line, so any line ending becomes \n
     * and a final \n is always present: a file holding a\r\nb yields "a\nb\n", while an empty file
     * yields "".
     */
    public static String loadTextFromFile(File f) throws IOException {
        if (!f.exists())
            throw new FileNotFoundException();

        StringBuffer text = new StringBuffer("");
        FileInputStream is = new FileInputStream(f);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        try {
            String readLine = br.readLine();
            while (readLine != null) {
                text.append(readLine).append("\n");
                readLine = br.readLine();
            }
        } finally {
            br.close();
            isr.close();
            is.close();
        }
        return text.toString();
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<CD>();

        list.add(new CD(new Caller("exportTextToFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // Argument 0 is the IOFile and argument 1 the String. These checks only catch a
                // missing Variable; a Variable whose ioFile is null fails inside the try and is
                // reported through the catch as false.
                if (callerPL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Calling exportTextToFile() on with a null IOFile");
                    return new Variable("", false);
                }
                if (callerPL.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Calling exportTextToFile() on with a null String");
                    return new Variable("", false);
                }

                try {
                    exportTextToFile(callerPL.getVariables().get(1).str_value, callerPL.getVariables().get(0).ioFile.file);
                    return new Variable("", true);
                } catch (Exception e) {
                    Core.console.LogError("Exception could not exportTextToFile(): " + e.toString());
                    return new Variable("", false);
                }
            }
        }, 2, Variable.Type.Boolean)));

        list.add(new CD(new Caller("exportLinesListToFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Calling exportLinesListToFile() on with a null IOFile");
                    return new Variable("", false);
                }
                if (callerPL.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Calling exportLinesListToFile() on with a null List");
                    return new Variable("", false);
                }

                try {
                    List<Variable> variables = callerPL.getVariables().get(1).getList_value();

                    StringBuilder s = new StringBuilder();

                    // Null entries are skipped and every kept entry gets a trailing \n, so the
                    // list [a, null, b] writes "a\nb\n" and an empty list writes an empty file.
                    for (Variable v : variables) {
                        if (v != null) {
                            s.append(v.toString()).append("\n");
                        }
                    }
    
                    IOFile f = callerPL.getVariables().get(0).ioFile;
                    // The file is prepared through the IOFile wrapper, but the stream below opens
                    // its file field directly.
                    f.createNewFile();
                    FileOutputStream outStream = new FileOutputStream(f.file);
                    OutputStreamWriter myOutWriter = new OutputStreamWriter(outStream);
                    try {
                        myOutWriter.write(s.toString());
                        myOutWriter.flush();
                    } finally {
                        myOutWriter.close();
                    }
                    return new Variable("", true);
                } catch (Exception e) {
                    Core.console.LogError("Exception could not exportLinesListToFile(): " + e.toString());
                    return new Variable("", false);
                }
            }
        }, 2, Variable.Type.Boolean)));

        list.add(new CD(new Caller("loadTextFromFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Calling loadTextFromFile() on with a null IOFile");
                    return new Variable("", "");
                }

                try {
                    // Only IOException is caught here, so a runtime exception such as one from a
                    // null ioFile passes on to the caller instead of yielding an empty String.
                    return new Variable("", loadTextFromFile(callerPL.getVariables().get(0).ioFile.file));
                } catch (IOException e) {
                    Core.console.LogError("Exception could not loadTextFromFile(): " + e.toString());
                    return new Variable("", "");
                }
            }
        }, 1, Variable.Type.String)));

        list.add(new CD(new Caller("loadLinesListFromFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Calling loadLinesListFromFile() on with a null IOFile");
                    return new Variable("", new LinkedList<Variable>());
                }

                try {
                    IOFile f = callerPL.getVariables().get(0).ioFile;
                    // A file that does not exist gives an empty list with no log, whereas a read
                    // error is logged before the same empty list is returned.
                    if (f.exists()) {
                        List<Variable> variables = new LinkedList<>();
                        FileInputStream is = new FileInputStream(f.file);
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader br = new BufferedReader(isr);
                        try {
                            String readLine = br.readLine();
                            while (readLine != null) {
                                // Each line becomes its own String Variable with its terminator
                                // removed, so a file holding "a\nb\n" gives the two-element list
                                // [a, b].
                                variables.add(new Variable("", readLine));
                                readLine = br.readLine();
                            }
                        } finally {
                            br.close();
                            isr.close();
                            is.close();
                        }
                        return new Variable("", variables);
                    }
                } catch (IOException e) {
                    Core.console.LogError("Exception could not loadLinesListFromFile(): " + e.toString());
                }
                return new Variable("", new LinkedList<Variable>());
            }
        }, 1, Variable.Type.List)));

        dictionary = list.toArray(new CD[list.size()]);
    }

}
