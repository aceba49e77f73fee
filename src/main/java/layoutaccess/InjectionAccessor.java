package layoutaccess;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

import java.lang.reflect.Field;

/**
 * Reads and writes the fields of a rect's layout injection by name, so scripts can bind objects,
 * anchors, sizes and numbers of whichever layout the rect uses. The names are those of the fields
 * the injected class declares (SUILayoutInjection.getFields). An unknown name throws
 * IllegalArgumentException; a value of the wrong type throws ClassCastException.
 */
public class InjectionAccessor {

    private static Field find(SUILayoutInjection injection, String name) {
        for (Field field : injection.getFields()) {
            if (field.getName().equals(name)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException("The layout " + injection.serializedSUILayoutInjectionType + " has no field named " + name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(SUILayoutInjection injection, String name) throws IllegalAccessException {
        return (T) find(injection, name).get(injection);
    }

    private static void set(SUILayoutInjection injection, String name, Object value) throws IllegalAccessException {
        find(injection, name).set(injection, value);
    }

    public static GameObject getGameObject(SUILayoutInjection injection, String name) throws IllegalAccessException {
        return get(injection, name);
    }

    public static <T> T getConstraintAnchor(SUILayoutInjection injection, String name) throws IllegalAccessException {
        return get(injection, name);
    }

    /**
     * A variable is the unit of a length: for the length "leftMargin" it is the field
     * "leftMarginUnitType".
     */
    public static <T> T getVariable(SUILayoutInjection injection, String name) throws IllegalAccessException {
        return get(injection, name + "UnitType");
    }

    public static <T> T getConstraintSize(SUILayoutInjection injection, String name) throws IllegalAccessException {
        return get(injection, name);
    }

    public static float getFloat(SUILayoutInjection injection, String name) throws IllegalAccessException {
        return find(injection, name).getFloat(injection);
    }

    public static int getInt(SUILayoutInjection injection, String name) throws IllegalAccessException {
        return find(injection, name).getInt(injection);
    }

    public static void setGameObject(SUILayoutInjection injection, String name, GameObject value) throws IllegalAccessException {
        set(injection, name, value);
    }

    public static void setConstraintAnchor(SUILayoutInjection injection, String name, Object value) throws IllegalAccessException {
        set(injection, name, value);
    }

    public static void setVariable(SUILayoutInjection injection, String name, Object value) throws IllegalAccessException {
        set(injection, name + "UnitType", value);
    }

    public static void setConstraintSize(SUILayoutInjection injection, String name, Object value) throws IllegalAccessException {
        set(injection, name, value);
    }

    public static void setFloat(SUILayoutInjection injection, String name, float value) throws IllegalAccessException {
        find(injection, name).setFloat(injection, value);
    }

    public static void setInt(SUILayoutInjection injection, String name, int value) throws IllegalAccessException {
        find(injection, name).setInt(injection, value);
    }
}
