package com.valrerix.engine.Engines.Engine.MagicScript.Compiller;

/**
 * Second pass over the tokens: "INT DOT INT" becomes one FLOAT (its point kept as "[DOT]",
 * e.g. 2.5 gives "[FLOAT@'2[DOT]5']"), and the dots of member chains go, since the Interpreter
 * reads consecutive IDs as the levels of one variable ("a.b" is "[ID@'a'][ID@'b']").
 */
public class ExpressionReducer {

    private static final String POINT = "@<POINT>@";

    public String reduce(String tokens) {
        String reduced = tokens.replaceAll("\\[INT@'([0-9]+)'\\]\\[DOT\\]\\[INT@'([0-9]+)'\\]", "[FLOAT@'$1" + POINT + "$2']");
        return reduced.replace("[DOT]", "").replace(POINT, "[DOT]");
    }
}
