package com.valrerix.engine.Core.Components.JCompiler;

import JAVARuntime.Component;

import android.content.Context;

import com.valrerix.engine.Core.Components.JCompiler.JavaInjections.JavaFilesPanelCustomIcon;
import com.valrerix.engine.Core.Components.JCompiler.JavaInjections.JavaFilesPanelDirectoryMenu;
import com.valrerix.engine.Core.Components.JCompiler.JavaInjections.JavaFilesPanelFileMenu;
import com.valrerix.engine.Core.Components.JCompiler.JavaInjections.JavaInjections;
import com.valrerix.engine.Core.Components.JCompiler.JavaInjections.JavaObjectsPanelMenu;
import com.valrerix.engine.Core.Components.JCompiller.AttachmentListener;
import com.valrerix.engine.Core.Components.JCompiller.JCompilerToActivity;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaListener;
import com.valrerix.engine.Core.Components.JCompiller.ListedComponent;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Engines.Engine.BraneVan.NavAgent;
import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the Java scripts of the loaded project, compiles them (JavaSourceCompiler), loads the
 * compiled classes and creates the user's components from them. Each script's state (compiled,
 * errors with their lines) is kept in its JavaMetaInfo, which the script editors read.
 */
public class JCompiler {

    private static volatile boolean compiling = false;

    public boolean librariesInstalled = false;
    public JCompilerToActivity jCompilerToActivity;

    private final List<JavaMetaInfo> scripts = Collections.synchronizedList(new ArrayList<JavaMetaInfo>());
    private final List<LoadedClass> loadedClasses = Collections.synchronizedList(new ArrayList<LoadedClass>());
    private String projectLocation;

    public static boolean isCompiling() {
        return compiling;
    }

    /**
     * Called when a project opens: lists its scripts and compiles them in the background.
     */
    public void onStartProject(Context context) {
        projectLocation = ProjectController.getLoadedProjectLocation(context);
        // The JAVARuntime library is installed when the project holds it or when the running
        // program carries it for the compiler.
        librariesInstalled = librariesInstalled || new File(projectLocation, "JAVARuntime").isDirectory() || JavaSourceCompiler.available();
        searchProjectFiles();
        recompileAll();
    }

