/*
 * Builds the member table for String variables: ten Caller entries (startTo, fromToEnd, subString,
 * split, startWith, endsWith, charAt, indexOf, length and replace) that initInterpreteList
 * collects into the static dictionary. Each member reads its target text from pl.getParent(),
 * which must be a String with a non-null str_value, and reads its arguments from
 * pl.getVariables(). Numeric arguments accept Int or Float, with Float truncated toward zero, and
 * default to 0 when they are missing or of another type. Text arguments accept only String and
 * otherwise fall back to "", which the text members reject. No member changes the parent string;
 * each result is a new Variable, and on failure a member returns null, false, -1 or 0 depending on
 * the member.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MagicString {

    /**
     * Null until initInterpreteList runs; each call replaces it with a fresh array.
     */
    public static CD[] dictionary;


    /**
     * Entries are added in declaration order and frozen into dictionary at the end.
     */
    public static void initInterpreteList() {
        List<CD> cds = new ArrayList<>();

        // startTo returns the prefix of the given length, so "hello" with 2 gives "he", and a
        // missing index gives 0 and so an empty string. An index below 0 or past the length makes
        // substring throw. That exception is caught here: the stack trace is printed and the whole
        // string is returned unchanged.
        cds.add(new CD(new Caller("startTo", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
                        Variable variableChar = pl.getVariables().get(0);

                        int index = 0;
                        if (variableChar != null) {
                            if (variableChar.type == Variable.Type.Int) {
                                index = variableChar.int_value;
                            } else if (variableChar.type == Variable.Type.Float) {
                                index = (int) variableChar.float_value;
                            }
                        }
                        try {
                            return new Variable("", pl.getParent().str_value.substring(0, index) );
                        } catch (Exception e) {
                            e.printStackTrace();
                            return new Variable("", pl.getParent().str_value);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling startTo() on a variable that is not a String");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling startTo() on a null String");

                }

                return null;
            }
        }, 1, Variable.Type.String)));
        // fromToEnd returns the text from the index to the end, so "hello" with 2 gives "llo" and
        // the default 0 gives the whole string. There is no try/catch here, so an index below 0 or
        // past the length lets substring's StringIndexOutOfBoundsException leave call.
        cds.add(new CD(new Caller("fromToEnd", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
                        Variable variableChar = pl.getVariables().get(0);

                        int index = 0;
                        if (variableChar != null) {
                            if (variableChar.type == Variable.Type.Int) {
                                index = variableChar.int_value;
                            } else if (variableChar.type == Variable.Type.Float) {
                                index = (int) variableChar.float_value;
                            }
                        }
                        return new Variable("", pl.getParent().str_value.substring(index));
                    } else {
                        Core.console.LogError("NS Error: Calling fromToEnd() on a variable that is not a String");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling fromToEnd() on a null String");

                }

                return null;
            }
        }, 1, Variable.Type.String)));
        // subString returns the characters from the start index up to, but not including, the end
        // index, so "hello" with 1 and 3 gives "el". Both indexes default to 0, so two missing
        // arguments give an empty string.
        cds.add(new CD(new Caller("subString", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
                        int from = 0;
                        int to = 0;

                        Variable variableFrom = pl.getVariables().get(0);
                        if (variableFrom != null) {
                            if (variableFrom.type == Variable.Type.Int) {
                                from = variableFrom.int_value;
                            } else if (variableFrom.type == Variable.Type.Float) {
                                from = (int) variableFrom.float_value;
                            }
                        }

                        Variable variableTo = pl.getVariables().get(1);
                        if (variableTo != null) {
                            if (variableTo.type == Variable.Type.Int) {
                                to = variableTo.int_value;
                            } else if (variableTo.type == Variable.Type.Float) {
                                to = (int) variableTo.float_value;
                            }
                        }

                        // Only the end index is compared with the length here. A negative start,
                        // or a start greater than the end, still reaches substring, which throws
                        // StringIndexOutOfBoundsException without being caught.
                        if (pl.getParent().str_value.length() >= to) {
                            return new Variable("", pl.getParent().str_value.substring(from, to));
                        } else {
                            Core.console.LogError("NS Error: Calling subString() with END index bigger than string length");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling subString() on a variable that is not a String");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling subString() on a null String");
                }

                return null;
            }
        }, 2, Variable.Type.String)));
        // split breaks the text on the separator and returns a List variable of String items, so
        // "a,b" with "," gives ["a", "b"]. Text that does not contain the separator gives a single
        // item holding the whole string. A non-String or empty separator is logged and yields
        // null.
        cds.add(new CD(new Caller("split", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
                        String chat = "";

                        Variable variableFrom = pl.getVariables().get(0);
                        if (variableFrom != null && variableFrom.type == Variable.Type.String) {
                            chat = variableFrom.str_value;
                        }

                        if (chat != null && !chat.isEmpty()) {
                            List<Variable> strings = new ArrayList<>();

                            // The separator is quoted, so "." or "|" split on that literal text.
                            // Trailing empty pieces are dropped, so "a,b,," split on "," gives two
                            // items.
                            for (String st : pl.getParent().str_value.split(Pattern.quote(chat))) {
                                strings.add(new Variable("", st));
                            }

                            // The result wraps a new list of fresh String variables, so editing it
                            // from a script does not affect the source string.
                            return new Variable("", strings);
                        }else Core.console.LogError("NS Error: Calling split() with a empty or null char");
                    } else {
                        Core.console.LogError("NS Error: Calling fromToEnd() on a variable that is not a String");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling fromToEnd() on a null String");
                }

                return null;
            }
        }, 1, Variable.Type.String)));
        // startWith returns true when the text begins with the given prefix, so "hello" with "he"
        // is true. Every error path also returns false, which a script cannot tell apart from a
        // real non-match.
        cds.add(new CD(new Caller("startWith", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
                        String chat = "";

                        Variable variableFrom = pl.getVariables().get(0);
                        if (variableFrom != null && variableFrom.type == Variable.Type.String) {
                            chat = variableFrom.str_value;
                        }

                        if (chat != null && !chat.isEmpty()) {
                            return new Variable("", pl.getParent().str_value.startsWith(chat));
                        }else Core.console.LogError("NS Error: Calling startWith() with a empty or null sentence");
                    } else {
                        Core.console.LogError("NS Error: Calling startWith() on a variable that is not a String");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling startWith() on a null String");
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));
        // endsWith returns true when the text ends with the given suffix, so "hello" with "lo" is
        // true. As with startWith, errors also return false.
        cds.add(new CD(new Caller("endsWith", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
                        String chat = "";

                        Variable variableFrom = pl.getVariables().get(0);
                        if (variableFrom != null && variableFrom.type == Variable.Type.String) {
                            chat = variableFrom.str_value;
                        }

                        if (chat != null && !chat.isEmpty()) {
                            return new Variable("", pl.getParent().str_value.endsWith(chat));
                        }else Core.console.LogError("NS Error: Calling endsWith() with a empty or null sentence");
                    } else {
                        Core.console.LogError("NS Error: Calling endsWith() on a variable that is not a String");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling endsWith() on a null String");
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));
        // charAt returns the character at the index as a one-character String, so "hello" with 1
        // gives "e". An index below 0 or at or past the length makes charAt throw
        // StringIndexOutOfBoundsException, which is not caught here.
        cds.add(new CD(new Caller("charAt", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
                        int index = 0;

                        Variable variableChar = pl.getVariables().get(0);
                        if (variableChar != null) {
                            if (variableChar.type == Variable.Type.Int) {
                                index = variableChar.int_value;
                            } else if (variableChar.type == Variable.Type.Float) {
                                index = (int) variableChar.float_value;
                            }
                        }

                        return new Variable("", String.valueOf(pl.getParent().str_value.charAt(index)));
                    } else {
                        Core.console.LogError("NS Error: Calling charAt() on a variable that is not a String");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling charAt() on a null String");
                }

                // The error paths return null, as the other String members do.
                return null;
            }
        }, 1, Variable.Type.String)));
        // indexOf returns the position of the first occurrence of the given text, so "banana" with
        // "na" gives 2, and text that is absent gives -1.
        cds.add(new CD(new Caller("indexOf", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
                        String chat = "";

                        Variable variableFrom = pl.getVariables().get(0);
                        if (variableFrom != null && variableFrom.type == Variable.Type.String) {
                            chat = variableFrom.str_value;
                        }

                        if (chat != null && !chat.isEmpty()) {
                            return new Variable("", pl.getParent().str_value.indexOf(chat));
                        }else Core.console.LogError("NS Error: Calling indexOf() with a empty or null sentence");
                    } else {
                        Core.console.LogError("NS Error: Calling indexOf() on a variable that is not a String");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling indexOf() on a null String");
                }

                // The error paths return -1, the same value as text that is absent.
                return new Variable("", -1);
            }
        }, 1, Variable.Type.Int)));
        // length returns the character count as a new Variable, so "hello" gives 5.
        cds.add(new CD(new Caller("length", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
                        return new Variable("", pl.getParent().str_value.length());
                    } else {
                        Core.console.LogError("NS Error: Calling length() on a variable that is not a String");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling length() on a null String");
                }

                // The error paths return 0, the same value as an empty string.
                return new Variable("", 0);
            }
        }, 0, Variable.Type.Int)));
        // replace substitutes every literal occurrence of the search text with no regex meaning,
        // so "a.b.c" with "." and "-" gives "a-b-c". A missing or non-String replacement defaults
        // to "", which deletes every match.
        cds.add(new CD(new Caller("replace", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null) {
                    if (pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
                        String chat = "";

                        Variable variableFrom = pl.getVariables().get(0);
                        if (variableFrom != null && variableFrom.type == Variable.Type.String) {
                            chat = variableFrom.str_value;
                        }
                        String replace = "";

                        Variable variableTo = pl.getVariables().get(1);
                        if (variableTo != null && variableTo.type == Variable.Type.String) {
                            replace = variableTo.getStr_value();
                        }

                        if (chat != null && !chat.isEmpty()) {
                            return new Variable("", pl.getParent().str_value.replace(chat, replace));
                        }else Core.console.LogError("NS Error: Calling replace() with a empty or null sentence");
                    } else {
                        Core.console.LogError("NS Error: Calling replace() on a variable that is not a String");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling replace() on a null String");
                }

                // The error paths return null, as the other String members do.
                return null;
            }
        }, 2, Variable.Type.String)));

        // The array keeps registration order; it is the only output of this method.
        dictionary = cds.toArray(new CD[cds.size()]);
    }
}
