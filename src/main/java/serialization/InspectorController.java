/*
 * Adapts an InspectorHandler to the inspector's ClassInterface: HandlerInterface forwards match,
 * newInstance, restore and save to the handler, always with one SerializationContext. Each row is
 * built around a Slot over a field, an array element or a list element. A row reads its value by
 * passing the slot's value through handler.save, and stores an edit by passing it through
 * handler.restore and then into the slot. Rows keep no copy of the value, so each get and set goes
 * back to the slot.
 */
package serialization;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.JCompiller.GhostList;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspectorEntry;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInterface;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.GetSetterListener;

import java.lang.reflect.Field;

import JAVARuntime.PropertiesButton;

/**
 * The inspector's entry for one scripting type: a type's static inspectorController() returns one,
 * built around the handler that does the work. It is the entry ClassInspectorDic lists, so
 * ClassInspector matches, creates, saves and restores the type through the handler. The rows it
 * shows follow the Variable the handler saves: a File variable gets a file field, a Color a color
 * field, numbers, texts and booleans their single line fields, vectors one field per axis; any
 * other variable is shown as a text line. A PropertiesButton value is shown as a button that
 * runs it.
 */
public class InspectorController extends ClassInspectorEntry {
    public final InspectorHandler handler;

    public InspectorController(InspectorHandler handler) {
        // super must run first, so the handler is wrapped inline; the base class reaches the
        // handler only through this adapter.
        super(new HandlerInterface(handler));
        this.handler = handler;
    }

    /**
     * Where a row reads and writes its value: a field, an array element or a list element.
     */
    private interface Slot {
        Object get() throws Exception;

        void set(Object value) throws Exception;
    }

    private static final class HandlerInterface implements ClassInterface {
        private final InspectorHandler handler;
        /**
         * Created once per HandlerInterface and passed to every handler call, so all rows of one
         * controller share it.
         */
        private final SerializationContext context = new SerializationContext();

        HandlerInterface(InspectorHandler handler) {
            this.handler = handler;
        }

        @Override
        public boolean match(String className) {
            return handler.match(className, context);
        }

        @Override
        public Object newInstance() {
            return handler.newInstance(context);
        }

        @Override
        public Object restore(Variable variable) {
            return handler.restore(variable, context);
        }

        @Override
        public Variable save(String name, Object object) {
            return handler.save(name, object, context);
        }

        @Override
        public InsEntry getInspector(Context context, final Field field, final Object instance, String name, GetSetterListener listener) {
            // Reflection can throw here, for example on an inaccessible field or a value of the
            // wrong type; read, write and entry catch and print these.
            return entry(name, new Slot() {
                @Override
                public Object get() throws Exception {
                    return field.get(instance);
                }

                @Override
                public void set(Object value) throws Exception {
                    field.set(instance, value);
                }
            }, listener);
        }

        @Override
        public InsEntry getInspectorForArray(Context context, final Object[] objects, final int index, Object instance, String name, GetSetterListener listener) {
            // Writes go straight into the caller's array at the captured index; an index outside
            // the array throws and is caught the same way.
            return entry(name, new Slot() {
                @Override
                public Object get() {
                    return objects[index];
                }

                @Override
                public void set(Object value) {
                    objects[index] = value;
                }
            }, listener);
        }

        @Override
        public InsEntry getInspectorForList(Context context, final GhostList list, final int index, Object instance, String name, GetSetterListener listener) {
            // Each get and set goes to the list at the captured index, so the row follows later
            // changes to that element.
            return entry(name, new Slot() {
                @Override
                public Object get() {
                    return list.get(index);
                }

                @Override
                public void set(Object value) {
                    list.set(index, value);
                }
            }, listener);
        }

