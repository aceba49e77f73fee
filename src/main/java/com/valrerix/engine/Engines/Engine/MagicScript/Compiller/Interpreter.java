/*
 * Turns a token string of the form [TYPE@'value'][TYPE]... into NodeScript objects: a class holds
 * global variables and functions, a function holds parameters, locals and joints, and every joint
 * built here wraps either a worker (assignment, arithmetic, call or return) or a method (if or
 * for) whose trueJ and falseJ lists hold nested joints. interprete() splits the string into tokens
 * and runs each through a chain of type tests, and every test reads and updates the shared cursor
 * fields (insideClass, insideFunc, insideJoint, insideMethod, jointVarAnex, newVar,
 * currentEntryVar and the creating* flags), so what a token means depends on the tokens before it.
 * Braces move the cursors down and up the tree, semicolons store the finished statement or
 * declaration, and parentheses open and close parameter lists, if/for headers and call arguments.
 * The private helpers turn the variable written before a "(" into a call variable and append each
 * finished argument to it.
 */
package com.valrerix.engine.Engines.Engine.MagicScript.Compiller;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Enum.Comparator;
import com.valrerix.engine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.Condition;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.JointFor;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.GetFromFunction;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds NodeScript classes from a stream of typed tokens in one pass. Only the "}" that ends an
 * else if looks at the next token. Every decision depends on the flags and cursors in the fields
 * below. interprete() never resets them, so a call starts in whatever state the previous call
 * left. Only a class whose closing RBRACE has been read reaches the returned list.
 */
public class Interpreter {
    /**
     * Class being built. Set by cls; handed to the result list and cleared by the "}" that arrives
     * while no function is open. A second cls while this is set stops the whole call.
     */
    NodeScript insideClass = null;
    /**
     * False between cls and the class's first "{": in that window an ID names the class and STRING
     * tokens are ignored. The first "{" sets it and the class's closing "}" clears it.
     */
    boolean creatingInsideClass = false;
    /**
     * Function being built, from fun until the "}" that closes its body while no method body is
     * open; that brace appends it to insideClass.functions and clears this field.
     */
    Function insideFunc = null;
    /**
     * Joint filled by the current statement or header. It is null between statements: ";" stores a
     * worker joint and "{" stores a method joint, and many branches below assume it is non-null
     * once set.
     */
    Joint insideJoint = null;
    /**
     * Slot for the next operand. For a worker, 0, 1 and 2 pick variable, toVariable and
     * toVariable2; for a method, 0 and 1 pick the condition's variable and compare, or the for's
     * first and second. Comparators, FORINTO and "=" move it to 1, arithmetic operators to 2, and
     * ";" resets it to 0.
     */
    int jointVarAnex = 0;
    /**
     * Method whose body is being filled; statements and nested methods go into its trueJ or falseJ
     * as methodJointTrueOrFalse selects. Null at the top level of a function body, where
     * statements go into insideFunc.joins.
     */
    Method insideMethod = null;
    /**
     * methodJointTrueOrFalse picks the branch list of insideMethod that statements go into: true
     * means trueJ, false means falseJ. else sets it false, the "{" of an if/for inside an else body
     * sets it true, and leaving any method body sets it to the branch that holds that method.
     * newVarWaitingValue is set by "=" after a declaration. It is cleared when that
     * declaration is stored as a class global or as a function local.
     */
    boolean methodJointTrueOrFalse = true, foundReturn, newVarWaitingValue;
    /**
     * These mark which bracket region is open: the function's parameter list, an if/for header's
     * parentheses, a call written inside that header, and a call's argument list inside a
     * statement. Each is set by a "(" and cleared by the matching ")", and most token handlers
     * branch on them first.
     */
    boolean creatingEntriesOfFunction = false, creatingEntriesOfMethod = false, creatingEntriesOfCompostVarFromMethod = false,
            creatingEntriesOfWoker = false;
    /**
     * creatingJointsOfFunction is true from the function's "{" to its closing "}".
     * creatingJointsOfMethod is true while a method body is open; a "}" reads it to tell a
     * method's closing brace from the function's.
     */
    boolean creatingJointsOfFunction = false, creatingJointsOfMethod = false;
    /**
     * Joint of the method that encloses an if when else is read inside a method body. It is
     * recomputed from the closed method's parent when the else body ends, and cleared afterwards.
     */
    Joint insideJointParentAfterElse = null;
    /**
     * Methods whose else is followed directly by an if ("else if"). That false branch has no "}"
     * of its own and closes with the last body of the chain.
     */
    List<Method> elseIfMethods = new LinkedList<>();
    /**
     * Argument being assembled between "(" or "," and the next "," or ")" of a call.
     * finishCompostVarOfWorker and finishCompostvarOfMethod attach it to the call variable and set
     * it back to null.
     */
    CompostVariable currentEntryVar = null;
    /**
     * Pending unary minus inside call arguments. It is consumed by the next INT or FLOAT, however
     * many tokens of other types come first, and dropped when the argument is finished.
     */
    boolean subBefore = false;

    public enum Type {
        use, fun, cla, id, nothing, pendingClassEnter
    }

    /**
     * Does nothing: every field starts from its declaration, and since interprete never resets
     * them, only a new instance starts from that state.
     */
    public Interpreter() {
    }

    /**
     * Typed variable made from a type word, waiting for its name, value and a place to live.
     * Depending on context the next ";", ",", ")" or argument step moves it into class globals,
     * function locals, parameters, a header slot, a worker slot or the argument in progress, then
     * clears it.
     */
    Variable newVar = null;

    /**
     * Type and value of the token being handled; rewritten at the top of the loop for every
     * non-empty token.
     */
    String type = "";
    String value = "";

