/*
 * Defines a tagged value for the node script executors: a Type tag plus one field per kind of
 * payload, filled by one typed constructor per kind. Static tables turn a Type into a display name
 * and an interpreter key, and turn a script keyword into an empty placeholder of the matching
 * Type. toString, isNull and getFloatValueFromType each read only the field the tag selects.
 * setNull empties the payloads but keeps the tag, and clone builds a fresh instance and hands the
 * copying to VariableUtils.mergeVariables. The enum, the keyword tables and the dispatch chains
 * share no common list, so a new kind of value has to be added to each of them.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables;

import android.view.View;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Components.PluginController.Controllers.MPlugin;
import com.valrerix.engine.Core.Components.PluginController.Controllers.Objects.MHLayout;
import com.valrerix.engine.Core.Components.PluginController.Controllers.Objects.MImage;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.InterpreterList;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.JavaIO.IOFile;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.valrerix.engine.Engines.Engine.Laser.Laser;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Input.VOS.Axis;
import com.valrerix.engine.Engines.Input.VOS.Key;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Utils.AsyncLoader.AsyncLoader;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A tagged value for the node script executors. type says which of the many value fields holds the
 * payload, and the rest are expected to stay at their defaults. Engine objects sit in transient
 * fields, so after Java deserialization those references are null and isNull() reports true for
 * their types even if they were set before saving.
 */
public class Variable implements Serializable {
	/**
	 * Changing this number makes instances Java-serialized with the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Selects the live value field. getTypeName, getTypeInterpreter, toString and isNull all
	 * dispatch on it, so a new Type constant needs a branch in each or it falls through to the ""
	 * or false default.
	 */
	@Expose
	public Type type;
	/**
	 * Set by every constructor. createFromKeywordValue always passes "", and clone(String) gives
	 * the copy the name it is passed.
	 */
	@Expose
	public String name;

	/**
	 * Payload for Type.Float, also read by getFloatValueFromType. The double constructor stores
	 * the narrowed value here and keeps the full digits in str_value.
	 */
	@Expose
	public float float_value;
	/**
	 * Payload for Type.Int. clone(String) starts from Variable(name, 0), so a copy holds 0 here
	 * until mergeVariables runs.
	 */
	@Expose
	public int int_value;
	/**
	 * A boxed Boolean, so it can be null. Most constructors set it to false, but the Boolean
	 * constructors pass the caller's value through and Variable(String, Type) leaves it null, in
	 * which case toString() returns "null".
	 */
	@Expose
	public Boolean booolean_value;
	/**
	 * Payload for String and File, and for any type built through Variable(String, String, Type).
	 * The double constructor also writes here, but toString for a Float never reads it.
	 */
	@Expose
	public String str_value;
	@Expose
	public Vector2 vector2_value;
	/**
	 * Kept by reference, and toString prints its own toString when set. Exposed like vector2_value
	 * and quaternion_value, so plain math values can be stored while engine objects cannot.
	 */
	@Expose
	public Vector3 vector3_value;
	/**
	 * toString puts "Quaternion " before the value's own text, while the vector types print
	 * without a prefix.
	 */
	@Expose
	public Quaternion quaternion_value;
	/**
	 * The elements are Variables themselves, so lists can nest. The field stays null until a
	 * constructor, getList_value or a direct write sets it.
	 */
	@Expose
	public List<Variable> list_value;
	@Expose
	public RayDirection rayDirection_value;

	//Não serializa esses objetos
	public transient GameObject gameObject_value;
	/**
	 * Payload for Type.ObjectPhysics, reached by the "ObjectPhysics" keyword.
	 */
	public transient ObjectPhysics objectPhysics;
	/**
	 * toString prints this object's name field as "Transform (name)".
	 */
	public transient Transform transform_value;
	public transient Key key_value;
	public transient Axis axis_value;
	public transient Touch touch_value;
	public transient Collision collision_value;
	public transient Material material_value;
	public transient Laser laser_value;
	public transient Ray ray_value;
	public transient LaserHit laserHit_value;
	public transient Animation animation_value;
	public transient AsyncLoader asyncLoader_value;
	/**
	 * No View branch exists in getTypeName, getTypeInterpreter, toString or isNull, so a View
	 * variable reports "", "", "" and false even when this field is null.
	 */
	public transient View view_value;
	public transient UIProgressBar uiProgressBar;
	public transient UIRect uiRect;
	public transient UIText uiText;
	/**
	 * Payload for Type.MeshRenderer. No Type constant is named ModelRenderer.
	 */
	public transient ModelRenderer modelRenderer;
	public transient Collider collider;
	public transient Rigidbody rigidbody;
	public transient Staticbody staticbody;
	public transient Light light;
	public transient Camera camera;
	public transient VehiclePhysics vehiclePhysics;
	public transient VehicleWheel vehicleWheel;
	public transient SoundPlayer soundPlayer;
	public transient AnimationPlayer animationPlayer;
	public transient NodeScript nodeScript_value;
	public transient SoundListener soundListener;
	public transient AreaTrigger areaTrigger;
	public transient HPOP hpop;
	public transient ForceField forceField;
	public transient SkeletonBone skeletonBone;
	/**
	 * Payload for Type.WorldLightSettings, reached by the keyword "LightSettings".
	 */
	public transient LigthSettings ligthSettings_value;
	public transient UIAnchor uiAnchor;
	public transient UIEventListener uiEventListener;
	public transient UIImage uiImage;
	public transient UIJoystick uiJoystick;
	public transient UIController uiController;
	public transient UIAspectRatio uiAspectRatio;
	/**
	 * Payload for Type.Vertex, cleared by setNull and tested by isNull like the other components.
	 */
	public transient Vertex vertex;


	//Custom
	@Expose
	public GetFromFunction getFromFunction;
	/**
	 * Set only by the GetFromFunction constructor. setNull does not touch it, and no dispatch
	 * method has a GetFromFunction branch.
	 */
	@Expose
	public ColorINT color_value;
	/**
	 * Exposed like color_value, unlike the engine objects. toString prints its own text when set
	 * and "" when null.
	 */
	@Expose
	public IOFile ioFile;


	//UI
	public transient MPlugin mPlugin_value;
	/**
	 * Payload for Type.MImage. setNull clears it together with mPlugin_value and mhLayout_value in
	 * its //ui group.
	 */
	public transient MImage mimage_value;
	public transient MHLayout mhLayout_value;

