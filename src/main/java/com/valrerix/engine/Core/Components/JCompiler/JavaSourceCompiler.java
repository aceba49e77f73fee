package com.valrerix.engine.Core.Components.JCompiler;

import com.valrerix.engine.Core.Components.JCompiller.CompiledClass;
import com.valrerix.engine.Core.Components.JCompiller.Error;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.engine.Core.Components.JCompiller.Warning;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

/**
 * Compiles the project's Java scripts to class files with the JDK's compiler (javax.tools) and
 * writes every diagnostic, with its line, into the script's JavaMetaInfo. A script with errors is
 * left out and the others are compiled again without it, so one broken script does not stop the
 * rest from loading.
 */
public class JavaSourceCompiler {

    public static boolean available() {
        return ToolProvider.getSystemJavaCompiler() != null;
    }

    /**
     * Class path the scripts compile against: the running program's own (which holds the
     * JAVARuntime API) plus the given extra entries.
     */
    public static String classPath(String... extra) {
        Set<String> entries = new LinkedHashSet<>();
        for (String e : extra) if (e != null && !e.isEmpty()) entries.add(e);
        for (String key : new String[]{"java.class.path", "surefire.test.class.path"}) {
            String value = System.getProperty(key);
            if (value != null) {
                for (String e : value.split(File.pathSeparator)) if (!e.isEmpty()) entries.add(e);
            }
        }
        return String.join(File.pathSeparator, entries);
    }

    /**
     * Compiles the scripts that are not deleted into outputFolder. Returns the scripts that
     * compiled; each one's classes list holds the class files made from it.
     */
    public static List<JavaMetaInfo> compile(List<JavaMetaInfo> scripts, File outputFolder, String classPath) throws IOException {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        List<JavaMetaInfo> pending = new ArrayList<>();
        for (JavaMetaInfo meta : scripts) {
            meta.compilerOutputs.clear();
            meta.classes.clear();
            meta.compileErrors = false;
            meta.compiled = false;
            meta.lastTryQuantity = 0;
            if (!meta.deleted) pending.add(meta);
        }
        if (compiler == null) {
            for (JavaMetaInfo meta : pending) {
                meta.compileErrors = true;
                meta.compilerOutputs.add(new Error("No Java compiler on this runtime", 0));
            }
            return new ArrayList<>();
        }
        outputFolder.mkdirs();

        while (!pending.isEmpty()) {
            Map<String, JavaMetaInfo> byPath = new HashMap<>();
            for (JavaMetaInfo meta : pending) {
                File file = new File(meta.filePath);
                byPath.put(file.getCanonicalPath(), meta);
                meta.lastTryQuantity++;
                meta.classes.clear();
                meta.compilerOutputs.clear();
            }

            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
            StandardJavaFileManager standard = compiler.getStandardFileManager(diagnostics, Locale.ENGLISH, null);
            final Map<String, JavaMetaInfo> sources = byPath;
            ForwardingJavaFileManager<StandardJavaFileManager> manager = new ForwardingJavaFileManager<StandardJavaFileManager>(standard) {
                @Override
                public JavaFileObject getJavaFileForOutput(Location location, String className, JavaFileObject.Kind kind, FileObject sibling) throws IOException {
                    JavaFileObject out = super.getJavaFileForOutput(location, className, kind, sibling);
                    // The sibling is the source the class comes from: the class is recorded on
                    // that script.
                    if (sibling != null && kind == JavaFileObject.Kind.CLASS) {
                        JavaMetaInfo meta = sources.get(new File(sibling.toUri()).getCanonicalPath());
                        if (meta != null) meta.classes.add(new CompiledClass(className, null));
                    }
                    return out;
                }
            };
            standard.setLocation(StandardLocation.CLASS_OUTPUT, java.util.Collections.singletonList(outputFolder));

            // A ThermalFlow graph compiles as the Java source it stands for.
            List<JavaFileObject> units = new ArrayList<>();
            for (JavaMetaInfo meta : pending) {
                File file = new File(meta.filePath);
                units.add(meta.filePath.endsWith(com.valrerix.engine.Utils.FormatDictionaries.THERMALFLOW)
                        ? org.ValreRix.ThermalFlow.ThermalFlowScript.javaSource(file, meta.className)
                        : standard.getJavaFileObjects(file).iterator().next());
            }
            List<String> options = new ArrayList<>();
            options.add("-classpath");
            options.add(classPath);
            options.add("-proc:none");
            // The device's Java has no java.lang.Module (a script's "extends Module" means JAVARuntime.Module).
            options.add("--release");
            options.add("8");
            options.add("-encoding");
            options.add("UTF-8");
            boolean success = compiler.getTask(null, manager, diagnostics, options, null, units).call();
            manager.close();

            Set<JavaMetaInfo> failed = new LinkedHashSet<>();
            for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
                if (d.getSource() == null) continue;
                JavaMetaInfo meta = byPath.get(new File(d.getSource().toUri()).getCanonicalPath());
                if (meta == null) continue;
                String message = d.getMessage(Locale.ENGLISH);
                int line = (int) d.getLineNumber();
                if (d.getKind() == Diagnostic.Kind.ERROR) {
                    meta.compilerOutputs.add(new Error(message, line));
                    meta.compileErrors = true;
                    failed.add(meta);
                } else if (d.getKind() == Diagnostic.Kind.WARNING || d.getKind() == Diagnostic.Kind.MANDATORY_WARNING) {
                    meta.compilerOutputs.add(new Warning(message, line));
                }
            }
            if (success) break;
            if (failed.isEmpty()) {
                // Failed without a message on any script: nothing is left to retry.
                for (JavaMetaInfo meta : pending) meta.compileErrors = true;
                pending.clear();
                break;
            }
            pending.removeAll(failed);
        }

        for (JavaMetaInfo meta : pending) meta.compiled = true;
        return pending;
    }

    /**
     * Loads compiled classes from outputFolder; the program's own classes (the JAVARuntime API)
     * come from parent.
     */
    public static ClassLoader classLoader(File outputFolder, ClassLoader parent) throws MalformedURLException {
        return new URLClassLoader(new URL[]{outputFolder.toURI().toURL()}, parent);
    }
}
