/*
 * Builds the class and event lists for the add-block popup by reflection. Static classes come from
 * scanning the JAVARuntime package's resources on the class path, either jar entries or a
 * directory listing, then loading each top-level class without initializing it and keeping the
 * public ones that carry ClassCategory; that list is cached in a static field and never rebuilt.
 * Dynamic classes are rebuilt on every call from the engine's compiler, and events are read from
 * the methods JAVARuntime.Component declares itself. Each count method builds the full list and
 * returns its size.
 */
package org.ValreRix.ThermalFlow.Language.Java;

import com.valrerix.engine.Core.Components.JCompiller.ListedComponent;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import JAVARuntime.ClassCategory;
import org.ValreRix.ThermalFlow.Language.LanguageProvider;
import org.ValreRix.ThermalFlow.Language.Utils.ClassReference;
import org.ValreRix.ThermalFlow.Language.Utils.EventReference;
import org.ValreRix.ThermalFlow.ThermalFlowScript;

/**
 * The Java language of ThermalFlow: the static classes are the JAVARuntime API classes that carry
 * a ClassCategory, the dynamic ones the project's compiled components, and the events the
 * overridable methods of JAVARuntime.Component (start, repeat, ...), a script compiling to a
 * component.
 */
public class JavaRuntimeProvider implements LanguageProvider {
    /**
     * Used both as the resource path to scan and as the dotted prefix of class names built from a
     * directory listing.
     */
    private static final String PACKAGE = "JAVARuntime";
    private static final String[] EVENT_CATEGORIES = {"Events"};
    /**
     * Null until the first scan finishes; afterwards every call returns this same list object,
     * even when the scan found nothing.
     */
    private static List<ClassReference> staticClasses = null;

    @Override
    public int getStaticClassesCount() {
        return listAllStaticClasses().size();
    }

    @Override
    public int getDynamicClassesCount() {
        return listAllDynamicClasses().size();
    }

    @Override
    public int getEventsCount(ThermalFlowScript script) {
        return listAllEvents(script).size();
    }

    /**
     * Read once from the JAVARuntime package on the class path (a folder or a jar).
     */
    @Override
    public synchronized List<ClassReference> listAllStaticClasses() {
        if (staticClasses != null) return staticClasses;
        List<ClassReference> list = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            // getResources can return several roots when the package is spread over more than one
            // jar or folder; each is scanned and the names are merged.
            Enumeration<URL> roots = JavaRuntimeProvider.class.getClassLoader().getResources(PACKAGE);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("jar".equals(root.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                        for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                            String entry = entries.nextElement().getName();
                            // Keeps only classes directly in the package: JAVARuntime/Foo.class
                            // becomes JAVARuntime.Foo, while JAVARuntime/sub/Bar.class is skipped
                            // because another slash follows the package prefix.
                            if (entry.startsWith(PACKAGE + "/") && entry.endsWith(".class") && entry.indexOf('/', PACKAGE.length() + 1) < 0) {
                                names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
                            }
                        }
                    }
                } else if ("file".equals(root.getProtocol())) {
                    // Only this folder's own files are read, not subfolders; listFiles gives null
                    // when the path is not a readable directory, and that root is then skipped.
                    File[] files = new File(root.toURI()).listFiles();
                    if (files == null) continue;
                    for (File file : files) {
                        if (file.getName().endsWith(".class")) {
                            names.add(PACKAGE + "." + file.getName().substring(0, file.getName().length() - ".class".length()));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            // A failed scan is only logged; the names found before the failure are still loaded,
            // and the resulting list is cached.
            e.printStackTrace();
        }
        for (String name : names) {
            // Binary names with a dollar sign are nested or anonymous classes, which are not
            // listed.
            if (name.contains("$")) continue;
            try {
                // initialize is false, so no static initializer runs just to read the annotation;
                // a class that fails to link is logged and skipped.
                Class cls = Class.forName(name, false, JavaRuntimeProvider.class.getClassLoader());
                ClassCategory category = (ClassCategory) cls.getAnnotation(ClassCategory.class);
                if (category != null && Modifier.isPublic(cls.getModifiers())) {
                    list.add(new ClassReference(cls, category.cat(), new OHString(cls.getSimpleName())));
                }
            } catch (ClassNotFoundException | LinkageError e) {
                e.printStackTrace();
            }
        }
        staticClasses = list;
        return list;
    }

    /**
     * The project's compiled components, uncategorized.
     */
    @Override
    public List<ClassReference> listAllDynamicClasses() {
        List<ClassReference> list = new ArrayList<>();
        for (ListedComponent component : Core.jCompiler.getComponents()) {
            Class cls = Core.jCompiler.trySearchClass(component.url);
            if (cls != null) list.add(new ClassReference(cls, null, new OHString(cls.getSimpleName())));
        }
        return list;
    }

    @Override
    public List<EventReference> listAllEvents(ThermalFlowScript script) {
        List<EventReference> list = new ArrayList<>();
        for (Method method : JAVARuntime.Component.class.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 0 && method.getReturnType() == void.class) {
                list.add(new EventReference(method.getName(), EVENT_CATEGORIES));
            }
        }
        return list;
    }
}
