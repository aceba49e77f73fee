package com.valrerix.engine.Engines.Engine.ObjectOriented.Components;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.ViewMode;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GUID;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Utils.DependencyRequest;
import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import registry.ComponentRegistry;

/**
 * Base of the components an object holds. The object calls start once, then update every frame
 * while the component is enabled, or disabledUpdate while it is not; the parallel forms run on
 * the engine's worker thread. Fields marked with Expose are saved with the object; serialize
 * writes the component with its class name so deserialize can rebuild the same subclass.
 */
public class Component implements Serializable {

    public enum Type {
        MonoBehaviour, Camera, MeshRenderer, ModelRenderer, SkinnedModelRenderer, NodeBehaviour, JavaComponent,
        Light, Rigidbody, Staticbody, AreaTrigger, ForceField, VehiclePhysics, Collider, VehicleWheel,
        UIController, UIImage, UIAnchor, UIRect, UIEventListener, UIProgressBar, UIAspectRatio, UIJoystick,
        UIText, UIInputDialog, SoundPlayer, SoundListener, SkeletonBone, SkinJoint, AnimationPlayer,
        ParentOptions, HPOP, HPOPV2, Terrain, STerrain, VoxelPhysics, MPSync,
        SUIController, SUIRect, SUIImage, SUIText, SUIButton, SUIJoystick, SUIMask, SUIOpenLink,
        SUILinearLayout, SUIConstraintLayout, SUIDrivingWheel, SUICheckBox, SUICircularMask,
        SUICircularProgressBar, SUIKeyEventListener, SUIProgressBar, SUIScrollView, SUISlideArea,
        VoxelCollider, VoxelPlayerController, Text3D, SlideRotate, PointConstraint, HingeConstraint, DirectionalDoor,
        PathFinder
    }

    /**
     * The kinds of the SupremeUI widgets.
     */
    public enum ComponentType {
        SUIRect, SUIText, SUIButton, SUICheckBox, SUICircularMask, SUICircularProgressBar, SUIJoystick,
        SUIKeyEventListener, SUIProgressBar, SUIScrollView, SUISlideArea
    }

    public static final String CLASS_KEY = "componentClass";
    public static final String DATA_KEY = "componentData";

    @Expose
    public boolean enabled = true;
    @Expose
    public boolean ignoreNetwork;
    @Expose
    private String networkGUID;
    @Expose
    private InspectorEditor editor;
    @Expose
    private GUID guid;

    public transient GameObject gameObject;
    public transient boolean privatedComponentParallelStartRunned;
    /**
     * The inspector box currently showing this component, set by the object drawer.
     */
    public transient InspectorContainer inspectorContainer;
    private transient String serializedName;

    public Component() {
    }

    /**
     * serializedName is the name the component is known by in files and scripts.
     */
    public Component(String serializedName) {
        this.serializedName = serializedName;
    }

    public String getSerializedName() {
        return serializedName;
    }

    // ---- life cycle ----
    public void start(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        this.gameObject = gameObject;
        start(gameObject, engineAndroid);
    }