        /**
         * Any failure, whether in the slot or in save, is printed and gives null, which every
         * caller treats as no value.
         */
        private Variable read(String name, Slot slot) {
            try {
                return handler.save(name, slot.get(), context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Restores an edited variable into the slot. The row hands back a variable of its own
         * type, so it takes the type the handler saves before the handler restores it.
         */
        private void write(String name, Slot slot, Variable edited, GetSetterListener listener) {
            // A null from the row means there is nothing to store.
            if (edited == null) return;
            // Re-reads the slot to get the saved type; if that read fails, the edited variable
            // keeps the type the row gave it.
            Variable saved = read(name, slot);
            if (saved != null) edited.type = saved.type;
            edited.name = name;
            try {
                // The listener is told only after the slot holds the restored value; a throw in
                // restore or set skips the rest.
                Object value = handler.restore(edited, context);
                slot.set(value);
                if (listener != null) listener.onSet(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private InsEntry entry(final String name, final Slot slot, final GetSetterListener listener) {
            // Read directly only to detect a PropertiesButton; if get fails, value stays null and
            // read below also gives null, so the row shows just the name.
            Object value = null;
            try {
                value = slot.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value instanceof PropertiesButton) {
                final PropertiesButton button = (PropertiesButton) value;
                // A button row runs click on each press and never saves or restores.
                return new InsEntry((view, index) -> button.click(), name);
            }
            Variable saved = read(name, slot);
            if (saved == null || saved.type == null) {
                return new InsEntry(name, 12);
            }
            switch (saved.type) {
                case Vector3:
                case Vector2:
                    // Vectors skip rowType: Vector3 gets three axis fields, Vector2 gets two.
                    return vectorEntry(name, slot, saved.type == Variable.Type.Vector3 ? 3 : 2, listener);
                default:
                    break;
            }
            InsEntry.Type rowType = rowType(saved.type);
            if (rowType == null) {
                // Types that rowType does not map become read only text, for example "speed:
                // fast", or "speed: " when str_value is null.
                return new InsEntry(name + ": " + (saved.str_value != null ? saved.str_value : ""), 12);
            }
            return new InsEntry(new InsEntryCallBack() {
                @Override
                public Variable get() {
                    // Each get re-reads through save, so the row shows the slot's value at that
                    // moment.
                    Variable variable = read(name, slot);
                    // Single line fields show str_value.
                    if (variable != null && variable.str_value == null) {
                        // str_value is filled only when save left it null: a float 1.5 becomes
                        // "1.5" and an int 3 becomes "3"; other types keep null.
                        if (variable.type == Variable.Type.Float) variable.str_value = String.valueOf(variable.float_value);
                        else if (variable.type == Variable.Type.Int) variable.str_value = String.valueOf(variable.int_value);
                        else if (variable.type == Variable.Type.Boolean) variable.str_value = String.valueOf(variable.booolean_value);
                    }
                    return variable;
                }

                @Override
                public void set(Variable variable) {
                    write(name, slot, variable, listener);
                }
            }, name, rowType);
        }

        /**
         * String and InspectorString share one single line text field; a null return makes entry
         * fall back to a read only text row.
         */
        private static InsEntry.Type rowType(Variable.Type type) {
            switch (type) {
                case File:
                    return InsEntry.Type.InputFile;
                case Color:
                    return InsEntry.Type.Color;
                case Float:
                    return InsEntry.Type.SLFloat;
                case Int:
                    return InsEntry.Type.SLInt;
                case Boolean:
                    return InsEntry.Type.SLBoolean;
                case String:
                case InspectorString:
                    return InsEntry.Type.SLString;
                default:
                    return null;
            }
        }

        /**
         * One float field per axis. An edit saves the current value, changes that axis and
         * restores the result into the slot.
         */
        private InsEntry vectorEntry(final String name, final Slot slot, int axes, final GetSetterListener listener) {
            // Only the first axes names are used, so a Vector2 shows X and Y.
            final String[] axisNames = {"X", "Y", "Z"};
            InsEntry[] entries = new InsEntry[axes];
            for (int i = 0; i < axes; i++) {
                final int axis = i;
                entries[i] = new InsEntry(new InsEntryCallBack() {
                    @Override
                    public Variable get() {
                        Variable variable = read(name, slot);
                        // If the read fails, the field shows 0.
                        float value = variable != null ? axisValue(variable, axis) : 0;
                        // The axis value is handed over as text, so 2.5 reaches the row as "2.5".
                        return new Variable("", value + "");
                    }

                    @Override
                    public void set(Variable variable) {
                        // Nothing changes if the row gives null or the slot can't be read.
                        if (variable == null) return;
                        Variable current = read(name, slot);
                        if (current == null) return;
                        // Only this axis changes; the other axes keep the values just read, so
                        // setting Y of (1, 2, 3) to 5 restores (1, 5, 3).
                        setAxis(current, axis, variable.float_value);
                        write(name, slot, current, listener);
                    }
                }, axisNames[i], InsEntry.Type.SLFloat);
            }
            return new InsEntry(name, InsEntry.Type.Vector, entries);
        }

        /**
         * Axis 0 is X and 1 is Y; anything else is Z for Vector3 and Y for Vector2. A type
         * mismatch or a null vector gives 0.
         */
        private static float axisValue(Variable variable, int axis) {
            if (variable.type == Variable.Type.Vector3 && variable.vector3_value != null) {
                return axis == 0 ? variable.vector3_value.getX() : axis == 1 ? variable.vector3_value.getY() : variable.vector3_value.getZ();
            }
            if (variable.type == Variable.Type.Vector2 && variable.vector2_value != null) {
                return axis == 0 ? variable.vector2_value.getX() : variable.vector2_value.getY();
            }
            return 0;
        }

        /**
         * Changes the vector inside the variable in place. On a type mismatch or a null vector
         * nothing changes, and write then restores the value as it was read.
         */
        private static void setAxis(Variable variable, int axis, float value) {
            if (variable.type == Variable.Type.Vector3 && variable.vector3_value != null) {
                if (axis == 0) variable.vector3_value.setX(value);
                else if (axis == 1) variable.vector3_value.setY(value);
                else variable.vector3_value.setZ(value);
            } else if (variable.type == Variable.Type.Vector2 && variable.vector2_value != null) {
                if (axis == 0) variable.vector2_value.setX(value);
                else variable.vector2_value.setY(value);
            }
        }
    }
}
