/*
 * Wraps a java.io.File so NodeScript scripts can create, inspect, list and delete files and
 * directories. Each instance method checks whether a File was built and returns false, null or 0
 * when it was not, so it does not throw for a missing path. initInterpreteList fills the static
 * dictionary with one CD entry per method. Each entry's lambda checks that the call's parent
 * variable holds an IOFile, logs an error if it does not, and wraps the result in a new unnamed
 * Variable. It then calls getConstructors, which fills constructors with the single "IOFile()"
 * entry.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.JavaIO;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IOFile {
    /**
     * The path exactly as given, kept only so toString can return it; it stays null when the
     * constructor received null.
     */
    private String filePath;
    /**
     * Null exactly when the instance was built with a null path; every instance method tests it
     * before use.
     */
    public File file;

    public IOFile(String filePath) {
        this.filePath = filePath;
        // new File(null) would throw a NullPointerException, so a null path leaves file null and
        // every method falls back to its default result.
        if(filePath != null) {
            file = new File(filePath);
        }
    }

    public boolean mkDir() {
        if(file != null) {
            // mkdir creates only the last path element; it returns false when the directory
            // already exists or its parent is missing.
            return file.mkdir();
        }

        return false;
    }

    public boolean mkdirs() {
        if(file != null) {
            // Unlike mkDir, this also creates any missing parent directories; a false result can
            // still leave some parents created.
            return file.mkdirs();
        }

        return false;
    }

    public boolean exists() {
        if(file != null) {
            return file.exists();
        }

        return false;
    }

    public boolean delete() {
        if(file != null) {
            // File.delete returns false for a non-empty directory or a path that does not exist.
            return file.delete();
        }

        return false;
    }

    public boolean deleteOnExit() {
        if(file != null) {
            // File.deleteOnExit returns nothing, so true here only means the request was
            // registered, not that anything was deleted.
            file.deleteOnExit();

            return true;
        }

        return false;
    }

    public String getName() {
        if(file != null) {
            // Only the last segment of the path, for example "b.txt" for "a/b.txt".
            return file.getName();
        }

        return null;
    }

    public boolean isDirectory() {
        if(file != null) {
            return file.isDirectory();
        }

        return false;
    }

    public boolean createNewFile() {
        if(file != null) {
            try {
                // Returns false if the file already exists; an IOException, such as a missing
                // parent directory, is printed and also ends as false.
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public float getSizeInMB() {
        if(file != null) {
            // length() counts bytes, and two float divisions by 1024 give mebibytes. For example,
            // 1,572,864 bytes gives 1536 and then 1.5; integer division would give 1. A missing
            // file has length 0.
            return (file.length() / 1024f) / 1024f;
        }

        return 0f;
    }

    public float getFreeSpaceInMB() {
        if(file != null) {
            // Free bytes on the partition that holds the path, converted the same way as
            // getSizeInMB; File reports 0 when the path does not exist.
            return (file.getFreeSpace() / 1024f) / 1024f;
        }

        return 0f;
    }

    /**
     * Returns one IOFile-holding Variable per directory entry. The list is empty for a plain or
     * missing file and null only when no File was built.
     */
    public List<Variable> listFiles() {
        if(file != null) {
            List<Variable> returnedVariables = new ArrayList<>();

            // list() returns null when the file is not a directory
            String[] list = file.list();

            if (list != null) {
                for (String path : list) {
                    // Resolving each entry name against the parent File keeps the parent's prefix.
                    // With parent "data" and entry "a.txt", the child path is "data/a.txt" on
                    // Unix-like systems, so children stay usable from the same working directory.
                    returnedVariables.add(new Variable("", new IOFile(new File(file, path).getPath())));
                }
            }

            return returnedVariables;
        }

        return null;
    }

    @Override
    public String toString() {
        // Gives the raw constructor argument, so an instance made from null prints as null.
        return filePath;
    }

    //JavaCommunication
    public static void getConstructors() {
        // The field is replaced rather than appended to, so repeated calls leave exactly one
        // constructor entry.
        constructors = new ArrayList<CD>();

        constructors.add(new CD(
                new Caller("IOFile()", new CallerInterface() {
                    @Override
                    public Variable call(CallerPL callerPL) {
                        // The entry only acts when the parent variable has type New, which marks a
                        // construction call. It also needs the first argument to be a String
                        // variable. Any other input returns null without logging, unlike the
                        // dictionary entries below.
                        if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                            if(callerPL.getVariables().get(0) != null && callerPL.getVariables().get(0).type == Variable.Type.String) {
                                return new Variable("", new IOFile(callerPL.getVariables().get(0).str_value));
                            }
                        }
                        return null;
                    }
                }, 1, Variable.Type.IOFile)
        ));
    }

    public static void initInterpreteList() {
        // Built as a list and turned into the dictionary array only after all entries are added.
        List<CD> IODictionary = new ArrayList<>();

        IODictionary.add(new CD(
                new Caller("mkDir()", (callerPL) -> {
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            return new Variable("", callerPL.getParent().ioFile.mkDir());
                        } else {
                            Core.console.LogError("NS Error: Calling mkDir() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling mkDir() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.Boolean)
        ));

        IODictionary.add(new CD(
                new Caller("mkdirs()", (callerPL) -> {
                    // Same receiver checks as mkDir(), forwarding to the parent-creating variant.
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            return new Variable("", callerPL.getParent().ioFile.mkdirs());
                        } else {
                            Core.console.LogError("NS Error: Calling mkdirs() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling mkdirs() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.Boolean)
        ));

        IODictionary.add(new CD(
                new Caller("exists()", (callerPL) -> {
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            // A null path inside the IOFile gives false here, since the wrapper's
                            // exists() does not reach the file system.
                            return new Variable("", callerPL.getParent().ioFile.exists());
                        } else {
                            Core.console.LogError("NS Error: Calling exists() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling exists() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.Boolean)
        ));

        IODictionary.add(new CD(
                new Caller("isDirectory()", (callerPL) -> {
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            // False both for plain files and for paths that do not exist, so a
                            // script cannot tell these apart with this call.
                            return new Variable("", callerPL.getParent().ioFile.isDirectory());
                        } else {
                            Core.console.LogError("NS Error: Calling isDirectory() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling isDirectory() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.Boolean)
        ));

        IODictionary.add(new CD(
                new Caller("delete()", (callerPL) -> {
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            // Deletion happens immediately; a non-empty directory reports false.
                            return new Variable("", callerPL.getParent().ioFile.delete());
                        } else {
                            Core.console.LogError("NS Error: Calling delete() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling delete() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.Boolean)
        ));

        IODictionary.add(new CD(
                new Caller("deleteOnExit()", (callerPL) -> {
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            // True whenever the receiver has a File, because registration itself
                            // cannot report failure.
                            return new Variable("", callerPL.getParent().ioFile.deleteOnExit());
                        } else {
                            Core.console.LogError("NS Error: Calling deleteOnExit() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling deleteOnExit() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.Boolean)
        ));

        IODictionary.add(new CD(
                new Caller("getName()", (callerPL) -> {
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            // Declared as String; the wrapped value is null when the IOFile was
                            // built from a null path.
                            return new Variable("", callerPL.getParent().ioFile.getName());
                        } else {
                            Core.console.LogError("NS Error: Calling getName() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling getName() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.String)
        ));

        IODictionary.add(new CD(
                new Caller("createNewFile()", (callerPL) -> {
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            // Failures inside createNewFile are printed by the wrapper, so the
                            // script only sees a false result, not the exception.
                            return new Variable("", callerPL.getParent().ioFile.createNewFile());
                        } else {
                            Core.console.LogError("NS Error: Calling createNewFile() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling createNewFile() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.Boolean)
        ));

        IODictionary.add(new CD(
                new Caller("getSizeInMB()", (callerPL) -> {
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            // Declared as Float; the size is 0 for missing files and for an IOFile
                            // with no File.
                            return new Variable("", callerPL.getParent().ioFile.getSizeInMB());
                        } else {
                            Core.console.LogError("NS Error: Calling getSizeInMB() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling getSizeInMB() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.Float)
        ));

        IODictionary.add(new CD(
                new Caller("getFreeSpaceInMB()", (callerPL) -> {
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            // Reports partition free space, not the size of the file itself.
                            return new Variable("", callerPL.getParent().ioFile.getFreeSpaceInMB());
                        } else {
                            Core.console.LogError("NS Error: Calling getFreeSpaceInMB() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling getFreeSpaceInMB() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.Float)
        ));

        IODictionary.add(new CD(
                new Caller("listFiles()", (callerPL) -> {
                    if (callerPL.getParent() != null) {
                        if (callerPL.getParent().type == Variable.Type.IOFile &&
                                callerPL.getParent().ioFile != null) {
                            // Declared as List; the wrapped list holds IOFile variables. It is
                            // empty for non-directories and null when the receiver has no File.
                            return new Variable("", callerPL.getParent().ioFile.listFiles());
                        } else {
                            Core.console.LogError("NS Error: Calling listFiles() on a variable that is not a IOFile");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling listFiles() on a null IOFile");
                    }
                    return null;
                }
                , 0, Variable.Type.List)
        ));

        // Passing an array sized to the list lets toArray fill it directly instead of allocating a
        // new one.
        dictionary = IODictionary.toArray(new CD[IODictionary.size()]);

        // Runs last, so one call to initInterpreteList sets up both static fields.
        getConstructors();
    }

    /**
     * Null until initInterpreteList runs; it is reassigned as a whole on every call.
     */
    public static CD[] dictionary;
    /**
     * Null until getConstructors runs, either directly or through initInterpreteList.
     */
    public static List<CD> constructors;
}