	/**
	 * Defaults to an empty string rather than null. These initializers also cover Variable(String,
	 * Type), which sets neither field itself.
	 */
	@Expose
	public String nonEditableNote =  "";
	/**
	 * Every typed constructor sets this to true again. Only the Variable(String, Type) placeholder
	 * relies on the initializer.
	 */
	@Expose
	public boolean editableInNSE = true;
	public boolean isFromJava = false;

	/**
	 * No constructor or method here writes it, setNull leaves it alone, and being transient it is
	 * null after Java deserialization.
	 */
	public transient CD parentToCD;


	/**
	 * Defaults to false and is not read by any method in this class.
	 */
	@Expose
	public boolean hideInProperties;
	/**
	 * Null unless assigned from outside, since no constructor here sets it.
	 */
	@Expose
	public String inspectorClass;


	/**
	 * Each single-value constructor follows the same pattern: store the payload in its own field,
	 * set type to the matching constant, set isFromJava false and editableInNSE true, and default
	 * booolean_value to false so boolean reads of a non-Boolean variable never see null.
	 */
	public Variable(String name, View view){
		this.name = name;
		this.view_value = view;

		type = Type.View;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}
	public Variable(String name, MPlugin mPlugin){
		this.name = name;
		this.mPlugin_value = mPlugin;

		type = Type.MPlugin;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}
	public Variable(String name, MHLayout mhLayout){
		this.name = name;
		this.mhLayout_value = mhLayout;

		type = Type.MHLayout;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;

	}

	public Variable(String name, MImage mimage){
		this.name = name;
		this.mimage_value = mimage;

		type = Type.MImage;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, GetFromFunction getFromFunction){
		this.name = name;
		// A variable built here prints as "" through toString and never reports isNull() true,
		// even when this argument is null, because no dispatch method has a GetFromFunction
		// branch.
		this.getFromFunction = getFromFunction;

		type = Type.GetFromFunction;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}


