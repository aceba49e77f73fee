package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls.Disassembler;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.valrerix.engine.Utils.MultiLingualString.MLString;

import org.ValreRix.NodeScriptV2.NodeScriptV2;
import org.ValreRix.NodeScriptV2.Result;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Result pickers of the node editor. Each opens a popup menu on the anchor view listing what can
 * stand in a result slot; the choice goes to the SimpleResultReplace. The members and constructors
 * offered are read by reflection from the class of the value.
 */
public class NS2ClassDisassembly {

    /**
     * Packages tried, in order, for a class name that is not fully qualified.
     */
    private static final String[] PACKAGES = {"", "java.lang.", "JAVARuntime."};

    /**
     * Top level: null or a literal of each primitive type.
     */
    public static void showFirstLevelResult(Context context, View anchor, NodeScriptV2 script, boolean showDelete, final SimpleResultReplace replace) {
        List<String> labels = new ArrayList<>();
        final List<Result> results = new ArrayList<>();
        labels.add("Null");
        results.add(new Result());
        for (Result.PrimitiveType primitiveType : Result.PrimitiveType.values()) {
            labels.add(primitiveType.name());
            results.add(Result.primitive(primitiveType));
        }
        show(context, anchor, labels, results, showDelete, replace);
    }

    /**
     * The public fields and methods of the value of result. A picked member has result as target;
     * a method gets one null argument per parameter.
     */
    public static void showMiddleLevelResult(Result result, Context context, View anchor, NodeScriptV2 script, boolean showDelete, final SimpleResultReplace replace) {
        List<String> labels = new ArrayList<>();
        final List<Result> results = new ArrayList<>();
        Class<?> type = result != null ? findClass(result.valueType) : null;
        if (type != null) {
            for (Field field : type.getFields()) {
                boolean isStatic = Modifier.isStatic(field.getModifiers());
                Result member = new Result(isStatic ? Result.Type.StaticVariable : Result.Type.Variable, field.getName(), field.getType().getName());
                member.target = result;
                labels.add(field.getName() + " : " + field.getType().getSimpleName());
                results.add(member);
            }
            for (Method method : type.getMethods()) {
                Result member = new Result(Result.Type.Method, method.getName(), method.getReturnType().getName());
                member.target = result;
                member.arguments = nullArguments(method.getParameterTypes().length);
                labels.add(method.getName() + parameters(method.getParameterTypes()) + " : " + method.getReturnType().getSimpleName());
                results.add(member);
            }
        } else {
            Toast.makeText(context, new MLString("No members found", "Nenhum membro encontrado").toString(), Toast.LENGTH_SHORT).show();
        }
        show(context, anchor, labels, results, showDelete, replace);
    }

    /**
     * The public constructors of the named class, each as a "new" result with null arguments.
     */
    public static void showConstructorsLevel(String typeName, Context context, View anchor, NodeScriptV2 script, boolean showDelete, final SimpleResultReplace replace) {
        List<String> labels = new ArrayList<>();
        final List<Result> results = new ArrayList<>();
        Class<?> type = findClass(typeName);
        if (type != null) {
            for (Constructor<?> constructor : type.getConstructors()) {
                Result result = new Result(Result.Type.NewConstructor, typeName, type.getName());
                result.arguments = nullArguments(constructor.getParameterTypes().length);
                labels.add("new " + type.getSimpleName() + parameters(constructor.getParameterTypes()));
                results.add(result);
            }
        } else {
            Toast.makeText(context, new MLString("Type not found", "Tipo nao encontrado").toString(), Toast.LENGTH_SHORT).show();
        }
        show(context, anchor, labels, results, showDelete, replace);
    }

    /**
     * Finds a class by name, trying the PACKAGES prefixes for simple names. Primitive and unknown
     * names give null.
     */
    public static Class<?> findClass(String name) {
        if (name == null || name.isEmpty()) return null;
        for (String prefix : PACKAGES) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
        return null;
    }

    private static Result[] nullArguments(int count) {
        Result[] arguments = new Result[count];
        for (int i = 0; i < count; i++) arguments[i] = new Result();
        return arguments;
    }

    private static String parameters(Class<?>[] types) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < types.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(types[i].getSimpleName());
        }
        return sb.append(')').toString();
    }

    private static void show(Context context, View anchor, List<String> labels, final List<Result> results, boolean showDelete, final SimpleResultReplace replace) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < labels.size(); i++) {
            menu.add(Menu.NONE, i, i, labels.get(i));
        }
        final int deleteId = labels.size();
        if (showDelete) {
            menu.add(Menu.NONE, deleteId, deleteId, new MLString("Delete", "Deletar").toString());
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == deleteId) {
                replace.delete();
            } else {
                replace.replace(results.get(item.getItemId()));
            }
            return true;
        });
        popupMenu.show();
    }
}
