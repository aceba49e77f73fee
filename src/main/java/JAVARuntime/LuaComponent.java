/*
 * Exposes an engine-side Lua component to scripts so they can call Lua functions and read or write
 * Lua globals. The call overloads forward to the matching callFunction overloads of the base
 * Component. Setters convert Java values with LuaValue.valueOf and write them into
 * instance.getGlobals(), while the typed getters read through getVar, which wraps the global in a
 * ValueObject. Every setter, and getVar, calls Thread.requestEngineThread() before touching the
 * globals table; get() does not.
 */
package JAVARuntime;

import annotations.Exposed;

import com.valrerix.engine.Engines.Engine.Engine;

import hints.ConstructorHint;

import org.luaj.vm2.LuaValue;

@ClassCategory(cat = {"Lua", "Components"})
public final class LuaComponent extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.LuaComponent.LuaComponent instance;

    public LuaComponent() {
        // Creates a fresh engine-side component and hands it to the main constructor, so the
        // wrapper and its owner link are set up the same way.
        this(new com.valrerix.engine.Engines.Engine.ComponentsV2.LuaComponent.LuaComponent());
    }

    @MethodArgs("name")
    public void call(String name) {
        super.callFunction(name);
    }

    @MethodArgs({"name", "value"})
    public void set(String name, double value) {
        // The double goes straight into the globals table; an existing global of the same name is
        // overwritten.
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    // Runs only Component's no-argument constructor; instance is not assigned here.
    @ConstructorHint
    public LuaComponent(Engine engine) {

    }

    @MethodArgs({"name", "args"})
    public void call(String name, float args) {
        super.callFunction(name, args);
    }

    @MethodArgs({"name", "value"})
    public void set(String name, float value) {
        Thread.requestEngineThread();
        // The float is widened to double before storage, so 0.1f is stored as 0.10000000149011612
        // rather than 0.1.
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    // Main constructor: gives the engine object to Component, keeps it in instance, and registers
    // this wrapper as its owner so the two refer to each other.
    @Exposed
    public LuaComponent(com.valrerix.engine.Engines.Engine.ComponentsV2.LuaComponent.LuaComponent next) {
        super(next);
        instance = next;
        instance.setOwner(this);
    }

    @MethodArgs({"name", "args"})
    public void call(String name, int args) {
        super.callFunction(name, args);
    }

    @MethodArgs({"name", "value"})
    public void set(String name, int value) {
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "args"})
    public void call(String name, String args) {
        super.callFunction(name, args);
    }

    @MethodArgs({"name", "value"})
    public void set(String name, long value) {
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "args"})
    public void call(String name, boolean args) {
        super.callFunction(name, args);
    }

    @MethodArgs({"name", "value"})
    public void set(String name, String value) {
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "args"})
    public void call(String name, Object... args) {
        // Varargs form; a call with several arguments of mixed types resolves here, while a single
        // primitive or String argument picks one of the typed overloads above.
        super.callFunction(name, args);
    }

    @MethodArgs({"name", "value"})
    public void set(String name, LuaValue value) {
        Thread.requestEngineThread();
        // A null LuaValue is stored as Lua nil instead of passing null into the table.
        if (value != null) {
            instance.getGlobals().set(name, value);
        } else {
            instance.getGlobals().set(name, LuaValue.NIL);
        }
    }

    @MethodArgs({"name", "value"})
    public void set(String name, boolean value) {
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    @MethodArgs("name")
    public LuaValue get(String name) {
        // Reads the raw Lua value without conversion; NIL is returned whenever the table lookup
        // yields null.
        LuaValue value = instance.getGlobals().get(name);
        if (value != null) {
            return value;
        }
        return LuaValue.NIL;
    }

    @MethodArgs("name")
    public boolean getBoolean(String name) {
        // Conversion is left to ValueObject, so the result for a nil or non-boolean global depends
        // on ValueObject.toBoolean.
        ValueObject var = getVar(name);
        if (var != null) {
            return var.toBoolean();
        }
        return false;
    }

    @MethodArgs("name")
    public double getDouble(String name) {
        ValueObject var = getVar(name);
        if (var != null) {
            return var.toDouble();
        }
        return 0;
    }

    @MethodArgs("name")
    public float getFloat(String name) {
        ValueObject var = getVar(name);
        if (var != null) {
            return var.toFloat();
        }
        return 0f;
    }

    @MethodArgs("name")
    public int getInt(String name) {
        ValueObject var = getVar(name);
        if (var != null) {
            return var.toInt();
        }
        return 0;
    }

    @MethodArgs("name")
    public long getLong(String name) {
        ValueObject var = getVar(name);
        if (var != null) {
            return var.toLong();
        }
        return 0;
    }

    @MethodArgs("name")
    public String getString(String name) {
        ValueObject var = getVar(name);
        if (var != null) {
            // Returns the ValueObject's toString form, not a Lua-side string conversion.
            return var.toString();
        }
        return null;
    }

    @MethodArgs("name")
    public ValueObject getVar(String name) {
        Thread.requestEngineThread();
        // Builds a new ValueObject around the current value on every call; the typed getters above
        // all go through here.
        return new ValueObject(instance.getGlobals().get(name));
    }

    @MethodArgs({"name", "value"})
    public void setBoolean(String name, boolean value) {
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setDouble(String name, double value) {
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setFloat(String name, float value) {
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setInt(String name, int value) {
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setLong(String name, long value) {
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setString(String name, String value) {
        Thread.requestEngineThread();
        instance.getGlobals().set(name, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setVar(String name, ValueObject value) {
        Thread.requestEngineThread();
        if (value != null) {
            // A null ValueObject clears the global to nil; otherwise the value it wraps is stored.
            instance.getGlobals().set(name, value.getObjectCritical());
        } else {
            instance.getGlobals().set(name, LuaValue.NIL);
        }
    }
}
