/*
 * Holds one rect's layout settings and shows the settings a concrete subclass declares in the
 * inspector, reading and writing them on this instance through reflection. getFields caches the
 * reflected field list, and both createInspectorItems and findDeclaredField walk that list, while
 * invalidate clears it. fromJson reads the stored type name and passes the whole JSON object to
 * Gson as the matching subclass. Callers set controller and rect through the setters. Of the
 * fields declared here, only the type name carries @Expose.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection;

import com.valrerix.engine.Core.Core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.List;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIEntryUtils;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;

import layoutaccess.InjectionListener;

import com.google.gson.annotations.Expose;

import org.json.JSONException;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;

/**
 * Base for per-layout data attached to a rect. Concrete types must override the writer, clone and
 * class methods, since these throw here.
 */
public class SUILayoutInjection implements Serializable {
    public SUIController controller;
    public SUIRect rect;
    @Expose
    public String serializedSUILayoutInjectionType;
    /**
     * Null until the first getFields call and again after invalidate. Being public, anything
     * written here replaces the list that every later inspector build and unit-field lookup sees.
     */
    public Field[] declaredFields;

    public SUILayoutInjection(String serializedSUILayoutInjectionType) {
        this.serializedSUILayoutInjectionType = serializedSUILayoutInjectionType;
    }

    public SUIController getController() {
        return controller;
    }

    public void setController(SUIController controller) {
        this.controller = controller;
    }

    public SUIRect getRect() {
        return rect;
    }

    public void setRect(SUIRect rect) {
        this.rect = rect;
    }

    /**
     * Does nothing by default, so overrides can safely call super first.
     */
    public void resetAnchors() {

    }

    public UnitOutput getLeftPadding(UnitOutput sizeSpec){
        throw new RuntimeException("Override this method!");
    }

    public UnitOutput getRightPadding(UnitOutput sizeSpec){
        throw new RuntimeException("Override this method!");
    }

    public UnitOutput getTopPadding(UnitOutput sizeSpec){
        throw new RuntimeException("Override this method!");
    }

    public UnitOutput getBottomPadding(UnitOutput sizeSpec){
        throw new RuntimeException("Override this method!");
    }

    public boolean applyPaddingToMyself() {
        throw new RuntimeException("Override this method!");
    }

    @Override
    public SUILayoutInjection clone() {
        throw new RuntimeException("Override this method!");
    }

    /**
     * getFields calls this, so on an instance that does not override it, building inspector items
     * throws before any entry is made.
     */
    public Class getInjectedClass() {
        throw new RuntimeException("Override this method!");
    }

    public Field[] getFields() {
        // Filled on the first call and reused afterwards. getDeclaredFields lists only fields
        // declared on the injected class itself, not inherited ones such as controller and rect.
        if(declaredFields == null) declaredFields = getInjectedClass().getDeclaredFields();
        return declaredFields;
    }

    /**
     * Drops what was worked out for the previous rect (the field list and the resolved anchors),
     * so the injection starts again for the rect it is now set on.
     */
    public void invalidate() {
        declaredFields = null;
        resetAnchors();
    }

