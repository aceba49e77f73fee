package com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.JCompiler.Interfaces.Interface;
import com.valrerix.engine.Core.Components.JCompiler.JavaJar;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspector;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.Listener;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * Engine component that runs a script component (a JAVARuntime.Component, e.g. a user's compiled
 * Java class): start once, then repeat every frame while enabled, disabledRepeat while disabled.
 * A user's script runs only while the game plays (as the object's node scripts do); the program's
 * own script components (the editor cameras' controls) run in the editor too. What the script
 * throws goes to the console (JavaJar) and the game goes on.
 */
public class JavaComponent extends Component {

    @Expose
    public String className;
    /**
     * The script's fields as the world saved them (ClassInspector's layout), put back on the script
     * instance made for a loaded component.
     */
    @Expose
    public List<Variable> variables;

    public transient JAVARuntime.Component runtimeComponent;
    private transient boolean started;

    public JavaComponent() {
    }

    public JavaComponent(JAVARuntime.Component runtimeComponent, Class clazz) {
        this.runtimeComponent = runtimeComponent;
        this.className = clazz.getName();
    }

    /**
     * Makes the script instance from the compiled class named className; nothing happens while
     * that class is not compiled or is not a script component.
     */
    public void searchClass() {
        if (className == null) return;
        Class clazz = Core.jCompiler.trySearchClass(className);
        if (clazz == null || !JAVARuntime.Component.class.isAssignableFrom(clazz)) return;
        try {
            runtimeComponent = (JAVARuntime.Component) clazz.getDeclaredConstructor().newInstance();
            ClassInspector.restoreVariables(variables, clazz, runtimeComponent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A user's script is a class the script compiler loaded, not one of the program's own.
     */
    private boolean mayRun() {
        return GameController.isRunningExcludePaused() || runtimeComponent.getClass().getClassLoader() == JavaComponent.class.getClassLoader();
    }

    public static JavaComponent runJavaRuntimeComponent(JAVARuntime.Component runtimeComponent, Class clazz) {
        return new JavaComponent(runtimeComponent, clazz);
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        super.start(gameObject, engine, context, engineAndroid);
        if (runtimeComponent == null || !mayRun()) return;
        runtimeComponent.myObject = gameObject.toJAVARuntime();
        JavaJar.execute(new Interface() {
            @Override
            public void run() {
                runtimeComponent.start();
            }
        });
        started = true;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        super.update(gameObject, engine, context, engineAndroid);
        // A component loaded from a saved world gets its script instance once the class is compiled.
        if (runtimeComponent == null) searchClass();
        if (runtimeComponent == null || !mayRun()) return;
        if (!started) start(gameObject, engine, context, engineAndroid);
        JavaJar.execute(new Interface() {
            @Override
            public void run() {
                runtimeComponent.repeat();
            }
        });
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        super.disabledUpdate(gameObject, engine, context, engineAndroid);
        if (runtimeComponent == null || !mayRun()) return;
        JavaJar.execute(new Interface() {
            @Override
            public void run() {
                runtimeComponent.disabledRepeat();
            }
        });
    }

    @Override
    public void callFunction(String functionName, Object values) {
        if (runtimeComponent != null) runtimeComponent.callFunction(functionName, values);
    }

    /**
     * The script's fields, each edit written onto the script instance.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        if (runtimeComponent == null) return new LinkedList<>();
        return ClassInspector.getInspector(runtimeComponent.getClass(), runtimeComponent, context, new Listener() {
            @Override
            public void refreshInspector() {
                if (Core.editor.inspectorToCore != null) Core.editor.inspectorToCore.refreshObject(0);
            }

            @Override
            public void onValueChanged(Field field, Object object, Class clazz) {
            }
        });
    }

    /**
     * Saves the script's fields with the component.
     */
    @Override
    public JsonElement serialize(Context context) {
        if (runtimeComponent != null) variables = ClassInspector.storeVariables(runtimeComponent.getClass(), runtimeComponent);
        return super.serialize(context);
    }

    @Override
    public Type getComponentType() {
        return Type.JavaComponent;
    }

    @Override
    public String getTittle() {
        return className != null ? className.substring(className.lastIndexOf('.') + 1) : super.getTittle();
    }

    @Override
    public JAVARuntime.Component toJAVARuntime() {
        return runtimeComponent;
    }
}