    /**
     * Returns the classes closed during this call. On a nested cls or fun it logs through
     * Core.console and returns at once with the classes closed so far. An empty string splits into
     * a single empty token, which is skipped, so the result is an empty list.
     */
    public List<NodeScript> interprete(String text) {
        List<NodeScript> scripts = new LinkedList<>();
        // Puts a marker between adjacent tokens so the split can cut there without losing either
        // bracket: "[KEYWORD@'if'][LPAREN]" becomes "[KEYWORD@'if']" and "[LPAREN]".
        text = text.replaceAll("]\\[", "]@<ENTRY>@\\[");
        String[] texts = text.split("@<ENTRY>@");

        // The RBRACE handler steps i back by one so the same "}" is handled twice; see the end of
        // that handler.
        for (int i = 0; i < texts.length; i++) {
            String ctext = texts[i];
            if (ctext.length() > 0) {
                type = "";
                // The type is the text between the leading "[" and the first "@"; a token without
                // "@" just loses its first and last character, so "[SEMICOLON]" gives SEMICOLON.
                if (ctext.contains("@")) type = ctext.substring(1, ctext.indexOf("@"));
                else
                    type = ctext.substring(1, ctext.length() - 1);
                value = "";
                // The value is cut from the first "@" on and then loses one character at each end
                // twice: "@'else']" becomes "'else'" and then else. A token without "@" keeps an
                // empty value.
                if (ctext.contains("@")) {
                    value = ctext.substring(ctext.indexOf("@"));

                    value = value.substring(1, value.length() - 1);

                    value = value.substring(1, value.length() - 1);
                }

                //KEYWORD
                if (type.equals("KEYWORD")) {
                    // A class may only start when none is open; the next ID names it and the next
                    // "{" opens its body.
                    if (value.equals("cls")) {
                        if (insideClass != null) {
                            Core.console.LogError("MagicScript Error: could not create a class inside another ");
                            return scripts;
                        }

                        log("CREATING CLASS " );
                        insideClass = new NodeScript();
                    } else if (value.equals("fun")) {
                        // Only one function can be open at a time. Its name comes from the first
                        // ID that is neither a type word nor the name of a pending variable, and
                        // its parameters from the next "(".
                        if (insideFunc != null) {
                            Core.console.LogError("MagicScript Error: could not create a function inside another ");
                            return scripts;
                        }

                        log("CREATING FUNC");
                        insideFunc = new Function("");
                    } else if (value.equals("use")) {

                    } else if (value.equals("def")) {

                    } else if (value.equals("if")) {
                        // A fresh if starts only between statements. It is not stored anywhere
                        // until its "{" is read, and its header operands fill slot 0 first.
                        if (insideJoint == null) {
                            log("CREATING METHOD CONDITION (IF)");
                            if (insideFunc != null) insideFunc.setParents();

                            insideJoint = new Joint(new Method(new Condition()));
                            jointVarAnex = 0;
                        } else if (insideMethod == null && !methodJointTrueOrFalse && insideJoint.method != null) {
                            log("CREATING METHOD CONDITION (ELSE IF)");
                            // "else if": the false branch of the reopened joint is entered as its
                            // "{" would enter it, and the new if opens inside it.
                            insideMethod = insideJoint.method;
                            // Stays in the list until a "}" lands on this method as the enclosing
                            // one with no else after it; the end of the RBRACE handler removes it
                            // there.
                            elseIfMethods.add(insideMethod);
                            insideJoint = new Joint(new Method(new Condition()));
                            jointVarAnex = 0;
                        }
                    } else if (value.equals("for")) {
                        // A for is opened only between statements; FORINTO later moves its header
                        // from the first operand to the second.
                        if (insideJoint == null) {
                            log("CREATING METHOD FOR (FOR)");

                            if (insideFunc != null) insideFunc.setParents();

                            insideJoint = new Joint(new Method(new JointFor()));
                            jointVarAnex = 0;
                        }
                    } else if (value.equals("else")) {
                        // Taken only between statements. The joint to reopen is the last one
                        // stored in the list that statements currently go to; right after an if
                        // body closes, that is the if itself.
                        if (insideJoint == null) {
                            log("CREATING ELSE ON METHOD (IF)");

                            if (insideFunc != null) insideFunc.setParents();
                            if (insideMethod == null) {
                                if (insideFunc != null) {
                                    // At the top level the if being continued is the last joint of
                                    // the function. Without an open function nothing is reopened
                                    // and insideJoint stays null.
                                    insideJoint = insideFunc.joins.get(insideFunc.joins.size() - 1);
                                    insideMethod = null;
                                }
                            } else {
                                log("CREATING ELSE INSIDE A METHOD");
                                // Inside a method body the if was stored in whichever branch the
                                // flag names, so the last joint of that branch is taken.
                                if (methodJointTrueOrFalse) {
                                    insideJoint = insideMethod.trueJ.get(insideMethod.trueJ.size() - 1);
                                    insideJointParentAfterElse = insideMethod.me;
                                    insideMethod = null;
                                } else {
                                    insideJoint = insideMethod.falseJ.get(insideMethod.falseJ.size() - 1);
                                    insideJointParentAfterElse = insideMethod.me;
                                    insideMethod = null;
                                }
                            }
                            // With the flag false, the following "{" makes the reopened method
                            // current and its body fills falseJ.
                            creatingEntriesOfMethod = false;
                            methodJointTrueOrFalse = false;
                            jointVarAnex = 0;
                        }
                    } else if (value.equals("return")) {
                        // A Return worker is opened only between statements, but foundReturn is
                        // set either way; until ";" clears it, literals and typed variables at
                        // slot 0 go into the current joint's first slot.
                        if (insideJoint == null) {
                            log("CREATING RETURN JOINT");
                            insideJoint = new Joint(new Worker(new CompostVariable(), null), Joint.Type.Return);
                            jointVarAnex = 0;
                        }

                        foundReturn = true;
                    } else {
                        // Any other keyword is treated as a type word, but only inside a class.
                        // newVar is overwritten with the result of createFromKeywordValue even
                        // when that result is null.
                        if (insideClass != null) {
                            Variable var = Variable.createFromKeywordValue(value);
                            newVar = var;
                            log("CREATING VAR TYPE " + value + " WITH A RESULT OF " + (var != null));
                            // A typed variable goes straight into the argument in progress only
                            // inside a call's arguments; elsewhere it waits in newVar for a name.
                            boolean addVarToListDiect = (var != null) ? (creatingEntriesOfWoker || creatingEntriesOfCompostVarFromMethod) : false;

                            // After return the typed variable is appended to the current worker's
                            // first slot. That code reads insideJoint.worker, so the current joint
                            // must be a worker joint.
                            if (foundReturn) {//FOUD RETURN COMMAND
                                if (insideJoint.worker.variable == null) {
                                    log("SETTING A STRING VALUE (" + value + ") TO FIRST VARIABLE OF RETURN WORKER");
                                    insideJoint.worker.variable = new CompostVariable();
                                    insideJoint.worker.variable.variables.add(newVar);
                                } else {
                                    log("SETTING A STRING VALUE (" + value + ") TO FIRST VARIABLE OF RETURN WORKER");
                                    insideJoint.worker.variable.variables.add(newVar);
                                }

                                // The variable now lives only in the return worker, so it is no
                                // longer pending and is kept out of the argument below.
                                newVar = null;
                                addVarToListDiect = false;
                            }

                            // Starts the argument with this variable, or appends it after what the
                            // argument already holds.
                            if (addVarToListDiect) {
                                if (currentEntryVar == null) {
                                    log("CREATING COMPOST VARIABLE VARIABLE (" + value + ")");
                                    currentEntryVar = new CompostVariable();
                                } else {
                                    log("CREATING OTHER LEVEL TO COMPOST VARIABLE (" + value + ")");
                                }
                                // currentEntryVar collects the argument's elements in order until
                                // "," or ")" attaches it to the call.
                                currentEntryVar.variables.add(newVar);
                                newVar = null;
                            }
                        }
                    }
                }

                //Sets Var Name
                if (type.equals("ID")) {
                    // Before the class body opens, an ID can only be the class name.
                    if (!creatingInsideClass) {
                        if (insideClass != null) insideClass.fileName = value;
                    } else {
                        // Outside function bodies: class-level declarations and function headers.
                        if (!creatingJointsOfFunction) {
                            if (!creatingEntriesOfFunction) {
                                Variable var = null;
                                // A type word may also arrive as an ID; it is looked up as a type
                                // only while jointVarAnex is 0.
                                if (jointVarAnex == 0) var = Variable.createFromKeywordValue(value);

                                if(var != null) {
                                    newVar = var;
                                    log("CREATING VAR TYPE " + value + " WITH A RESULT OF " + (newVar != null));
                                } else {
                                    // Otherwise the ID names the pending variable, as in a type
                                    // word followed by count, and with nothing pending it names
                                    // the open function.
                                    if (newVar != null) {
                                        log("SETTING VAR NAME TO " + value);
                                        newVar.name = value;
                                    } else {
                                        if (insideFunc != null) {
                                            log("SETTING FUNC NAME TO " + value);
                                            insideFunc.name = value;
                                        }
                                    }
                                }
                            } else {
                                // Inside the parameter list an ID only names the pending
                                // parameter; with no typed variable pending the ID is dropped.
                                if (newVar != null) {
                                    log("SETTING VAR NAME TO " + value);
                                    newVar.name = value;
                                }
                            }
                        } else {
                            // Example: a type word, a, "=" and b in a body store a as a local and
                            // build a Dual worker with variable [a] and toVariable [b].
                            if (newVar != null && newVarWaitingValue && insideJoint == null) {
                                // A name after "=" in a local declaration stores the local and
                                // opens an assignment worker whose right side starts with that
                                // name.
                                log("ADD VAR TO FUNC VARIABLES " + newVar.name);
                                insideFunc.variables.add(newVar);
                                insideJoint = new Joint(new Worker(new CompostVariable(), null));
                                insideJoint.worker.variable.variables.add(new Variable(newVar.name, Variable.Type.String));
                                insideJoint.worker.type = Worker.Type.Dual;
                                insideJoint.worker.toVariable = new CompostVariable();
                                insideJoint.worker.toVariable.variables.add(new Variable(value, Variable.Type.String));
                                // jointVarAnex 1 keeps any further names and literals on the
                                // right-hand side.
                                jointVarAnex = 1;
                                newVar = null;
                                newVarWaitingValue = false;
                            } else if (newVar != null) {
                                log("SETTING VAR NAME TO " + value);
                                newVar.name = value;
                            } else {
                                // Between statements an ID either declares a local (when it is a
                                // type word) or starts a worker whose first slot is that name, as
                                // in x = 3 or f(a).
                                if (insideJoint == null) {
                                    Variable var = Variable.createFromKeywordValue(value);
                                    if(var != null) {
                                        newVar = var;
                                        log("CREATING VAR TYPE " + value + " WITH A RESULT OF " + (newVar != null));
                                    } else {
                                        log("CREATING WORKER");
                                        log("CREATING VARIABLE " + value + " AT FIRST POSITION");
                                        insideJoint = new Joint(new Worker(new CompostVariable(), null));
                                        // Names are stored as Variable(name, Type.String) here and
                                        // in every other slot below; literals instead use the name
                                        // "_NV" with the literal value.
                                        insideJoint.worker.variable.variables.add(new Variable(value, Variable.Type.String));
                                        jointVarAnex = 0;
                                    }
                                } else {

                                    // Inside parentheses a name becomes part of a header operand
                                    // or of a call argument, never a new statement.
                                    if (creatingEntriesOfMethod || creatingEntriesOfWoker) {
                                        if (creatingEntriesOfMethod) {
                                            // A call written inside an if/for header: names build
                                            // the current argument.
                                            if (creatingEntriesOfCompostVarFromMethod) {
                                                if (currentEntryVar == null) {
                                                    log("CREATING COMPOST VARIABLE " + value);
                                                    currentEntryVar = new CompostVariable();
                                                    currentEntryVar.variables.add(new Variable(value, Variable.Type.String));
                                                } else {
                                                    log("CREATING OTHER LEVEL TO COMPOST VARIABLE " + value);
                                                    currentEntryVar.variables.add(new Variable("" + value, Variable.Type.String));
                                                }
                                            } else {
                                                // Header slot 0, the condition's left side or the
                                                // for's first part. The first name creates the slot
                                                // unless it is a type word, which becomes pending
                                                // instead; each later name appends one more level to
                                                // the same compound.
                                                if (jointVarAnex == 0) {
                                                    if (insideJoint.method.type == Method.Type.Condition) {
                                                        if (insideJoint.method.condition.variable == null) {

                                                            Variable var = Variable.createFromKeywordValue(value);
                                                            if(var != null) {
                                                                newVar = var;
                                                                log("CREATING VAR TYPE " + value + " WITH A RESULT OF " + (newVar != null));
                                                            } else {
                                                                log("CREATING VARIABLE " + value + " AT FIRST POSITION");
                                                                insideJoint.method.condition.variable = new CompostVariable();
                                                                insideJoint.method.condition.variable.variables.add(new Variable(value, Variable.Type.String));
                                                            }
                                                        } else {
                                                            log("CREATING OTHER LEVEL VARIABLE " + value + " AT FIRST POSITION");
                                                            insideJoint.method.condition.variable.variables.add(new Variable("" + value, Variable.Type.String));
                                                        }
                                                    } else if (insideJoint.method.type == Method.Type.For) {
                                                        if (insideJoint.method.jointFor.first == null) {

                                                            Variable var = Variable.createFromKeywordValue(value);
                                                            if(var != null) {
                                                                newVar = var;
                                                                log("CREATING VAR TYPE " + value + " WITH A RESULT OF " + (newVar != null));
                                                            } else {
                                                                log("CREATING VARIABLE " + value + " AT FIRST POSITION");
                                                                insideJoint.method.jointFor.first = new CompostVariable();
                                                                insideJoint.method.jointFor.first.variables.add(new Variable(value, Variable.Type.String));
                                                            }
                                                        } else {
                                                            log("CREATING OTHER LEVEL VARIABLE " + value + " AT FIRST POSITION");
                                                            insideJoint.method.jointFor.first.variables.add(new Variable("" + value, Variable.Type.String));
                                                        }
                                                    }
                                                } else if (jointVarAnex == 1) {
                                                    if (insideJoint.method.type == Method.Type.Condition) {
                                                        if (insideJoint.method.condition.compare == null) {

                                                            Variable var = Variable.createFromKeywordValue(value);
                                                            if(var != null) {
                                                                newVar = var;
                                                                log("CREATING VAR TYPE " + value + " WITH A RESULT OF " + (newVar != null));
                                                            } else {
                                                                log("CREATING VARIABLE " + value + " AT SECOND POSITION");
                                                                insideJoint.method.condition.compare = new CompostVariable();
                                                                insideJoint.method.condition.compare.variables.add(new Variable(value, Variable.Type.String));
                                                            }
                                                        } else {
                                                            log("CREATING OTHER LEVEL VARIABLE " + value + " AT SECOND POSITION");
                                                            insideJoint.method.condition.compare.variables.add(new Variable("" + value, Variable.Type.String));
                                                        }
                                                    } else if (insideJoint.method.type == Method.Type.For) {
                                                        if (insideJoint.method.jointFor.second == null) {

                                                            Variable var = Variable.createFromKeywordValue(value);
                                                            if(var != null) {
                                                                newVar = var;
                                                                log("CREATING VAR TYPE " + value + " WITH A RESULT OF " + (newVar != null));
                                                            } else {
                                                                log("CREATING VARIABLE " + value + " AT SECOND POSITION");
                                                                insideJoint.method.jointFor.second = new CompostVariable();
                                                                insideJoint.method.jointFor.second.variables.add(new Variable(value, Variable.Type.String));
                                                            }
                                                        } else {
                                                            log("CREATING OTHER LEVEL VARIABLE " + value + " AT SECOND POSITION");
                                                            insideJoint.method.jointFor.second.variables.add(new Variable("" + value, Variable.Type.String));
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Call arguments inside a statement: a name opens the
                                            // argument or extends the one in progress.
                                            if (currentEntryVar == null) {

                                                Variable var = Variable.createFromKeywordValue(value);
                                                if(var != null) {
                                                    newVar = var;
                                                    // At this point var is non-null and worker arguments
                                                    // are open, so the flag is always true and the typed
                                                    // variable becomes the first element of a new
                                                    // argument.
                                                    boolean addVarToListDiect = (var != null) ? (creatingEntriesOfWoker || creatingEntriesOfCompostVarFromMethod) : false;
                                                    log("CREATING VAR TYPE " + value + " WITH A RESULT OF " + addVarToListDiect);
                                                    if (addVarToListDiect) {
                                                        if (currentEntryVar == null) {
                                                            log("CREATING COMPOST VARIABLE VARIABLE (" + value + ")");
                                                            currentEntryVar = new CompostVariable();
                                                        } else {
                                                            log("CREATING OTHER LEVEL TO COMPOST VARIABLE (" + value + ")");
                                                        }
                                                        currentEntryVar.variables.add(newVar);
                                                        newVar = null;
                                                    }
                                                } else {
                                                    log("CREATING COMPOST VARIABLE " + value);
                                                    currentEntryVar = new CompostVariable();
                                                    currentEntryVar.variables.add(new Variable(value, Variable.Type.String));
                                                }

                                            } else {
                                                log("CREATING OTHER LEVEL TO COMPOST VARIABLE " + value);
                                                currentEntryVar.variables.add(new Variable("" + value, Variable.Type.String));
                                            }
                                        }

                                    } else {
                                        // Plain statement: depending on jointVarAnex the name
                                        // extends slot 0 (unless it is a type word) or creates or
                                        // extends toVariable or toVariable2. A method joint
                                        // outside its header takes no names here.
                                        if (insideJoint.worker != null) {
                                            if (jointVarAnex == 0) {

                                                Variable var = Variable.createFromKeywordValue(value);
                                                if(var != null) {
                                                    newVar = var;
                                                    log("CREATING VAR TYPE " + value + " WITH A RESULT OF " + (newVar != null));
                                                } else {
                                                    log("CREATING OTHER LEVEL VARIABLE " + value + " AT FIRST POSITION");
                                                    insideJoint.worker.variable.variables.add(new Variable("" + value, Variable.Type.String));
                                                }
                                            } else if (jointVarAnex == 1) {
                                                if (insideJoint.worker.toVariable == null) {
                                                    log("CREATING VARIABLE " + value + " AT SECOND POSITION");
                                                    insideJoint.worker.toVariable = new CompostVariable();
                                                    insideJoint.worker.toVariable.variables.add(new Variable(value, Variable.Type.String));
                                                } else {
                                                    log("CREATING OTHER LEVEL VARIABLE " + value + " AT SECOND POSITION");
                                                    insideJoint.worker.toVariable.variables.add(new Variable("" + value, Variable.Type.String));
                                                }
                                            } else if (jointVarAnex == 2) {
                                                if (insideJoint.worker.toVariable2 == null) {
                                                    log("CREATING VARIABLE " + value + " AT THIRD POSITION");
                                                    insideJoint.worker.toVariable2 = new CompostVariable();
                                                    insideJoint.worker.toVariable2.variables.add(new Variable(value, Variable.Type.String));
                                                } else {
                                                    log("CREATING OTHER LEVEL VARIABLE " + value + " AT THIRD POSITION");
                                                    insideJoint.worker.toVariable2.variables.add(new Variable("" + value, Variable.Type.String));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Only acts inside a for header in a function body; later operands then fill the
                // for's second part.
                if (type.equals("FORINTO")) {
                    if (creatingJointsOfFunction) {
                        if (insideJoint != null && insideJoint.method != null) {
                            if (insideJoint.method.type == Method.Type.For) {
                                jointVarAnex = 1;
                                log("FORINTO DETECTED, SETTING FOR TO NEXT SECOND VARIABLE");
                            }
                        }
                    }
                }

                //Rerollers Condition Method
                if (type.equals("DUALEQUAL")) {
                    // jointVarAnex moves to 1 for any method joint, while the comparator is set
                    // only when the method has a condition.
                    if (creatingJointsOfFunction) {
                        if (insideJoint != null && insideJoint.method != null) {
                            if (insideJoint.method.condition != null) {
                                insideJoint.method.condition.comparator = Comparator.Equal;
                            }
                            jointVarAnex = 1;
                            log("DUALEQUAL DETECTED, SETTING METHOD TO EQUAL");
                        }
                    }
                }

                // Same as the equality test above with InverseEqual: the comparator only when a
                // condition exists, slot 1 for any method joint.
                if (type.equals("INVERSEEQUAL")) {
                    if (creatingJointsOfFunction) {
                        if (insideJoint != null && insideJoint.method != null) {
                            if (insideJoint.method.condition != null) {
                                insideJoint.method.condition.comparator = Comparator.InverseEqual;
                            }
                            jointVarAnex = 1;
                            log("DUALEQUAL DETECTED, SETTING METHOD TO INVERSE_EQUAL");
                        }
                    }
                }

                //Set var on class
                if (type.equals("EQUAL")) {
                    // After a declaration "=" only marks that a value follows and the variable
                    // stays pending. Otherwise, in a function body, it turns the current worker
                    // into a two-sided assignment and sends the next operand to toVariable.
                    if (newVar != null) {
                        // The value that follows lands on the variable itself for a STRING, INT or
                        // FLOAT, or, when a name follows, turns the variable into a local with an
                        // assignment worker.
                        newVarWaitingValue = true;
                    } else {
                        if (creatingJointsOfFunction) {
                            if (insideJoint != null) {
                                if (insideJoint.worker != null) {
                                    insideJoint.worker.type = Worker.Type.Dual;
                                    jointVarAnex = 1;
                                    log("EQUAL DETECTED, SETING WORKER TO DUAL");
                                }
                            }
                        }
                    }
                }

                //MATH COMPARATORS METHOD
                if (type.equals("HIGHTHAN")) {
                    // Expects the current method to have a condition, as an if header does; the
                    // operand after it goes to compare.
                    if (insideJoint != null && insideJoint.method != null) {
                        insideJoint.method.condition.comparator = Comparator.HighThan;
                        jointVarAnex = 1;
                        log("HIGHTHAN DETECTED, SETING METHOD TO HIGHTHAN");
                    }
                }
                // Same pattern with SmallThan; the next operand goes to slot 1.
                if (type.equals("SMALLTHAN")) {
                    if (insideJoint != null && insideJoint.method != null) {
                        insideJoint.method.condition.comparator = Comparator.SmallThan;
                        jointVarAnex = 1;
                        log("SMALLTHAN DETECTED, SETING METHOD TO SMALLTHAN");
                    }
                }
                // Same pattern with EqualHighThan.
                if (type.equals("EQUALHIGHTHAN")) {
                    if (insideJoint != null && insideJoint.method != null) {
                        insideJoint.method.condition.comparator = Comparator.EqualHighThan;
                        jointVarAnex = 1;
                        log("EQUALHIGHTHAN DETECTED, SETING METHOD TO EQUALHIGHTHAN");
                    }
                }
                // Same pattern with EqualSmallThan.
                if (type.equals("EQUALSMALLTHAN")) {
                    if (insideJoint != null && insideJoint.method != null) {
                        insideJoint.method.condition.comparator = Comparator.EqualSmallThan;
                        jointVarAnex = 1;
                        log("EQUALSMALLTHAN DETECTED, SETING METHOD TO EQUALSMALLTHAN");
                    }
                }


                //string setter
                if (type.equals("STRING") && creatingInsideClass) {
                    // A declaration's value: the string is stored in str_value and the variable
                    // stays pending until ";" or a name decides where it lives.
                    if (newVar != null && newVarWaitingValue) {
                        log("SETTING A STRING VALUE (" + value + ") TO NEW VAR");
                        newVar.str_value = value;
                    } else if (creatingEntriesOfMethod) {
                        // In a call inside a header only a first literal starts the argument; a
                        // literal after anything else in the same argument is not added.
                        if (creatingEntriesOfCompostVarFromMethod) {
                            if (currentEntryVar == null) {
                                log("CREATING COMPOST VARIABLE WITH DIRECT STRING (" + value + ")");
                                currentEntryVar = new CompostVariable();
                                currentEntryVar.variables.add(new Variable("_NV", value));
                            }
                        } else {
                            // A literal fills a header slot only while that slot is still empty.
                            if (insideJoint.method.type == Method.Type.Condition) {
                                if (jointVarAnex == 0) {
                                    if (insideJoint.method.condition.variable == null) {
                                        log("CREATING VARIABLE WITH DIRECT STRING (" + value + ") AT FIRST POSITION");
                                        insideJoint.method.condition.variable = new CompostVariable();
                                        insideJoint.method.condition.variable.variables.add(new Variable("_NV", value));
                                    }
                                } else if (jointVarAnex == 1) {
                                    if (insideJoint.method.condition.compare == null) {
                                        log("CREATING VARIABLE WITH DIRECT STRING (" + value + ") AT SECOND POSITION");
                                        insideJoint.method.condition.compare = new CompostVariable();
                                        insideJoint.method.condition.compare.variables.add(new Variable("_NV", value));
                                    }
                                }
                            } else if (insideJoint.method.type == Method.Type.For) {
                                if (jointVarAnex == 0) {
                                    if (insideJoint.method.jointFor.first == null) {
                                        log("CREATING VARIABLE WITH DIRECT STRING (" + value + ") AT FIRST POSITION");
                                        insideJoint.method.jointFor.first = new CompostVariable();
                                        insideJoint.method.jointFor.first.variables.add(new Variable("_NV", value));
                                    }
                                } else if (jointVarAnex == 1) {
                                    if (insideJoint.method.jointFor.second == null) {
                                        log("CREATING VARIABLE WITH DIRECT STRING (" + value + ") AT SECOND POSITION");
                                        insideJoint.method.jointFor.second = new CompostVariable();
                                        insideJoint.method.jointFor.second.variables.add(new Variable("_NV", value));
                                    }
                                }
                            }
                        }
                    } else if (creatingEntriesOfWoker) {
                        // Call argument in a statement: the literal starts the argument or is
                        // appended to it.
                        if (currentEntryVar == null) {
                            log("CREATING COMPOST VARIABLE VARIABLE WITH DIRECT STRING  (" + value + ")");
                            currentEntryVar = new CompostVariable();
                            currentEntryVar.variables.add(new Variable("_NV", value));
                        } else {
                            log("CREATING OTHER LEVEL TO COMPOST VARIABLE WITH DIRECT STRING (" + value + ")");
                            currentEntryVar.variables.add(new Variable("_NV", value));
                        }
                    } else {
                        // Plain statement: after return with jointVarAnex 0 the literal is
                        // appended to the first slot; for slots 1 and 2 a literal only fills an
                        // empty slot.
                        if (insideJoint != null) {
                            if(jointVarAnex == 0 && foundReturn) {
                                if (insideJoint.worker.variable == null) {
                                    log("SETTING A STRING VALUE (" + value + ") TO FIRST VARIABLE OF RETURN WORKER");
                                    insideJoint.worker.variable = new CompostVariable();
                                    insideJoint.worker.variable.variables.add(new Variable("_NV", value));
                                } else {
                                    log("SETTING A STRING VALUE (" + value + ") TO FIRST VARIABLE OF RETURN WORKER");
                                    insideJoint.worker.variable.variables.add(new Variable("_NV", value));
                                }
                            }
                            if (jointVarAnex == 1) {
                                if (insideJoint.worker.toVariable == null) {
                                    log("SETTING A STRING VALUE (" + value + ") TO SECOND VARIABLE OF WORKER");
                                    insideJoint.worker.toVariable = new CompostVariable();
                                    insideJoint.worker.toVariable.variables.add(new Variable("_NV", value));
                                }
                            } else if (jointVarAnex == 2) {
                                if (insideJoint.worker.toVariable2 == null) {
                                    log("SETTING A STRING VALUE (" + value + ") TO THIRD VARIABLE OF WORKER");
                                    insideJoint.worker.toVariable2 = new CompostVariable();
                                    insideJoint.worker.toVariable2.variables.add(new Variable("_NV", value));
                                }
                            }
                        }
                    }
                }

                //Int setter
                if (type.equals("INT")) {
                    // Example: for -3 inside call arguments, SUB sets subBefore and 3 becomes -3
                    // here before it is placed.
                    int result = Mathf.StringToInt(value);
                    // subBefore is set only by SUB inside a statement's call arguments, and it is
                    // spent on the first integer or float that follows, wherever that number goes.
                    if (subBefore) {
                        result = -Mathf.StringToInt(value);
                        subBefore = false;
                    }
                    // Integers are placed only once the class body is open, though a pending sign
                    // is consumed even before that.
                    if (creatingInsideClass) {
                        // For a pending declaration the number goes to int_value or float_value
                        // according to the variable's type; a variable of any other type keeps no
                        // value.
                        if (newVar != null && newVarWaitingValue) {
                            log("SETTING A INT VALUE (" + result + ") TO NEW VAR");
                            if (newVar.type == Variable.Type.Int) newVar.int_value = result;
                            else if (newVar.type == Variable.Type.Float) newVar.float_value = result;
                        } else if (creatingEntriesOfMethod) {
                            if (creatingEntriesOfCompostVarFromMethod) {
                                if (currentEntryVar == null) {
                                    log("CREATING COMPOST VARIABLE WITH DIRECT INT (" + result + ")");
                                    currentEntryVar = new CompostVariable();
                                    currentEntryVar.variables.add(new Variable("_NV", result));
                                }
                            } else {
                                if (insideJoint.method.type == Method.Type.Condition) {
                                    if (jointVarAnex == 0) {
                                        if (insideJoint.method.condition.variable == null) {
                                            log("CREATING VARIABLE WITH DIRECT INT (" + result + ") AT FIRST POSITION");
                                            insideJoint.method.condition.variable = new CompostVariable();
                                            insideJoint.method.condition.variable.variables.add(new Variable("_NV", result));
                                        }
                                    } else if (jointVarAnex == 1) {
                                        if (insideJoint.method.condition.compare == null) {
                                            log("CREATING VARIABLE WITH DIRECT INT (" + result + ") AT SECOND POSITION");
                                            insideJoint.method.condition.compare = new CompostVariable();
                                            insideJoint.method.condition.compare.variables.add(new Variable("_NV", result));
                                        }
                                    }
                                } else if (insideJoint.method.type == Method.Type.For) {
                                    if (jointVarAnex == 0) {
                                        if (insideJoint.method.jointFor.first == null) {
                                            log("CREATING VARIABLE WITH DIRECT INT (" + result + ") AT FIRST POSITION");
                                            insideJoint.method.jointFor.first = new CompostVariable();
                                            insideJoint.method.jointFor.first.variables.add(new Variable("_NV", result));
                                        }
                                    } else if (jointVarAnex == 1) {
                                        if (insideJoint.method.jointFor.second == null) {
                                            log("CREATING VARIABLE WITH DIRECT INT (" + result + ") AT SECOND POSITION");
                                            insideJoint.method.jointFor.second = new CompostVariable();
                                            insideJoint.method.jointFor.second.variables.add(new Variable("_NV", result));
                                        }
                                    }
                                }
                            }
                        } else if (creatingEntriesOfWoker) {
                            if (currentEntryVar == null) {
                                log("CREATING COMPOST VARIABLE VARIABLE WITH DIRECT INT  (" + result + ")");
                                currentEntryVar = new CompostVariable();
                            } else {
                                log("CREATING OTHER LEVEL TO COMPOST VARIABLE WITH DIRECT INT (" + result + ")");
                            }
                            currentEntryVar.variables.add(new Variable("_NV", result));
                        } else {
                            // Plain statement: the same placement as for strings, with the integer
                            // as the literal value.
                            if (insideJoint != null) {
                                if(jointVarAnex == 0 && foundReturn) {
                                    if (insideJoint.worker.variable == null) {
                                        log("SETTING A STRING VALUE (" + value + ") TO FIRST VARIABLE OF RETURN WORKER");
                                        insideJoint.worker.variable = new CompostVariable();
                                        insideJoint.worker.variable.variables.add(new Variable("_NV", result));
                                    } else {
                                        log("SETTING A STRING VALUE (" + value + ") TO FIRST VARIABLE OF RETURN WORKER");
                                        insideJoint.worker.variable.variables.add(new Variable("_NV", result));
                                    }
                                }
                                if (jointVarAnex == 1) {
                                    if (insideJoint.worker.toVariable == null) {
                                        log("SETTING A INT VALUE (" + result + ") TO SECOND VARIABLE OF WORKER");
                                        insideJoint.worker.toVariable = new CompostVariable();
                                        insideJoint.worker.toVariable.variables.add(new Variable("_NV", result));
                                    }
                                } else if (jointVarAnex == 2) {
                                    if (insideJoint.worker.toVariable2 == null) {
                                        log("SETTING A INT VALUE (" + result + ") TO THIRD VARIABLE OF WORKER");
                                        insideJoint.worker.toVariable2 = new CompostVariable();
                                        insideJoint.worker.toVariable2.variables.add(new Variable("_NV", result));
                                    }
                                }
                            }
                        }
                    }
                }

                //Float Setter
                if (type.equals("FLOAT")) {
                    // "[DOT]" stands for the decimal point in float tokens, so "2[DOT]5" parses as
                    // 2.5.
                    if (value.contains("[DOT]")) value = value.replace("[DOT]", ".");
                    float result = Mathf.StringToFloat(value);
                    if (subBefore) {
                        // Parsed a second time and negated; clearing subBefore means only this
                        // number takes the sign.
                        result = -Mathf.StringToFloat(value);
                        subBefore = false;
                    }
                    if (creatingInsideClass) {
                        if (newVar != null && newVarWaitingValue) {
                            log("SETTING A FLOAT VALUE (" + result + ") TO NEW VAR");
                            // An Int variable takes the float truncated toward zero: 2.9 gives 2
                            // and -2.9 gives -2.
                            if (newVar.type == Variable.Type.Int) newVar.int_value = (int) result;
                            else if (newVar.type == Variable.Type.Float) newVar.float_value = result;
                        } else if (creatingEntriesOfMethod) {
                            if (creatingEntriesOfCompostVarFromMethod) {
                                if (currentEntryVar == null) {
                                    log("CREATING COMPOST VARIABLE WITH DIRECT FLOAT (" + result + ")");
                                    currentEntryVar = new CompostVariable();
                                    currentEntryVar.variables.add(new Variable("_NV", result));
                                }
                            } else {
                                if (insideJoint.method.type == Method.Type.Condition) {
                                    if (jointVarAnex == 0) {
                                        if (insideJoint.method.condition.variable == null) {
                                            log("CREATING VARIABLE WITH DIRECT FLOAT (" + result + ") AT FIRST POSITION");
                                            insideJoint.method.condition.variable = new CompostVariable();
                                            insideJoint.method.condition.variable.variables.add(new Variable("_NV", result));
                                        }
                                    } else if (jointVarAnex == 1) {
                                        if (insideJoint.method.condition.compare == null) {
                                            log("CREATING VARIABLE WITH DIRECT FLOAT (" + result + ") AT SECOND POSITION");
                                            insideJoint.method.condition.compare = new CompostVariable();
                                            insideJoint.method.condition.compare.variables.add(new Variable("_NV", result));
                                        }
                                    }
                                } else if (insideJoint.method.type == Method.Type.For) {
                                    if (jointVarAnex == 0) {
                                        if (insideJoint.method.jointFor.first == null) {
                                            log("CREATING VARIABLE WITH DIRECT FLOAT (" + result + ") AT FIRST POSITION");
                                            insideJoint.method.jointFor.first = new CompostVariable();
                                            insideJoint.method.jointFor.first.variables.add(new Variable("_NV", result));
                                        }
                                    } else if (jointVarAnex == 1) {
                                        if (insideJoint.method.jointFor.second == null) {
                                            log("CREATING VARIABLE WITH DIRECT FLOAT (" + result + ") AT SECOND POSITION");
                                            insideJoint.method.jointFor.second = new CompostVariable();
                                            insideJoint.method.jointFor.second.variables.add(new Variable("_NV", result));
                                        }
                                    }
                                }
                            }
                        } else if (creatingEntriesOfWoker) {
                            if (currentEntryVar == null) {
                                log("CREATING COMPOST VARIABLE VARIABLE WITH DIRECT FLOAT  (" + result + ")");
                                currentEntryVar = new CompostVariable();
                                currentEntryVar.variables.add(new Variable("_NV", result));
                            } else {
                                log("CREATING OTHER LEVEL TO COMPOST VARIABLE WITH DIRECT FLOAT (" + result + ")");
                                currentEntryVar.variables.add(new Variable("_NV", result));
                            }
                        } else {
                            if (insideJoint != null) {
                                if(jointVarAnex == 0 && foundReturn) {
                                    if (insideJoint.worker.variable == null) {
                                        log("SETTING A STRING VALUE (" + value + ") TO FIRST VARIABLE OF RETURN WORKER");
                                        insideJoint.worker.variable = new CompostVariable();
                                        insideJoint.worker.variable.variables.add(new Variable("_NV", result));
                                    } else {
                                        log("SETTING A STRING VALUE (" + value + ") TO FIRST VARIABLE OF RETURN WORKER");
                                        insideJoint.worker.variable.variables.add(new Variable("_NV", result));
                                    }
                                }
                                if (jointVarAnex == 1) {
                                    if (insideJoint.worker.toVariable == null) {
                                        log("SETTING A FLOAT VALUE (" + result + ") TO SECOND VARIABLE OF WORKER");
                                        insideJoint.worker.toVariable = new CompostVariable();
                                        insideJoint.worker.toVariable.variables.add(new Variable("_NV", result));
                                    }
                                } else if (jointVarAnex == 2) {
                                    if (insideJoint.worker.toVariable2 == null) {
                                        log("SETTING A FLOAT VALUE (" + result + ") TO THIRD VARIABLE OF WORKER");
                                        insideJoint.worker.toVariable2 = new CompostVariable();
                                        insideJoint.worker.toVariable2.variables.add(new Variable("_NV", result));
                                    }
                                }
                            }
                        }
                    }
                }

                //OPERATOR ADD
                if (type.equals("ADD")) {
                    // Only the first operator of a worker counts, and an operator inside call
                    // arguments is ignored; the operand after it goes to toVariable2.
                    if (insideJoint != null && insideJoint.worker != null && !creatingEntriesOfWoker) {
                        if (insideJoint.worker.operator == null) {
                            insideJoint.worker.operator = Operator.Add;
                            insideJoint.worker.type = Worker.Type.WithOperator;
                            jointVarAnex = 2;
                            log("ADD OPERATOR DETECTED, SETING WORKER TO WithOperator");
                        }
                    }
                }

                //OPERATOR SUB
                if (type.equals("SUB")) {
                    // Example of binary minus: x = a - b leaves toVariable [a], sets operator
                    // Remove, and b goes to toVariable2.
                    if (insideJoint != null) {
                        if (insideJoint.worker != null) {
                            if (!creatingEntriesOfWoker) {
                                if (insideJoint.worker.operator == null) {
                                    if (insideJoint.worker.toVariable != null) {
                                        insideJoint.worker.operator = Operator.Remove;
                                        insideJoint.worker.type = Worker.Type.WithOperator;
                                        jointVarAnex = 2;
                                        log("SUB OPERATOR DETECTED, SETING WORKER TO WithOperator");
                                    } else {
                                        // Minus as the first thing on the right side becomes
                                        // multiplication by -1: x = -y gives toVariable [-1],
                                        // operator Multiply and y in toVariable2.
                                        insideJoint.worker.toVariable = new CompostVariable();
                                        insideJoint.worker.toVariable.variables.add(new Variable("_NV", -1));
                                        insideJoint.worker.operator = Operator.Multiply;
                                        insideJoint.worker.type = Worker.Type.WithOperator;
                                        jointVarAnex = 2;
                                        log("SUB OPERATOR DETECTED, ADD A -1 FIRST VARIABLE");
                                    }
                                } else {
                                    log("BLACK HOLE 6");
                                }
                            } else {
                                // Inside call arguments a minus is kept as a sign for the next
                                // number.
                                log("SUB OPERATOR DETECTED, SETTING A PEDENT SUB");
                                subBefore = true;
                            }
                        } else {
                            log("BLACK HOLE 4");
                        }
                    } else {
                        log("BLACK HOLE 5");
                    }
                }

                //OPERATOR MUL
                if (type.equals("MUL")) {
                    // Same rules as ADD with Multiply.
                    if (insideJoint != null && insideJoint.worker != null && !creatingEntriesOfWoker) {
                        if (insideJoint.worker.operator == null) {
                            insideJoint.worker.operator = Operator.Multiply;
                            insideJoint.worker.type = Worker.Type.WithOperator;
                            jointVarAnex = 2;
                            log("MUL OPERATOR DETECTED, SETING WORKER TO WithOperator");
                        }
                    }
                }

                //OPERATOR DIV
                if (type.equals("DIV")) {
                    // Same rules as ADD with Divide.
                    if (insideJoint != null && insideJoint.worker != null && !creatingEntriesOfWoker) {
                        if (insideJoint.worker.operator == null) {
                            insideJoint.worker.operator = Operator.Divide;
                            insideJoint.worker.type = Worker.Type.WithOperator;
                            jointVarAnex = 2;
                            log("DIV OPERATOR DETECTED, SETING WORKER TO WithOperator");
                        }
                    }
                }

                //ENTER EM VAR ENTRIES
                if (type.equals("LPAREN")) {//(
                    // Before the function body, "(" opens the parameter list, provided no
                    // statement is in progress.
                    if (insideFunc != null && !creatingJointsOfFunction) {//Function outside joints
                        if (insideJoint == null) {
                            log("ENTERING FUNC ENTRIES " + value);
                            creatingEntriesOfFunction = true;
                        }
                    } else {//Inside joints
                        if (insideJoint != null) {
                            if (insideJoint.type == Joint.Type.Method) {

                                // The first "(" after if or for opens the header; another one
                                // while the header is open opens the arguments of a call written
                                // there.
                                if (!creatingEntriesOfMethod) {
                                    log("ENTERING METHOD ENTRIES " + value);
                                    creatingEntriesOfMethod = true;
                                    // Turns the last variable of the current header slot, if there
                                    // is one, into a call.
                                    setVarToGFF(getFuncVarFromMethod());
                                } else {
                                    log("ENTERING COMPOST VAR ENTRIES " + value);
                                    // A single flag tracks calls inside a header, so any deeper
                                    // "(" within that call also lands here.
                                    creatingEntriesOfCompostVarFromMethod = true;
                                }
                            } else {
                                // In a statement, "(" marks the last name of the current slot as a
                                // call: f( turns variable f into f() with a GetFromFunction, and
                                // the tokens up to ")" become its arguments.
                                log("ENTERING WORKER ENTRIES " + value);
                                // While set, this flag also blocks ADD, MUL and DIV, and makes SUB
                                // set a pending sign instead of an operator.
                                creatingEntriesOfWoker = true;
                                setVarToGFF(getFuncVarFromWorker());
                            }
                        }
                    }
                }

                //LEAVE VAR ENTRIES
                if (type.equals("RPAREN")) {//)
                    if (insideFunc != null) {
                        if (!creatingJointsOfFunction) {//Function outside joints
                            // Closing the parameter list stores the last pending parameter;
                            // earlier ones were stored at each comma.
                            if (creatingEntriesOfFunction) {
                                if (newVar != null) {
                                    log("ADD VAR TO FUNC ENTRIES " + value);
                                    insideFunc.getEntries().add(newVar);
                                    newVar = null;
                                }
                                log("LEAVING FUNC ENTRIES " + value);
                                creatingEntriesOfFunction = false;
                            }
                        } else {//Inside joints
                            if (insideJoint != null && !creatingEntriesOfFunction) {
                                if (creatingEntriesOfMethod) {
                                    // Closing a call inside a header: a pending typed variable
                                    // replaces the last element of the current slot or starts the
                                    // slot; otherwise the argument in progress is attached to the
                                    // call.
                                    if (creatingEntriesOfCompostVarFromMethod) {
                                        if (newVar != null) {
                                            if (insideJoint.method.type == Method.Type.Condition) {
                                                if (jointVarAnex == 0) {
                                                    if (insideJoint.method.condition.variable != null) {
                                                        insideJoint.method.condition.variable.variables.set(insideJoint.method.condition.variable.variables.size() - 1, newVar);
                                                    } else {
                                                        insideJoint.method.condition.variable = new CompostVariable();
                                                        insideJoint.method.condition.variable.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT FIRST POSITION");
                                                } else if (jointVarAnex == 1) {
                                                    if (insideJoint.method.condition.compare != null) {
                                                        insideJoint.method.condition.compare.variables.set(insideJoint.method.condition.compare.variables.size() - 1, newVar);
                                                    } else {
                                                        insideJoint.method.condition.compare = new CompostVariable();
                                                        insideJoint.method.condition.compare.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT SECOND POSITION");
                                                }
                                            } else if (insideJoint.method.type == Method.Type.For) {
                                                if (jointVarAnex == 0) {
                                                    if (insideJoint.method.jointFor.first != null) {
                                                        insideJoint.method.jointFor.first.variables.set(insideJoint.method.jointFor.first.variables.size() - 1, newVar);
                                                    } else {
                                                        insideJoint.method.jointFor.first = new CompostVariable();
                                                        insideJoint.method.jointFor.first.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT FIRST POSITION");
                                                } else if (jointVarAnex == 1) {
                                                    if (insideJoint.method.jointFor.second != null) {
                                                        insideJoint.method.jointFor.second.variables.set(insideJoint.method.jointFor.second.variables.size() - 1, newVar);
                                                    } else {
                                                        insideJoint.method.jointFor.second = new CompostVariable();
                                                        insideJoint.method.jointFor.second.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT SECOND POSITION");
                                                }
                                            }

                                            newVar = null;
                                        } else {
                                            finishCompostvarOfMethod();
                                        }
                                        log("LEAVING METHOD COMPOST VAR ENTRIES " + value);
                                        creatingEntriesOfCompostVarFromMethod = false;
                                        // Afterwards the header continues at slot 0, whichever
                                        // slot the call sat in.
                                        jointVarAnex = 0;
                                    } else {
                                        // Closing the header itself: a pending typed variable is
                                        // placed the same way, then the header's entries are done.
                                        if (newVar != null) {
                                            if (insideJoint.method.type == Method.Type.Condition) {
                                                if (jointVarAnex == 0) {
                                                    if (insideJoint.method.condition.variable != null) {
                                                        insideJoint.method.condition.variable.variables.set(insideJoint.method.condition.variable.variables.size() - 1, newVar);
                                                    } else {
                                                        insideJoint.method.condition.variable = new CompostVariable();
                                                        insideJoint.method.condition.variable.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT FIRST POSITION");
                                                } else if (jointVarAnex == 1) {
                                                    if (insideJoint.method.condition.compare != null) {
                                                        insideJoint.method.condition.compare.variables.set(insideJoint.method.condition.compare.variables.size() - 1, newVar);
                                                    } else {
                                                        insideJoint.method.condition.compare = new CompostVariable();
                                                        insideJoint.method.condition.compare.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT SECOND POSITION");
                                                }
                                            } else if (insideJoint.method.type == Method.Type.For) {
                                                if (jointVarAnex == 0) {
                                                    if (insideJoint.method.jointFor.first != null) {
                                                        insideJoint.method.jointFor.first.variables.set(insideJoint.method.jointFor.first.variables.size() - 1, newVar);
                                                    } else {
                                                        insideJoint.method.jointFor.first = new CompostVariable();
                                                        insideJoint.method.jointFor.first.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT FIRST POSITION");
                                                } else if (jointVarAnex == 1) {
                                                    if (insideJoint.method.jointFor.second != null) {
                                                        insideJoint.method.jointFor.second.variables.set(insideJoint.method.jointFor.second.variables.size() - 1, newVar);
                                                    } else {
                                                        insideJoint.method.jointFor.second = new CompostVariable();
                                                        insideJoint.method.jointFor.second.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT SECOND POSITION");
                                                }
                                            }
                                        }
                                        log("LEAVING METHOD ENTRIES " + value);
                                        creatingEntriesOfMethod = false;
                                        jointVarAnex = 0;
                                    }
                                }

                                // Closing a statement's call: the last argument is attached first,
                                // then a pending typed variable replaces the whole current slot
                                // with a fresh compound.
                                if (creatingEntriesOfWoker) {
                                    if (currentEntryVar != null) {
                                        finishCompostVarOfWorker();
                                    }
                                    if (newVar != null) {
                                        if (jointVarAnex == 0) {
                                            insideJoint.worker.variable = new CompostVariable();
                                            insideJoint.worker.variable.variables.add(newVar);
                                        }
                                        else if (jointVarAnex == 1) {
                                            insideJoint.worker.toVariable = new CompostVariable();
                                            insideJoint.worker.toVariable.variables.add(newVar);
                                        }
                                        else if (jointVarAnex == 2) {
                                            insideJoint.worker.toVariable2 = new CompostVariable();
                                            insideJoint.worker.toVariable2.variables.add(newVar);
                                        }
                                        newVar = null;
                                    }
                                    log("LEAVING WORKER ENTRIES " + value);
                                    creatingEntriesOfWoker = false;
                                }
                            }
                        }
                    }
                }

                //WAIT FOR ANOTER VAR
                if (type.equals("COMMA")) {//,
                    // Commas separate parameters in a function header and arguments in calls. In a
                    // call, a comma with no argument in progress adds nothing, so f(,a) gets one
                    // entry.
                    if (insideFunc != null && !creatingJointsOfFunction && creatingEntriesOfFunction) {//Function outside joints
                        if (newVar != null) {
                            log("ADD VAR TO FUNC ENTRIES " + value);
                            insideFunc.getEntries().add(newVar);
                            newVar = null;
                        }
                        log("COMMA DETECTED, WAITING TO ANOTHER VARIABLE " + value);
                    } else if (creatingEntriesOfWoker && currentEntryVar != null) {
                        finishCompostVarOfWorker();
                        log("COMMA DETECTED, WAITING TO ANOTHER VARIABLE " + value);
                    } else if (creatingEntriesOfCompostVarFromMethod && currentEntryVar != null) {
                        finishCompostvarOfMethod();
                        log("COMMA DETECTED, WAITING TO ANOTHER VARIABLE " + value);
                    }
                }

                //FINISH VAR
                if (type.equals("SEMICOLON")) {//;
                    // A pending declaration is stored before the statement itself: at class level
                    // as a global, in a body as a local when no statement is open, or else into
                    // the slot or argument being filled.
                    if (newVar != null) {
                        if (!creatingJointsOfFunction) {
                            log("ADD VAR TO CLASS VARIABLES " + value);
                            // Outside function bodies the declaration becomes a global with
                            // whatever value "=" gave it; clearing newVarWaitingValue readies the
                            // next declaration.
                            insideClass.global_variables.add(newVar);
                            newVar = null;
                            newVarWaitingValue = false;
                        } else {
                            if (creatingEntriesOfMethod) {
                                if (creatingEntriesOfCompostVarFromMethod) {
                                    // Inside a header's call the typed variable replaces the
                                    // argument in progress as a new one.
                                    currentEntryVar = new CompostVariable();
                                    currentEntryVar.variables.add(newVar);
                                    newVar = null;
                                } else {
                                    // Inside a header a typed variable lands only when
                                    // jointVarAnex is 1 and compare is empty; otherwise it stays
                                    // pending.
                                    if (insideJoint.method.condition == null)
                                        insideJoint.method.condition = new Condition();

                                    if (jointVarAnex == 1) {
                                        if (insideJoint.method.condition.compare == null) {
                                            insideJoint.method.condition.compare = new CompostVariable();
                                            insideJoint.method.condition.compare.variables.add(newVar);
                                            newVar = null;
                                        }
                                    }
                                }
                            } else if (creatingEntriesOfWoker) {
                                // Inside a statement's call the typed variable starts or extends
                                // the argument in progress.
                                if (currentEntryVar == null) {
                                    currentEntryVar = new CompostVariable();
                                    currentEntryVar.variables.add(newVar);
                                    newVar = null;
                                } else {
                                    currentEntryVar.variables.add(newVar);
                                    newVar = null;
                                }
                            } else {
                                // With a statement open the variable fills toVariable or
                                // toVariable2 only when that slot is still empty; at slot 0 it
                                // stays pending.
                                if (insideJoint != null) {
                                    if (jointVarAnex == 1) {
                                        if (insideJoint.worker.toVariable == null) {
                                            insideJoint.worker.toVariable = new CompostVariable();
                                            insideJoint.worker.toVariable.variables.add(newVar);
                                            newVar = null;
                                        }
                                    } else if (jointVarAnex == 2) {
                                        if (insideJoint.worker.toVariable2 == null) {
                                            insideJoint.worker.toVariable2 = new CompostVariable();
                                            insideJoint.worker.toVariable2.variables.add(newVar);
                                            newVar = null;
                                        }
                                    }
                                } else {
                                    log("ADD VAR TO FUNC VARIABLES " + value);
                                    // Example: for a type word, n, "=" and 4, the 4 was already
                                    // stored on the pending variable, and the variable joins the
                                    // function's locals here.
                                    insideFunc.variables.add(newVar);
                                    newVar = null;
                                    newVarWaitingValue = false;
                                }
                            }
                        }
                    }
                    // Then the statement is stored: in the open method's trueJ or falseJ, or in
                    // the function's joints.
                    if (insideFunc != null) {
                        if (creatingJointsOfFunction && !creatingEntriesOfFunction) {//Inside joints
                            if (insideJoint != null) {
                                if (insideMethod != null) {
                                    log("ADDING JOINT TO METHOD TO ON " + methodJointTrueOrFalse);
                                    if (methodJointTrueOrFalse) {
                                        insideMethod.trueJ.add(insideJoint);
                                    } else {
                                        insideMethod.falseJ.add(insideJoint);
                                    }
                                    insideJoint = null;
                                } else {
                                    log("ADDING JOINT TO FUNC");
                                    insideFunc.joins.add(insideJoint);
                                    insideJoint = null;
                                    jointVarAnex = 0;
                                }
                                log("SEMICOLON DETECTED, FINISHING JOINT WORKER" + value);
                            } else {
                                // ";" in a body with no statement open stores nothing.
                                log("BLACK HOLE 3");
                            }
                        }
                    }
                    // Every ";" ends the statement's slot position and any return, even outside a
                    // function body.
                    jointVarAnex = 0;
                    foundReturn = false;
                }
                //LEAVE AND ENTER CLASS CONTEXT
                if (type.equals("LBRACE")) {
                    // The first "{" after cls opens the class body and the first after fun opens
                    // the function body; a later one after an if, for or else header opens that
                    // method's body. A "{" with no pending header does nothing.
                    if (insideClass != null) {
                        if (!creatingInsideClass) {
                            creatingInsideClass = true;
                            log("INSIDE CLASS NOW " + value);
                        }
                        if (insideFunc != null) {
                            if (!creatingJointsOfFunction) {
                                creatingJointsOfFunction = true;
                                log("ENTERING FUNC (" + insideFunc.name + ") JOINTS");
                            } else {
                                if (insideJoint != null) {
                                    // Tells the next "}" that it closes a method body rather than
                                    // the function.
                                    creatingJointsOfMethod = true;

                                    // A top-level if/for is added to the function's joints here,
                                    // and a nested one to the branch of its parent that is being
                                    // filled. After else sets the flag false, the reopened if joint
                                    // is already in its list, so it is not added again.
                                    if (insideMethod == null) {
                                        //Add first method from joint
                                        if (methodJointTrueOrFalse) {
                                            log("ADDING METHOD TO FUNC JOINTS");
                                            insideFunc.joins.add(insideJoint);
                                        }
                                    } else {
                                        //Add joint method to true parent
                                        if (methodJointTrueOrFalse) {
                                            log("ADDING METHOD TO TRUE PARENT METHOD JOINTS");
                                            insideMethod.trueJ.add(insideJoint);
                                        } else {
                                            log("ADDING METHOD TO FALSE PARENT METHOD JOINTS");
                                            insideMethod.falseJ.add(insideJoint);
                                            methodJointTrueOrFalse = true;
                                        }
                                    }

                                    // The method becomes the target for the statements of its
                                    // body, and with the flag true they go to its trueJ.
                                    insideMethod = insideJoint.method;
                                    insideJoint = null;
                                    log("ENTERING METHOD " + methodJointTrueOrFalse + " JOINTS");
                                }
                            }
                        }
                    }
                }
                if (type.equals("RBRACE")) {
                    log("RBRACE DETECTED");
                    // A "}" closes, in the order of these checks: the class when no function is
                    // open, the function when no method body is open, and otherwise the innermost
                    // method body.
                    if (insideClass != null) {
                        if (insideFunc == null) {
                            // Classes enter the result only here, in the order their bodies close.
                            scripts.add(insideClass);
                            creatingInsideClass = false;
                            insideClass = null;
                            log("OUT INSIDE CLASS NOW ");
                        } else {
                            if (!creatingJointsOfMethod) {
                                if (insideJoint == null) {
                                    // Closing the function body: the function is stored on the
                                    // class, and a new fun may follow.
                                    creatingJointsOfFunction = false;
                                    insideClass.functions.add(insideFunc);
                                    log("LEAVING FUNCTION " + insideFunc.name);
                                    insideFunc = null;
                                } else {
                                    // A "}" while a statement is still open changes nothing.
                                    log("BLACK HOLE 1");
                                }
                            } else {
                                if (insideJoint == null) {
                                    // Example for if (a) {x;} else if (b) {y;} z;: the "}" after y
                                    // closes b, finds a as b's parent with b in a.falseJ, so the
                                    // flag turns false; a is in elseIfMethods and no else follows,
                                    // so the brace is read again and closes a as well.
                                    log("LEAVING METHOD ON " + methodJointTrueOrFalse);
                                    creatingJointsOfMethod = false;
                                    // Kept so the branch of the enclosing method that held this
                                    // one can be found after insideMethod moves up.
                                    Method leftMethod = insideMethod;
                                    if (methodJointTrueOrFalse) {
                                        //On true parent methods
                                        if (insideMethod != null) {
                                            log("LEAVING METHOD ASKING TO A PARENT");
                                            // setParents is called on the function before the
                                            // closed method's parent is read.
                                            insideFunc.setParents();
                                            // The parent is the joint that holds this method; when
                                            // it is itself a method, its body becomes current
                                            // again.
                                            insideJoint = insideMethod.parent;
                                            if (insideJoint != null) {
                                                if (insideJoint.method != null) {
                                                    // The enclosing method's body is open again, so the
                                                    // next "}" closes it.
                                                    creatingJointsOfMethod = true;
                                                    insideMethod = insideJoint.method;
                                                    insideJoint = null;
                                                    log("LEAVING METHOD FOUND A PARENT");
                                                } else {
                                                    log("NO PARENT FOUND X2");
                                                    // No enclosing method: later statements go to the
                                                    // function's joints.
                                                    insideMethod = null;
                                                    insideJoint = null;
                                                }
                                            } else {
                                                log("NO PARENT FOUND X1");
                                                insideMethod = null;
                                                insideJoint = null;
                                            }
                                        } else {
                                            log("NO PARENT FOUND X0");
                                            insideMethod = null;
                                        }
                                    } else {
                                        //Inside falseParent on if-else
                                        // The parent is found as for a then-body: an else inside
                                        // this else body may have overwritten the field.
                                        insideFunc.setParents();
                                        insideJointParentAfterElse = insideMethod != null ? insideMethod.parent : null;
                                        if (insideJointParentAfterElse != null) {
                                            creatingJointsOfMethod = true;
                                            insideMethod = insideJointParentAfterElse.method;
                                            insideJoint = null;
                                            log("LEAVING ELSE FOUND A PARENT");
                                            insideJointParentAfterElse = null;
                                        } else {
                                            creatingJointsOfMethod = false;
                                            insideMethod = null;
                                            insideJoint = null;
                                            log("LEAVING ELSE WITHOUT PARENT");
                                            insideJointParentAfterElse = null;
                                        }
                                    }
                                    // Later statements go to the branch of the parent that holds
                                    // the closed method: its falseJ when that is an else body.
                                    methodJointTrueOrFalse = insideMethod == null || !insideMethod.falseJ.contains(leftMethod.me);
                                    // The false branch of an else if has no "}" of its own. Unless
                                    // an else follows, this "}" is read once more to close it.
                                    if (!(i + 1 < texts.length && texts[i + 1].equals("[KEYWORD@'else']")) && elseIfMethods.remove(insideMethod)) i--;
                                } else {
                                    // A "}" while a statement is still open inside a method body
                                    // changes nothing.
                                    log("BLACK HOLE 0");
                                }
                            }
                        }
                    } else {
                        // A "}" outside any class is ignored.
                        log("BLACK HOLE 2");
                    }
                }
            }
        }

        return scripts;
    }

    /**
     * Marks var as a call. "()" is appended to the name only when no GetFromFunction exists yet,
     * so f becomes f() once and a second call leaves the name alone; null is ignored.
     */
    private void setVarToGFF(Variable var) {
        if (var != null) {
            var.type = Variable.Type.GetFromFunction;
            if (var.getFromFunction == null) {
                var.name = var.name + "()";
                var.getFromFunction = new GetFromFunction(var.name);
            }
        }
    }

    /**
     * Returns the last variable of the worker slot chosen by jointVarAnex, where any value other
     * than 0 or 1 selects toVariable2, or null when that slot is empty. insideJoint must hold a
     * worker.
     */
    private Variable getFuncVarFromWorker() {
        if (jointVarAnex == 0) {
            if (insideJoint.worker.variable != null) {
                Variable var = insideJoint.worker.variable.variables.get(insideJoint.worker.variable.variables.size() - 1);
                return var;
            }
        } else if (jointVarAnex == 1) {
            if (insideJoint.worker.toVariable != null) {
                Variable var = insideJoint.worker.toVariable.variables.get(insideJoint.worker.toVariable.variables.size() - 1);
                return var;
            }
        } else {
            if (insideJoint.worker.toVariable2 != null) {
                Variable var = insideJoint.worker.toVariable2.variables.get(insideJoint.worker.toVariable2.variables.size() - 1);
                return var;
            }
        }
        return null;
    }

    /**
     * Attaches the argument in currentEntryVar to the call variable of the current slot and starts
     * a new one; a pending minus sign is dropped even if no number used it. If no call variable is
     * found, the argument stays in currentEntryVar.
     */
    private void finishCompostVarOfWorker() {
        subBefore = false;
        // The call variable is found through the same slot that was current at the "(", so
        // jointVarAnex must not have moved inside the argument list.
        Variable var = getFuncVarFromWorker();
        if (var != null) {
            if (currentEntryVar != null) {
                // Arguments are appended to the call's entries in the order they close.
                var.getFromFunction.entries.add(currentEntryVar);
            } else {
                var.getFromFunction.entries.add(null);
            }
            log("ADDING ENTRY TO COMPOST VAR (" + currentEntryVar.variables.size() + ")");
            currentEntryVar = null;
        } else {
            log("ADDING ENTRY TO COMPOST VAR ERROR BECAUSE THE FUNCVAR WAS NULL");
        }
    }

    /**
     * Header counterpart of getFuncVarFromWorker: for jointVarAnex 0 or 1 it returns the last
     * variable of the condition's variable or compare, or of the for's first or second; otherwise
     * null, and also null without a method joint.
     */
    private Variable getFuncVarFromMethod() {
        if (insideJoint != null && insideJoint.method != null) {
            if (insideJoint.method.type == Method.Type.Condition) {
                if (insideJoint.method.condition != null) {
                    if (jointVarAnex == 0) {
                        if (insideJoint.method.condition.variable != null) {
                            Variable var = insideJoint.method.condition.variable.variables.get(insideJoint.method.condition.variable.variables.size() - 1);
                            return var;
                        }
                    } else if (jointVarAnex == 1) {
                        if (insideJoint.method.condition.compare != null) {
                            Variable var = insideJoint.method.condition.compare.variables.get(insideJoint.method.condition.compare.variables.size() - 1);
                            return var;
                        }
                    }
                }
            } else if (insideJoint.method.type == Method.Type.For) {
                if (insideJoint.method.jointFor != null) {
                    if (jointVarAnex == 0) {
                        if (insideJoint.method.jointFor.first != null) {
                            Variable var = insideJoint.method.jointFor.first.variables.get(insideJoint.method.jointFor.first.variables.size() - 1);
                            return var;
                        }
                    } else if (jointVarAnex == 1) {
                        if (insideJoint.method.jointFor.second != null) {
                            Variable var = insideJoint.method.jointFor.second.variables.get(insideJoint.method.jointFor.second.variables.size() - 1);
                            return var;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same as the worker version for calls inside a header, but it also converts the target into a
     * call here, since the inner "(" does not; nothing happens when no argument is in progress.
     */
    private void finishCompostvarOfMethod() {
        if (currentEntryVar != null) {
            // The call's name is the last element of the current header slot, found the same way
            // as at the header's own "(".
            Variable var = getFuncVarFromMethod();
            if (var != null) {
                setVarToGFF(var);
                var.getFromFunction.entries.add(currentEntryVar);
                log("ADDING ENTRY TO COMPOST VAR (" + currentEntryVar.variables.size() + ")");
                currentEntryVar = null;
            } else {
                log("ADDING ENTRY TO COMPOST VAR ERROR BECAUSE THE FUNCVAR WAS NULL");
            }
        }
    }

    /**
     * Discards every message, though callers still build the strings they pass.
     */
    private void log(String text) {
    }
}
