/*
 * Wraps an engine Gradient for scripts, holding it in the public instance field and forwarding
 * each call to it. Returned entries and colors come back as runtime Point and Color objects, and
 * Point wraps one Entry in the same way. toJson and fromJson go through the gradient's JSON form
 * with the app context. The two static factories build serializer and inspector handlers that
 * store a gradient as a JSON string variable and rebuild it by parsing that string, so saved data
 * and toJson share one format.
 */
package JAVARuntime;

import serialization.GenericInterface;
import serialization.GenericInterfaceHandler;
import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Gradient.Entry;
import com.valrerix.game.Engines.Engine.Gradient.Gradient;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable.VariableType;

import app.AppContext;
import annotations.Exposed;
import math.MathUtils;
import text.NameNormalizer;

@ClassCategory(cat = "Vector")
public final class ColorGradient {

    /**
     * Marked transient, so default Java serialization skips it; persistence instead goes through
     * the JSON-based handlers below.
     */
    @Exposed
    public transient Gradient instance;

    /**
     * The no-arg constructor runs setupDefault on a fresh Gradient, unlike the constructor at the
     * end of the class, which wraps a given gradient unchanged.
     */
    public ColorGradient() {
        instance = new Gradient();
        instance.setupDefault();
    }

    @MethodArgs({"location", "color"})
    public Point addPoint(float location, Color color) {
        // The check runs before color.instance is read, so a null color fails with this message
        // rather than a bare dereference error; the location is passed on without clamping, unlike
        // in evaluate.
        if (color == null) throw new NullPointerException("Color can't be null");
        return instance.addEntry(location, color.instance).getRuntimePoint();
    }

    public void clear() {
        instance.clear();
    }

    @MethodArgs("location")
    public Color evaluate(float location) {
        // Clamps the location into 0..1, so 1.7 is evaluated at 1 and -0.2 at 0; if the underlying
        // evaluate gives null, this method returns null too.
        location = MathUtils.clamp01(location);
        ColorINT colorINT = instance.evaluate(location);
        if (colorINT != null) return colorINT.getRuntimeColor();
        return null;
    }

    /**
     * This ignores the receiver's own gradient and builds a separate one from the JSON text,
     * returning null when parsing yields no gradient.
     */
    public ColorGradient fromJson(String json) {
        Gradient gradient = Gradient.fromJson(json, AppContext.getContext());
        if (gradient == null) return null;
        return gradient.getRuntimeGradient();
    }

    @MethodArgs("index")
    public Point pointAt(int index) {
        // The index goes straight to getEntry, so any range check is whatever getEntry does.
        return instance.getEntry(index).getRuntimePoint();
    }

    public int pointsCount() {
        return instance.getEntryCount();
    }

    @MethodArgs("index")
    public void removePointAt(int index) {
        // Removal first looks up the entry at the index, then removes it by object rather than by
        // position.
        instance.removeEntry(instance.getEntry(index));
    }

    public String toJson() {
        return instance.toJson(AppContext.getContext());
    }

    /**
     * Runtime handle for one gradient entry; the no-arg constructor makes a new Entry that this
     * code does not add to any gradient.
     */
    public static class Point {
        private Entry entry;

        public Point() {
            entry = new Entry();
        }

        public Point(Entry entry) {
            this.entry = entry;
        }

        public Color getColor() {
            return entry.getColor().getRuntimeColor();
        }

        public float getLocation() {
            return entry.getLocation();
        }

        @MethodArgs("color")
        public void setColor(Color color) {
            if (color == null) throw new NullPointerException("Color can't be null");
            entry.setColor(color.instance);
        }

        @MethodArgs("location")
        public void setLocation(float location) {
            entry.setLocation(location);
        }
    }

    /**
     * save writes the gradient's JSON as a string variable, or an empty String-typed variable for
     * a null object. restore accepts only String variables and returns null for any other type or
     * when parsing gives no gradient.
     */
    @Exposed
    public static GenericInterface genericInterface() {
        // Captured once so getCls and getFullName both report ColorGradient.
        final Class thisClass = ColorGradient.class;
        return new GenericInterface(new GenericInterfaceHandler() {
            @Override
            public Object newInstance(SerializationContext context) {
                return new ColorGradient();
            }

            @Override
            public Object restore(Variable var, SerializationContext context) {
                if (var.type == VariableType.String) {
                    Gradient gradient = Gradient.fromJson(var.str_value, AppContext.getContext());
                    if (gradient != null)
                        return gradient.getRuntimeGradient();
                }
                return null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                ColorGradient gradient = (ColorGradient) object;

                if (gradient != null)
                    return new Variable(name, gradient.instance.toJson(AppContext.getContext()));
                else
                    return new Variable(name, VariableType.String);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Class getCls() {
                return thisClass;
            }

            @Override
            public String getFullName() {
                return thisClass.getName();
            }
        });
    }

    /**
     * Builds an inspector handler whose newInstance, save and restore behave like those of
     * genericInterface, and which adds name matching.
     */
    @Exposed
    public static InspectorController inspectorController() {
        final Class thisClass = ColorGradient.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String str, SerializationContext generics) {
                // Both the full class name and the given string are normalized by NameNormalizer
                // before comparing, so the match is on normalized forms rather than raw text.
                if (NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(str))) {
                    return true;
                }
                return false;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new ColorGradient();
            }

            @Override
            public Object restore(Variable var, SerializationContext context) {
                if (var.type == VariableType.String) {
                    Gradient gradient = Gradient.fromJson(var.str_value, AppContext.getContext());
                    if (gradient != null)
                        return gradient.getRuntimeGradient();
                }
                return null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                ColorGradient gradient = (ColorGradient) object;

                if (gradient != null)
                    return new Variable(name, gradient.instance.toJson(AppContext.getContext()));
                else
                    return new Variable(name, VariableType.String);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }

    /**
     * Wraps an existing Gradient as it is, without calling setupDefault.
     */
    @Exposed
    public ColorGradient(Gradient instance) {
        this.instance = instance;
    }
}
