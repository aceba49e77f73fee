package com.valrerix.engine.Engines.Engine.ComponentsV2.LuaComponent;

import android.content.Context;

import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.JCompiler.Interfaces.Interface;
import com.valrerix.engine.Core.Components.JCompiler.JavaJar;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * Engine component that runs Lua (luaj) code held in its globals: the Lua function doStart once,
 * then doRepeat every frame while enabled (repeat is a Lua keyword), only while the game plays
 * (as the object's node scripts). myObject is the object it is
 * attached to and print writes to the console. What the code throws goes to the console and
 * the game goes on. JAVARuntime.LuaComponent is its script-side object.
 */
public class LuaComponent extends Component {

    public static final String SERIALIZED_NAME = "LuaComponent";

    private transient Globals globals;
    private transient JAVARuntime.LuaComponent owner;
    private transient boolean started;

    public LuaComponent() {
        super(SERIALIZED_NAME);
        globals = JsePlatform.standardGlobals();
        globals.set("print", new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue value) {
                JAVARuntime.Console.log(value.tojstring());
                return LuaValue.NIL;
            }
        });
    }

    public Globals getGlobals() {
        return globals;
    }

    public void setOwner(JAVARuntime.LuaComponent owner) {
        this.owner = owner;
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        super.start(gameObject, engine, context, engineAndroid);
        if (!GameController.isRunningExcludePaused()) return;
        globals.set("myObject", CoerceJavaToLua.coerce(gameObject.toJAVARuntime()));
        run("doStart", LuaValue.NONE);
        started = true;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        super.update(gameObject, engine, context, engineAndroid);
        if (!GameController.isRunningExcludePaused()) return;
        if (!started) start(gameObject, engine, context, engineAndroid);
        run("doRepeat", LuaValue.NONE);
    }

    /**
     * Runs the Lua function of that name with the values (an array gives one argument each); a
     * name that holds no function does nothing.
     */
    @Override
    public void callFunction(String functionName, Object values) {
        Object[] array = values instanceof Object[] ? (Object[]) values : values == null ? new Object[0] : new Object[]{values};
        LuaValue[] args = new LuaValue[array.length];
        for (int i = 0; i < array.length; i++) args[i] = CoerceJavaToLua.coerce(array[i]);
        run(functionName, LuaValue.varargsOf(args));
    }

    private void run(String name, final Varargs args) {
        final LuaValue function = globals.get(name);
        if (!function.isfunction()) return;
        JavaJar.execute(new Interface() {
            @Override
            public void run() {
                function.invoke(args);
            }
        });
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public JAVARuntime.Component toJAVARuntime() {
        return getRuntimeComponent();
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (owner == null) owner = new JAVARuntime.LuaComponent(this);
        return owner;
    }
}