    /**
     * Called when a compiled game opens. Its assets hold the project folder (compiled/), where a
     * build packs the classes the scripts were compiled to (compileAll's .meta/JavaClasses) as
     * one archive, .meta/JavaClasses.jar, the form a class loader takes. The archive is copied to
     * the app's code cache, as class loaders read files, and its classes are loaded from there.
     */
    public void loadCompiledGame(Context context) {
        File archive = new File(context.getCodeCacheDir(), "JavaClasses.jar");
        try (java.io.InputStream in = com.valrerix.engine.Core.Core.classExporter.getLoadInputStream(".meta/JavaClasses.jar", context)) {
            // A game without scripts has none.
            if (in == null) return;
            java.nio.file.Files.copy(in, archive.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            ClassLoader loader = JavaSourceCompiler.classLoader(archive, JCompiler.class.getClassLoader());
            List<LoadedClass> loaded = new ArrayList<>();
            try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(archive)) {
                for (java.util.zip.ZipEntry entry : Collections.list(zip.entries())) {
                    String name = entry.getName();
                    if (!name.endsWith(".class")) continue;
                    Class clazz = Class.forName(name.substring(0, name.length() - ".class".length()).replace('/', '.'), false, loader);
                    loaded.add(new LoadedClass(null, clazz.getSimpleName(), clazz));
                }
            }
            synchronized (loadedClasses) {
                loadedClasses.clear();
                loadedClasses.addAll(loaded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the project's .java files (outside the JAVARuntime library folder). Known scripts keep
     * their JavaMetaInfo; removed files are marked deleted.
     */
    public void searchProjectFiles() {
        if (projectLocation == null) projectLocation = ProjectController.getLoadedProjectLocation();
        List<File> files = new ArrayList<>();
        listJavaFiles(new File(projectLocation), files);

        synchronized (scripts) {
            for (JavaMetaInfo meta : scripts) meta.deleted = true;
            for (File file : files) {
                String path = file.getAbsolutePath();
                JavaMetaInfo meta = null;
                for (JavaMetaInfo m : scripts) if (m.filePath.equals(path)) meta = m;
                if (meta == null) {
                    String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
                    meta = new JavaMetaInfo(path, path.substring(0, path.lastIndexOf('.')) + ".meta/", name);
                    scripts.add(meta);
                }
                meta.deleted = false;
            }
        }
    }

    private void listJavaFiles(File folder, List<File> out) {
        File[] list = folder.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) {
                if (!f.getName().equals("JAVARuntime") && !f.getName().endsWith(".meta")) listJavaFiles(f, out);
            } else if (f.getName().endsWith(".java") || f.getName().endsWith(com.valrerix.engine.Utils.FormatDictionaries.THERMALFLOW)) {
                out.add(f);
            }
        }
    }

    /**
     * The script whose class (file name without extension) is className, or null.
     */
    public JavaMetaInfo findClass(String className) {
        synchronized (scripts) {
            for (JavaMetaInfo meta : scripts) {
                if (!meta.deleted && meta.className.equals(className)) return meta;
            }
        }
        return null;
    }

    /**
     * The loaded class with this simple or full name, or null while it is not compiled. The engine's
     * NavAgent is known too, so the inspector shows and adds the agents of a world's BraneVan settings.
     */
    public Class trySearchClass(String className) {
        if (NavAgent.class.getName().equals(className)) return NavAgent.class;
        synchronized (loadedClasses) {
            for (LoadedClass loaded : loadedClasses) {
                if (loaded.className.equals(className) || loaded.classAddress.getName().equals(className)) {
                    return loaded.classAddress;
                }
            }
        }
        return null;
    }

    /**
     * Scripts may use each other, so a change to one compiles them all.
     */
    public void recompile(JavaMetaInfo javaMetaInfo) {
        recompileAll();
    }

    public void recompileAll() {
        new Thread(this::compileAll).start();
    }

    /**
     * Compiles every script now and reloads the classes; then tells each script's listener.
     */
    public synchronized void compileAll() {
        compiling = true;
        update("Compiling");
        try {
            searchProjectFiles();
            List<JavaMetaInfo> all;
            synchronized (scripts) {
                all = new ArrayList<>(scripts);
            }
            File output = new File(projectLocation, ".meta/JavaClasses");
            deleteFolder(output);
            List<JavaMetaInfo> compiled = JavaSourceCompiler.compile(all, output,
                    JavaSourceCompiler.classPath(new File(projectLocation, "JAVARuntime").getAbsolutePath()));

            ClassLoader loader = JavaSourceCompiler.classLoader(output, JCompiler.class.getClassLoader());
            List<LoadedClass> loaded = new ArrayList<>();
            for (JavaMetaInfo meta : compiled) {
                for (com.valrerix.engine.Core.Components.JCompiller.CompiledClass compiledClass : meta.classes) {
                    Class clazz = Class.forName(compiledClass.classFile, false, loader);
                    loaded.add(new LoadedClass(meta, clazz.getSimpleName(), clazz));
                }
            }
            synchronized (loadedClasses) {
                loadedClasses.clear();
                loadedClasses.addAll(loaded);
            }
            registerInjections(loaded);
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (loadedClasses) {
                loadedClasses.clear();
            }
            synchronized (scripts) {
                for (JavaMetaInfo meta : scripts) meta.compileErrors = true;
            }
        } finally {
            compiling = false;
            update(null);
        }

        List<JavaMetaInfo> all;
        synchronized (scripts) {
            all = new ArrayList<>(scripts);
        }
        for (JavaMetaInfo meta : all) {
            JavaMetaListener listener = meta.javaMetaListener;
            if (listener == null) continue;
            if (meta.compileErrors && listener instanceof com.valrerix.engine.Core.Components.JCompiler.Interfaces.JavaMetaListener) {
                ((com.valrerix.engine.Core.Components.JCompiler.Interfaces.JavaMetaListener) listener).onCompileErrors();
            }
            listener.onCompileFinish();
        }
    }

    /**
     * The editor extensions among the loaded classes (files panel menus and icons, objects panel
     * menus) are created and handed to the editor through JavaInjections.
     */
    private static void registerInjections(List<LoadedClass> loaded) {
        JavaInjections.clear();
        for (com.valrerix.engine.Activities.Editor.Modules.Core.Module module : new ArrayList<>(com.valrerix.engine.Activities.Editor.Core.EditorCore.getCustomModules()))
            com.valrerix.engine.Activities.Editor.Core.EditorCore.removeCustomModule(module);
        synchronized (com.valrerix.engine.Engines.Engine.Engine.brushLoader.brushes) {
            com.valrerix.engine.Engines.Engine.Engine.brushLoader.brushes.removeIf(brush -> brush instanceof com.valrerix.engine.Engines.Engine.Brush.JavaBrush);
        }
        for (LoadedClass loadedClass : loaded) {
            Class clazz = loadedClass.classAddress;
            try {
                if (JAVARuntime.FilesPanelDirectoryMenu.class.isAssignableFrom(clazz)) {
                    JavaInjections.add(new JavaFilesPanelDirectoryMenu((JAVARuntime.FilesPanelDirectoryMenu) clazz.getDeclaredConstructor().newInstance()));
                } else if (JAVARuntime.FilesPanelFileMenu.class.isAssignableFrom(clazz)) {
                    JavaInjections.add(new JavaFilesPanelFileMenu((JAVARuntime.FilesPanelFileMenu) clazz.getDeclaredConstructor().newInstance()));
                } else if (JAVARuntime.FilesPanelCustomIcon.class.isAssignableFrom(clazz)) {
                    JavaInjections.add(new JavaFilesPanelCustomIcon((JAVARuntime.FilesPanelCustomIcon) clazz.getDeclaredConstructor().newInstance()));
                } else if (JAVARuntime.ObjectsPanelMenu.class.isAssignableFrom(clazz)) {
                    JavaInjections.add(new JavaObjectsPanelMenu((JAVARuntime.ObjectsPanelMenu) clazz.getDeclaredConstructor().newInstance()));
                } else if (JAVARuntime.Module.class.isAssignableFrom(clazz)) {
                    // A module script gets its editor module (a tab when it asks to show at start).
                    com.valrerix.engine.Activities.Editor.Core.EditorCore.addCustomModule(((JAVARuntime.Module) clazz.getDeclaredConstructor().newInstance()).module);
                } else if (JAVARuntime.Brush.class.isAssignableFrom(clazz)) {
                    // A brush script is one of the engine's brushes (the terrain and HPOP tools
                    // pick one by its id), named after its class.
                    com.valrerix.engine.Engines.Engine.Brush.Brush brush = new com.valrerix.engine.Engines.Engine.Brush.JavaBrush((JAVARuntime.Brush) clazz.getDeclaredConstructor().newInstance());
                    brush.name = clazz.getSimpleName();
                    synchronized (com.valrerix.engine.Engines.Engine.Engine.brushLoader.brushes) {
                        brush.id = com.valrerix.engine.Engines.Engine.Engine.brushLoader.brushes.size();
                        com.valrerix.engine.Engines.Engine.Engine.brushLoader.brushes.add(brush);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void update(String message) {
        if (jCompilerToActivity != null) jCompilerToActivity.update(message);
    }

    private static void deleteFolder(File folder) {
        File[] list = folder.listFiles();
        if (list != null) for (File f : list) deleteFolder(f);
        folder.delete();
    }

    /**
     * The loaded component classes, listed by their menu path (getComponentMenu plus the class
     * name) and header color.
     */
    public List<ListedComponent> getComponents() {
        List<ListedComponent> list = new ArrayList<>();
        List<LoadedClass> loaded;
        synchronized (loadedClasses) {
            loaded = new ArrayList<>(loadedClasses);
        }
        for (LoadedClass loadedClass : loaded) {
            if (!Component.class.isAssignableFrom(loadedClass.classAddress)) continue;
            try {
                Component component = (Component) loadedClass.classAddress.getDeclaredConstructor().newInstance();
                String menu = component.getComponentMenu();
                String url = menu == null || menu.isEmpty() ? loadedClass.className : menu + "/" + loadedClass.className;
                list.add(new ListedComponent(url, component.getComponentColor()));
            } catch (Exception e) {
                list.add(new ListedComponent(loadedClass.className, null));
            }
        }
        return list;
    }

    /**
     * Creates a new component from the compiled class className and attaches it to gameObject.
     * Failures are told to the listener.
     */
    public void tryAttachClassHasNewComponent(GameObject gameObject, String className, AttachmentListener listener) {
        if (gameObject == null) {
            listener.onError("Select an object first");
            return;
        }
        JavaMetaInfo meta = findClass(className);
        if (meta != null && meta.compileErrors) {
            listener.onError(className + " has compile errors");
            return;
        }
        Class clazz = trySearchClass(className);
        if (clazz == null) {
            listener.onError(className + " is not compiled");
            return;
        }
        if (!Component.class.isAssignableFrom(clazz)) {
            listener.onError(className + " does not extend Component");
            return;
        }
        try {
            Component component = (Component) clazz.getDeclaredConstructor().newInstance();
            gameObject.addComponent(JavaComponent.runJavaRuntimeComponent(component, clazz));
        } catch (Exception e) {
            listener.onError(e.toString());
        }
    }
}
