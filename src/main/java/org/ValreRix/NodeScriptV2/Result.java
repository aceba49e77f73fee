package org.ValreRix.NodeScriptV2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders.NullVariableHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders.ResultMethodHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders.ResultNewConstructorHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders.ResultPrimitiveHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders.VariableHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.ResultInterface;

/**
 * An entry that gives a value: null, a primitive literal (kept as text in name), a variable or
 * field, a method call or a constructor call. A Result with a target is a member of the target's
 * value, e.g. target "a" and name "b" stand for a.b. valueType is the Java class name of the value,
 * which the pickers of NS2ClassDisassembly read the members from.
 */
public class Result extends Entry {

    public enum Type {
        Null,
        Primitive,
        Variable,
        StaticVariable,
        Method,
        NewConstructor
    }

    public enum PrimitiveType {
        String,
        Float,
        Double,
        Int,
        Long,
        Boolean
    }

    public Type type = Type.Null;
    public PrimitiveType primitiveType;
    public String valueType;
    public Result target;
    public Result[] arguments;

    public Result() {
    }

    public Result(Type type, String name, String valueType) {
        super(name);
        this.type = type;
        this.valueType = valueType;
    }

    /**
     * A primitive literal with its default text, e.g. Int gives "0" and String gives "".
     */
    public static Result primitive(PrimitiveType primitiveType) {
        Result result = new Result(Type.Primitive, "", null);
        result.primitiveType = primitiveType;
        switch (primitiveType) {
            case String:
                result.name = "";
                result.valueType = "java.lang.String";
                break;
            case Float:
                result.name = "0.0";
                result.valueType = "float";
                break;
            case Double:
                result.name = "0.0";
                result.valueType = "double";
                break;
            case Int:
                result.name = "0";
                result.valueType = "int";
                break;
            case Long:
                result.name = "0";
                result.valueType = "long";
                break;
            case Boolean:
                result.name = "false";
                result.valueType = "boolean";
                break;
        }
        return result;
    }

    /**
     * Adds the views of result to parent, through the holder of its type. A null result shows as
     * the "Null" slot. The target of a member is shown first.
     */
    public static void bind(Result result, LayoutInflater inflater, Context context, LinearLayout parent, boolean showDelete, boolean clickable, ResultInterface resultInterface) {
        if (result == null || result.type == null || result.type == Type.Null) {
            new NullVariableHolder(inflater, context, parent).bind(null, result, inflater, context, showDelete, clickable, resultInterface, null);
            return;
        }
        switch (result.type) {
            case Primitive:
                new ResultPrimitiveHolder(inflater, context, parent).bind(result, inflater, context, showDelete, clickable, resultInterface);
                break;
            case Variable:
            case StaticVariable:
                new VariableHolder(inflater, context, parent, result.type == Type.StaticVariable).bind(result, inflater, context, showDelete, clickable, resultInterface, null);
                break;
            case Method:
                new ResultMethodHolder(inflater, context, parent).bind(result, inflater, context, showDelete, clickable, resultInterface, null);
                break;
            case NewConstructor:
                new ResultNewConstructorHolder(inflater, context, parent).bind(result, inflater, context, showDelete, clickable, resultInterface, null);
                break;
        }
    }

    /**
     * The Java text of this result, e.g. "a.b(1, \"x\")" or "new Vector3()".
     */
    @Override
    public String toString() {
        if (type == null || type == Type.Null) return "null";
        StringBuilder sb = new StringBuilder();
        if (target != null) sb.append(target).append('.');
        if (type == Type.NewConstructor) sb.append("new ");
        if (type == Type.Primitive) {
            sb.append(literal());
        } else {
            sb.append(name);
        }
        if (type == Type.Method || type == Type.NewConstructor) {
            sb.append('(');
            if (arguments != null) {
                for (int i = 0; i < arguments.length; i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(arguments[i] == null ? "null" : arguments[i].toString());
                }
            }
            sb.append(')');
        }
        return sb.toString();
    }

    private String literal() {
        if (primitiveType == null) return name;
        switch (primitiveType) {
            case String:
                // The holder keeps the text already escaped.
                return "\"" + name + "\"";
            case Float:
                return name + "f";
            case Long:
                return name + "L";
            default:
                return name;
        }
    }
}
