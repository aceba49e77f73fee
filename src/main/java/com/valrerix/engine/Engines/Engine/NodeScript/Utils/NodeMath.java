/*
 * Combines two operands and an operator into a new Variable named "_NV" and leaves both operands
 * untouched. run tries null checks first, then text joining, then Int arithmetic, then Float
 * arithmetic, and returns at the first that applies.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Utils;

import com.valrerix.engine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * a operator b for a setter joint. Int with Int stays Int (division gives Float); any Float makes
 * the result Float; Add with a String joins the texts. Other pairs give null.
 */
public class NodeMath {
    private final Variable a;
    private final Operator operator;
    private final Variable b;

    public NodeMath(Variable a, Operator operator, Variable b) {
        this.a = a;
        this.operator = operator;
        this.b = b;
    }

    /**
     * entried is the joint's index in its function.
     */
    public Variable run(int entried) {
        if (a == null || b == null || operator == null) return null;

        // This check comes before the numeric paths, so Add with one String and one number joins
        // the texts. Any other operator with a String falls through to null.
        if (operator == Operator.Add && (a.type == Variable.Type.String || b.type == Variable.Type.String)) {
            return new Variable("_NV", text(a) + text(b));
        }
        if (isNumber(a) && isNumber(b)) {
            // Divide leaves the Int path, so Int 7 divided by Int 2 gives Float 3.5 instead of 3.
            if (a.type == Variable.Type.Int && b.type == Variable.Type.Int && operator != Operator.Divide) {
                int x = a.int_value, y = b.int_value;
                if (operator == Operator.Add) return new Variable("_NV", x + y);
                if (operator == Operator.Remove) return new Variable("_NV", x - y);
                if (operator == Operator.Multiply) return new Variable("_NV", x * y);
                return null;
            }
            float x = number(a), y = number(b);
            if (operator == Operator.Add) return new Variable("_NV", x + y);
            if (operator == Operator.Remove) return new Variable("_NV", x - y);
            if (operator == Operator.Multiply) return new Variable("_NV", x * y);
            // Float division by zero gives Infinity or NaN, not an exception: Int 1 divided by Int
            // 0 yields Infinity.
            if (operator == Operator.Divide) return new Variable("_NV", x / y);
        }
        return null;
    }

    private static boolean isNumber(Variable v) {
        return v.type == Variable.Type.Int || v.type == Variable.Type.Float;
    }

    private static float number(Variable v) {
        // Ints larger in size than 2^24 lose precision when they are widened to float.
        return v.type == Variable.Type.Int ? v.int_value : v.float_value;
    }

    private static String text(Variable v) {
        return v.type == Variable.Type.String ? v.str_value : v.toString();
    }
}
