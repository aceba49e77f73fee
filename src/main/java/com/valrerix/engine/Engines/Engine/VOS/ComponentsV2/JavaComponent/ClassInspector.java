/*
 * Turns the public and package-private fields of an object into editor rows, and saves and
 * restores those same fields as a Variable tree. getInspector, storeVariables and restoreVariables
 * each walk getDeclaredFields() and test the field type in the same order: arrays, float, int,
 * String, boolean, ArrayList, List, then everything else. Everything else is resolved through
 * Core.jCompiller.trySearchClass. Compiled non-Component classes recurse into the same method,
 * while unknown types and Component subclasses go to the first matching ClassInspectorDic entry.
 * Array edits work on a boxed copy made by unpack and are written back as a new typed array by
 * updateArrayFromInstance and the to*Array helpers. List edits change the live list in place and
 * then notify the Listener.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import JAVARuntime.Component;
import JAVARuntime.Console;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonEntryCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryListCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.JCompiller.GhostList;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ClassInspector.ClassInspectorDic;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ListTryGet;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Has no fields. Every method is static and works only on its arguments plus the shared Core and
 * ClassInspectorDic lookups.
 */
public class ClassInspector {
    /**
     * Builds inspector rows for the public and package-private fields declared directly on
     * classAddress; getDeclaredFields() leaves out inherited fields. An empty list is returned
     * when context or classAddress is null. Each row reads and writes instance through reflection
     * and reports edits to listener, which may be null.
     */
    public static List<InsEntry> getInspector(Class classAddress, Object instance, Context context, Listener listener) {
        // Rows are appended in the order getDeclaredFields() returns the fields. That order is not
        // sorted here, so the inspector layout follows the runtime's field order.
        List<InsEntry> list = new LinkedList<>();
        // The Toast calls and the registry editors further down both need the context, so without
        // one no rows are built at all.
        if(context == null) return list;

        // This check comes before the null-instance row below, because that row needs a class
        // name.
        if (classAddress == null) return list;
        if (instance == null) {

            // One text row naming the class replaces the field rows. The nested calls for a null
            // compiled-class array element or a null compiled-class field value show this row
            // inside their panel.
            list.add(new InsEntry("null element type " + classAddress.getName(), 12));
            return list;
        }

        Field[] fields = null;

        try {
            // Errors are caught as well as exceptions. After either one, fields stays null and the
            // method returns the empty list.
            fields = classAddress.getDeclaredFields();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (fields == null) return list;

        // Each field is tested against the type branches in a fixed order, and the first match
        // decides. One field yields at most one top-level row, and a field of an unhandled type
        // with no registry match yields none.
        for (Field field : fields) {
            // Static fields pass the filter below. Field.get and Field.set ignore the instance for
            // them, so their rows read and write the class-wide value.
            int modifiers = field.getModifiers();
            // Only protected and private fields are skipped. Static and final fields are not
            // filtered by this check.
            if (Modifier.isProtected(modifiers) || Modifier.isPrivate(modifiers)) continue;

            // field.getType() is the declared type, so an Object field that currently holds an
            // array is not treated as an array here and goes to the final branch.
            if (field.getType().isArray()) {
                try {
                    // unpack boxes every element into a new Object[]. A null array field yields
                    // null, and the field gets no row at all.
                    Object[] objects = unpack(field.get(instance));
                    if (objects == null) continue;

                    InsComponent insComponent;
                    InsEntry insEntry;
                    // The panel title is the field name and rightTittle shows the slot count. For
                    // example, a float[3] field reads "A (3)" and an empty array reads "A (0)".
                    insComponent = new InsComponent(field.getName(), true);
                    insEntry = new InsEntry(insComponent);
                    insEntry.insComponent.topbarColor = R.color.interface_panel;
                    if (objects == null) {
                        insEntry.insComponent.rightTittle = "A";
                    } else insEntry.insComponent.rightTittle = "A (" + objects.length + ")";

                    // The size row and every element row go into this one entries list in order:
                    // size first, then Element 0, Element 1 and so on.
                    List<InsEntry> entries = insEntry.insComponent.entries;
                    // finalObjects is the single boxed copy shared by all rows of this panel.
                    // Element edits change it, and get() on any row reads it, until the inspector
                    // is rebuilt from the field.
                    Object[] finalObjects = objects;

                    Field finalField = field;
                    entries.add(new InsEntry(new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {
                            // A null Variable from the editor is ignored, with no write and no
                            // notification. Every setter in this method has the same guard.
                            if (variable != null) {
                                // Resizing copies the first min(old, new) elements and leaves new
                                // slots null. Example: [1.5, 2.5, 3.5] resized to 5 gives [1.5,
                                // 2.5, 3.5, null, null]. Written to a float[], this becomes {1.5,
                                // 2.5, 3.5, 0, 0}, because toFloatArray leaves failed unboxings at
                                // 0. Resizing to 0 gives an empty array.
                                Object[] resized = new Object[variable.int_value];
                                // The copy loop runs only for a positive length, so resizing to 0
                                // stores an empty array and copies none of the old values.
                                if (variable.int_value > 0) {
                                    for (int i = 0; i < resized.length; i++) {
                                        if (finalObjects.length <= i) continue;

                                        resized[i] = finalObjects[i];
                                    }
                                }

                                // The field is replaced before the listener runs, so
                                // onValueChanged already sees the resized array.
                                updateArrayFromInstance(finalField, instance, resized);
                                if (listener != null){
                                    listener.onValueChanged(finalField, instance, classAddress);
                                    // The element count changed, so the inspector is rebuilt.
                                    // Element edits below keep the row count the same and only
                                    // notify.
                                    listener.refreshInspector();
                                }
                            }
                        }


                        @Override
                        public Variable get() {
                            // This reports the length captured when the inspector was built, not
                            // the field's current length.
                            return new Variable("", "" + finalObjects.length);
                        }
                    }, "size", InsEntry.Type.SLInt));

                    // Only primitive float[] and int[] match these checks. Float[] and Integer[]
                    // fall through to the object branch, while the boolean check accepts both
                    // boolean[] and Boolean[].
                    if (field.getType().getComponentType() == float.class) {
                        // This branch is reached only for primitive float[]. It builds one SLFloat
                        // row per slot of the boxed copy, so a 3-slot array gives Element 0 to
                        // Element 2.
                        for (int i = 0; i < objects.length; i++) {
                            List<InsEntry> elementEntries = insEntry.insComponent.entries;
                            // finalI copies the loop index so each callback keeps its own slot.
                            // The changing loop variable cannot be captured by the anonymous
                            // class.
                            int finalI = i;

                            Field finalField1 = field;
                            elementEntries.add(new InsEntry(new InsEntryCallBack() {
                                @Override
                                public void set(Variable variable) {
                                    if (variable != null) {
                                        // Edits go into the boxed copy finalObjects, and then the
                                        // whole copy is written back as a newly built array. The
                                        // field never holds finalObjects itself.
                                        finalObjects[finalI] = variable.float_value;
                                        updateArrayFromInstance(finalField1, instance, finalObjects);
                                        // Notification follows the write-back, so the listener
                                        // sees the rebuilt array in the field.
                                        if (listener != null) listener.onValueChanged(finalField1, instance, classAddress);
                                    }
                                }

                                @Override
                                public Variable get() {
                                    // Reads the shared copy rather than the field. A slot holding
                                    // Float 1.5 shows "1.5", and after an edit it shows the edited
                                    // value even before any refresh.
                                    return new Variable("", finalObjects[finalI] + "");
                                }
                            }, "Element " + i, InsEntry.Type.SLFloat));
                        }
                    } else if (field.getType().getComponentType() == int.class) {
                        // Primitive int[] rows work like the float rows. They store int_value into
                        // the shared copy, which toIntArray then unboxes back into the field.
                        for (int i = 0; i < objects.length; i++) {
                            List<InsEntry> elementEntries = insEntry.insComponent.entries;
                            int finalI = i;

                            Field finalField1 = field;
                            elementEntries.add(new InsEntry(new InsEntryCallBack() {
                                @Override
                                public void set(Variable variable) {
                                    if (variable != null) {
                                        finalObjects[finalI] = variable.int_value;
                                        updateArrayFromInstance(finalField1, instance, finalObjects);
                                        if (listener != null) listener.onValueChanged(finalField1, instance, classAddress);
                                    }
                                }

                                @Override
                                public Variable get() {
                                    return new Variable("", finalObjects[finalI] + "");
                                }
                            }, "Element " + i, InsEntry.Type.SLInt));
                        }
                    }else if (field.getType().getComponentType() == String.class) {
                        // String[] rows store str_value into the shared copy as given.
                        // toStringArray then keeps even a null value in that slot.
                        for (int i = 0; i < objects.length; i++) {
                            List<InsEntry> elementEntries = insEntry.insComponent.entries;
                            int finalI = i;

                            Field finalField1 = field;
                            elementEntries.add(new InsEntry(new InsEntryCallBack() {
                                @Override
                                public void set(Variable variable) {
                                    if (variable != null) {
                                        finalObjects[finalI] = variable.str_value;
                                        updateArrayFromInstance(finalField1, instance, finalObjects);
                                        if (listener != null) listener.onValueChanged(finalField1, instance, classAddress);
                                    }
                                }

                                @Override
                                public Variable get() {
                                    // A null slot is shown as empty text, while the slot itself
                                    // stays null until an edit writes to it.
                                    String value = (String) finalObjects[finalI];
                                    if(value == null) value = "";
                                    return new Variable("", "" + value);
                                }
                            }, "Element " + i, InsEntry.Type.SLString));
                        }
                    }else if (field.getType().getComponentType() == boolean.class || field.getType().getComponentType() == Boolean.class) {
                        // Unlike the float and int checks, this one also matches Boolean[]. A null
                        // Boolean slot therefore shows "null" in get(), and that array is written
                        // back through typeArray rather than toBooleanArray.
                        for (int i = 0; i < objects.length; i++) {
                            List<InsEntry> elementEntries = insEntry.insComponent.entries;
                            int finalI = i;

                            Field finalField1 = field;
                            elementEntries.add(new InsEntry(new InsEntryCallBack() {
                                @Override
                                public void set(Variable variable) {
                                    if (variable != null) {
                                        finalObjects[finalI] = variable.booolean_value;
                                        updateArrayFromInstance(finalField1, instance, finalObjects);
                                        if (listener != null) listener.onValueChanged(finalField1, instance, classAddress);
                                    }
                                }

                                @Override
                                public Variable get() {
                                    return new Variable("", finalObjects[finalI] + "");
                                }
                            }, "Element " + i, InsEntry.Type.SingleLineBoolean));
                        }
                    } else {
                        // typeName keeps its starting value if reading the component type throws,
                        // and it is then passed unchanged to trySearchClass and match().
                        String typeName = "";
                        try {
                            typeName = field.getType().getComponentType().getName();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }

                        // The lookup inside this loop depends only on typeName, so every element
                        // of one array takes the same path. Only the element index changes from
                        // one pass to the next.
                        for (int i = 0; i < objects.length; i++) {
                            // Types the compiler does not know, and Component subclasses, are
                            // routed to the first matching ClassInspectorDic entry. Other compiled
                            // classes are inspected recursively, with one panel per element. If no
                            // registry entry matches, the element gets no row.
                            Class<?> classRegister = Core.jCompiller.trySearchClass(typeName);
                            // Compiled Component subclasses also go to the registry, so this
                            // method never expands them field by field.
                            if (classRegister == null || Component.class.isAssignableFrom(classRegister)) {
                                // The order of ClassInspectorDic.getClasses() matters, because only the
                                // first entry whose match() accepts the type name is used.
                                for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {

                                    // The first entry whose match() accepts the name handles the
                                    // element. Later entries are not asked, even if that entry
                                    // returns no row.
                                    if (entry.classInterface.match(typeName)) {
                                        GetSetterListener setterListener = new GetSetterListener() {
                                            @Override
                                            public void onSet(Object newObject) {
                                                // The registry editor is handed finalObjects and
                                                // index i. onSet pushes that boxed copy back into
                                                // the field.
                                                updateArrayFromInstance(finalField, instance, finalObjects);

                                                if(listener != null){
                                                    listener.onValueChanged(finalField, instance, classAddress);
                                                }
                                            }
                                        };

                                        // The editor receives the shared copy and index i rather
                                        // than the element. A change it makes to finalObjects[i]
                                        // is therefore what onSet writes back into the field.
                                        InsEntry inspectorForArray = entry.classInterface.getInspectorForArray(context, finalObjects, i, instance, "Element " + i, setterListener);
                                        // A null row from the registry leaves this element without
                                        // a row, but the loop has already stopped at the first
                                        // match.
                                        if(inspectorForArray != null){
                                            insEntry.insComponent.entries.add(inspectorForArray);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                try {
                                    // Each compiled-class element gets its own panel, titled
                                    // "Element i", inside the array panel.
                                    InsComponent elementComponent = new InsComponent("Element " + i, true);
                                    InsEntry elementEntry = new InsEntry(elementComponent);
                                    elementEntry.insComponent.topbarColor = R.color.interface_panel;
                                    // A null element comes back as the single "null element type"
                                    // entry produced at the top of getInspector.
                                    elementEntry.insComponent.entries.addAll(ClassInspector.getInspector(classRegister, finalObjects[i], context, listener));
                                    // Edits in this nested panel change the element object itself.
                                    // For an object array, unpack copied the same object
                                    // reference, so the field's array sees those edits without any
                                    // write-back.
                                    insEntry.insComponent.entries.add(elementEntry);
                                } catch (IllegalArgumentException e) {
                                    // The failure drops only this element's panel, and the
                                    // remaining elements are still processed.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // The array panel is added only after all its rows are built. An
                    // IllegalAccessException from reading the field skips the whole field.
                    list.add(insEntry);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (field.getType() == float.class || field.getType() == Float.class) {
                // One callback pair serves both float and Float fields. get() concatenates the
                // boxed value, so a Float field holding null shows "null".
                InsEntryCallBack callBack = new InsEntryCallBack() {
                    @Override
                    public void set(Variable variable) {
                        if (variable != null) {
                            try {
                                // Field.set takes an Object, so the value arrives boxed and is
                                // unwrapped for a primitive float field. A failure is printed, and
                                // the field keeps its old value.
                                field.set(instance, variable.float_value);
                            } catch (IllegalAccessException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            // This notification runs even when field.set threw, so a call to
                            // onValueChanged does not prove that the value changed.
                            if (listener != null) {
                                listener.onValueChanged(field, instance, classAddress);
                            }
                        }
                    }

                    @Override
                    public Variable get() {
                        try {
                            return new Variable("", "" + field.get(instance));
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        // On a read failure the editor shows 0 instead of failing.
                        return new Variable("", "0");
                    }
                };

                list.add(new InsEntry(callBack, field.getName(), InsEntry.Type.SLFloat));
            } else if (field.getType() == int.class || field.getType() == Integer.class) {
                // int and Integer fields behave like the float row: a boxed set, a null Integer
                // shown as "null", and "0" if the read throws.
                InsEntryCallBack callBack = new InsEntryCallBack() {
                    @Override
                    public void set(Variable variable) {
                        if (variable != null) {
                            try {
                                field.set(instance, variable.int_value);
                            } catch (IllegalAccessException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                listener.onValueChanged(field, instance, classAddress);
                            }
                        }
                    }

                    @Override
                    public Variable get() {
                        try {
                            return new Variable("", "" + field.get(instance));
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        // On a read failure the editor shows 0.
                        return new Variable("", "0");
                    }
                };

                list.add(new InsEntry(callBack, field.getName(), InsEntry.Type.SLInt));
            } else if (field.getType() == String.class) {
                // This row never writes null into a String field, and a stored null reads back as
                // empty text.
                InsEntryCallBack callBack = new InsEntryCallBack() {
                    @Override
                    public void set(Variable variable) {
                        if (variable != null) {
                            try {
                                // A null from the editor is stored as "", so this setter never
                                // makes the field null.
                                field.set(instance, variable.str_value != null ? variable.str_value : "");
                            } catch (IllegalAccessException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                listener.onValueChanged(field, instance, classAddress);
                            }
                        }
                    }

                    @Override
                    public Variable get() {
                        try {
                            String value = (String) field.get(instance);
                            // A null field is shown as empty text.
                            if (value == null) value = "";
                            return new Variable("", value);
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        return new Variable("", "");
                    }
                };

                list.add(new InsEntry(callBack, field.getName(), InsEntry.Type.SLString));
            } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                // boolean and Boolean fields share this row. Its get() unboxes, so it needs the
                // NullPointerException catch that the float and int rows leave out.
                InsEntryCallBack callBack = new InsEntryCallBack() {
                    @Override
                    public void set(Variable variable) {
                        if (variable != null) {
                            try {
                                // A null booolean_value written to a primitive boolean field makes
                                // Field.set throw IllegalArgumentException. That is caught, and
                                // the field stays unchanged.
                                field.set(instance, variable.booolean_value);
                            } catch (IllegalAccessException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                listener.onValueChanged(field, instance, classAddress);
                            }
                        }
                    }

                    @Override
                    public Variable get() {
                        try {
                            // A Boolean field holding null throws here on unboxing, and the row
                            // falls back to "false".
                            boolean value = (boolean) field.get(instance);
                            return new Variable("", value + "");
                        } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                            e.printStackTrace();
                        }

                        return new Variable("", "false");
                    }
                };

                list.add(new InsEntry(callBack, field.getName(), InsEntry.Type.SingleLineBoolean));
            } else if (field.getType() == ArrayList.class) {
                try {
                    ArrayList arrayList = null;
                    // The rows bind to this live list object, not a copy. Element edits therefore
                    // change it in place, and no field.set is needed.
                    arrayList = (ArrayList) field.get(instance);

                    // A null list shows only a header ending in "[null]", with no rows and no Add
                    // button, so it cannot be filled from this inspector.
                    if (arrayList == null) {
                        InsComponent insComponent = new InsComponent(field.getName() + "[null]", true);
                        InsEntry insEntry = new InsEntry(insComponent);
                        insEntry.insComponent.topbarColor = R.color.interface_panel;
                        list.add(insEntry);
                        // continue skips the rest of the body, including the list.add at its end,
                        // so this header is the field's only row.
                        continue;
                    }


                    InsComponent insComponent = new InsComponent(field.getName(), true);
                    InsEntry insEntry = new InsEntry(insComponent);
                    insEntry.insComponent.topbarColor = R.color.interface_panel;
                    // The count includes null slots. [1, null, 2] shows "AL (3)" but builds only
                    // two element rows, Element 0 and Element 2.
                    insEntry.insComponent.rightTittle = "AL (" + arrayList.size() + ")";
                    // element starts at 0 and advances in only two places, the null skip and the
                    // end of each pass. It therefore equals i at the top of every pass.
                    int element = 0;

                    // Removal needs two taps on the same element; holds the position of the first tap
                    final int[] deletingPos = {-1};
                    for (int i = 0; i < arrayList.size(); i++) {
                        // tryGet receives the index and the list. A null it returns takes the same
                        // path as a null element.
                        Object object = ListTryGet.tryGet(i, arrayList);
                        if (object == null) {
                            // Nulls still advance element, so "Element n" and the index used by
                            // set() stay equal to the list position.
                            element++;
                            continue;
                        }
                        List<InsEntry> entries;
                        // Objects taken from a list are always boxed, so only the wrapper-class
                        // comparisons in these checks can match.
                        if (object.getClass() == float.class || object.getClass() == Float.class) {
                            entries = insEntry.insComponent.entries;
                            // finalX fixes the row's position. set() writes to that index on the
                            // live list, even if the list has changed since the row was built.
                            int finalX = element;
                            ArrayList finalArrayList2 = arrayList;

                            Field finalField = field;
                            entries.add(new InsEntry(new InsEntryCallBack() {
                                @Override
                                public void set(Variable variable) {
                                    if (variable != null) {
                                        // ArrayList.set replaces the slot in place, so every
                                        // holder of this list object sees the new value.
                                        finalArrayList2.set(finalX, variable.float_value);
                                        if (listener != null) {
                                            listener.onValueChanged(finalField, instance, classAddress);
                                        }
                                    }
                                }

                                @Override
                                public Variable get() {
                                    // get() returns the element captured when the row was built,
                                    // not the list's current content.
                                    return new Variable("", ((Float) object).floatValue() + "");
                                }
                            }, "Element " + finalX, InsEntry.Type.SLFloat));

                        } else if (object.getClass() == int.class || object.getClass() == Integer.class) {
                            // Integer elements work like the Float ones. set() replaces the slot
                            // with int_value, and get() shows the element captured at build time.
                            entries = insEntry.insComponent.entries;
                            int finalX = element;
                            ArrayList finalArrayList1 = arrayList;

                            Field finalField1 = field;
                            entries.add(new InsEntry(new InsEntryCallBack() {
                                @Override
                                public void set(Variable variable) {
                                    if (variable != null) {
                                        finalArrayList1.set(finalX, variable.int_value);
                                        if (listener != null) {
                                            listener.onValueChanged(finalField1, instance, classAddress);
                                        }
                                    }
                                }

                                @Override
                                public Variable get() {
                                    return new Variable("", ((Integer) object).intValue() + "");
                                }
                            }, "Element " + finalX, InsEntry.Type.SLInt));
                        } else if (object.getClass() == String.class) {
                            // For String elements, set() stores str_value as given, null included,
                            // while get() shows the captured text.
                            entries = insEntry.insComponent.entries;
                            int finalX = element;
                            ArrayList finalArrayList3 = arrayList;

                            Field finalField2 = field;
                            entries.add(new InsEntry(new InsEntryCallBack() {
                                @Override
                                public void set(Variable variable) {
                                    if (variable != null) {
                                        finalArrayList3.set(finalX, variable.str_value);
                                        if (listener != null) {
                                            listener.onValueChanged(finalField2, instance, classAddress);
                                        }
                                    }
                                }

                                @Override
                                public Variable get() {
                                    String value = (String) object;
                                    if (value == null) value = "";

                                    return new Variable("", "" + value);
                                }
                            }, "Element " + finalX, InsEntry.Type.SLString));
                        } else if (object.getClass() == boolean.class || object.getClass() == Boolean.class) {
                            // Boolean elements differ from the three row kinds above in get(),
                            // which reads the live list again at this position.
                            entries = insEntry.insComponent.entries;
                            int finalX = element;
                            ArrayList finalArrayList4 = arrayList;

                            Field finalField3 = field;
                            entries.add(new InsEntry(new InsEntryCallBack() {
                                @Override
                                public void set(Variable variable) {
                                    if (variable != null) {
                                        finalArrayList4.set(finalX, variable.booolean_value);
                                        if (listener != null) {
                                            listener.onValueChanged(finalField3, instance, classAddress);
                                        }
                                    }
                                }

                                @Override
                                public Variable get() {
                                    // Because it reads again, this row shows changes made to the
                                    // slot after the build. A null from tryGet prints as "null".
                                    Object value = ListTryGet.tryGet(finalX, finalArrayList4);
                                    return new Variable("", value + "");
                                }
                            }, "Element " + finalX, InsEntry.Type.SingleLineBoolean));
                        } else {
                            // inspectorForList stays null unless one of the two paths below builds
                            // a panel for the element.
                            InsComponent inspectorForList = null;
                            // The lookup uses the element's runtime class name, so one list can
                            // mix classes and each element takes its own path.
                            Class<?> classRegister = Core.jCompiller.trySearchClass(object.getClass().getName());
                            if (classRegister == null || Component.class.isAssignableFrom(classRegister)) {
                                // The first entry whose match() accepts the class name builds the
                                // row, and the entries after it are not consulted.
                                for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {

                                    if (entry.classInterface.match(object.getClass().getName())) {
                                        String tittle = "Element " + element;
                                        // The panel is created before getInspectorForList is
                                        // called. A matched element therefore gets a panel even
                                        // when the registry returns no row for it.
                                        inspectorForList = new InsComponent(tittle, true);
                                        inspectorForList.topbarColor = R.color.interface_panel;

                                        ArrayList finalArrayList = arrayList;

                                        // Registry editors get the list wrapped in a GhostList
                                        // plus the element position. onSet here only notifies the
                                        // listener, and unlike the array case nothing is written
                                        // back.
                                        GhostList ghostList = new GhostList(finalArrayList);
                                        GetSetterListener setterListener = new GetSetterListener() {
                                            @Override
                                            public void onSet(Object newObject) {
                                                if (listener != null) {
                                                    listener.onValueChanged(field, instance, classAddress);
                                                }
                                            }
                                        };

                                        // The position passed is element, which equals the list
                                        // index. For example, the third slot passes 2 and is
                                        // titled "Element 2".
                                        InsEntry elementEntry = entry.classInterface.getInspectorForList(context, ghostList, element, instance, tittle, setterListener);
                                        if(elementEntry != null){
                                            inspectorForList.entries.add(elementEntry);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // A compiled non-Component class gets a panel filled by a
                                // recursive call on the element itself. Nested edits therefore
                                // change the live object that the list still holds.
                                String tittle = "Element " + element;
                                inspectorForList = new InsComponent(tittle, true);
                                inspectorForList.topbarColor = R.color.interface_panel;
                                // Nested inspection uses the element's runtime class, not a type
                                // taken from the field.
                                inspectorForList.entries.addAll(ClassInspector.getInspector(object.getClass(), object, context, listener));
                                // A non-empty "name" string field becomes the element title
                                for (InsEntry entryK : inspectorForList.entries) {
                                    // Only rows of type SLString are considered, so a field named
                                    // name of another type does not rename the element.
                                    if (entryK.type == InsEntry.Type.SLString && entryK.tittle.equalsIgnoreCase("name")) {
                                        try {
                                            // The title comes from the first string row named
                                            // "name" (any case) whose text is non-empty. get() may
                                            // be called up to three times for that row.
                                            if (entryK.insEntryCallBack.get().str_value != null && entryK.insEntryCallBack.get().str_value.length() > 0) {
                                                inspectorForList.tittle = entryK.insEntryCallBack.get().str_value;
                                                break;
                                            }
                                        } catch (Exception | Error e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // When no registry entry matched, inspectorForList stays null and the
                            // element gets no row, but element still advances.
                            if (inspectorForList != null) {
                                ArrayList finalArrayList = arrayList;
                                // The wrapper row holds the panel, the element object and the
                                // removal callback below. The index i given to onRemove comes from
                                // the caller of that callback.
                                insEntry.insComponent.entries.add(new InsEntry(inspectorForList, object, new InsEntryListCallback() {
                                    @Override
                                    public void onRemove(Object object, int i) {
                                        // A tap on a different element moves the armed position to
                                        // that element. After a removal the state resets to -1, so
                                        // the next removal needs two taps again. All rows of this
                                        // list field share this one state.
                                        if (deletingPos[0] == i) {
                                            // The state is disarmed before the removal, so the
                                            // next tap anywhere starts a new two-tap cycle.
                                            deletingPos[0] = -1;
                                            // remove(Object) drops the first element equal to
                                            // object under equals(), not necessarily the tapped
                                            // position.
                                            finalArrayList.remove(object);

                                            // The listener is told after the removal, so it sees
                                            // the shortened list.
                                            if (listener != null) {
                                                listener.onValueChanged(field, instance, classAddress);
                                            }
                                            // new Handler() binds to the calling thread's looper.
                                            // The refresh therefore runs 50 ms later, after this
                                            // callback and the listener call have returned.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Core.editor.inspectorToCore != null) {
                                                        // refreshObject receives the i passed to onRemove,
                                                        // not a position computed here.
                                                        Core.editor.inspectorToCore.refreshObject(i);
                                                    }
                                                }
                                            }, 50);
                                        } else {
                                            // A first tap only records i and shows the toast. The
                                            // list itself is untouched.
                                            deletingPos[0] = i;

                                            Toast.makeText(context, "Tap again to remove element " + i, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }));
                            }
                        }

                        // This is reached after every non-null element, matched or not, which
                        // keeps element equal to the next index.
                        element++;
                    }


                    // Add is offered only for a non-empty list, because the new element's type is
                    // taken from the last non-null element. If every element is null, a click
                    // shows the "Failed to determine class type" toast instead.
                    if (arrayList.size() > 0) {
                        ArrayList finalArrayList1 = arrayList;
                        insEntry.insComponent.entries.add(new InsEntry(new ButtonEntryCallback() {
                            @Override
                            public void onClicked(View view, int adapterPosition) {
                                // This is the list object captured at build time. If the field is
                                // later given a different list, a click still grows this one.
                                ArrayList list = finalArrayList1;
                                // The last non-null element picks the type. For example, [1.5,
                                // null] yields a Float, so 0.0f is appended at the end.
                                Object last = searchLastNonNull(list);
                                if (last != null){
                                    // Primitive-like elements get the defaults 0f, 0, "" and
                                    // false.
                                    if (last.getClass() == float.class || last.getClass() == Float.class) list.add((Float) 0.0f);
                                    else if (last.getClass() == int.class || last.getClass() == Integer.class) list.add((Integer) 0);
                                    else if (last.getClass() == String.class) list.add("");
                                    else if (last.getClass() == boolean.class || last.getClass() == Boolean.class) list.add((Boolean) false);
                                    else {
                                        // A compiled non-Component class gets a fresh instance
                                        // from its no-argument constructor. No field of last is
                                        // copied into it.
                                        Class<?> duplicateClass = Core.jCompiller.trySearchClass(last.getClass().getName());
                                        if (duplicateClass != null && !Component.class.isAssignableFrom(duplicateClass)) {
                                            try {
                                                // newInstance needs an accessible no-argument
                                                // constructor. On failure nothing is added, and
                                                // neither the listener nor the refresh runs.
                                                list.add(duplicateClass.newInstance());
                                            } catch (IllegalAccessException | InstantiationException e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                        } else {
                                            boolean added = false;
                                            for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                                                if (entry.classInterface.match(last.getClass().getName())) {
                                                    // The registry's newInstance() supplies the element,
                                                    // and whatever it returns is appended, null
                                                    // included.
                                                    list.add(entry.classInterface.newInstance());
                                                    added = true;
                                                    break;
                                                }
                                            }
                                            // If no registry entry accepts the class, nothing is
                                            // added and no notification or refresh follows.
                                            if (!added) return;
                                        }
                                    }
                                    // This is reached only after an element was appended, because
                                    // every failure path above returns first.
                                    if (listener != null) {
                                        listener.onValueChanged(field, instance, classAddress);
                                    }
                                    // The refresh is posted to the calling thread's looper and
                                    // runs 50 ms later, after this click handler and the listener
                                    // call have returned.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Core.editor.inspectorToCore != null) {
                                                // This refreshes the row at the Add button's adapter
                                                // position.
                                                Core.editor.inspectorToCore.refreshObject(adapterPosition);
                                            }
                                        }
                                    }, 50);
                                }else Toast.makeText(context, "Failed to determine class type", Toast.LENGTH_SHORT).show();
                            }
                        }, "Add"));
                    }

                    // The panel is added only after all element rows and the Add button are in
                    // place.
                    list.add(insEntry);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

            } else if (field.getType() == List.class) {
                // java.util.List fields follow the ArrayList branch. The differences are the "L
                // (n)" label, a null check around the whole body, and new String("") as the Add
                // default.
                try {
                    List arrayList = null;
                    arrayList = (List) field.get(instance);
                    // Here the null check wraps the whole body instead of using continue as the
                    // ArrayList branch does. A null list still gets only the "[null]" header.
                    if (arrayList != null) {
                        // Removal needs two taps on the same element; holds the position of the first tap
                        final int[] deletingPos = {-1};
                        InsComponent insComponent = new InsComponent(field.getName(), true);
                        InsEntry insEntry = new InsEntry(insComponent);
                        insEntry.insComponent.topbarColor = R.color.interface_panel;
                        // As with the ArrayList count, null slots are included. A 3-slot list
                        // holding one null shows "L (3)" and two element rows.
                        insEntry.insComponent.rightTittle = "L (" + arrayList.size() + ")";
                        int element = 0;
                        for (int i = 0; i < arrayList.size(); i++) {

                            Object object = ListTryGet.tryGet(i, arrayList);
                            // Nulls still advance element, so "Element n" and the index used by
                            // set() stay equal to the list position.
                            if(object == null) { element++; continue; }

                            List<InsEntry> entries;
                            if (object.getClass() == float.class || object.getClass() == Float.class) {
                                entries = insEntry.insComponent.entries;
                                int finalX = element;
                                List finalArrayList1 = arrayList;

                                Field finalField = field;
                                entries.add(new InsEntry(new InsEntryCallBack() {
                                    @Override
                                    public void set(Variable variable) {
                                        if (variable != null) {
                                            finalArrayList1.set(finalX, variable.float_value);
                                            if (listener != null) {
                                                listener.onValueChanged(finalField, instance, classAddress);
                                            }
                                        }
                                    }

                                    @Override
                                    public Variable get() {
                                        // As in the ArrayList branch, Float rows read the element
                                        // captured at build time.
                                        return new Variable("", ((Float) object).floatValue() + "");
                                    }
                                }, "Element " + finalX, InsEntry.Type.SLFloat));

                            } else if (object.getClass() == int.class || object.getClass() == Integer.class) {
                                entries = insEntry.insComponent.entries;
                                int finalX = element;
                                List finalArrayList2 = arrayList;

                                Field finalField1 = field;
                                entries.add(new InsEntry(new InsEntryCallBack() {
                                    @Override
                                    public void set(Variable variable) {
                                        if (variable != null) {
                                            finalArrayList2.set(finalX, variable.int_value);
                                            if (listener != null) {
                                                listener.onValueChanged(finalField1, instance, classAddress);
                                            }
                                        }
                                    }

                                    @Override
                                    public Variable get() {
                                        return new Variable("", ((Integer) object).intValue() + "");
                                    }
                                }, "Element " + finalX, InsEntry.Type.SLInt));
                            } else if (object.getClass() == String.class) {
                                entries = insEntry.insComponent.entries;
                                int finalX = element;
                                List finalArrayList3 = arrayList;

                                Field finalField2 = field;
                                entries.add(new InsEntry(new InsEntryCallBack() {
                                    @Override
                                    public void set(Variable variable) {
                                        if (variable != null) {
                                            finalArrayList3.set(finalX, variable.str_value);
                                            if (listener != null) {
                                                listener.onValueChanged(finalField2, instance, classAddress);
                                            }
                                        }
                                    }

                                    @Override
                                    public Variable get() {
                                        String value = (String) object;
                                        if (value == null) value = "";

                                        return new Variable("", "" + value);
                                    }
                                }, "Element " + finalX, InsEntry.Type.SLString));
                            } else if (object.getClass() == boolean.class || object.getClass() == Boolean.class) {
                                entries = insEntry.insComponent.entries;
                                int finalX = element;
                                List finalArrayList4 = arrayList;

                                Field finalField3 = field;
                                entries.add(new InsEntry(new InsEntryCallBack() {
                                    @Override
                                    public void set(Variable variable) {
                                        if (variable != null) {
                                            finalArrayList4.set(finalX, variable.booolean_value);
                                            if (listener != null) {
                                                listener.onValueChanged(finalField3, instance, classAddress);
                                            }
                                        }
                                    }

                                    @Override
                                    public Variable get() {
                                        // As in the ArrayList branch, the boolean row reads the
                                        // live list again at its position.
                                        Object value = ListTryGet.tryGet(finalX, finalArrayList4);
                                        return new Variable("", value + "");
                                    }
                                }, "Element " + finalX, InsEntry.Type.SingleLineBoolean));
                            } else {
                                InsComponent inspectorForList = null;
                                // The class is looked up per element, so the list may mix classes.
                                Class<?> classRegister = Core.jCompiller.trySearchClass(object.getClass().getName());
                                if (classRegister == null || Component.class.isAssignableFrom(classRegister)) {
                                    for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {

                                        if (entry.classInterface.match(object.getClass().getName())) {

                                            String tittle = "Element " + element;
                                            inspectorForList = new InsComponent(tittle, true);
                                            inspectorForList.topbarColor = R.color.interface_panel;
                                            List finalArrayList = arrayList;

                                            GhostList ghostList = new GhostList(finalArrayList);
                                            GetSetterListener setterListener = new GetSetterListener() {
                                                @Override
                                                public void onSet(Object newObject) {
                                                    if (listener != null) {
                                                        listener.onValueChanged(field, instance, classAddress);
                                                    }
                                                }
                                            };

                                            // Registry editors see the list through a GhostList
                                            // plus the element's index. The onSet above only
                                            // notifies.
                                            InsEntry elementEntry = entry.classInterface.getInspectorForList(context, ghostList, element, instance, tittle, setterListener);
                                            if(elementEntry != null){
                                                inspectorForList.entries.add(elementEntry);
                                            }
                                            break;
                                        }
                                    }
                                } else {

                                    String tittle = "Element " + element;
                                    inspectorForList = new InsComponent(tittle, true);
                                    inspectorForList.topbarColor = R.color.interface_panel;

                                    // Nested rows edit the element object in place, and the list
                                    // still holds that same object.
                                    List<InsEntry> entries1 = ClassInspector.getInspector(object.getClass(), object, context, listener);
                                    inspectorForList.entries.addAll(entries1);

                                    // A non-empty "name" string field becomes the element title
                                    for (InsEntry entryK : inspectorForList.entries) {
                                        if (entryK.type == InsEntry.Type.SLString && entryK.tittle.equalsIgnoreCase("name")) {
                                            try {
                                                // The first non-empty name wins. An empty or null
                                                // text moves the search on to later rows.
                                                if (entryK.insEntryCallBack.get().str_value != null && entryK.insEntryCallBack.get().str_value.length() > 0) {
                                                    inspectorForList.tittle = entryK.insEntryCallBack.get().str_value;
                                                    break;
                                                }
                                            } catch (Exception | Error e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }
                                if (inspectorForList != null) {
                                    List finalArrayList = arrayList;
                                    insEntry.insComponent.entries.add(new InsEntry(inspectorForList, object, new InsEntryListCallback() {
                                        @Override
                                        public void onRemove(Object object, int i) {
                                            // The same two-tap rule as in the ArrayList branch
                                            // applies, using the deletingPos array that belongs to
                                            // this field.
                                            if (deletingPos[0] == i) {
                                                deletingPos[0] = -1;
                                                finalArrayList.remove(object);

                                                if (listener != null) {
                                                    listener.onValueChanged(field, instance, classAddress);
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (Core.editor.inspectorToCore != null) {
                                                            Core.editor.inspectorToCore.refreshObject(i);
                                                        }
                                                    }
                                                }, 50);
                                            } else {
                                                deletingPos[0] = i;

                                                Toast.makeText(context, "Tap again to remove element " + i, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }));
                                }
                            }

                            element++;
                        }

                        // Add appears only when there is an element to copy the type from.
                        if (arrayList.size() > 0) {
                            List finalArrayList1 = arrayList;
                            insEntry.insComponent.entries.add(new InsEntry(new ButtonEntryCallback() {
                                @Override
                                public void onClicked(View view, int adapterPosition) {
                                    List list = finalArrayList1;
                                    // searchLastNonNull picks the type. [null, null] yields null
                                    // and the toast below.
                                    Object last = searchLastNonNull(list);

                                    if (last != null){
                                        // The defaults match the ArrayList branch: 0f, 0, an empty
                                        // String and false.
                                        if (last.getClass() == float.class || last.getClass() == Float.class) list.add((Float) 0.0f);
                                        else if (last.getClass() == int.class || last.getClass() == Integer.class) list.add((Integer) 0);
                                        else if (last.getClass() == String.class) list.add(new String(""));
                                        else if (last.getClass() == boolean.class || last.getClass() == Boolean.class) list.add((Boolean) false);
                                        else {
                                            Class<?> duplicateClass = Core.jCompiller.trySearchClass(last.getClass().getName());
                                            if (duplicateClass != null && !Component.class.isAssignableFrom(duplicateClass)) {
                                                try {
                                                    // On failure nothing is added, and the method
                                                    // returns before the listener call and the refresh.
                                                    list.add(duplicateClass.newInstance());
                                                } catch (IllegalAccessException | InstantiationException e) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                boolean added = false;
                                                for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                                                    if (entry.classInterface.match(last.getClass().getName())) {
                                                        list.add(entry.classInterface.newInstance());
                                                        added = true;
                                                        break;
                                                    }
                                                }
                                                if (!added) return;
                                            }
                                        }
                                        if (listener != null) {
                                            listener.onValueChanged(field, instance, classAddress);
                                        }
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (Core.editor.inspectorToCore != null) {
                                                    Core.editor.inspectorToCore.refreshObject(adapterPosition);
                                                }
                                            }
                                        }, 50);
                                    }else Toast.makeText(context, "Failed to determine class type", Toast.LENGTH_SHORT).show();
                                }
                            }, "Add"));
                        }

                        list.add(insEntry);
                    } else {
                        // A null List field shows only a header with "[null]" appended to its
                        // name, with no rows and no Add button.
                        InsComponent insComponent = new InsComponent(field.getName() + "[null]", true);
                        InsEntry insEntry = new InsEntry(insComponent);
                        insEntry.insComponent.topbarColor = R.color.interface_panel;
                        list.add(insEntry);
                    }
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

            } else {
                // The declared type name is looked up, so the runtime class of the value does not
                // affect this choice.
                Class<?> classRegister = Core.jCompiller.trySearchClass(field.getType().getName());

                // Unknown types and Component subclasses go to the first matching registry entry,
                // which is given the Field itself to read and write. Other compiled classes expand
                // into a nested panel built from the field's current value.
                if (classRegister == null || Component.class.isAssignableFrom(classRegister)) {
                    for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                        if (entry.classInterface.match(field.getType().getName())) {
                            // The entry may return null, which leaves the field without a row.
                            // Even then, only the first matching entry is tried.
                            InsEntry insEntry = entry.classInterface.getInspector(context, field, instance, field.getName(), new GetSetterListener() {
                                @Override
                                public void onSet(Object newObject) {
                                   if(listener != null){
                                       listener.onValueChanged(field, instance, classAddress);
                                   }
                                }
                            });
                            if(insEntry != null){
                                list.add(insEntry);
                            }

                            break;
                        }
                    }
                } else {
                    try {
                        // The panel is titled with the field name. Its nested rows come from the
                        // field's current value and list the declared type's fields.
                        InsComponent insComponent = new InsComponent(field.getName(), true);
                        InsEntry insEntry = new InsEntry(insComponent);
                        insEntry.insComponent.topbarColor = R.color.interface_panel;
                        // A null field value produces a nested "null element type" row.
                        insEntry.insComponent.entries.addAll(ClassInspector.getInspector(field.getType(), field.get(instance), context, listener));
                        list.add(insEntry);
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // Callers receive rows whose callbacks capture instance, context and listener. Those rows
        // keep working against that instance after this method returns.
        return list;
    }

    /**
     * Saves the same fields as a Variable tree. Scalars are named by field name, arrays and lists
     * become list values with index-named entries, compiled objects become nested lists, and
     * registry types go through save(). restoreVariables reads this layout back.
     */
    public static List<Variable> storeVariables(Class classAddress, Object instance) {
        // One Variable is added per saved field, in getDeclaredFields order. A field that fails to
        // read or matches nothing adds none.
        List<Variable> returnThis = new ArrayList<>();
        Field[] fields = null;

        try {
            // Fields come from the runtime class of instance, and classAddress is not read. A null
            // instance throws inside this try, so the result is an empty list. A nested null
            // object therefore saves as an empty list.
            fields = instance.getClass().getDeclaredFields();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (fields == null) return returnThis;

        for (Field field : fields) {
            int modifiers = field.getModifiers();
            // This is the same visibility filter as in getInspector, so saving covers the fields
            // the inspector shows, static ones included.
            if (Modifier.isProtected(modifiers) || Modifier.isPrivate(modifiers)) continue;

            if (field.getType().isArray()) {
                try {
                    // unpack yields the boxed copy, so the element loops below cast boxed values.
                    Object[] objects = unpack(field.get(instance));
                    // A null array field is left out, as it is from the inspector, so restoring
                    // keeps the field's own value.
                    if (objects == null) continue;

                    // Element Variables are named by index, as "0", "1" and so on, except for the
                    // nested objects noted below.
                    List<Variable> variables = new ArrayList<>();
                    // Only primitive float[] takes this branch. Float[] and Integer[] go to the
                    // object branch with their wrapper class names.
                    if (field.getType().getComponentType() == float.class) {
                        for (int i = 0; i < objects.length; i++) {
                            // The cast unboxes a Float. A float[] holds no nulls, so every slot
                            // saves a value. For example, {1.5, 2.5} saves "0"=1.5 and "1"=2.5.
                            variables.add(new Variable(i + "", (float) objects[i]));
                        }
                    } else if (field.getType().getComponentType() == int.class) {
                        for (int i = 0; i < objects.length; i++) {
                            variables.add(new Variable(i + "", (int) objects[i]));
                        }
                    } else if (field.getType().getComponentType() == String.class) {
                        for (int i = 0; i < objects.length; i++) {
                            // String elements are saved as given, null included.
                            variables.add(new Variable(i + "", (String) objects[i]));
                        }
                    } else if (field.getType().getComponentType() == boolean.class || field.getType().getComponentType() == Boolean.class) {
                        for (int i = 0; i < objects.length; i++) {
                            // Boolean[] can hold null, so null slots save as Type.NULL. A
                            // boolean[] never holds null, so each of its slots saves true or
                            // false.
                            variables.add(objects[i] == null ? new Variable(i + "", Variable.Type.NULL) : new Variable(i + "", (boolean) objects[i]));
                        }
                    } else {
                        String typeName = "";
                        try {
                            typeName = field.getType().getComponentType().getName();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < objects.length; i++) {
                            Class<?> classRegister = Core.jCompiller.trySearchClass(typeName);
                            if (classRegister == null || Component.class.isAssignableFrom(classRegister)) {
                                for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                                    if (entry.classInterface.match(typeName)) {
                                        // The match depends only on typeName, so either every
                                        // element reaches a matching entry or none does. An
                                        // unmatched type saves as an empty list.
                                        variables.add(entry.classInterface.save(i + "", objects[i]));
                                        break;
                                    }
                                }
                            } else {
                                try {
                                    // Nested objects in arrays are named by the component type
                                    // name instead of the index. Array restore reads entries by
                                    // position, so the name plays no part there.
                                    variables.add(new Variable(typeName, storeVariables(classRegister, objects[i])));
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // The array saves as one list Variable named after the field. Restoring builds
                    // an array with that list's length.
                    returnThis.add(new Variable(field.getName(), variables));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (field.getType() == float.class || field.getType() == Float.class) {
                try {
                    // The cast unboxes. A Float field holding null throws NullPointerException
                    // here, which is caught, and the field is left out of the save.
                    returnThis.add(new Variable(field.getName(), (float) field.get(instance)));
                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (field.getType() == int.class || field.getType() == Integer.class) {
                try {
                    // As with float, a null Integer field is left out of the save.
                    returnThis.add(new Variable(field.getName(), (int) field.get(instance)));
                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (field.getType() == String.class) {
                try {
                    // A null field saves no text, and restoring writes it back as "".
                    returnThis.add(new Variable(field.getName(), (String) field.get(instance)));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                try {
                    // A null Boolean field is left out in the same way.
                    returnThis.add(new Variable(field.getName(), (boolean) field.get(instance)));
                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (field.getType() == ArrayList.class) {
                try {
                    ArrayList<?> arrayList = null;
                    arrayList = (ArrayList) field.get(instance);

                    // A non-null list gets one element Variable per slot unless a registry-type
                    // element finds no matching entry.
                    if (arrayList != null) {
                        List<Variable> variables = new ArrayList<>();
                        int index = 0;
                        for (Object object : arrayList) {
                            // A null element keeps its slot as a Type.NULL entry. [a, null, b]
                            // saves as indexes 0, 1 and 2, and it restores as a three-item list
                            // with a null in the middle.
                            if(object == null){
                                variables.add(new Variable(index + "", Variable.Type.NULL));
                                index++;
                                continue;
                            }

                            if (object.getClass() == float.class || object.getClass() == Float.class) {
                                variables.add(new Variable(index + "", ((Float) object).floatValue()));
                            } else if (object.getClass() == int.class || object.getClass() == Integer.class) {
                                variables.add(new Variable(index + "", ((Integer) object).intValue()));
                            } else if (object.getClass() == String.class) {
                                String value = (String) object;
                                if (value == null) value = "";

                                variables.add(new Variable(index + "", value));
                            } else if (object.getClass() == boolean.class || object.getClass() == Boolean.class) {
                                boolean value = (boolean) object;
                                variables.add(new Variable(index + "", value));
                            } else {
                                Class<?> finalClass = object.getClass();
                                Class<?> register = Core.jCompiller.trySearchClass(finalClass.getName());
                                // Compiled classes save as nested lists, while unknown types and
                                // Component subclasses go through the registry. This is the same
                                // split as in getInspector.
                                if (register != null && !Component.class.isAssignableFrom(register)) {
                                    try {
                                        // The nested list holds the element's own saved fields and
                                        // is named by the element's position.
                                        Variable savedElement = new Variable(index + "", storeVariables(register, object));
                                        // inspectorClass records the element's runtime class,
                                        // because restoring a list element looks its class up by
                                        // this name. Arrays use the field's component type
                                        // instead.
                                        savedElement.inspectorClass = finalClass.getName();

                                        variables.add(savedElement);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Only the first entry whose match() accepts the runtime class
                                    // name saves the element.
                                    for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                                        if (entry.classInterface.match(object.getClass().getName())) {
                                            Variable savedElement = entry.classInterface.save(index + "", object);
                                            // A null result from save() is still added, which
                                            // keeps later positions intact. On restore, a null
                                            // entry leaves its slot null.
                                            if (savedElement != null) savedElement.inspectorClass = finalClass.getName();

                                            variables.add(savedElement);
                                            break;
                                        }
                                    }
                                }

                            }
                            index++;
                        }
                        // The saved list is named after the field, and restoreVariables finds it
                        // by that name.
                        returnThis.add(new Variable(field.getName(), variables));
                    } else {
                        // A null list is saved as an entry of type List, with no element list
                        // given here.
                        returnThis.add(new Variable(field.getName(), Variable.Type.List));
                    }

                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (field.getType() == List.class) {
                try {
                    List<?> arrayList = null;
                    arrayList = (List) field.get(instance);

                    if (arrayList != null) {
                        List<Variable> variables = new ArrayList<>();
                        int index = 0;
                        for (Object object : arrayList) {
                            // Unlike the ArrayList branch, null elements are dropped and index is
                            // not advanced, so saved positions count only non-null items. [a,
                            // null, b] is stored as "0"=a and "1"=b, and it restores as a two-item
                            // list.
                            if(object == null) continue;

                            if (object.getClass() == float.class || object.getClass() == Float.class) {
                                variables.add(new Variable(index + "", ((Float) object).floatValue()));
                            } else if (object.getClass() == int.class || object.getClass() == Integer.class) {
                                variables.add(new Variable(index + "", ((Integer) object).intValue()));
                            } else if (object.getClass() == String.class) {
                                String value = (String) object;
                                if (value == null) value = "";

                                variables.add(new Variable(index + "", value));
                            } else if (object.getClass() == boolean.class || object.getClass() == Boolean.class) {
                                boolean value = (boolean) object;
                                variables.add(new Variable(index + "", value));
                            } else {
                                Class<?> finalClass = object.getClass();
                                Class<?> register = Core.jCompiller.trySearchClass(finalClass.getName());
                                if (register != null && !Component.class.isAssignableFrom(register)) {
                                    try {
                                        Variable savedElement = new Variable(index + "", storeVariables(register, object));
                                        // inspectorClass is recorded here as well, so restoring a
                                        // List element can look up its class.
                                        savedElement.inspectorClass = finalClass.getName();

                                        variables.add(savedElement);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                                        if (entry.classInterface.match(object.getClass().getName())) {
                                            Variable savedElement = entry.classInterface.save(index + "", object);
                                            if (savedElement != null) savedElement.inspectorClass = finalClass.getName();

                                            variables.add(savedElement);
                                            break;
                                        }
                                    }
                                }

                            }
                            index++;
                        }
                        returnThis.add(new Variable(field.getName(), variables));
                    } else {
                        // A null List field saves like a null ArrayList field, as an entry of type
                        // List.
                        returnThis.add(new Variable(field.getName(), Variable.Type.List));
                    }

                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                // The declared type decides the route, as in getInspector.
                Class<?> classRegister = Core.jCompiller.trySearchClass(field.getType().getName());

                if (classRegister == null || Component.class.isAssignableFrom(classRegister)) {
                    for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                        if (entry.classInterface.match(field.getType().getName())) {
                            try {
                                // save() receives the field name and the current value, which may
                                // be null.
                                Variable variable = entry.classInterface.save(field.getName(), field.get(instance));
                                // A null result from save() is not added, so that field keeps its
                                // value on restore.
                                if (variable != null) returnThis.add(variable);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }

                            // Only the first match saves. An unmatched type leaves the field out
                            // of the save.
                            break;
                        }
                    }
                } else {
                    try {
                        // The nested list is named after the field, which is how restoreVariables
                        // finds it.
                        returnThis.add(new Variable(field.getName(), storeVariables(field.getType(), field.get(instance))));
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return returnThis;
    }

    /**
     * Writes saved variables back onto instance, matched by field name. Nothing happens when
     * variables or classAddress is null. Fields are taken from classAddress, while storeVariables
     * reads the instance's runtime class.
     */
    public static void restoreVariables(List<Variable> variables, Class classAddress, Object instance) {
        if (variables == null || classAddress == null) return;

        Field[] fields = null;

        try {
            // Because classAddress supplies the fields, a subclass instance restored with its base
            // class gets only the base class's declared fields.
            fields = classAddress.getDeclaredFields();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (fields == null) return;

        for (Field field : fields) {
            int modifiers = field.getModifiers();
            // This is the same filter storeVariables uses, so only fields of the kind that can be
            // saved are restored.
            if (Modifier.isProtected(modifiers) || Modifier.isPrivate(modifiers)) continue;

            // Each field scans the whole variable list, so restore time grows with the number of
            // fields times the number of variables.
            for (Variable variable : variables) {
                // Every variable whose name matches is applied in turn, so with duplicate names
                // the last one wins. Fields with no matching variable keep their current value,
                // and variables with no field are ignored.
                if (variable.name.equals(field.getName())) {

                    // The declared field type chooses the branch, not the type of the saved
                    // Variable.
                    if (field.getType().isArray()) {
                        String typeName = "";
                        try {
                            // typeName keeps its starting value if the lookup throws, as in
                            // getInspector.
                            typeName = field.getType().getComponentType().getName();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                        List<Variable> savedElements = variable.list_value;
                        if (savedElements != null) {
                            // The array keeps the saved length. Entries that are NULL, null or
                            // fail to restore stay null. Once written by updateArrayFromInstance,
                            // these become 0 in float[] and int[] and null in reference arrays.
                            Object[] objects = new Object[savedElements.size()];
                            // Entries are read by position, not by name. For example, saved
                            // "0"=1.5 and "1"=NULL for a float[] give {1.5, null}, which is
                            // written back as {1.5, 0}.
                            for (int i = 0; i < savedElements.size(); i++) {
                                Variable savedElement = savedElements.get(i);
                                if (savedElement == null) continue;
                                if (savedElement.type == Variable.Type.NULL) continue;

                                if (savedElement.type == Variable.Type.Float) {
                                    // Each primitive kind is taken from the saved entry's own type
                                    // and boxed as Float, Integer, String or Boolean before the
                                    // field conversion.
                                    objects[i] = savedElement.float_value;
                                } else if (savedElement.type == Variable.Type.Int) {
                                    objects[i] = savedElement.int_value;
                                } else if (savedElement.type == Variable.Type.String) {
                                    String value = savedElement.str_value;
                                    if (value == null) value = "";
                                    objects[i] = value;
                                } else if (savedElement.type == Variable.Type.Boolean) {
                                    objects[i] = savedElement.booolean_value.booleanValue();
                                } else {
                                    // Other entries resolve through the field's component type,
                                    // the same name storeVariables used. The same registry entry
                                    // or compiled class therefore handles both save and restore.
                                    Class<?> duplicateClass = Core.jCompiller.trySearchClass(typeName);
                                    if (duplicateClass == null || Component.class.isAssignableFrom(duplicateClass)) {
                                        for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                                            if (entry.classInterface.match(typeName)) {
                                                // Only the first matching entry restores the slot.
                                                // With no match, the slot stays null.
                                                objects[i] = entry.classInterface.restore(savedElement);
                                                break;
                                            }
                                        }
                                    } else {
                                        try {
                                            // newInstance needs an accessible no-argument
                                            // constructor. If it fails, this slot stays null.
                                            objects[i] = duplicateClass.newInstance();
                                            // The fresh object's fields are filled from the nested
                                            // saved list. If getList_value() returns null, the
                                            // nested call returns at once and the constructor
                                            // values remain.
                                            restoreVariables(savedElement.getList_value(), duplicateClass, objects[i]);
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        } catch (IllegalAccessException e) {
                                            // Access failures are also logged through Console.log.
                                            Console.log(e.toString());
                                            e.printStackTrace();
                                        } catch (InstantiationException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                            // All slots are written at once through the same conversion the
                            // inspector's array edits use.
                            updateArrayFromInstance(field, instance, objects);
                        } else {
                            // This runs when the matching variable has a null list_value.
                            try {
                                // A saved array without a list value clears the field.
                                field.set(instance, null);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (field.getType() == float.class || field.getType() == Float.class) {
                        try {
                            // The saved entry's type is not checked, so the field takes whatever
                            // float_value holds.
                            field.set(instance, variable.float_value);
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType() == int.class || field.getType() == Integer.class) {
                        try {
                            field.set(instance, variable.int_value);
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType() == String.class) {
                        try {
                            // Null text becomes "", which matches the inspector's String setter.
                            field.set(instance, variable.str_value != null ? variable.str_value : "");
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                        try {
                            // For a primitive boolean field, a null booolean_value makes Field.set
                            // throw IllegalArgumentException. That is caught here, and the field
                            // keeps its value.
                            field.set(instance, variable.booolean_value);
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType() == ArrayList.class) {
                        try {
                            ArrayList<?> arrayList = (ArrayList) field.get(instance);

                            List<Variable> savedElements = variable.list_value;
                            if (savedElements != null) {
                                // A new ArrayList is built instead of refilling the list the field
                                // currently holds.
                                ArrayList<Object> list = new ArrayList<>();

                                // list is still empty here, so the check holds whenever
                                // savedElements is non-empty, and the loop adds one null per saved
                                // entry. For example, 3 entries give [null, null, null].
                                if (list.size() != savedElements.size()) {
                                    for (int i = 0; i < savedElements.size(); i++) {
                                        list.add(null);
                                    }
                                }

                                int i = 0;
                                // list.set() replaces an element without a structural change, so
                                // setting while walking the list with for-each raises no
                                // ConcurrentModificationException. The list starts as
                                // savedElements.size() nulls and is filled by position, so any entry
                                // that fails to restore stays null in its slot.
                                for (Object object : list) {
                                    // i moves in step with the padded list, which has the same
                                    // size as savedElements, so get(i) stays in range.
                                    Variable savedElement = savedElements.get(i);
                                    // A null or NULL entry leaves the null placeholder in place,
                                    // which keeps the later positions unchanged.
                                    if (savedElement != null && savedElement.type != Variable.Type.NULL) {
                                        if (savedElement.type == Variable.Type.Float) {
                                            list.set(i, savedElement.float_value);
                                        } else if (savedElement.type == Variable.Type.Int) {
                                            list.set(i, savedElement.int_value);
                                        } else if (savedElement.type == Variable.Type.String) {
                                            // Restored list strings may be null, unlike scalar
                                            // String fields, where null becomes "".
                                            list.set(i, savedElement.str_value);
                                        } else if (savedElement.type == Variable.Type.Boolean) {
                                            list.set(i, savedElement.booolean_value);
                                        } else {
                                            String typeName = null;
                                            try {
                                                // Elements without a recorded inspectorClass stay
                                                // null in the restored list.
                                                typeName = savedElement.inspectorClass;
                                            } catch (Exception | Error e) {
                                                e.printStackTrace();
                                            }
                                            if (typeName != null) {
                                                Class<?> classRegister = Core.jCompiller.trySearchClass(typeName);
                                                if (classRegister == null || Component.class.isAssignableFrom(classRegister)) {
                                                    for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                                                        if (entry.classInterface.match(typeName)) {
                                                            // Only the first matching entry fills the slot. With
                                                            // no match, it stays null.
                                                            list.set(i, entry.classInterface.restore(savedElement));
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    try {
                                                        // IllegalAccessException is not caught here. The
                                                        // outer catch handles it and skips the field.set
                                                        // below, so the field keeps its old list.
                                                        Object o = classRegister.newInstance();
                                                        // The new object is filled from its nested list
                                                        // before it goes into the slot.
                                                        restoreVariables(savedElement.getList_value(), classRegister, o);
                                                        list.set(i, o);
                                                    } catch (IllegalArgumentException e) {
                                                        e.printStackTrace();
                                                    } catch (InstantiationException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    i++;
                                }
                                // The field receives the newly built list. The list read at the
                                // start of this branch is not modified, so any other holder of
                                // that old list keeps its old contents.
                                field.set(instance, list);
                            } else {
                                // A saved list without a list value clears the field.
                                field.set(instance, null);
                            }
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType() == List.class) {
                        try {
                            List<?> arrayList = (List) field.get(instance);

                            List<Variable> savedElements = variable.list_value;
                            if (savedElements != null) {
                                // A new LinkedList replaces the field's list. The old list is read
                                // but not modified.
                                List<Object> list = new LinkedList<>();

                                // The list is padded as in the ArrayList branch, with one null per
                                // saved entry.
                                if (list.size() != savedElements.size()) {
                                    for (int i = 0; i < savedElements.size(); i++) {
                                        list.add(null);
                                    }
                                }

                                int i = 0;
                                // This works the same as the ArrayList branch, but set(i) on a
                                // LinkedList walks from one end. Restore cost therefore grows with
                                // the square of the list length.
                                for (Object object : list) {
                                    Variable savedElement = savedElements.get(i);
                                    if (savedElement != null && savedElement.type != Variable.Type.NULL) {
                                        if (savedElement.type == Variable.Type.Float) {
                                            list.set(i, savedElement.float_value);
                                        } else if (savedElement.type == Variable.Type.Int) {
                                            list.set(i, savedElement.int_value);
                                        } else if (savedElement.type == Variable.Type.String) {
                                            list.set(i, savedElement.str_value);
                                        } else if (savedElement.type == Variable.Type.Boolean) {
                                            list.set(i, savedElement.booolean_value);
                                        } else {
                                            String typeName = null;
                                            try {
                                                typeName = savedElement.inspectorClass;
                                            } catch (Exception | Error e) {
                                                e.printStackTrace();
                                            }
                                            if (typeName != null) {
                                                Class<?> classRegister = Core.jCompiller.trySearchClass(typeName);
                                                if (classRegister == null || Component.class.isAssignableFrom(classRegister)) {
                                                    for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                                                        if (entry.classInterface.match(typeName)) {
                                                            list.set(i, entry.classInterface.restore(savedElement));
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    try {
                                                        Object o = classRegister.newInstance();
                                                        restoreVariables(savedElement.getList_value(), classRegister, o);
                                                        list.set(i, o);
                                                    } catch (IllegalArgumentException e) {
                                                        e.printStackTrace();
                                                    } catch (InstantiationException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    i++;
                                }
                                // The field receives the new list only if no
                                // IllegalAccessException escaped the loop above.
                                field.set(instance, list);
                            } else {
                                // A List entry without a list value clears the field, as for
                                // ArrayList.
                                field.set(instance, null);
                            }
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The declared type is looked up here as well, so the route matches the
                        // one storeVariables took for the same field type.
                        Class<?> classRegister = Core.jCompiller.trySearchClass(field.getType().getName());

                        if (classRegister == null || Component.class.isAssignableFrom(classRegister)) {
                            // Only the first matching entry restores the field. With no match, the
                            // field keeps its value.
                            for (ClassInspectorEntry entry : ClassInspectorDic.getClasses()) {
                                if (entry.classInterface.match(field.getType().getName())) {
                                    try {
                                        // If the registry restore throws, the field is set to null
                                        // instead of keeping its previous value.
                                        field.set(instance, entry.classInterface.restore(variable));
                                    } catch (Exception | Error e) {
                                        e.printStackTrace();
                                        try {
                                            // A failure inside this second set is only printed.
                                            field.set(instance, null);
                                        } catch (IllegalAccessException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            // If getList_value() returns null, the nested call returns at once and
                            // the held object is left as it is.
                            try {
                                // Fields of compiled classes are restored into the object already
                                // held by the field; no new instance is created.
                                restoreVariables(variable.getList_value(), field.getType(), field.get(instance));
                            } catch (IllegalAccessException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Copies any array, primitive or not, into a new Object[] and boxes the elements. Example:
     * int[]{1, 2} becomes {Integer 1, Integer 2}. A null or non-array argument prints the stack
     * trace and returns null.
     */
    public static Object[] unpack(Object array) {
        try {
            Object[] objects = null;

            int length = Array.getLength(array);
            objects = new Object[length];
            for (int i = 0; i < length; i++) {
                // Array.get boxes primitive elements and returns the elements of object arrays as
                // they are. For an object array, the copy therefore shares its elements with the
                // original.
                objects[i] = Array.get(array, i);
            }
            return objects;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each element is cast through Float and unboxed. A null element, or any element that is not a
     * Float (an Integer included), leaves 0 in that slot. A null argument throws before the loop.
     */
    public static float[] toFloatArray(Object[] values) {
        float[] floats = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                // Casting an Object to float unboxes only a Float. For example, {1.5f, 2} gives
                // {1.5, 0}, because Integer 2 fails the cast.
                floats[i] = (float) values[i];
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return floats;
    }

    /**
     * Each element is cast through Integer and unboxed. A null element, or any element that is not
     * an Integer, leaves 0 in that slot.
     */
    public static int[] toIntArray(Object[] values) {
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                // For example, {3, null} gives {3, 0}, because the null fails to unbox.
                ints[i] = (int) values[i];
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return ints;
    }

    /**
     * An element that is not a String leaves null in that slot.
     */
    public static String[] toStringArray(Object[] values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                // A cast to String lets null through, so a null element stays null without
                // reaching the catch.
                strings[i] = (String) values[i];
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return strings;
    }

    /**
     * Each element is cast through Boolean and unboxed. A null element, or any element that is not
     * a Boolean, leaves false in that slot.
     */
    public static boolean[] toBooleanArray(Object[] values) {
        boolean[] booleans = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                // For example, {true, null} gives {true, false}.
                booleans[i] = (boolean) values[i];
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return booleans;
    }


    /**
     * Always replaces the field with a newly built array, and the Object[] passed in is never
     * stored itself. float, int, String and boolean component types use dedicated converters, and
     * every other type goes through typeArray. Failures are printed and leave the field unchanged.
     */
    private static <T> void updateArrayFromInstance(Field field, Object instance, Object[] values) {
        try {
            // The component type is compared with primitive classes, so only float[], int[] and
            // boolean[] are unboxed, while String[] goes through the plain cast helper.
            if (field.getType().getComponentType() == float.class) {
                field.set(instance, toFloatArray(values));
            } else if (field.getType().getComponentType() == int.class) {
                field.set(instance, toIntArray(values));
            } else if (field.getType().getComponentType() == String.class) {
                field.set(instance, toStringArray(values));
            } else if (field.getType().getComponentType() == boolean.class) {
                // Only the primitive boolean[] uses toBooleanArray. Boolean[] goes through
                // typeArray, which keeps nulls.
                field.set(instance, toBooleanArray(values));
            } else {
                try {
                    // A null result from typeArray sets the field to null.
                    field.set(instance, typeArray(field, values));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an array of the field's component type with the same length. An element that fails
     * the cast stays null. The Object[] cast here fits only reference component types.
     */
    private static <T> T[] typeArray(Field field, Object[] values) {
        if (values == null) return null;

        Class<?> classRegister = null;
        try {
            // getComponentType() gives the element class of the field's declared array type.
            classRegister = field.getType().getComponentType();
        } catch (Exception e) {
            return null;
        }

        // The new array has the component type and values.length, so the field takes the length of
        // the values passed in.
        Object[] arrayObject = (Object[]) Array.newInstance(classRegister, values.length);

        for (int i = 0; i < values.length; i++) {
            try {
                // Class.cast lets null through and accepts instances of subclasses. An element of
                // another class throws ClassCastException, which is caught here, so that slot
                // stays null.
                arrayObject[i] = classRegister.cast(values[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (T[]) arrayObject;
    }

    /**
     * Scans from the end and returns the last non-null element, or null when the list is empty or
     * every element is null. An index whose get() throws is skipped.
     */
    private static Object searchLastNonNull(List arrayList){
        Object last = null;
        // Scanning from the end finds the last non-null element. For example, [a, b, null] checks
        // index 2, finds null, then stops at b.
        for(int i = arrayList.size() - 1; i >= 0; i--){
            try{
                last = arrayList.get(i);
                if(last != null) break;
            }catch (Exception | Error e){
            }
        }
        return last;
    }
}
