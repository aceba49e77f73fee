/*
 * Builds inspector rows (InsEntry) that bind editor widgets to live engine values. Each factory
 * wraps its target in an InsEntryCallBack: get supplies the shown value as a Variable, and set
 * writes an edit back. Vector and quaternion factories group per-axis float fields into a Vector
 * row inside a collapsible InsComponent, and add a Reset button. Reset copies the reset value in,
 * then calls each axis field's engineToInspectorCallback so the shown numbers follow. Dropdown
 * factories snapshot their choices when built and keep a parallel list, so the index passed to set
 * maps straight back to an object, constant or brush id.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.EntryUtils.BrushListener;
import com.valrerix.engine.Engines.Engine.Brush.Brush;
import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReferenceInspectorListener;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class EntryUtils {

	/**
	 * Uses the shared inspector_vector top-bar color.
	 */
	public static InsEntry createVector3(final String label, final Vector3 v, final Vector3 resetValue) {
		return createVector3(label, v, resetValue, R.color.inspector_vector);
	}

	/**
	 * The component holds two rows in order: the X/Y/Z Vector row, then a Reset button. Each axis
	 * callback writes one component of v in place, so edits reach the engine only if v is the live
	 * vector. A null edit is ignored, and get shows "0" when v is null.
	 */
	public static InsEntry createVector3(final String label, final Vector3 v, final Vector3 resetValue, int topBarColor) {
		InsEntry insEntry = new InsEntry(new InsComponent(label, false));
		insEntry.insComponent.topbarColor = topBarColor;

		// The label is null, so the axis fields sit directly under the component's own title. The
		// three slots are filled below by index, and the Reset callback reads them by the same
		// index.
		InsEntry rectPosVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);
		final InsEntryCallBack rexPosXListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				v.x = newValue.float_value;
			}

			@Override
			public Variable get() {
				if (v != null)
					return new Variable("", "" + v.x);
				else
					return new Variable("", "0");
			}
		};
		rectPosVector.vectorEntries[0] = new InsEntry(rexPosXListener, "X", InsEntry.Type.Float);
		final InsEntryCallBack rexPosYListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				v.y = newValue.float_value;
			}

			@Override
			public Variable get() {
				if (v != null)
					return new Variable("", "" + v.y);
				else
					return new Variable("", "0");
			}
		};
		rectPosVector.vectorEntries[1] = new InsEntry(rexPosYListener, "Y", InsEntry.Type.Float);
		final InsEntryCallBack rexPosZListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				v.z = newValue.float_value;
			}

			@Override
			public Variable get() {
				if (v != null)
					return new Variable("", "" + v.z);
				else
					return new Variable("", "0");
			}
		};
		rectPosVector.vectorEntries[2] = new InsEntry(rexPosZListener, "Z", InsEntry.Type.Float);

		insEntry.insComponent.entries.add(rectPosVector);

		// A button row: its set ignores the passed value and acts as the click handler.
		insEntry.insComponent.entries.add(
				new InsEntry(new InsEntryCallBack() {
					@Override
					public void set(Variable newValue) {
						// Both v and resetValue must be present, otherwise the click does nothing.
						// Copying one component at a time keeps v the same object that the axis
						// callbacks hold.
						if (v != null && resetValue != null) {
							v.x = resetValue.x;
							v.y = resetValue.y;
							v.z = resetValue.z;

							// Writing v directly bypasses the axis fields, so each attached field
							// is told its value changed. A field with no callback yet is skipped.
							if (rectPosVector.vectorEntries[0].engineToInspectorCallback != null) {
								rectPosVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
							}

							if (rectPosVector.vectorEntries[1].engineToInspectorCallback != null) {
								rectPosVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
							}

							if (rectPosVector.vectorEntries[2].engineToInspectorCallback != null) {
								rectPosVector.vectorEntries[2].engineToInspectorCallback.onValueChange();
							}
						}
					}

					@Override
					public Variable get() {
						return null;
					}
				}, "Reset", InsEntry.Type.Button)

		);
		return insEntry;
	}

	/**
	 * Default-colored form; the editor overload builds on this one.
	 */
	public static InsEntry createQuaternion(final String label, final Quaternion v, final Quaternion resetValue) {
		return createQuaternion(label, v, resetValue, R.color.inspector_vector);
	}

	/**
	 * Like createQuaternion, with the box's open state kept in editor.
	 */
	public static InsEntry createQuaternion(final String label, final Quaternion v, final Quaternion resetValue, InspectorEditor editor) {
		InsEntry insEntry = createQuaternion(label, v, resetValue);
		insEntry.insComponent.editor = editor;
		return insEntry;
	}

	/**
	 * Each axis is shown as an Euler angle derived from the quaternion. Editing one angle rebuilds
	 * v through fromEuler, using the new angle and the other two current angles. For example,
	 * setting X to 90 with Y=0 and Z=30 calls fromEuler(90, 0, 30).
	 */
	public static InsEntry createQuaternion(final String label, final Quaternion v, final Quaternion resetValue, int topBarColor) {
		InsEntry insEntry = new InsEntry(new InsComponent(label, false));
		insEntry.insComponent.topbarColor = topBarColor;

		InsEntry rectPosVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);
		final InsEntryCallBack rexPosXListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				// Any exception from the Euler conversion is swallowed, so a failed edit reports
				// no error.
				try {
					v.fromEuler(newValue.float_value, v.getEulerAngles().vector.y, v.getEulerAngles().vector.z);
				} catch (Exception ex) {
				}
			}

			@Override
			public Variable get() {
				try {
					// The Euler angles are regenerated from the current w, x, y, z before each
					// read, so the shown angle tracks changes made to v elsewhere. If this fails,
					// the field shows "0".
					v.getEulerAngles().generateEuler(v.w, v.x, v.y, v.z);
					return new Variable("", "" + v.getEulerAngles().vector.x);
				} catch (Exception ex) {
					return new Variable("", "0");
				}
			}
		};
		rectPosVector.vectorEntries[0] = new InsEntry(rexPosXListener, "X", InsEntry.Type.Float, 20f);
		final InsEntryCallBack rexPosYListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				try {
					v.fromEuler(v.getEulerAngles().vector.x, newValue.float_value, v.getEulerAngles().vector.z);
				} catch (Exception ex) {
				}
			}

			@Override
			public Variable get() {
				try {
					v.getEulerAngles().generateEuler(v.w, v.x, v.y, v.z);
					return new Variable("", "" + v.getEulerAngles().vector.y);
				} catch (Exception ex) {
					return new Variable("", "0");
				}
			}
		};
		rectPosVector.vectorEntries[1] = new InsEntry(rexPosYListener, "Y", InsEntry.Type.Float, 20f);
		final InsEntryCallBack rexPosZListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;

				try {
					v.fromEuler(v.getEulerAngles().vector.x, v.getEulerAngles().vector.y, newValue.float_value);
				} catch (Exception ex) {
				}
			}

			@Override
			public Variable get() {
				try {
					v.getEulerAngles().generateEuler(v.w, v.x, v.y, v.z);
					return new Variable("", "" + v.getEulerAngles().vector.z);
				} catch (Exception ex) {
					return new Variable("", "0");
				}

			}
		};
		rectPosVector.vectorEntries[2] = new InsEntry(rexPosZListener, "Z", InsEntry.Type.Float, 20f);

		insEntry.insComponent.entries.add(rectPosVector);

		insEntry.insComponent.entries.add(
				new InsEntry(new InsEntryCallBack() {
					@Override
					public void set(Variable newValue) {
						// Any exception, whether from v.set or a field callback, is caught here
						// and ends the reset with no further notification.
						try {
							v.set(resetValue);

							// The fields are told only after v.set, so any read they make
							// afterwards sees the reset quaternion.
							if (rectPosVector.vectorEntries[0].engineToInspectorCallback != null) {
								rectPosVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
							}

							if (rectPosVector.vectorEntries[1].engineToInspectorCallback != null) {
								rectPosVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
							}

							if (rectPosVector.vectorEntries[2].engineToInspectorCallback != null) {
								rectPosVector.vectorEntries[2].engineToInspectorCallback.onValueChange();
							}
						} catch (Exception ex) {
						}
					}

					@Override
					public Variable get() {
						return null;
					}
				}, "Reset", InsEntry.Type.Button)

		);
		return insEntry;
	}

	/**
	 * Two-axis version of createVector3, with a fixed inspector_vector color. Its rows are the X/Y
	 * Vector row, then Reset.
	 */
	public static InsEntry createVector2Component(final String label, final Vector2 v, final Vector2 resetValue) {
		InsEntry insEntry = new InsEntry(new InsComponent(label, false));
		insEntry.insComponent.topbarColor = R.color.inspector_vector;

		InsEntry rectPosVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[2]);
		final InsEntryCallBack rexPosXListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				v.x = newValue.float_value;
			}

			@Override
			public Variable get() {
				if (v != null)
					return new Variable("", "" + v.x);
				else
					return new Variable("", "0");
			}
		};
		rectPosVector.vectorEntries[0] = new InsEntry(rexPosXListener, "X", InsEntry.Type.Float);
		final InsEntryCallBack rexPosYListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				v.y = newValue.float_value;
			}

			@Override
			public Variable get() {
				if (v != null)
					return new Variable("", "" + v.y);
				else
					return new Variable("", "0");
			}
		};
		rectPosVector.vectorEntries[1] = new InsEntry(rexPosYListener, "Y", InsEntry.Type.Float);

		insEntry.insComponent.entries.add(rectPosVector);
		insEntry.insComponent.entries.add(
				new InsEntry(new InsEntryCallBack() {
					@Override
					public void set(Variable newValue) {
						// Reset needs both v and resetValue; the two fields are then notified as
						// in the three-axis reset.
						if (v != null && resetValue != null) {
							v.x = resetValue.x;
							v.y = resetValue.y;

							if (rectPosVector.vectorEntries[0].engineToInspectorCallback != null) {
								rectPosVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
							}
							if (rectPosVector.vectorEntries[1].engineToInspectorCallback != null) {
								rectPosVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
							}
						}
					}

					@Override
					public Variable get() {
						return null;
					}
				}, "Reset", InsEntry.Type.Button)
		);
		return insEntry;
	}

	/**
	 * Returns only the bare X/Y row in a one-element list, with no component, title or Reset, so
	 * it can be added to another component's entries.
	 */
	public static List<InsEntry> createVector2(final Vector2 v) {
		List<InsEntry> entries = new LinkedList<>();
		InsEntry rectPosVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[2]);
		final InsEntryCallBack rexPosXListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				v.x = newValue.float_value;
			}

			@Override
			public Variable get() {
				if (v != null)
					return new Variable("", "" + v.x);
				else
					return new Variable("", "0");
			}
		};
		rectPosVector.vectorEntries[0] = new InsEntry(rexPosXListener, "X", InsEntry.Type.Float);
		final InsEntryCallBack rexPosYListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				v.y = newValue.float_value;
			}

			@Override
			public Variable get() {
				if (v != null)
					return new Variable("", "" + v.y);
				else
					return new Variable("", "0");
			}
		};
		rectPosVector.vectorEntries[1] = new InsEntry(rexPosYListener, "Y", InsEntry.Type.Float);
		entries.add(rectPosVector);

		return entries;
	}

	/**
	 * Same as the unlabelled overload, except that the Vector row itself carries the label.
	 */
	public static List<InsEntry> createVector2(String label, final Vector2 v) {
		List<InsEntry> entries = new LinkedList<>();
		InsEntry rectPosVector = new InsEntry(label, InsEntry.Type.Vector, new InsEntry[2]);
		final InsEntryCallBack rexPosXListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				v.x = newValue.float_value;
			}

			@Override
			public Variable get() {
				if (v != null)
					return new Variable("", "" + v.x);
				else
					return new Variable("", "0");
			}
		};
		rectPosVector.vectorEntries[0] = new InsEntry(rexPosXListener, "X", InsEntry.Type.Float);
		final InsEntryCallBack rexPosYListener = new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null) return;
				v.y = newValue.float_value;
			}

			@Override
			public Variable get() {
				if (v != null)
					return new Variable("", "" + v.y);
				else
					return new Variable("", "0");
			}
		};
		rectPosVector.vectorEntries[1] = new InsEntry(rexPosYListener, "Y", InsEntry.Type.Float);
		entries.add(rectPosVector);

		return entries;
	}

	/**
	 * A field of the type (SLFloat, SLInt, SingleLineBoolean, ...) showing value's text; an edit
	 * hands the entered variable to set.
	 */
	public static InsEntry createField(String label, InsEntry.Type type, final Supplier<Object> value, final Consumer<Variable> set) {
		return new InsEntry(new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				// Null edits never reach the consumer.
				if (newValue != null) set.accept(newValue);
			}

			@Override
			public Variable get() {
				// The value becomes text by string concatenation. So a null from the supplier
				// shows as the text "null", and 2.5f shows as "2.5".
				return new Variable("temp", "" + value.get());
			}
		}, label, type);
	}

	/**
	 * A dropdown of the loaded world's objects that the listener's filterObject accepts, "None"
	 * first; picking one points the reference at it (None clears it), then calls the listener's
	 * onObjectChanged.
	 */
	public static InsEntry createObjectReference(String label, final ObjectReference reference, final ObjectReferenceInspectorListener listener) {
		// objects and names are parallel lists: dropdown index i names the object at index i, and
		// index 0 is the null "None" entry.
		final List<GameObject> objects = new ArrayList<>();
		final List<String> names = new ArrayList<>();
		objects.add(null);
		names.add("None");
		// With no world loaded, the dropdown offers only None.
		World world = WorldController.loadedWorld;
		if (world != null) {
			// Only the world's roots are iterated here; listObjects walks each subtree.
			for (GameObject root : world.getChildren()) listObjects(root, listener, objects, names);
		}
		reference.resolve();
		// indexOf gives 0 when the reference holds null (the None slot). It gives -1 when the
		// reference's object was filtered out or is not in the world. Math.max below turns -1 into
		// 0, so in either case None is shown.
		int selected = objects.indexOf(reference.getGameObject());
		return new InsEntry(new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				// The index must fall inside the snapshot taken above; objects added to the world
				// after this entry was built are not in the list.
				if (newValue == null || newValue.int_value < 0 || newValue.int_value >= objects.size()) return;
				// Choosing index 0 stores null, clearing the reference; the listener is told in
				// both cases.
				reference.setGameObject(objects.get(newValue.int_value));
				listener.onObjectChanged();
			}

			@Override
			public Variable get() {
				return null;
			}
		}, names.get(Math.max(selected, 0)), names, InsEntry.Type.SLDropdown, label);
	}

	/**
	 * Walks depth-first, visiting a parent before its children. An object the filter rejects is
	 * left out, but its children are still visited, so a rejected parent can have selectable
	 * descendants. Duplicate names are kept, and each matches its own object by position.
	 */
	private static void listObjects(GameObject object, ObjectReferenceInspectorListener listener, List<GameObject> objects, List<String> names) {
		if (object == null) return;
		if (listener.filterObject(object)) {
			objects.add(object);
			names.add(object.getName());
		}
		for (GameObject child : object.getChildren()) listObjects(child, listener, objects, names);
	}

	/**
	 * The button's set is its click: any value, including null, triggers onClick. A null listener
	 * makes the button do nothing.
	 */
	public static InsEntry createButton(String label, ButtonListener listener) {

		InsEntry buttonEntry = new InsEntry(new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (listener != null) listener.onClick();
			}

			@Override
			public Variable get() {
				return null;
			}
		}, label, InsEntry.Type.Button);

		return buttonEntry;
	}

	/**
	 * A dropdown of the enum's constants showing value; picking one hands the constant to the
	 * listener's set, then calls its refresh.
	 */
	public static InsEntry createEnum(String label, final Class<? extends Enum> enumClass, Object value, final EnumListener listener) {
		// Constants come in declaration order, and names is built in the same order, so a dropdown
		// index is also an index into constants.
		final Enum[] constants = enumClass.getEnumConstants();
		List<String> names = new LinkedList<>();
		for (Enum e : constants) names.add(e.name());

		// The shown text is value's constant name, or null when value is null. get returns null,
		// so the current choice is passed only as that name given to the constructor.
		return new InsEntry(new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null || listener == null) return;
				// Out-of-range indices are dropped without calling set or refresh.
				if (newValue.int_value < 0 || newValue.int_value >= constants.length) return;
				listener.set(constants[newValue.int_value]);
				listener.refresh();
			}

			@Override
			public Variable get() {
				return null;
			}
		}, value != null ? ((Enum) value).name() : null, names, InsEntry.Type.SLDropdown, label);
	}

	/**
	 * set receives the picked enum constant; refresh is called right after each accepted pick.
	 */
	public interface EnumListener {
		void set(Object value);

		void refresh();
	}

	/**
	 * A color field showing value; an edit hands the new color to the listener's set, then calls
	 * its refresh.
	 */
	public static InsEntry createColor(String label, final JAVARuntime.Color value, final ColorListener listener) {
		return new InsEntry(new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				// An edit with no color value, or with no listener, is ignored.
				if (newValue == null || newValue.color_value == null || listener == null) return;
				// The edited color is wrapped in a new JAVARuntime.Color instead of being written
				// into value.
				listener.set(new JAVARuntime.Color(newValue.color_value));
				listener.refresh();
			}

			@Override
			public Variable get() {
				// The cast makes the null branch use the same ColorINT constructor as
				// value.instance; with no value, the field gets a null color.
				return new Variable("", value != null ? value.instance : (com.valrerix.engine.Engines.Engine.Color.ColorINT) null);
			}
		}, label, InsEntry.Type.Color);
	}

	/**
	 * createColor's entry calls set first, then refresh.
	 */
	public interface ColorListener {
		void refresh();

		void set(JAVARuntime.Color color);
	}

	/**
	 * A texture file field showing value's file; picking a file loads it through the texture
	 * manager and hands it to the listener's set (null when it can't be loaded), then calls its
	 * refresh.
	 */
	public static InsEntry createTexture(String label, final JAVARuntime.Texture value, final TextureListener listener) {
		return new InsEntry(new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null || listener == null) return;
				// A null or empty path clears the texture. Otherwise the result of tryLoadTexture
				// is used, so a failed load also reaches the listener as null.
				com.valrerix.engine.Engines.Engine.Texture.FileTexture texture = newValue.str_value == null || newValue.str_value.isEmpty() ? null
						: com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager.tryLoadTexture(newValue.str_value);
				listener.set(texture != null ? texture.toJAVARuntime() : null);
				listener.refresh();
			}

			@Override
			public Variable get() {
				// Only a FileTexture has a path to show; any other texture kind, or no value,
				// shows an empty path.
				String file = value != null && value.instance instanceof com.valrerix.engine.Engines.Engine.Texture.FileTexture
						? ((com.valrerix.engine.Engines.Engine.Texture.FileTexture) value.instance).getFile() : "";
				return new Variable("", file);
			}
		}, label, InsEntry.Type.Texture);
	}

	/**
	 * set receives the loaded texture or null; refresh follows every accepted edit.
	 */
	public interface TextureListener {
		void refresh();

		void set(JAVARuntime.Texture texture);
	}

	/**
	 * Uses the default "Brush" title.
	 */
	public static InsEntry createBrushEntry(Context context, BrushListener listener) {
		return createBrushEntry(context, null, listener);
	}

	/**
	 * A dropdown of the loaded brushes (Engine.brushLoader) showing the listener's brush; picking one
	 * gives its id to the listener. A null title shows "Brush".
	 */
	public static InsEntry createBrushEntry(Context context, String title, final BrushListener listener) {
		final List<Brush> brushes = new ArrayList<>();
		// The brush list is copied while holding its lock, so the names and the index-to-brush
		// mapping come from one consistent snapshot. Later loads don't shift this dropdown's
		// indices.
		synchronized (Engine.brushLoader.brushes) {
			brushes.addAll(Engine.brushLoader.brushes);
		}
		List<String> names = new LinkedList<>();
		String selected = null;
		for (Brush b : brushes) {
			names.add(b.getName());
			// The current choice is matched by id. If no loaded brush has the listener's id, or
			// there is no listener, nothing is shown as selected. With duplicate ids, the last
			// match wins.
			if (listener != null && b.id == listener.getSelected()) selected = b.getName();
		}
		return new InsEntry(new InsEntryCallBack() {
			@Override
			public void set(Variable newValue) {
				if (newValue == null || listener == null) return;
				// An accepted index yields the brush's id, not its name or position.
				if (newValue.int_value < 0 || newValue.int_value >= brushes.size()) return;
				listener.onSelected(brushes.get(newValue.int_value).id);
			}

			@Override
			public Variable get() {
				return null;
			}
		}, selected, names, InsEntry.Type.SLDropdown, title != null ? title : "Brush");
	}
}