    public void update(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        this.gameObject = gameObject;
        update(gameObject, engineAndroid);
    }

    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        this.gameObject = gameObject;
        disabledUpdate(gameObject, engineAndroid);
    }

    // The shorter forms: components that need neither the engine nor a context override these.
    public void start(GameObject gameObject, boolean editor) {
    }

    /**
     * The newer name of start(GameObject, boolean).
     */
    public void onStart(GameObject gameObject, boolean running) {
        start(gameObject, running);
    }

    public void update(GameObject gameObject, boolean editor) {
    }

    public void disabledUpdate(GameObject gameObject, boolean editor) {
    }

    /**
     * After every object has updated in this frame.
     */
    public void posUpdate(GameObject gameObject, boolean editor) {
    }

    public void parallelStart(GameObject gameObject, boolean editor) {
        this.gameObject = gameObject;
    }

    public void parallelUpdate(GameObject gameObject, boolean editor) {
        this.gameObject = gameObject;
    }

    public void parallelDisabledUpdate(GameObject gameObject, boolean editor) {
        this.gameObject = gameObject;
    }

    /**
     * Called when the object is reloaded, so the component can rebuild what it derives from its
     * saved fields.
     */
    public void reload() {
    }

    /**
     * Script components run the named function; other components ignore it.
     */
    public void callFunction(String functionName, Object values) {
    }

    public void onAddedToObject(GameObject gameObject, boolean undoredo) {
        GameObject lastObject = this.gameObject;
        this.gameObject = gameObject;
        if (lastObject != null && lastObject != gameObject) onObjectChanged(lastObject, false);
    }

    /**
     * Called when the component is added to another object while it still belonged to lastObject,
     * so it can let go of what it set up there.
     */
    public void onObjectChanged(GameObject lastObject, boolean self) {
    }

    /**
     * Called after a setting of the component was changed from code; it rebuilds what it derives
     * from its saved fields.
     */
    public void notifyChanged() {
        reload();
    }

    public void onRemovedFromObject(GameObject gameObject, boolean runningGame) {
        if (this.gameObject == gameObject) this.gameObject = null;
    }

    /**
     * Takes this component off its object; nothing happens when it is on none.
     */
    public void destroy() {
        if (gameObject != null) {
            gameObject.removeComponent(this);
        }
    }

    public void turnGarbage(Engine engine, Context context) {
        gameObject = null;
    }

    public void reloadFilesPaths(BuildDictionary dictionary) {
    }

    /**
     * The project files this component uses; null when it uses none.
     */
    public FilesDependency getDependencyFiles(DependencyRequest request) {
        return null;
    }

    // ---- description ----
    public Type getType() {
        return getComponentType();
    }

    /**
     * The kind of this component; null for a component that declares none.
     */
    public Type getComponentType() {
        return null;
    }

    public String getTittle() {
        return serializedName != null ? serializedName : getClass().getSimpleName();
    }

    public String getComponentName() {
        return getTittle();
    }

    public int getIconResource() {
        return R.drawable.unknow_component_icon_2;
    }

    /**
     * The tint of the component's box in the inspector; 0 leaves it untinted.
     */
    public int getInspectorColor(Context context) {
        return 0;
    }

    /**
     * A direct tint for the component's box; null uses the getInspectorColor resource.
     */
    public ColorINT getInspectorColorDirect(Context context) {
        return null;
    }

    /**
     * Order of the component's icon in the objects list; lower comes first.
     */
    public int iconPriority() {
        return 0;
    }

    /**
     * Adds the editor view modes this component offers for its object; none by default.
     */
    public void propagateEditorViewModes(List<ViewMode> modes) {
    }

    public List<InsEntry> getInspectorEntries(Context context) {
        return new LinkedList<>();
    }

    /**
     * The component's identity, made on first request (also for components loaded without one).
     */
    public GUID getGuid() {
        if (guid == null) guid = new GUID();
        return guid;
    }

    public InspectorEditor getEditor() {
        if (editor == null) editor = new InspectorEditor();
        return editor;
    }

    /**
     * Enabled, and held by an object that is enabled together with all its parents.
     */
    public boolean isHierarchyActive() {
        if (!enabled || gameObject == null) return false;
        for (GameObject o = gameObject; o != null; o = o.parent) {
            if (!o.enabled) return false;
        }
        return true;
    }

    public String getComponentNetworkGUID() {
        if (networkGUID == null) networkGUID = UUID.randomUUID().toString();
        return networkGUID;
    }

    public JAVARuntime.Component toJAVARuntime() {
        return null;
    }

    /**
     * The script-side object of a component that makes it under this name; such a component also
     * hands it out from toJAVARuntime.
     */
    public JAVARuntime.Component getRuntimeComponent() {
        return null;
    }

    public void setRuntimeComponent(JAVARuntime.Component component) {
    }

    // ---- copies and files ----
    private static Gson gson() {
        return Core.classExporter.getBuilder();
    }

    /**
     * A copy of the saved fields, through the same path as a save and a load.
     */
    @Override
    public Component clone() {
        return gson().fromJson(gson().toJsonTree(this), getClass());
    }

    public Component clone(Engine engine, Context context) {
        return clone();
    }

    /**
     * Takes the saved fields of other, which must be of the same class.
     */
    public void copyFrom(Component other) {
        Component copy = other.clone();
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getAnnotation(Expose.class) == null || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    f.set(this, f.get(copy));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public JsonElement serialize(Context context) {
        JsonObject object = new JsonObject();
        object.addProperty(CLASS_KEY, getClass().getName());
        object.add(DATA_KEY, gson().toJsonTree(this));
        return object;
    }

    public JsonElement networkSerialize(Context context) {
        return serialize(context);
    }

    public void networkDeserialize(JsonElement payload) {
        Component copy = deserialize(payload);
        if (copy != null && copy.getClass() == getClass()) copyFrom(copy);
    }

    public static Component deserialize(String json) {
        return deserialize(JsonParser.parseString(json));
    }

    /**
     * Rebuilds a component written by serialize; null when the class is unknown. A type that
     * registered its own reader with ComponentRegistry (loading the class registers it) is built by
     * that reader, the others by gson.
     */
    public static Component deserialize(JsonElement element) {
        JsonObject object = element.getAsJsonObject();
        try {
            Class<?> c = Class.forName(object.get(CLASS_KEY).getAsString(), false, Component.class.getClassLoader());
            if (!Component.class.isAssignableFrom(c)) return null;
            c = Class.forName(c.getName(), true, c.getClassLoader());
            JsonElement data = object.get(DATA_KEY);
            Component own = data.isJsonObject() ? ComponentRegistry.createFromJson(c, data.getAsJsonObject()) : null;
            return own != null ? own : (Component) gson().fromJson(data, c);
        } catch (ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }
}