    /**
     * One inspector entry per value the injected class declares: a length (an int with a matching
     * "UnitType" field) as value and unit, other ints and floats as numbers, booleans as
     * switches. Each edit writes the field and tells the listener.
     */
    public List<InsEntry> createInspectorItems(final Context context, final InjectionListener listener) {
        final List<InsEntry> items = new LinkedList<>();
        for (final Field field : getFields()) {
            // Static and transient fields are skipped, so constants such as a type name and
            // non-persisted state get no entry.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) continue;
            // Needed so readField and writeField can reach private or protected fields of the
            // subclass.
            field.setAccessible(true);
            final Class<?> type = field.getType();
            final String name = field.getName();

            // Only int, float and boolean fields get entries. Enum, object and String fields are
            // passed over, which is why a unit-type field never gets its own row.
            if (type == int.class) {
                // For a field named width this looks for widthUnitType. When that field exists,
                // the pair becomes a single dual entry instead of a plain int entry.
                final Field unitField = findDeclaredField(name + "UnitType");
                if (unitField != null) {
                    // allow accepts every unit and refresh does nothing, so the entry's display
                    // relies entirely on the two getters below.
                    items.add(SUIEntryUtils.createDual(context, name, new DualEntryListener() {
                        @Override
                        public boolean allow(SUIUnit.UnitType unitType) {
                            return true;
                        }

                        @Override
                        public SUIUnit.UnitType getCurrentUnit() {
                            // findDeclaredField matches by name only, so a field with this name
                            // but another type makes this cast throw ClassCastException.
                            return (SUIUnit.UnitType) readField(unitField);
                        }

                        @Override
                        public int getCurrentValue() {
                            // field.get boxes the primitive int, so unboxing the Integer here is
                            // what returns the plain value.
                            return (Integer) readField(field);
                        }

                        @Override
                        public void onUnitChanged(SUIUnit.UnitType unitType) {
                            writeField(unitField, unitType, listener);
                        }

                        @Override
                        public void onValueChanged(int value) {
                            writeField(field, value, listener);
                        }

                        @Override
                        public void refresh() {
                        }
                    }));
                } else {
                    items.add(new InsEntry(new InsEntryCallBack() {
                        @Override
                        public Variable get() {
                            // The current value goes to the Variable in text form, e.g. an int 12
                            // becomes "12".
                            return new Variable("", readField(field) + "");
                        }

                        @Override
                        public void set(Variable value) {
                            // A null Variable is ignored, so the field keeps its old value and the
                            // listener is not called.
                            if (value != null) writeField(field, value.int_value, listener);
                        }
                    }, name, InsEntry.Type.SLInt));
                }
            } else if (type == float.class) {
                items.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public Variable get() {
                        return new Variable("", readField(field) + "");
                    }

                    @Override
                    public void set(Variable value) {
                        if (value != null) writeField(field, value.float_value, listener);
                    }
                }, name, InsEntry.Type.SLFloat));
            } else if (type == boolean.class) {
                items.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public Variable get() {
                        return new Variable("", readField(field) + "");
                    }

                    @Override
                    public void set(Variable value) {
                        // Both checks are needed because Field.set throws IllegalArgumentException
                        // when given null for a primitive boolean.
                        if (value != null && value.booolean_value != null) writeField(field, value.booolean_value, listener);
                    }
                }, name, InsEntry.Type.SLBoolean));
            }
        }
        return items;
    }

    private Field findDeclaredField(String name) {
        // Linear search over the cached list that returns the first name match, or null when none
        // exists. It shares the cache with createInspectorItems.
        for (Field f : getFields()) {
            if (f.getName().equals(name)) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    private Object readField(Field field) {
        try {
            // Reads from this instance, so getInjectedClass must name a class this object is an
            // instance of, or Field.get throws IllegalArgumentException.
            return field.get(this);
        } catch (IllegalAccessException e) {
            // The checked exception is rethrown unchecked so the inspector callbacks, whose
            // methods declare no exceptions, can call this.
            throw new IllegalStateException(e);
        }
    }

    private void writeField(Field field, Object value, InjectionListener listener) {
        try {
            field.set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The listener fires only after the set succeeds, and a null listener is allowed.
        if (listener != null) listener.onChanged();
    }

    // Picks the concrete injection class from the stored type name
    public static SUILayoutInjection fromJson(JsonObject json) throws JSONException {
        final Gson gson = Core.classExporter.getBuilder();
        // JsonObject.get returns null for an absent key, so JSON without the type name fails here
        // with a NullPointerException instead of reaching the unknown-type branch.
        final String serializedSUILayoutInjectionType = json.get("serializedSUILayoutInjectionType").getAsString();

        // Type names match case-insensitively and must stay equal to the name each subclass passes
        // to the constructor.
        if ("SUICoordinatorInjection".equalsIgnoreCase(serializedSUILayoutInjectionType)) {
            return gson.fromJson(json, SUICoordinatorInjection.class);
        }

        if (SUIConstraintInjection.TYPE_NAME.equalsIgnoreCase(serializedSUILayoutInjectionType)) {
            // Gson uses the no-argument constructor when a class has one, so the anchors that
            // constructor creates remain for keys absent from the JSON. The controller, rect and
            // field cache come back null and must be set by the caller.
            return gson.fromJson(json, SUIConstraintInjection.class);
        }

        if ("SUILinearInjection".equalsIgnoreCase(serializedSUILayoutInjectionType)) {
            return gson.fromJson(json, SUILinearInjection.class);
        }

        // An unknown type name yields null, so callers must handle a missing injection.
        System.out.println("Unknown SUILayoutInjection type " + serializedSUILayoutInjectionType);
        return null;
    }
}