	public Variable(String name, IOFile file){
		this.name = name;
		// With a null file, isNull() returns true and toString() returns "" rather than "null".
		this.ioFile = file;

		this.type = Type.IOFile;
		this.isFromJava = false;
		this.editableInNSE = true;

		this.booolean_value = false;
	}
	public Variable(String name, NodeScript ns) {
		this.name = name;
		// getTypeName reports this type as "Script", the same word createFromKeywordValue maps
		// back to Type.NodeScript.
		this.nodeScript_value = ns;

		this.type = Type.NodeScript;
		this.isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Animation a) {
		this.name = name;
		this.animation_value = a;

		type = Type.Animation;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, ColorINT value) {
		this.name = name;
		// A null ColorINT makes toString return "", unlike Vector2, Vector3 or Transform, which
		// return "null".
		this.color_value = value;

		type = Type.Color;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, AnimationPlayer component) {
		this.name = name;
		this.animationPlayer = component;

		type = Type.AnimationPlayer;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Camera component) {
		this.name = name;
		this.camera = component;

		type = Type.Camera;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Collider component) {
		this.name = name;
		this.collider = component;

		type = Type.Collider;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, HPOP component) {
		this.name = name;
		this.hpop = component;

		type = Type.HPOP;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Light component) {
		this.name = name;
		this.light = component;

		type = Type.Light;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	/**
	 * A ModelRenderer is stored under Type.MeshRenderer, whose display name and keyword are
	 * "ModelRenderer".
	 */
	public Variable(String name, ModelRenderer component) {
		this.name = name;
		this.modelRenderer = component;

		type = Type.MeshRenderer;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Vertex component) {
		this.name = name;
		this.vertex = component;

		type = Type.Vertex;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, SkeletonBone component) {
		this.name = name;
		this.skeletonBone = component;

		type = Type.SkeletonBone;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, SoundListener component) {
		this.name = name;
		this.soundListener = component;

		type = Type.SoundListener;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, SoundPlayer sp) {
		this.name = name;
		this.soundPlayer = sp;

		type = Type.SoundPlayer;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, UIAnchor componente) {
		this.name = name;
		this.uiAnchor = componente;

		type = Type.UIAnchor;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, UIAspectRatio componente) {
		this.name = name;
		this.uiAspectRatio = componente;

		type = Type.UIAspectRatio;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, UIController componente) {
		this.name = name;
		this.uiController = componente;

		type = Type.UIController;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, UIEventListener componente) {
		this.name = name;
		this.uiEventListener = componente;

		type = Type.UIEventListener;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, UIImage component) {
		this.name = name;
		this.uiImage = component;

		type = Type.UIImage;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, UIJoystick component) {
		this.name = name;
		this.uiJoystick = component;

		type = Type.UIJoystick;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, UIProgressBar progressBar) {
		this.name = name;
		this.uiProgressBar = progressBar;

		type = Type.UIProgressBar;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, UIRect rect) {
		this.name = name;
		this.uiRect = rect;

		type = Type.UIRect;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, UIText text) {
		this.name = name;
		this.uiText = text;

		type = Type.UIText;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, VehicleWheel component) {
		this.name = name;
		this.vehicleWheel = component;

		type = Type.VehicleWheel;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Laser laser) {
		this.name = name;
		this.laser_value = laser;

		type = Type.Laser;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, LaserHit laserHit) {
		this.name = name;
		this.laserHit_value = laserHit;

		type = Type.LaserHit;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Ray ray) {
		this.name = name;
		this.ray_value = ray;

		type = Type.Ray;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, RayDirection value) {
		this.name = name;
		this.rayDirection_value = value;

		type = Type.RayDirection;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Material material) {
		this.name = name;
		this.material_value = material;

		type = Type.Material;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, GameObject go) {
		this.name = name;
		// toString reads go.transform.name, giving "Object (name)", or "Object (null)" when the
		// transform is missing.
		this.gameObject_value = go;

		type = Type.GameObject;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	/**
	 * Same as the GameObject constructor but lets the caller set isFromJava. The other
	 * three-argument overloads for Transform, Quaternion, Vector3, Boolean, String, float and int
	 * do the same for their types.
	 */
	public Variable(String name, GameObject go, boolean isFromJava) {
		this.name = name;
		// Unlike the two-argument form, the caller's flag is stored, so callers can mark values
		// created from Java code.
		this.gameObject_value = go;

		type = Type.GameObject;
		this.isFromJava = isFromJava;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, AreaTrigger trigger) {
		this.name = name;
		this.areaTrigger = trigger;

		this.type = Type.AreaTrigger;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, ForceField ff) {
		this.name = name;
		this.forceField = ff;

		type = Type.ForceField;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, ObjectPhysics op) {
		this.name = name;
		// The field has no _value suffix, unlike gameObject_value or transform_value, so search by
		// type when tracing it.
		this.objectPhysics = op;

		type = Type.ObjectPhysics;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Rigidbody rb) {
		this.name = name;
		this.rigidbody = rb;

		type = Type.Rigidbody;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Staticbody staticbody) {
		this.name = name;
		// The this. prefix is required here, because the parameter shadows the field and a bare
		// assignment would only copy the parameter to itself.
		this.staticbody = staticbody;

		type = Type.StaticBody;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Collision c) {
		this.name = name;
		this.collision_value = c;

		type = Type.Collision;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, VehiclePhysics v) {
		this.name = name;
		this.vehiclePhysics = v;

		type = Type.VehiclePhysics;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Transform t) {
		this.name = name;
		// A null Transform makes isNull() true and toString() "null".
		this.transform_value = t;

		type = Type.Transform;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Transform t, boolean isFromJava) {
		this.name = name;
		this.transform_value = t;

		type = Type.Transform;
		this.isFromJava = isFromJava;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Quaternion q) {
		this.name = name;
		this.quaternion_value = q;

		type = Type.Quaternion;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Quaternion q, boolean isFromJava) {
		this.name = name;
		this.quaternion_value = q;

		type = Type.Quaternion;
		this.isFromJava = isFromJava;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Vector2 v) {
		this.name = name;
		this.vector2_value = v;

		type = Type.Vector2;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Vector3 v) {
		this.name = name;
		// Stored by reference, so later changes to v through other holders show up when this
		// variable is read.
		this.vector3_value = v;

		type = Type.Vector3;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Vector3 v, boolean isFromJava) {
		this.name = name;
		this.vector3_value = v;

		type = Type.Vector3;
		this.isFromJava = isFromJava;
		editableInNSE = true;

		booolean_value = false;
	}

	/**
	 * LigthSettings is stored under Type.WorldLightSettings, shown and keyed as "LightSettings".
	 */
	public Variable(String name, LigthSettings value) {
		this.name = name;
		this.ligthSettings_value = value;

		this.type = Type.WorldLightSettings;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Axis axis) {
		this.name = name;
		this.axis_value = axis;

		type = Type.Axis;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Key key) {
		this.name = name;
		this.key_value = key;

		type = Type.Key;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, Touch touch) {
		this.name = name;
		this.touch_value = touch;

		type = Type.Touch;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, AsyncLoader a) {
		this.name = name;
		this.asyncLoader_value = a;

		type = Type.AsyncLoader;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	/**
	 * booolean_value is taken as given. Passing null yields a Boolean variable whose toString() is
	 * "null" while isNull() still returns false.
	 */
	public Variable(String name, Boolean aBoolean) {
		this.name = name;
		this.booolean_value = aBoolean;

		type = Type.Boolean;
		isFromJava = false;
		editableInNSE = true;
	}

	public Variable(String name, Boolean aBoolean, boolean isFromJava) {
		this.name = name;
		// As in the two-argument Boolean form, a null argument is kept, so the flag overload can
		// produce a Boolean whose toString is "null".
		this.booolean_value = aBoolean;

		type = Type.Boolean;
		this.isFromJava = isFromJava;
		editableInNSE = true;
	}

	public Variable(String name, String str) {
		this.name = name;
		// A null str leaves isNull() true until the first getStr_value() or toString() call writes
		// "" in its place.
		this.str_value = str;

		type = Type.String;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	/**
	 * Lets any Type carry a string payload, e.g. Type.File or Type.InspectorString. toString() and
	 * isNull() read str_value only for String and File.
	 */
	public Variable(String name, String str, Type type) {
		this.name = name;
		this.str_value = str;
		// type is not checked. A null type matches no branch anywhere, so getTypeName gives "",
		// isNull gives false and toString gives "".
		this.type = type;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, String str, boolean isFromJava) {
		this.name = name;
		this.str_value = str;

		type = Type.String;
		this.isFromJava = isFromJava;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, List<Variable> list) {
		this.name = name;
		// The list is stored as given, not copied, so later additions by the caller appear in this
		// variable.
		this.list_value = list;

		type = Type.List;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	/**
	 * Java picks this overload only for float arguments. An int literal such as 0 binds to
	 * Variable(String, int) and yields Type.Int.
	 */
	public Variable(String name, float f) {
		this.name = name;
		this.float_value = f;

		type = Type.Float;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, float f, boolean isFromJava) {
		this.name = name;
		this.float_value = f;

		type = Type.Float;
		this.isFromJava = isFromJava;
		editableInNSE = true;

		booolean_value = false;
	}

	/**
	 * A decimal entry's value (TextDouble): a Float whose str_value keeps every digit of d.
	 */
	public Variable(String name, double d) {
		// The narrowing cast can lose digits. For example, d = 16777217.0 gives float_value
		// 1.6777216E7, while the next line stores "1.6777217E7".
		this(name, (float) d);
		// This runs after the delegated constructor, which Java requires to come first. The float
		// constructor never writes str_value, so this text survives, though toString for a Float
		// still prints float_value.
		this.str_value = String.valueOf(d);
	}

	public Variable(String name, int f) {
		this.name = name;
		// clone(String) also goes through this overload by passing the literal 0, so every copy
		// starts as an Int before its type is reset.
		this.int_value = f;

		type = Type.Int;
		isFromJava = false;
		editableInNSE = true;

		booolean_value = false;
	}

	public Variable(String name, int f, boolean isFromJava) {
		this.name = name;
		this.int_value = f;

		type = Type.Int;
		this.isFromJava = isFromJava;
		editableInNSE = true;

		booolean_value = false;
	}

	/**
	 * A type-only placeholder, used by createFromKeywordValue. No value field is set, so isNull()
	 * is true for object types and booolean_value stays null.
	 */
	public Variable(String name, Type t) {
		// Only these two fields are set. editableInNSE true, nonEditableNote "" and isFromJava
		// false come from the field initializers, and booolean_value stays null.
		this.type = t;
		this.name = name;
	}

	

	/**
	 * Replaces a null str_value with "" in place, so after the first call isNull() on a String or
	 * File variable returns false.
	 */
	public String getStr_value() {
		// Because the getter writes the field, it changes state on a non-String variable too,
		// leaving "" in str_value for any type.
		if (str_value == null) str_value = "";
		return str_value;
	}

	/**
	 * Creates the list on first access and stores it, so additions to the returned list stay in
	 * this variable. After setNull() the next call creates a fresh empty LinkedList.
	 */
	public List<Variable> getList_value() {
		// LinkedList makes appends cheap, but get(i) walks the nodes, so index loops over long
		// lists cost time in proportion to the index.
		if (list_value == null) list_value = new LinkedList<>();
		return list_value;
	}

	/**
	 * Does not call Object.clone(), and the class is not Cloneable. The copy is built by
	 * clone(String) with the current name.
	 */
	@Override
	public Variable clone() {
		// Both clone paths end in clone(String), so copying logic lives in one place.
		return clone(name);
	}

	/**
	 * A null type yields "", since no branch of the static table matches it.
	 */
	public String getTypeName() {
		return getTypeName(type);
	}

	/**
	 * Same delegation as getTypeName. A Float or Int variable gets "" here, though its display
	 * name is non-empty.
	 */
	public String getTypeInterpreter() {
		return getTypeInterpreter(type);
	}

	/**
	 * Display name for a type. Most names equal the keywords accepted by createFromKeywordValue,
	 * but GameObject is "Object", NodeScript is "Script", ValreRix is "JAVARuntime" and StaticBody
	 * is "Staticbody". Types without a branch, such as NULL, View, GetFromFunction,
	 * InspectorString, ArrayList and MVLayout, return "".
	 */
	public static String getTypeName(Type type) {

		// Enum constants are singletons, so == is an exact match. Each branch tests a different
		// constant, so reordering branches never changes a result, only how many comparisons run
		// first.
		if (type == Type.Float) return "Float";
		else if (type == Type.Int) return "Int";
		else if (type == Type.String) return "String";
		else if (type == Type.Transform) return "Transform";
		else if (type == Type.ObjectPhysics) return "ObjectPhysics";
		else if (type == Type.Boolean) return "Boolean";
		else if (type == Type.List) return "List";
		else if (type == Type.Vector2) return "Vector2";
		else if (type == Type.Vector3) return "Vector3";
		else if (type == Type.GameObject) return "Object";
		else if (type == Type.Quaternion) return "Quaternion";
		else if (type == Type.MeshRenderer) return "ModelRenderer";
		else if (type == Type.Camera) return "Camera";
		else if (type == Type.Light) return "Light";
		else if (type == Type.Collider) return "Collider";
		else if (type == Type.VehiclePhysics) return "VehiclePhysics";
		else if (type == Type.VehicleWheel) return "VehicleWheel";
		else if (type == Type.SoundPlayer) return "SoundPlayer";
		else if (type == Type.AnimationPlayer) return "AnimationPlayer";
		else if (type == Type.Rigidbody) return "Rigidbody";
		else if (type == Type.StaticBody) return "Staticbody";
		else if (type == Type.ForceField) return "ForceField";
		else if (type == Type.AreaTrigger) return "AreaTrigger";
		else if (type == Type.HPOP) return "HPOP";
		else if (type == Type.File) return "File";
		else if (type == Type.Color) return "Color";
		else if (type == Type.Material) return "Material";
		else if (type == Type.Laser) return "Laser";
		else if (type == Type.RayDirection) return "RayDirection";
		else if (type == Type.Ray) return "Ray";
		else if (type == Type.LaserHit) return "LaserHit";
		else if (type == Type.Animation) return "Animation";
		else if (type == Type.AsyncLoader) return "AsyncLoader";
		else if (type == Type.Time) return "Time";
		else if (type == Type.ValreRix) return "JAVARuntime";
		else if (type == Type.WorldController) return "WorldController";
		else if (type == Type.GameController) return "GameController";
		else if (type == Type.Directories) return "Directories";
		else if (type == Type.IOFileLoader) return "IOFileLoader";
		else if (type == Type.Console) return "Console";
		else if (type == Type.Input) return "Input";
		else if (type == Type.Key) return "Key";
		else if (type == Type.Axis) return "Axis";
		else if (type == Type.Touch) return "Touch";
		else if (type == Type.Collision) return "Collision";
		else if (type == Type.Math) return "Math";
		else if (type == Type.Random) return "Random";
		else if (type == Type.New) return "New";
		else if (type == Type.SaveGame) return "SaveGame";
		else if (type == Type.WorldLightSettings) return "LightSettings";
		else if (type == Type.UIAnchor) return "UIAnchor";
		else if (type == Type.UIProgressBar) return "UIProgressBar";
		else if (type == Type.UIRect) return "UIRect";
		else if (type == Type.UIText) return "UIText";
		else if (type == Type.NodeScript) return "Script";
		else if (type == Type.SkeletonBone) return "SkeletonBone";
		else if (type == Type.SoundListener) return "SoundListener";
		else if (type == Type.UIAspectRatio) return "UIAspectRatio";
		else if (type == Type.UIController) return "UIController";
		else if (type == Type.UIEventListener) return "UIEventListener";
		else if (type == Type.UIImage) return "UIImage";
		else if (type == Type.UIJoystick) return "UIJoystick";
		else if (type == Type.MPlugin) return "MPlugin";
		else if (type == Type.MImage) return "MImage";
		else if (type == Type.MHLayout) return "MHLayout";
		else if (type == Type.Vertex) return "Vertex";
		else if (type == Type.IOFile) return "IOFile";

		else return "";
	}

	/**
	 * Interpreter key for a type, taken from InterpreterList. Float, Int, Boolean and File have no
	 * branch and get "", as do NULL, View, GetFromFunction, InspectorString, ArrayList and
	 * MVLayout.
	 */
	public static String getTypeInterpreter(Type type) {
		// The returned text is whatever the InterpreterList constants hold. Two constant names
		// differ from their types: MeshRenderer uses MODELREDENRER and MHLayout uses MLAYOUT.
		if (type == Type.Transform) return InterpreterList.TRANSFORM;
		else if (type == Type.ObjectPhysics) return InterpreterList.OBJECTPHYSICS;
		else if (type == Type.List) return InterpreterList.LIST;
		else if (type == Type.String) return InterpreterList.STRING;
		else if (type == Type.Vector2) return InterpreterList.VECTOR2;
		else if (type == Type.Vector3) return InterpreterList.VECTOR3;
		else if (type == Type.GameObject) return InterpreterList.GAMEOBJECT;
		else if (type == Type.Quaternion) return InterpreterList.QUATERNION;
		else if (type == Type.Color) return InterpreterList.COLOR;
		else if (type == Type.MeshRenderer) return InterpreterList.MODELREDENRER;
		else if (type == Type.Camera) return InterpreterList.CAMERA;
		else if (type == Type.Light) return InterpreterList.LIGHT;
		else if (type == Type.VehiclePhysics) return InterpreterList.VEHICLEPHYSICS;
		else if (type == Type.VehicleWheel) return InterpreterList.VEHICLEWHEEL;
		else if (type == Type.SoundPlayer) return InterpreterList.SOUNDPLAYER;
		else if (type == Type.AnimationPlayer) return InterpreterList.ANIMATIONPLAYER;
		else if (type == Type.Rigidbody) return InterpreterList.RIGIDBODY;
		else if (type == Type.StaticBody) return InterpreterList.STATICBODY;
		else if (type == Type.ForceField) return InterpreterList.FORCEFIELD;
		else if (type == Type.AreaTrigger) return InterpreterList.AREATRIGGER;
		else if (type == Type.HPOP) return InterpreterList.HPOP;
		else if (type == Type.Material) return InterpreterList.MATERIAL;
		else if (type == Type.Laser) return InterpreterList.LASER;
		else if (type == Type.RayDirection) return InterpreterList.RAYDIRECTION;
		else if (type == Type.Ray) return InterpreterList.RAY;
		else if (type == Type.LaserHit) return InterpreterList.LASERHIT;
		else if (type == Type.Animation) return InterpreterList.ANIMATION;
		else if (type == Type.AsyncLoader) return InterpreterList.ASYNCLOADER;
		else if (type == Type.Time) return InterpreterList.TIME;
		else if (type == Type.ValreRix) return InterpreterList.VALRERIX;
		else if (type == Type.WorldController) return InterpreterList.WORLDCONTROLLER;
		else if (type == Type.Directories) return InterpreterList.DIRECTORIES;
		else if (type == Type.GameController) return InterpreterList.GAMECONTROLLER;
		else if (type == Type.IOFileLoader) return InterpreterList.IOFILELOADER;
		else if (type == Type.Console) return InterpreterList.CONSOLE;
		else if (type == Type.Input) return InterpreterList.INPUT;
		else if (type == Type.Key) return InterpreterList.KEY;
		else if (type == Type.Axis) return InterpreterList.AXIS;
		else if (type == Type.Touch) return InterpreterList.TOUCH;
		else if (type == Type.Collision) return InterpreterList.COLLISION;
		else if (type == Type.Math) return InterpreterList.MATH;
		else if (type == Type.Random) return InterpreterList.RANDOM;
		else if (type == Type.New) return InterpreterList.NEW;
		else if (type == Type.SaveGame) return InterpreterList.SAVEGAME;
		else if (type == Type.WorldLightSettings) return InterpreterList.WORLDLIGHTSETTINGS;
		else if (type == Type.UIAnchor) return InterpreterList.UIANCHOR;
		else if (type == Type.UIProgressBar) return InterpreterList.UIPROGRESSBAR;
		else if (type == Type.UIRect) return InterpreterList.UIRECT;
		else if (type == Type.UIText) return InterpreterList.UITEXT;
		else if (type == Type.NodeScript) return InterpreterList.NODESCRIPT;
		else if (type == Type.Collider) return InterpreterList.COLLIDER;
		else if (type == Type.SkeletonBone) return InterpreterList.SKELETONBONE;
		else if (type == Type.SoundListener) return InterpreterList.SOUNDLISTENER;
		else if (type == Type.UIAspectRatio) return InterpreterList.UIASPECTRATIO;
		else if (type == Type.UIController) return InterpreterList.UICONTROLLER;
		else if (type == Type.UIEventListener) return InterpreterList.UIEVENTLISTENER;
		else if (type == Type.UIImage) return InterpreterList.UIIMAGE;
		else if (type == Type.UIJoystick) return InterpreterList.UIJOYSTICK;
		else if (type == Type.MPlugin) return InterpreterList.MPLUGIN;
		else if (type == Type.MImage) return InterpreterList.MIMAGE;
		else if (type == Type.MHLayout) return InterpreterList.MLAYOUT;
		else if (type == Type.Vertex) return InterpreterList.VERTEX;
		else if (type == Type.IOFile) return InterpreterList.IOFILE;

		else return "";
	}

	/**
	 * Builds a new list on each call, so callers can modify it freely, and keeps insertion order.
	 * It holds the declaration keywords, the aliases Vec3, Vec2 and Quat, and the literals false,
	 * true and null.
	 */
	public static List<String> getAllVarNames() {
		// A fresh list on each call means one caller's edits can never leak into another's.
		List<String> names = new LinkedList<>();
		// The lowercase int, float, bool and string match the first four checks in
		// createFromKeywordValue. Their capitalised display names from getTypeName are not
		// keywords.
		names.add("int");
		names.add("float");
		names.add("bool");
		names.add("string");
		names.add("Transform");
		names.add("ObjectPhysics");
		names.add("Object");
		names.add("List");
		names.add("Vector3");
		names.add("Vector2");
		// Aliases that createFromKeywordValue resolves to the same types as Vector3 and Vector2.
		names.add("Vec3");
		names.add("Vec2");
		names.add("Quaternion");
		names.add("Quat");
		names.add("File");
		names.add("Color");
		names.add("Material");
		names.add("Laser");
		names.add("RayDirection");
		names.add("Ray");
		names.add("LaserHit");
		names.add("ModelRenderer");
		names.add("Collider");
		names.add("Light");
		names.add("Camera");
		names.add("VehiclePhysics");
		names.add("VehicleWheel");
		names.add("SoundPlayer");
		names.add("AnimationPlayer");
		names.add("Rigidbody");
		// The keyword is spelled StaticBody here, while getTypeName returns "Staticbody" for the
		// same type.
		names.add("StaticBody");
		names.add("ForceField");
		names.add("AreaTrigger");
		names.add("HPOP");
		// Maps to Type.ValreRix, and getTypeName gives back this same word.
		names.add("JAVARuntime");
		names.add("WorldController");
		names.add("Directories");
		names.add("GameController");
		names.add("Console");
		names.add("Time");
		names.add("Input");
		names.add("New");
		// Listed like the others, though Type.View has no display name or interpreter key.
		names.add("View");
		names.add("SaveGame");
		names.add("Key");
		names.add("Axis");
		names.add("Touch");
		names.add("Animation");
		names.add("Collision");
		names.add("AsyncLoader");
		names.add("Math");
		// Keyword for Type.WorldLightSettings, matching getTypeName's output.
		names.add("LightSettings");
		names.add("UIAnchor");
		names.add("UIProgressBar");
		names.add("UIRect");
		names.add("UIText");
		// Keyword for Type.NodeScript.
		names.add("Script");
		names.add("SkeletonBone");
		names.add("SoundListener");
		names.add("UIAspectRatio");
		names.add("UIController");
		names.add("UIEventListener");
		names.add("UIImage");
		names.add("UIJoystick");
		names.add("MPlugin");
		names.add("MImage");
		names.add("MHLayout");
		names.add("Vertex");
		names.add("IOFile");
		names.add("IOFileLoader");

		//palavras chaves essenciais
		names.add("false");
		names.add("true");
		// createFromKeywordValue turns this literal into a Type.NULL placeholder.
		names.add("null");

		return names;
	}

	/**
	 * Maps a script keyword to a new unnamed Variable. Matching is case-sensitive, and name must
	 * not be null because name.equals is called on it. "true" and "false" reach the Boolean
	 * constructor through autoboxing (a boolean cannot widen to float or int), so they carry their
	 * value. Every other keyword yields a type-only placeholder from Variable(String, Type).
	 */
	public static Variable createFromKeywordValue(String name) {

		// Matching is exact. createFromKeywordValue("Int") returns null even though
		// getTypeName(Type.Int) is "Int", so display names cannot always be fed back in.
		if (name.equals("int"))
			return new Variable("", Type.Int);
		if (name.equals("float"))
			return new Variable("", Type.Float);
		// Unlike "true" and "false", this placeholder leaves booolean_value null, so it prints
		// "null" until assigned.
		if (name.equals("bool"))
			return new Variable("", Type.Boolean);
		// str_value stays null here, so isNull() is true until a value is assigned or getStr_value
		// runs.
		if (name.equals("string"))
			return new Variable("", Type.String);

		//palavras chaves
		if (name.equals("true"))
			return new Variable("", true);
		if (name.equals("false"))
			return new Variable("", false);
		// Gives Type.NULL, for which isNull() falls to its final branch and returns false.
		if (name.equals("null"))
			return new Variable("", Type.NULL);

		if (name.equals("Transform"))
			return new Variable("", Type.Transform);
		if (name.equals("ObjectPhysics"))
			return new Variable("", Type.ObjectPhysics);
		// The keyword Object selects Type.GameObject, the reverse of getTypeName's mapping.
		if (name.equals("Object"))
			return new Variable("", Type.GameObject);
		if (name.equals("List"))
			return new Variable("", Type.List);
		// Vec3, Vec2 and Quat are short aliases that produce the same types as their full names.
		if (name.equals("Vector3") || name.equals("Vec3"))
			return new Variable("", Type.Vector3);
		if (name.equals("Vector2") || name.equals("Vec2"))
			return new Variable("", Type.Vector2);
		if (name.equals("Quaternion") || name.equals("Quat"))
			return new Variable("", Type.Quaternion);

		// File placeholders share str_value with String, so assigning text is how they get a
		// value.
		if (name.equals("File"))
			return new Variable("", Type.File);
		if (name.equals("Color"))
			return new Variable("", Type.Color);
		if (name.equals("Material"))
			return new Variable("", Type.Material);
		if (name.equals("Laser"))
			return new Variable("", Type.Laser);
		if (name.equals("RayDirection"))
			return new Variable("", Type.RayDirection);
		if (name.equals("Ray"))
			return new Variable("", Type.Ray);
		if (name.equals("LaserHit"))
			return new Variable("", Type.LaserHit);


		// Maps to Type.MeshRenderer, whose payload field is modelRenderer.
		if (name.equals("ModelRenderer"))
			return new Variable("", Type.MeshRenderer);
		if (name.equals("Collider"))
			return new Variable("", Type.Collider);
		if (name.equals("Light"))
			return new Variable("", Type.Light);
		if (name.equals("Camera"))
			return new Variable("", Type.Camera);
		if (name.equals("SoundPlayer"))
			return new Variable("", Type.SoundPlayer);
		if (name.equals("VehiclePhysics"))
			return new Variable("", Type.VehiclePhysics);
		if (name.equals("VehicleWheel"))
			return new Variable("", Type.VehicleWheel);
		if (name.equals("AnimationPlayer"))
			return new Variable("", Type.AnimationPlayer);


		//features
		if (name.equals("JAVARuntime"))
			return new Variable("", Type.ValreRix);
		// Service keywords such as Math, Time and Console return placeholders that isNull() never
		// reports as null, since those types have no value field.
		if (name.equals("Math"))
			return new Variable("", Type.Math);
		if (name.equals("Random"))
			return new Variable("", Type.Random);
		if (name.equals("WorldController"))
			return new Variable("", Type.WorldController);
		if (name.equals("Directories"))
			return new Variable("", Type.Directories);
		if (name.equals("GameController"))
			return new Variable("", Type.GameController);
		if (name.equals("Console"))
			return new Variable("", Type.Console);
		if (name.equals("Time"))
			return new Variable("", Type.Time);
		if (name.equals("Input"))
			return new Variable("", Type.Input);
		if (name.equals("New"))
			return new Variable("", Type.New);
		if (name.equals("SaveGame"))
			return new Variable("", Type.SaveGame);
		// A View placeholder is returned, but getTypeName gives "" and isNull() false for it.
		if (name.equals("View"))
			return new Variable("", Type.View);
		if (name.equals("Key"))
			return new Variable("", Type.Key);
		if (name.equals("Axis"))
			return new Variable("", Type.Axis);
		if (name.equals("Touch"))
			return new Variable("", Type.Touch);
		if (name.equals("Animation"))
			return new Variable("", Type.Animation);
		if (name.equals("AsyncLoader"))
			return new Variable("", Type.AsyncLoader);
		if (name.equals("Collision"))
			return new Variable("", Type.Collision);
		if (name.equals("Rigidbody"))
			return new Variable("", Type.Rigidbody);
		// Only the StaticBody spelling is accepted here. The lowercase-b form from getTypeName
		// returns null.
		if (name.equals("StaticBody"))
			return new Variable("", Type.StaticBody);
		if (name.equals("ForceField"))
			return new Variable("", Type.ForceField);
		if (name.equals("AreaTrigger"))
			return new Variable("", Type.AreaTrigger);
		if (name.equals("HPOP"))
			return new Variable("", Type.HPOP);

		if (name.equals("SoundListener"))
			return new Variable("", Type.SoundListener);

		// LightSettings is the only keyword that maps to Type.WorldLightSettings.
		if (name.equals("LightSettings"))
			return new Variable("", Type.WorldLightSettings);

		if (name.equals("UIAnchor"))
			return new Variable("", Type.UIAnchor);
		if (name.equals("UIProgressBar"))
			return new Variable("", Type.UIProgressBar);
		if (name.equals("UIRect"))
			return new Variable("", Type.UIRect);
		if (name.equals("UIText"))
			return new Variable("", Type.UIText);

		// Script is the only keyword that maps to Type.NodeScript.
		if (name.equals("Script"))
			return new Variable("", Type.NodeScript);
		if (name.equals("SkeletonBone"))
			return new Variable("", Type.SkeletonBone);

		if (name.equals("UIAspectRatio"))
			return new Variable("", Type.UIAspectRatio);
		if (name.equals("UIController"))
			return new Variable("", Type.UIController);
		if (name.equals("UIEventListener"))
			return new Variable("", Type.UIEventListener);
		if (name.equals("UIImage"))
			return new Variable("", Type.UIImage);
		if (name.equals("UIJoystick"))
			return new Variable("", Type.UIJoystick);

		if (name.equals("Vertex"))
			return new Variable("", Type.Vertex);

		//Custom Classes
		if (name.equals("IOFile"))
			return new Variable("", Type.IOFile);
		// IOFileLoader has no value field, so isNull() is always false for this placeholder.
		if (name.equals("IOFileLoader"))
			return new Variable("", Type.IOFileLoader);

		//UI
		if (name.equals("MPlugin"))
			return new Variable("", Type.MPlugin);
		if (name.equals("MImage"))
			return new Variable("", Type.MImage);
		if (name.equals("MHLayout"))
			return new Variable("", Type.MHLayout);

		// Unknown keywords return null, so callers must check before use.
		return null;
	}

	/**
	 * Text form for display and concatenation. Types without a branch, and Color or IOFile with no
	 * value, give "". Object types give "null" when unset, except GameObject, which gives "Object
	 * (null)". String and File go through getStr_value(), so printing replaces a null str_value
	 * with "".
	 */
	@Override
	public String toString() {
		// Float uses Java's float formatting, e.g. 2f gives "2.0" and 0.1f gives "0.1". Int gives
		// digits only, e.g. 2 gives "2".
		if (type == Type.Float) return float_value + "";
		else if (type == Type.Int) return int_value + "";
		else if (type == Type.String || type == Type.File) return getStr_value();
		else if (type == Type.Transform) return transform_value != null ? "Transform (" + transform_value.name + ")" : "null";
		else if (type == Type.Vector2) return vector2_value != null ? vector2_value.toString() : "null";
		else if (type == Type.Vector3) return vector3_value != null ? vector3_value.toString() : "null";
		else if (type == Type.Quaternion) return quaternion_value != null ? "Quaternion " + quaternion_value.toString() : "null";
		else if (type == Type.GameObject) return gameObject_value != null ? "Object (" + (gameObject_value.transform != null ? gameObject_value.transform.name : "null") + ")" : "Object (null)";
		else if (type == Type.Boolean) return booolean_value + "";
		else if (type == Type.Color && color_value != null) return color_value + "";
		else if (type == Type.IOFile && ioFile != null) return ioFile + "";

		else return "";
	}

	/**
	 * Numeric read that accepts either Float or Int. The int is widened to float, which is exact
	 * only up to 16777216 (2^24), so 16777217 becomes 16777216.0. Any other type reads as 0.
	 */
	public float getFloatValueFromType() {
		// No parsing happens. A String variable holding "3" still reads as 0 here.
		if (type == Type.Float) return float_value;
		else if (type == Type.Int) return int_value;
		else return 0;
	}

	/**
	 * Resets the payload fields but keeps name and type, so the variable stays typed but empty.
	 */
	public void setNull() {
		// Clears every payload field declared above except getFromFunction. name, type and the
		// editor flags keep their values.
		transform_value = null;
		objectPhysics = null;
		gameObject_value = null;
		// After this, getFloatValueFromType returns 0 for Float and Int, and toString gives "0.0"
		// or "0".
		float_value = 0;
		int_value = 0;
		// Reset to "" rather than null, so isNull() on a String or File variable is false after
		// setNull().
		str_value = "";
		vector2_value = null;
		vector3_value = null;
		quaternion_value = null;
		// Left null. isNull() for a List is true until getList_value() recreates an empty list on
		// demand.
		list_value = null;
		// A Boolean that held null now reads false, and toString returns "false" instead of
		// "null".
		booolean_value = false;
		key_value = null;
		axis_value = null;
		touch_value = null;
		// With color_value null, a Color variable's toString becomes "" and isNull() becomes true.
		color_value = null;
		material_value = null;
		laser_value = null;
		ioFile = null;
		ray_value = null;
		rayDirection_value = null;
		laserHit_value = null;
		animation_value = null;
		asyncLoader_value = null;
		modelRenderer = null;
		collider = null;
		rigidbody = null;
		staticbody = null;
		light = null;
		camera = null;
		vehiclePhysics = null;
		vehicleWheel = null;
		soundPlayer = null;
		animationPlayer = null;
		collision_value = null;
		// Cleared although no dispatch method reads it for Type.View.
		view_value = null;
		uiProgressBar = null;
		uiRect = null;
		uiText = null;

		//ui
		mPlugin_value = null;
		mimage_value = null;
		mhLayout_value = null;

		forceField = null;
		areaTrigger = null;

		hpop = null;

		ligthSettings_value = null;

		nodeScript_value = null;
		skeletonBone = null;
		soundListener = null;
		uiAspectRatio = null;
		uiController = null;
		uiEventListener = null;
		uiImage = null;
		uiJoystick = null;

		vertex = null;
		uiAnchor = null;
	}

	/**
	 * True only when the value field for the current type is null. Float, Int, Boolean and the
	 * built-in feature types (Time, Math, Input, Console and the like) are never null. Types
	 * without a branch, including NULL, also return false.
	 */
	public boolean isNull() {
		// Fields are read directly, not through the getters, so calling isNull never changes
		// state, unlike toString on a String variable.
		if (type == Type.Float) return false;
		else if (type == Type.Int) return false;
		else if (type == Type.String) return str_value == null;
		else if (type == Type.Transform) return transform_value == null;
		else if (type == Type.ObjectPhysics) return objectPhysics == null;
		else if (type == Type.Boolean) return false;
		else if (type == Type.List) return list_value == null;
		else if (type == Type.Vector2) return vector2_value == null;
		else if (type == Type.Vector3) return vector3_value == null;
		else if (type == Type.GameObject) return gameObject_value == null;
		else if (type == Type.Quaternion) return quaternion_value == null;
		else if (type == Type.MeshRenderer) return modelRenderer == null;
		else if (type == Type.Camera) return camera == null;
		else if (type == Type.Light) return light == null;
		else if (type == Type.Collider) return collider == null;
		else if (type == Type.VehiclePhysics) return vehiclePhysics == null;
		else if (type == Type.VehicleWheel) return vehicleWheel == null;
		else if (type == Type.SoundPlayer) return soundPlayer == null;
		else if (type == Type.AnimationPlayer) return animationPlayer == null;
		else if (type == Type.Rigidbody) return rigidbody == null;
		else if (type == Type.StaticBody) return staticbody == null;
		else if (type == Type.ForceField) return forceField == null;
		else if (type == Type.AreaTrigger) return areaTrigger == null;
		else if (type == Type.HPOP) return hpop == null;
		else if (type == Type.File) return str_value == null;
		else if (type == Type.Color) return color_value == null;
		else if (type == Type.Material) return material_value == null;
		else if (type == Type.Laser) return laser_value == null;
		else if (type == Type.RayDirection) return rayDirection_value == null;
		else if (type == Type.Ray) return ray_value == null;
		else if (type == Type.LaserHit) return laserHit_value == null;
		else if (type == Type.Animation) return animation_value == null;
		else if (type == Type.AsyncLoader) return asyncLoader_value == null;
		else if (type == Type.Time) return false;
		else if (type == Type.ValreRix) return false;
		else if (type == Type.WorldController) return false;
		else if (type == Type.Directories) return false;
		else if (type == Type.GameController) return false;
		else if (type == Type.IOFileLoader) return false;
		else if (type == Type.Console) return false;
		else if (type == Type.Input) return false;
		else if (type == Type.Key) return key_value == null;
		else if (type == Type.Axis) return axis_value == null;
		else if (type == Type.Touch) return touch_value == null;
		else if (type == Type.Collision) return collision_value == null;
		else if (type == Type.Math) return false;
		else if (type == Type.Random) return false;
		else if (type == Type.New) return false;
		else if (type == Type.SaveGame) return false;
		else if (type == Type.WorldLightSettings) return ligthSettings_value == null;
		else if (type == Type.UIAnchor) return uiAnchor == null;
		else if (type == Type.UIProgressBar) return uiProgressBar == null;
		else if (type == Type.UIRect) return uiRect == null;
		else if (type == Type.UIText) return uiText == null;
		else if (type == Type.NodeScript) return nodeScript_value == null;
		else if (type == Type.SkeletonBone) return skeletonBone == null;
		else if (type == Type.SoundListener) return soundListener == null;
		else if (type == Type.UIAspectRatio) return uiAspectRatio == null;
		else if (type == Type.UIController) return uiController == null;
		else if (type == Type.UIEventListener) return uiEventListener == null;
		else if (type == Type.UIImage) return uiImage == null;
		else if (type == Type.UIJoystick) return uiJoystick == null;
		else if (type == Type.Vertex) return vertex == null;
		else if (type == Type.IOFile) return ioFile == null;
		//ui
		else if (type == Type.MPlugin) return mPlugin_value == null;
		else if (type == Type.MImage) return mimage_value == null;
		else if (type == Type.MHLayout) return mhLayout_value == null;

		else return false;
	}

	/**
	 * Starts from the int constructor, so booolean_value is false and isFromJava false. It then
	 * copies the type, fills the copy from this via VariableUtils.mergeVariables and returns that
	 * call's result.
	 */
	public Variable clone(String name) {
		// The literal 0 binds to the int overload. The copy's name is the argument, not this.name,
		// unless called through clone().
		Variable v = new Variable(name, 0);
		// The tag is copied before the merge, so the new instance is already of the source's type
		// when mergeVariables receives it.
		v.type = type;

		// The result of mergeVariables is returned, not v itself, so this method returns exactly
		// what that call produces.
		return VariableUtils.mergeVariables(v, this);
	}

	/**
	 * Changes only the tag. The previous value field keeps its contents and no other field is
	 * cleared.
	 */
	public void setType(Type type) {
		// A Float holding 2.5 retagged as Int reads int_value, giving toString "0". float_value
		// still holds 2.5 and shows again if the tag is set back.
		this.type = type;
	}

	/**
	 * Java serialization and Gson both store enum constants by name, so constants can be
	 * reordered, but renaming one breaks previously saved variables.
	 */
	public enum Type {
		/**
		 * Type of the "null" keyword. It has no value field.
		 */
		NULL,
		Transform,
		GameObject,
		ObjectPhysics,
		Float,
		Int,
		String,
		/**
		 * Reached only through the generic constructors. toString gives "" for it even when
		 * str_value holds text, since only String and File read that field.
		 */
		InspectorString,
		Vector3,
		Vector2,
		Quaternion,
		List,
		/**
		 * Within this class nothing refers to it beyond this declaration.
		 */
		ArrayList,
		Vertex,
		/**
		 * Never null to isNull, because its payload is a boxed field that the dispatch does not
		 * test.
		 */
		Boolean,
		Key,
		Axis,
		Touch,
		Collision,
		/**
		 * Shares str_value with String, in both toString and isNull.
		 */
		File,
		Color,
		Material,
		Laser,
		Ray,
		RayDirection,
		LaserHit,
		Animation,
		/**
		 * Payload field modelRenderer. Its keyword and display name are both "ModelRenderer".
		 */
		MeshRenderer,
		Collider,
		Light,
		Camera,
		VehiclePhysics,
		VehicleWheel,
		SoundPlayer,
		AnimationPlayer,
		Rigidbody,
		/**
		 * Its keyword is "StaticBody" but its display name is "Staticbody".
		 */
		StaticBody,
		ForceField,
		AreaTrigger,
		HPOP,
		SkeletonBone,
		SoundListener,
		/**
		 * Has a constructor but no branch in any dispatch method.
		 */
		GetFromFunction,
		NodeScript,
		AsyncLoader,
		UIAnchor,
		UIProgressBar,
		UIRect,
		UIText,
		UIAspectRatio,
		UIController,
		UIEventListener,
		UIImage,
		UIJoystick,
		/**
		 * Keyword and display name are "JAVARuntime". It has no value field, so isNull() is false.
		 */
		ValreRix,
		WorldController,
		GameController,
		Console,
		Time,
		Input,
		/**
		 * Has a keyword and a constructor, but no display name, interpreter key or isNull branch.
		 */
		View,
		New,
		SaveGame,
		Directories,
		/**
		 * Payload field ligthSettings_value, keyword "LightSettings".
		 */
		WorldLightSettings,
		/**
		 * IOFile keeps its payload in ioFile. IOFileLoader has no field and only a keyword,
		 * display name and interpreter key.
		 */
		IOFile, IOFileLoader,
		/**
		 * MVLayout has no constructor, keyword or dispatch branch here, unlike the other three.
		 */
		MPlugin, MImage, MHLayout, MVLayout,
		/**
		 * Service types without a value field, so isNull() is false for both. Each has a keyword
		 * in createFromKeywordValue.
		 */
		Math, Random,
	}
}
