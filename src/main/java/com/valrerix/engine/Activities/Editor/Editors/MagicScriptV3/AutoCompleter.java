package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reflection lookups behind the script editor's autocomplete. "Inside" a class means what the
 * script's own class reaches (its declared members of any access plus public inherited ones);
 * "for" a class means its public members. Class names resolve in the scripting API package first,
 * then in java.lang and java.util.
 */
public class AutoCompleter {
    private static final String[] PACKAGES = {"JAVARuntime.", "java.lang.", "java.util."};

    public static Class findClass(String name) {
        if (name == null || name.isEmpty()) return null;
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
        return null;
    }

    /**
     * The type of the member called name, as seen from inside clazz; null when there is none.
     */
    public static Class findForInsideClass(Class clazz, String name) {
        for (Option o : listInsideClass(clazz, "")) {
            if (o.name.equals(name)) return o.returnType;
        }
        return null;
    }

    /**
     * The type of the public member called name; null when there is none.
     */
    public static Class findForClass(Class clazz, String name) {
        for (Option o : listForClass(clazz, "")) {
            if (o.name.equals(name)) return o.returnType;
        }
        return null;
    }

    public static List<Option> listInsideClass(Class clazz, String typingWord) {
        List<Option> options = new ArrayList<>();
        if (clazz == null) return options;
        for (Field f : clazz.getDeclaredFields()) add(options, f, typingWord);
        for (Method m : clazz.getDeclaredMethods()) add(options, m, typingWord);
        options.addAll(listForClass(clazz, typingWord));
        return options;
    }

    public static List<Option> listForClass(Class clazz, String typingWord) {
        List<Option> options = new ArrayList<>();
        if (clazz == null) return options;
        for (Field f : clazz.getFields()) add(options, f, typingWord);
        for (Method m : clazz.getMethods()) add(options, m, typingWord);
        return options;
    }

    /**
     * Keeps the first of the options that have the same name, kind and parameter types.
     */
    public static List<Option> mergeIdenticalOptions(List<Option> options) {
        List<Option> merged = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Option o : options) {
            StringBuilder key = new StringBuilder(o.name).append(o.isMethod ? "(" : "");
            if (o.arguments != null) {
                for (Class c : o.arguments) key.append(c.getName()).append(',');
            }
            if (seen.add(key.toString())) merged.add(o);
        }
        return merged;
    }

    private static boolean matches(String name, String typingWord) {
        return !name.contains("$") && (typingWord == null || name.startsWith(typingWord));
    }

    private static void add(List<Option> options, Field f, String typingWord) {
        if (f.isSynthetic() || !matches(f.getName(), typingWord)) return;
        Option o = new Option();
        o.name = f.getName();
        o.isMethod = false;
        o.returnType = f.getType();
        options.add(o);
    }

    private static void add(List<Option> options, Method m, String typingWord) {
        if (m.isSynthetic() || m.isBridge() || !matches(m.getName(), typingWord)) return;
        if (m.getDeclaringClass() == Object.class && !Modifier.isPublic(m.getModifiers())) return;
        Option o = new Option();
        o.name = m.getName();
        o.isMethod = true;
        o.arguments = m.getParameterTypes();
        o.argumentsCount = o.arguments.length;
        o.argumentsTypes = m.getParameters();
        o.returnType = m.getReturnType();
        options.add(o);
    }
}
