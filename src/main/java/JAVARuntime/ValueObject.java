/*
 * Wraps one luaj LuaValue and forwards table access, equality, hashing and conversions to it, with
 * puts coercing Java objects into Lua and gets wrapping results in fresh ValueObjects. Every
 * method except the two raw accessors first calls validate, which throws when no LuaValue was
 * supplied.
 */
package JAVARuntime;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.CoerceLuaToJava;

public class ValueObject {
    /**
     * Stays null for instances made with the no-arg constructor; nothing in this class assigns it
     * later.
     */
    private LuaValue object;



    public void put(String key,ValueObject value) {
        validate();
        // Stores the other wrapper's LuaValue as is, without coercion.
        object.set(key,value.object);
    }

    public ValueObject() {

    }

    public ValueObject(LuaValue value) {
        object = value;

    }

    /**
     * Converts value to a Lua value with CoerceJavaToLua before storing it under key.
     */
    public void put(String key, Object value) {
        validate();
        object.set(key,CoerceJavaToLua.coerce(value));
    }

    private void validate() {
        if(object == null) {
            throw new RuntimeException("Invalid object pointer");
        }
    }

    public boolean equals(Object o) {
        validate();
        // Unwraps another ValueObject so two wrappers compare by their LuaValues.
        if (o instanceof ValueObject) o = ((ValueObject) o).object;
        return object.equals(o);

    }

    public ValueObject get(String key) {
        validate();
        // A new wrapper each call; an absent key yields a wrapper around Lua nil, which passes
        // validate.
        return new ValueObject(object.get(key));
    }

    /**
     * Skips validate, so this returns null for an unset wrapper.
     */
    public LuaValue getCriticalValue() {
        return object;
    }
    public LuaValue getObjectCritical() {
        return object;
    }

    @Override
    public int hashCode() {
        validate();
        return object.hashCode();
    }

    public boolean toBoolean() {
        validate();
        return object.toboolean();
    }

    public byte toByte() {
        validate();
        return object.tobyte();
    }

    public char toChar() {
        validate();
        return object.tochar();
    }

    public double toDouble() {
        validate();
        return object.todouble();
    }

    public float toFloat() {
        validate();
        return object.tofloat();
    }

    public int toInt() {
        validate();
        return object.toint();
    }

    public Object toJava(Class c) {
        validate();
        return CoerceLuaToJava.coerce(object,c);
    }

    public long toLong() {
        validate();
        return object.tolong();
    }

    public short toShort() {
        validate();
        return object.toshort();
    }

    public String toString() {
        validate();
        return object.toString();
    }

    public String typename() {
        validate();
        return object.typename();
    }

}
