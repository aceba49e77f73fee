/*
 * Models one object in a scene hierarchy and is NodeScript's way into such objects. Each object
 * owns a Transform that points back at it, an ordered child list, and physics, component and
 * script handlers that its getters create on first use. Spawn, Instantiate, Destroy and setParent
 * only add entries to queues on Core.worldController.loadedScene, while addChild, removeChild and
 * the live getChildren list edit the tree at once. serialize and deserialize pair up by section
 * keys. The parent field is not saved, so reload relinks it top down after loading.
 * initInterpreteList must run before the static tables are read.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject;

import JAVARuntime.PFile;
import JAVARuntime.SpatialObject;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.ViewMode;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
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
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheelSearch;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ObjectComponents;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.engine.Engines.Engine.VOS.World.Moves;
import com.valrerix.engine.Utils.FileGUID;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A node in the scene tree. It holds its transform, its child list and lazily created physics,
 * component and script handlers. Spawning, destroying and reparenting are queued on the loaded
 * scene rather than applied at once. The static dictionary exposes this class's properties and
 * calls to NodeScript.
 */
public class GameObject implements Serializable {

    /**
     * Filled by getConstructors and null until initInterpreteList runs.
     */
    public static List<CD> constructors;
    /**
     * Null until initInterpreteList runs.
     */
    public static CD[] dictionary;

    /**
     * The constructors add components through getObjectComponents, not through this list.
     */
    @Expose
    @Deprecated
    private List<Component> components = Collections.synchronizedList(new ArrayList<>());
    /**
     * Exposed, so it is written with the object. setEnabled, setEnabledImmediate and the script
     * property enabled all assign this one field and nothing else, so disabling a parent leaves
     * each child's own flag as it was. getAllVehicleWheels is the one place in this class that
     * treats a disabled object as hiding its whole subtree.
     */
    @Expose
    public boolean enabled = true;

    /**
     * Never assigned in this class and transient, so Java serialization skips it and a newly
     * constructed object starts with it false.
     */
    public transient boolean hasUIRect;

    /**
     * The layout an element layout component on this object (e.g. SUILinearLayout) publishes;
     * null without one.
     */
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout layout;

    /**
     * The SUIRect on this object with its layout view and injection, published by the rect while
     * it is attached; null without one.
     */
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect suiRect;
    /**
     * Like suiRect and layout, this is transient and never assigned here. It is null on a newly
     * constructed object and skipped by Java serialization.
     */
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.SUICoordinatorWorker suiView;
    /**
     * Transient like the other layout links, and neither read nor written anywhere in this class.
     */
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection suiLayoutInjection;

    /**
     * The order in this list is the child order everywhere: getChild and getChildAt index it,
     * findChildObject searches it front to back, and serialize writes it in sequence. The field
     * can be null after turnGarbage, or when the full constructor received null, which is why most
     * readers go through getChildren. deserialize puts in a synchronized ArrayList when the parsed
     * object has no list.
     */
    private List<GameObject> children = new LinkedList<>();

    /**
     * Exposed and saved with the object. It may be null after loading or when a constructor
     * received null. getGuid fills it on demand, and clone hands the copy a clone of it rather
     * than this instance.
     */
    @Expose
    private GUID guid;

    /**
     * Set only by turnGarbage.
     */
    private transient boolean garbage = false;

    /**
     * Transient, so it is not saved. setEditor writes it through the whole subtree, and clone does
     * not pass it to the copy, whose flag therefore starts false.
     */
    private transient boolean isEditor = false;

    /**
     * Cleared at the start of reload.
     */
    public transient boolean scheduleReload = false;

    /**
     * Exposed and saved. getName and update check it for null, while getPosition and the name
     * comparison in findChildObject read it directly. Those methods therefore expect a live object
     * whose transform turnGarbage has not cleared.
     */
    @Expose
    public Transform transform;

    /**
     * Exposed and saved. It is null on objects built by any constructor here. getEditor creates it
     * on the first visibility query, so clones also start with a fresh Editor.
     */
    @Expose
    private Editor editor;

    /**
     * Transient: not saved, and restored only by reload or by instantiateHasChild setting it
     * directly.
     */
    public transient GameObject parent;

    /**
     * Exposed and saved. This class only stores it and offers it to scripts. None of the tree
     * walks here read it.
     */
    @Expose
    public boolean dontDestroyOnLoad;

    /**
     * False keeps the object out of the editor's picking; it stays visible.
     */
    @Expose
    private boolean selectable = true;

    /**
     * The rectangle of the game panel this object renders into.
     */
    public final transient PanelLink panelLink = new PanelLink();

    public transient GameObject attachedTo;

    /**
     * Not transient. It stays null until getObjectPhysics creates an empty handler, or until
     * deserialize sets the one parsed from the serializedPhysics section, which is the key
     * serialize writes it under.
     */
    private ObjectPhysics objectPhysics;
    /**
     * Null until first access or deserialize. Every getObjectComponents call sets this handler's
     * preUpdateObject to this object; assigning the handler does not. A handler given through
     * setObjectComponents or the full constructor is therefore linked on its first read.
     */
    private ObjectComponents objectComponents;
    /**
     * Null until first access or deserialize. callFunctionScripts and every callFunction overload
     * route through it, and findScript walks its scripts list.
     */
    private ObjectScripts objectScripts;

    public transient GameObject masterParent;

    /**
     * Set across a whole subtree by setFG.
     */
    @Expose
    public FileGUID fg;

    /**
     * Cached wrapper returned by toJAVARuntime.
     */
    SpatialObject run;

    /**
     * Every constructor sets transform.gameObject, so the transform can reach its owner.
     */
    public GameObject() {
        this.transform = new Transform();
        transform.gameObject = this;
        // The field initializer has already created a list. This assignment replaces it with
        // another empty LinkedList, so a new object always starts with no children.
        this.children = new LinkedList<>();
    }

    /**
     * The transform is adopted, not copied, and its gameObject is pointed at this object. If
     * another object already used it, both now hold the same Transform, while its back-reference
     * names only this one.
     */
    public GameObject(Transform transform) {
        this.transform = transform;
        transform.gameObject = this;
        this.children = new LinkedList<>();
    }

    /**
     * The component's own gameObject field is not set here, unlike in addGhostComponent. It is
     * added to the raw list instead of going through appendComponent as addComponent does.
     */
    public GameObject(Transform transform, com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component) {
        this.transform = transform;
        transform.gameObject = this;
        this.children = new LinkedList<>();

        // The components handler is created lazily by this call.
        getObjectComponents().getComponentsList().add(component);
    }

    /**
     * Same as the constructor above, except that the given guid instance is kept rather than left
     * for getGuid to create.
     */
    public GameObject(Transform transform, com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component, GUID guid) {
        this.transform = transform;
        transform.gameObject = this;
        this.children = new LinkedList<>();
        // A null guid here means one is created on the first getGuid call.
        this.guid = guid;

        getObjectComponents().getComponentsList().add(component);
    }

    /**
     * Every argument is stored as given. Any handler may be null, since the lazy getters create an
     * empty one later. parent is only recorded here, and this object is not added to the parent's
     * child list. clone builds its copy through this constructor with a null parent.
     */
    public GameObject(Transform transform, GameObject parent, List<GameObject> children, boolean enabled, GUID guid, ObjectPhysics physicsHandler, ObjectComponents componentsHandler, ObjectScripts scriptsHandler) {
        this.transform = transform;
        this.transform.gameObject = this;
        this.parent = parent;
        // The list is stored as given, not copied, and the parent fields of its elements are not
        // touched.
        this.children = children;
        this.enabled = enabled;
        this.guid = guid;
        this.objectPhysics = physicsHandler;
        this.objectComponents = componentsHandler;
        this.objectScripts = scriptsHandler;
    }

    /**
     * Creates no handlers. Physics, components and scripts all stay null until first requested.
     */
    public GameObject(String name) {
        this.transform = new Transform(name);
        transform.gameObject = this;
        this.children = new LinkedList<>();
    }

    /**
     * Delegates to the Transform constructor first, so the back-reference exists before the
     * components are added. Components go into the raw list in argument order. With no components
     * the loop never runs and the components handler is not created.
     */
    public GameObject(String name, com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component... components) {
        this(new Transform(name));
        for (com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component : components) {
            getObjectComponents().getComponentsList().add(component);
        }
    }

    /**
     * The transform takes the given name.
     */
    public GameObject(String name, Transform transform, com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component... components) {
        this(transform);
        // The name is written onto the passed transform itself, so any other holder of that
        // transform sees the new name too.
        transform.name = name;
        for (com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component : components) {
            getObjectComponents().getComponentsList().add(component);
        }
    }

    /**
     * Queues this object itself. The Instantiate overloads instead queue the object passed in and
     * use this one only as a receiver. The entry here always has a null parent.
     */
    public void Spawn() {
        // The object is only queued and joins the scene when the scene processes toInstantiate.
        // With no loaded scene the request is dropped without a log.
        if (Core.worldController.loadedScene != null)
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(this, null));
    }

    /**
     * A null argument is logged, but a missing scene drops a valid request silently. A quiet no-op
     * usually means no scene is loaded.
     */
    public void Instantiate(GameObject gameObject) {
        if (gameObject != null) {
            if (Core.worldController.loadedScene != null)
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, null));
        } else {
            Core.console.LogError("Trying to instantiate a null GameObject");
        }
    }

    /**
     * Delegates to the three-argument overload, so a null gameObject is logged there and the
     * position is applied before the scene check.
     */
    public void Instantiate(GameObject gameObject, Vector3 vector3) {
        // Passes a null parent, so the object is placed without a parent.
        Instantiate(gameObject, vector3, null);
    }

    /**
     * Unlike the positional overloads, the object keeps its current position. parent may be null,
     * which queues the object without a parent, just as Instantiate(gameObject) does.
     */
    public void Instantiate(GameObject gameObject, GameObject parent) {
        if (gameObject != null) {
            if (Core.worldController.loadedScene != null)
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, parent));
        } else {
            Core.console.LogError("Trying to instantiate a null GameObject");
        }
    }

    /**
     * The order matters for the queued entry. The transform is moved before the request is added,
     * so when the scene later processes it, the object already has the requested position.
     */
    public void Instantiate(GameObject gameObject, Vector3 vector3, GameObject parent) {
        if (gameObject != null) {
            // The position is applied even when no scene is loaded and the request is then
            // dropped.
            gameObject.transform.setPosition(vector3);

            if (Core.worldController.loadedScene != null)
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, parent));
        } else {
            Core.console.LogError("Trying to instantiate a null GameObject");
        }
    }

    /**
     * Scripts always run before components in this overload. Passing values as null calls scripts
     * with a null variable list, the same as callFunctionScripts with no value.
     */
    public void callFunction(String functionName, List<Variable> values, Engine engine, Context c) {
        // Scripts get the variable list while components get null. Components never see arguments
        // passed through this overload.
        getObjectScripts().callFunction(functionName, values, engine, c);
        getObjectComponents().callFunction(null, functionName);
    }

    public void callFunction(String functionName, Object values, Engine engine, Context c) {
        // This is the mirror of the overload above: scripts are called with no arguments and only
        // components receive the values. In both overloads scripts run before components.
        getObjectScripts().callFunction(functionName, null, engine, c);
        getObjectComponents().callFunction(values, functionName);
    }

    public void callFunctionJava(String functionName, Object values, Engine engine, Context c) {
        // Components only. The engine and context are not used.
        getObjectComponents().callFunction(values, functionName);
    }

    /**
     * Reaches only scripts and passes a null argument list. Unlike callFunction, components are
     * not called.
     */
    public void callFunctionScripts(String functionName, Engine engine, Context context) {
        getObjectScripts().callFunction(functionName, null, engine, context);
    }

    /**
     * For example, callFunctionScripts("onHit", 3, engine, context) calls the scripts' onHit with
     * a list of exactly one variable built from 3. The typed overloads below differ only in which
     * Variable constructor wraps the value.
     */
    public void callFunctionScripts(String functionName, int value, Engine engine, Context context) {
        // The value is wrapped as a single unnamed argument, and the overloads below do the same.
        List<Variable> vars = new LinkedList<>();
        vars.add(new Variable("", value));
        getObjectScripts().callFunction(functionName, vars, engine, context);
    }

    public void callFunctionScripts(String functionName, float value, Engine engine, Context context) {
        List<Variable> vars = new LinkedList<>();
        vars.add(new Variable("", value));
        getObjectScripts().callFunction(functionName, vars, engine, context);
    }

    /**
     * A null String is still wrapped and sent, since nothing here checks the value.
     */
    public void callFunctionScripts(String functionName, String value, Engine engine, Context context) {
        List<Variable> vars = new LinkedList<>();
        vars.add(new Variable("", value));
        getObjectScripts().callFunction(functionName, vars, engine, context);
    }

    /**
     * value must not be null, because getFilePath is called on it before anything is queued or
     * called.
     */
    public void callFunctionScripts(String functionName, PFile value, Engine engine, Context context) {
        List<Variable> vars = new LinkedList<>();
        // Scripts receive the file path as a File variable, not the PFile itself.
        vars.add(new Variable("", value.getFilePath(), Variable.Type.File));
        getObjectScripts().callFunction(functionName, vars, engine, context);
    }

    public void callFunctionScripts(String functionName, boolean value, Engine engine, Context context) {
        List<Variable> vars = new LinkedList<>();
        vars.add(new Variable("", value));
        getObjectScripts().callFunction(functionName, vars, engine, context);
    }

    public void callFunctionScripts(String functionName, Vector3 value, Engine engine, Context context) {
        List<Variable> vars = new LinkedList<>();
        vars.add(new Variable("", value));
        getObjectScripts().callFunction(functionName, vars, engine, context);
    }

    public void callFunctionScripts(String functionName, Vector2 value, Engine engine, Context context) {
        List<Variable> vars = new LinkedList<>();
        vars.add(new Variable("", value));
        getObjectScripts().callFunction(functionName, vars, engine, context);
    }

    public void callFunctionScripts(String functionName, Quaternion value, Engine engine, Context context) {
        List<Variable> vars = new LinkedList<>();
        vars.add(new Variable("", value));
        getObjectScripts().callFunction(functionName, vars, engine, context);
    }

    public void Destroy() {
        // Deferred: the object stays live until the scene processes toDeleteObject.
        Core.worldController.loadedScene.toDeleteObject.add(this);
    }

    public void setParent(GameObject parent) {
        // Deferred like Destroy. The parent field and the child lists change only when the queued
        // move is applied, and a null parent requests detaching.
        Core.worldController.loadedScene.moves.add(new Moves(this, parent));
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        // Only the field changes. Unlike the constructors, this leaves the new transform's
        // gameObject back-reference as it was.
        this.transform = transform;
    }

    public List<GameObject> getChildren() {
        // The list is null after turnGarbage and may be null from the full constructor, so a fresh
        // empty list is created instead of returning null. This is the live list: adding or
        // removing through it changes the hierarchy directly, without the Moves queue.
        if (this.children == null) {
            this.children = new LinkedList<>();
        }
        return children;
    }

    public GameObject getChild(int index) {
        // Out-of-range indexes, including negative ones, return null instead of throwing.
        if (index >= 0 && this.children.size() > index) {
            return this.children.get(index);
        }

        return null;
    }

    /**
     * The list is stored as given, and its elements' parent fields are left as they were. Callers
     * who need the links must set them or run reload. Passing null is tolerated because
     * getChildren replaces null with an empty list.
     */
    public void setChildren(List<GameObject> children) {
        this.children = children;
    }

    public GUID getGuid() {
        // An object loaded without a guid gets a new one on the first call. Later calls return
        // that same instance.
        if (guid == null) {
            guid = new GUID();
        }
        return guid;
    }

    public ObjectPhysics getObjectPhysics() {
        // Lazy creation means this getter and the two below never return null.
        if (objectPhysics == null) {
            objectPhysics = new ObjectPhysics();
        }
        return objectPhysics;
    }

    /**
     * Replacing the handler does not call turnGarbage on the old one. Passing null makes the next
     * getObjectPhysics create an empty handler.
     */
    public void setObjectPhysics(ObjectPhysics physicsHandler) {
        this.objectPhysics = physicsHandler;
    }

    /**
     * Unlike the physics and scripts getters, this one also writes preUpdateObject on every call,
     * so the handler always names whichever object last requested it. A handler shared between two
     * objects would name the later caller.
     */
    public ObjectComponents getObjectComponents() {
        if (objectComponents == null) {
            objectComponents = new ObjectComponents();
        }
        objectComponents.preUpdateObject = this;
        return objectComponents;
    }

    // ---- The newer API: immediate changes, counted access ----
    public ObjectComponents getComponentsEngine() {
        // Returns exactly what getObjectComponents returns, including the lazy creation and the
        // preUpdateObject link.
        return getObjectComponents();
    }

    /**
     * The per-frame step of the object itself, before its components: its transform's update.
     */
    public void update() {
        // A garbage object, whose transform is null, is skipped without error, so calling this on
        // a torn-down object does nothing.
        if (transform != null) transform.update(this);
    }

    /**
     * Uses the global Core.engine and context. The two-argument overload does the work.
     */
    public void turnGarbage() {
        turnGarbage(Core.engine, Core.getContext());
    }

    /**
     * Converts the deprecated components of this object and its children to their current forms.
     */
    public void upgrade() {
        // Passes true as the extra argument to upgradeObject, whereas reload uses the one-argument
        // form for the same object.
        ObjectUtils.upgradeObject(this, true);
    }

    /**
     * Runs component with this object's components each frame without listing or saving it.
     */
    public void addGhostComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component) {
        // The owner is set before the handler receives the component, so the ghost already points
        // at this object when it is registered.
        component.gameObject = this;
        getObjectComponents().addGhost(component);
    }

    public void removeGhostComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component) {
        // After removal, the component's gameObject field is left pointing at this object.
        getObjectComponents().removeGhost(component);
    }

    /**
     * Undoes the transform link made when the engine spawned this object as a ghost.
     */
    public void ghostDetach() {
        // Only the transform's link is cleared. This object still holds the transform, so getName
        // and getPosition keep working.
        if (transform != null) transform.setGameObject(null);
    }

    public String getName() {
        // Null for a garbage object, because turnGarbage clears the transform.
        return transform != null ? transform.name : null;
    }

    /**
     * Editor visibility (the eye in the objects list), kept in the object's editor.
     */
    public boolean isVisible() {
        // getEditor creates an Editor on first use, so a fresh or cloned object answers with
        // whatever a new Editor reports.
        return getEditor().isVisible();
    }

    public void setVisibleAndChildren(boolean visible) {
        getEditor().setVisible(this, visible);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        // Only this object's flag changes, and children keep their own value. setEditor, by
        // contrast, walks the subtree.
        this.selectable = selectable;
    }

    /**
     * Lets each component add the editor view modes it offers for this object.
     */
    public void propagateEditorViewModes(List<ViewMode> modes) {
        // Modes are appended in component order to the caller's list, which this method neither
        // clears nor deduplicates. Null entries in the component list are skipped.
        for (com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component : getObjectComponents().getComponentsList()) {
            if (component != null) component.propagateEditorViewModes(modes);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Assigns the same field as setEnabled, with no further effect.
     */
    public void setEnabledImmediate(boolean enabled) {
        this.enabled = enabled;
    }

    public GameObject getParent() {
        return parent;
    }

    /**
     * Goes through getChildren, so a garbage object reports 0 rather than failing.
     */
    public int childrenCount() {
        return getChildren().size();
    }

    /**
     * This object is the one selected in the editor's inspector.
     */
    public boolean isEditorSelected() {
        // Returns false whenever the editor or its inspector configuration is absent. The
        // comparison is by identity, so a clone of the selected object does not count as selected.
        return Core.editor != null && Core.editor.inspectorConfig != null && Core.editor.inspectorConfig.selectedGameObject == this;
    }

    public int getChildCount() {
        return childrenCount();
    }

    /**
     * Unlike getChild, an out-of-range index throws from the list's get: on three children,
     * childAt(3) raises IndexOutOfBoundsException instead of returning null.
     */
    public GameObject childAt(int index) {
        return getChildren().get(index);
    }

    public GameObject getChildAt(int index) {
        return childAt(index);
    }

    public Vector3 getPosition() {
        // Reads the transform directly, so it expects an object that has not been turned to
        // garbage.
        return transform.getPosition();
    }

    /**
     * Moves child under this object at once (unlike setParent, which waits for the scene).
     */
    public void addChild(GameObject child) {
        // Removing the child from its old parent first keeps it in only one list. Re-adding a
        // child to its current parent removes it and appends it again, which moves it to the end
        // of the order.
        if (child.parent != null) child.parent.getChildren().remove(child);
        child.parent = this;
        getChildren().add(child);
    }

    public void removeChild(GameObject child) {
        // The parent link is cleared only when the child was actually in this list, so passing
        // another object's child changes nothing.
        if (getChildren().remove(child)) child.parent = null;
    }

    public int componentCount() {
        // componentCount, componentAt and their aliases go through the handler's own size and get.
        // The Unsafe variants below read the raw list from getComponentsList instead.
        return getObjectComponents().size();
    }

    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component componentAt(int index) {
        return getObjectComponents().get(index);
    }

    public int getComponentCount() {
        return componentCount();
    }

    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component getComponent(int index) {
        return componentAt(index);
    }

    public int componentCountUnsafe() {
        return getObjectComponents().getComponentsList().size();
    }

    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component componentAtUnsafe(int index) {
        return getObjectComponents().getComponentsList().get(index);
    }

    public void addComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component) {
        // Goes through appendComponent, unlike the constructors, which add straight to the raw
        // list.
        getObjectComponents().appendComponent(component);
    }

    public boolean removeComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component) {
        return getObjectComponents().removeComponent(component);
    }

    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type type) {
        return getObjectComponents().findComponent(type);
    }

    public <T> T findComponent(Class<T> clazz) {
        return getObjectComponents().findComponent(clazz);
    }

    public List<com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component> findComponents(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type type) {
        return getObjectComponents().findComponents(type);
    }

    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component getComponentByType(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type type) {
        return findComponent(type);
    }

    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component[] getComponents(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type type) {
        // The found list is copied into a new array. An empty result gives a zero-length array,
        // and later changes to the array do not affect the components.
        return findComponents(type).toArray(new com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component[0]);
    }

    /**
     * The component whose network GUID equals guid, or null.
     */
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component findComponentWithSGUID(com.valrerix.engine.Engines.Native.OHString.OHString guid) {
        for (com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c : getObjectComponents().getComponentsList()) {
            // Returns the first match in list order. guid.toString() is evaluated once per
            // non-null component, so guid must be non-null whenever the list holds any.
            if (c != null && c.getComponentNetworkGUID().equals(guid.toString())) return c;
        }
        return null;
    }

    public void setObjectComponents(ObjectComponents componentsHandler) {
        // Does not set preUpdateObject. That link is made on the next getObjectComponents call.
        this.objectComponents = componentsHandler;
    }

    public ObjectScripts getObjectScripts() {
        if (objectScripts == null) {
            objectScripts = new ObjectScripts();
        }
        return objectScripts;
    }

    public void setObjectScripts(ObjectScripts scriptsHandler) {
        this.objectScripts = scriptsHandler;
    }

    public GameObject clone() {
        // Uses the global engine and context. The copy is returned but not queued into any scene.
        return clone(Core.engine, Core.getContext());
    }

    public GameObject clone(Engine engine, Context context) {
        if (transform == null) {
            return null;
        }

        // A new list is built for each clone, so the copy never shares a child list with the
        // source.
        List<GameObject> clonedChildren = new LinkedList<>();

        if (this.children != null) {
            for (GameObject child : this.children) {
                // With a null engine no children are cloned, so the copy has an empty child list.
                // A child whose clone returns null, such as one already turned to garbage, is
                // dropped rather than kept as a null entry.
                if (child != null && engine != null) {
                    GameObject cloned = child.clone(engine, context);
                    if (cloned != null) {
                        clonedChildren.add(cloned);
                    }
                }
            }
        }

        // The copy has a null parent, and its cloned children also keep a null parent until reload
        // walks the tree. Fields not passed here get defaults: dontDestroyOnLoad false, fg null,
        // isEditor false, and an editor created on demand. Calling getGuid and the handler getters
        // may create a guid or empty handlers on this object as a side effect.
        GameObject gameObject = new GameObject(this.transform.clone(), null, clonedChildren, this.enabled, this.getGuid().clone(), this.getObjectPhysics().clone(engine, context), this.getObjectComponents().clone(engine, context), this.getObjectScripts().clone(engine, context));
        return gameObject;
    }

    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean editor) {
        // Applies to the whole subtree.
        this.isEditor = editor;
        for (GameObject g : getChildren()) {
            g.setEditor(editor);
        }
    }

    public boolean isGarbage() {
        // An object whose transform is null also counts as garbage, even when the flag is not set.
        return garbage || transform == null;
    }

    public void turnGarbage(Engine engine, Context context) {
        // Children are torn down first, depth first, and then the list is dropped. Afterwards
        // getChildren hands out a new empty list, so the object reports no children.
        if (children != null) {
            // Each child is torn down first, and its own turnGarbage clears its parent field. No
            // separate detach is needed before the list is cleared.
            for (GameObject g : children) {
                g.turnGarbage(engine, context);
            }
            children.clear();
            children = null;
        }

        // The getters create empty handlers if none existed, so every handler always receives a
        // turnGarbage call.
        getObjectComponents().turnGarbage(engine, context);
        getObjectScripts().turnGarbage(engine, context);
        getObjectPhysics().turnGarbage(engine, context);

        if (transform != null) {
            // The transform gets its own teardown call before the field is dropped.
            transform.TurnGarbage();
        }

        // A null transform is one of the two conditions isGarbage checks, and clone returns null
        // for such an object.
        transform = null;

        // The parent link is cleared, but this object is not removed from its parent's child list
        // here.
        this.parent = null;
        this.garbage = true;
    }

    public void reload(Context context, boolean fromReloadScheduler) {
        // Cleared at the start, so a reload requested while this call runs stays scheduled.
        scheduleReload = false;
        // Components are reloaded only for scheduled reloads. Direct calls only upgrade the object
        // and relink its children.
        if (fromReloadScheduler) {
            for (com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c : getObjectComponents().getComponentsList()) {
                if (c != null) {
                    c.reload();
                }
            }
        }

        // The upgrade runs before the children are visited, so each child is reloaded after its
        // parent has been upgraded.
        ObjectUtils.upgradeObject(this);

        for (GameObject c : getChildren()) {
            // parent is transient and deserialize never sets it, so this walk is what rebuilds
            // every child-to-parent link after loading. Without it, every child's parent stays
            // null and getParent() returns null for all of them.
            c.parent = this;
            // The same flag is passed down. A scheduled reload therefore reloads the components of
            // every object in the subtree, not only this one.
            c.reload(context, fromReloadScheduler);
        }
    }

    /**
     * Passing null clears the field across the subtree in the same way.
     */
    public void setFG(FileGUID fileGUID) {
        this.fg = fileGUID;

        // The whole subtree shares the same FileGUID instance, and null children are skipped.
        for (GameObject o : getChildren()) {
            if (o != null) {
                o.setFG(fileGUID);
            }
        }
    }

    public SpatialObject toJAVARuntime() {
        // There is one wrapper per object, created on the first request and reused afterwards.
        if (run == null) {
            run = new SpatialObject(this);
        }
        return run;
    }

    @Deprecated
    public List<Component> getDeprecatedComponents() {
        // Returns the stored list itself, not a copy, so changes made through it affect the saved
        // legacy components.
        return components;
    }

    @Deprecated
    public void setDeprecatedComponents(List<Component> components) {
        this.components = components;
    }

    public List<VehicleWheelSearch> getAllVehicleWheels() {
        // A new list is built on each call. Results are gathered depth first: this object's
        // wheels, then each child's subtree in order. For example, a parent with one wheel and an
        // enabled child with two gives three entries, with the parent's first.
        List<VehicleWheelSearch> list = new LinkedList<>();
        // A disabled object hides the wheels of its whole subtree, including children that are
        // themselves enabled.
        if (enabled) {
            for (com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c : getObjectComponents().findComponents(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.VehicleWheel)) {
                // Each wheel is paired with the object that carries it.
                list.add(new VehicleWheelSearch((VehicleWheel) c, this));
            }

            if (children.size() > 0) {
                for (GameObject o : children) {
                    list.addAll(o.getAllVehicleWheels());
                }
            }
        }

        return list;
    }

    public GameObject findChildObject(String named) {
        // This is a depth-first pre-order search: each child's own name is tested before its
        // descendants, so the first match in list order wins. The comparison is exact and
        // case-sensitive.
        for (GameObject o : children) {
            // Suppose child A has its own child B named "x", and A is followed by child C also
            // named "x". A search for "x" returns B, because A's subtree is searched before C. The
            // receiving object itself is never tested.
            if (o.transform.name.equals(named)) return o;
            else {
                GameObject f = o.findChildObject(named);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Builds the table of properties and calls that NodeScript resolves on Object variables.
     * Property entries take a name, a value type and a getter/setter pair. Call entries take a
     * Caller, an argument count and a declared return type. This must run before dictionary or
     * constructors is read, since both are null until then.
     */
    public static void initInterpreteList() {
        // Each call rebuilds both static tables from scratch. A second call drops the previous
        // entries, and the constructors list is rebuilt along with them.
        List<CD> dicList = new ArrayList<>();

        // The setter writes the field directly, so it acts like setEnabled and leaves the
        // children's flags alone.
        dicList.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts object, Variable var) {
                // Each failure path logs and returns null rather than throwing, so a script
                // reading enabled from a bad value gets null.
                if (var == null) {
                    Core.console.LogError("Trying to get enable on a null Object ");
                    return null;
                }
                if (var.type == Variable.Type.GameObject) {
                    if (var.gameObject_value != null) {
                        // A new variable is built on each read, so it reflects the field's value
                        // at the time of that read.
                        return new Variable("_nv", var.gameObject_value.enabled);
                    } else {
                        Core.console.LogError("Trying to get enable on a null Object ");
                    }
                } else {
                    Core.console.LogError("Trying to get enable on a a variable that are not a Object");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts object, Variable var, Variable value) {
                if (var == null) {
                    Core.console.LogError("Trying to set enable on a null Object ");
                    return;
                }
                if (var.type == Variable.Type.GameObject) {
                    if (var.gameObject_value != null) {
                        // booolean_value is boxed, so a Boolean variable that holds no value is
                        // rejected instead of being unboxed.
                        if (value != null && value.type == Variable.Type.Boolean) {
                            if (value.booolean_value != null) {
                                var.gameObject_value.enabled = value.booolean_value;
                            } else {
                                Core.console.LogError("Trying to set enable on a null Object with a null Boolean");
                            }
                        } else {
                            Core.console.LogError("Trying to set enable on a null Object with a null variable or a variable that are not Boolean");
                        }
                    } else {
                        Core.console.LogError("Trying to set enable on a null Object ");
                    }
                } else {
                    Core.console.LogError("Trying to set enable on a a variable that are not a Object");
                }
            }
        }));

        // name reads and writes transform.name. Unlike enabled, the setter also accepts Int and
        // Float values, which are converted by string concatenation.
        dicList.add(new CD("name", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts object, Variable var) {
                // The null checks come before the type check, so a null object is reported as such
                // even when the variable has the wrong type.
                if (var == null || var.gameObject_value == null || var.gameObject_value.transform == null) {
                    Core.console.LogError("Trying to get Name on a null Object");
                    return null;
                }
                if (var.type == Variable.Type.GameObject) {
                    // A garbage object fails the null-transform check above, so reading its name
                    // logs an error and gives null.
                    return new Variable("_nv", var.gameObject_value.transform.name);

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + var.name);
                }

                return null;
            }

            @Override
            public void set(ObjectScripts object, Variable var, Variable value) {
                if (var == null || var.gameObject_value == null || var.gameObject_value.transform == null) {
                    Core.console.LogError("Trying to set Name on a null Object");
                    return;
                }

                if (value != null) {
                    // Numbers are stored as their string form: Int 5 gives "5" and Float 2.5 gives
                    // "2.5".
                    if (value.type == Variable.Type.String)
                        var.gameObject_value.transform.name = value.str_value;
                    else if (value.type == Variable.Type.Float) var.gameObject_value.transform.name = "" + value.float_value;
                    else if (value.type == Variable.Type.Int) var.gameObject_value.transform.name = "" + value.int_value;

                    else Core.console.LogError("trying to set object.name with with (" + value.type + ") but it needs a string/int/float variable.");
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // The getter wraps the transform field. Because the setter is empty, scripts cannot
        // replace the object's Transform.
        dicList.add(new CD("transform", Variable.Type.Transform, new CDInterface() {
            @Override
            public Variable get(ObjectScripts object, Variable var) {
                if (var != null) {
                    if (var.gameObject_value != null) {
                        if (var.type == Variable.Type.GameObject) {
                            return new Variable("_nv", var.gameObject_value.transform);

                        } else {
                            Core.console.LogError("INVALID VARIABLE TYPE " + var.name);
                        }
                    } else {
                        Core.console.LogError("NS Error: trying to get transform on a null Object");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to get transform on a null variable");
                }

                return null;
            }

            // Read-only property: assignments from scripts are ignored without a log.
            @Override
            public void set(ObjectScripts object, Variable var, Variable value) {

            }
        }));

        dicList.add(new CD("objectPhysics", Variable.Type.ObjectPhysics, new CDInterface() {
            @Override
            public Variable get(ObjectScripts object, Variable var) {
                if (var != null) {
                    if (var.gameObject_value != null) {
                        if (var.type == Variable.Type.GameObject) {
                            // getObjectPhysics creates an empty handler if the object had none, so
                            // this read never yields a null handler.
                            return new Variable("_nv", var.gameObject_value.getObjectPhysics());

                        } else {
                            Core.console.LogError("INVALID VARIABLE TYPE " + var.name);
                        }
                    } else {
                        Core.console.LogError("NS Error: trying to get ObjectPhysics on a null Object");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to get ObjectPhysics on a null variable");
                }

                return null;

            }

            // Assignments are dropped silently, as with transform.
            @Override
            public void set(ObjectScripts object, Variable var, Variable value) {

            }
        }));

        // Declared with zero arguments and a Boolean result. Destruction goes through
        // ObjectUtils.destroy rather than the Destroy method on this class.
        dicList.add(new CD(new Caller("destroy()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getParent() != null) {
                    if (params.getParent().type == Variable.Type.GameObject) {
                        // Returns true as soon as the request is passed on, not once the object is
                        // gone. A caller that is not an object gets null.
                        ObjectUtils.destroy(params.getParent().gameObject_value);
                        return new Variable("", true);
                    }
                }
                return null;
            }
        }, 0, Variable.Type.Boolean)));

        // Loads an object from the file named by the one File argument, gives it the caller's
        // global position and rotation, queues it without a parent and returns it. The caller
        // object serves only as the source of that pose.
        dicList.add(new CD(new Caller("instantiate()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                // The argument is checked before the caller, so a null argument is reported even
                // when the caller is also bad.
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Instantiate() was called with the 1 variable null");
                    return null;

                }
                if (params.getParent() != null) {
                    if (params.getParent().type == Variable.Type.GameObject) {
                        // All four must be present. If any is missing, the call returns null
                        // without a log.
                        if (params.getParent().gameObject_value != null && params.getParent().gameObject_value.transform != null && params.getParent().gameObject_value.transform.getGlobalPosition() != null && params.getParent().gameObject_value.transform.getGlobalRotation() != null) {
                            if (params.getVariables().get(0).type == Variable.Type.File) {
                                if (params.getVariables().get(0).str_value != null) {
                                    // The file text is read through the class exporter and parsed
                                    // with deserialize. A syntax error makes deserialize return
                                    // null, which reaches the logged else branch.
                                    String json = Core.classExporter.loadJson(params.getVariables().get(0).str_value, params.getContext());
                                    GameObject obj = GameObject.deserialize(json);

                                    if (obj != null) {
                                        // A file without a transform still spawns, with a default
                                        // Transform.
                                        if (obj.transform == null) {
                                            obj.transform = new Transform();
                                        }
                                        // Cleared so that the loaded object is queued as a
                                        // top-level object, whatever it held before.
                                        obj.parent = null;

                                        // Position and rotation are cloned so the new object does
                                        // not share vector instances with the caller's transform.
                                        obj.transform.setPosition(params.getParent().gameObject_value.transform.getGlobalPosition().clone());
                                        obj.transform.setRotation(params.getParent().gameObject_value.transform.getGlobalRotation().clone());

                                        // The spawn is queued, so the returned object is not yet
                                        // in the scene when this call returns.
                                        params.getParent().gameObject_value.Instantiate(obj);

                                        return new Variable("", obj);
                                    } else {
                                        Core.console.LogError("NS Error: Instantiate() object could not be instantiated");
                                    }
                                }
                            } else {
                                Core.console.LogError("NS Error: Instantiate() needs a file variable with an object");
                            }
                        }
                    }
                }
                return null;
            }
        }, 1, Variable.Type.GameObject)));

        // Same flow as instantiate(), with an optional second argument. An Object there becomes
        // the parent, which is both stored on the new object and passed to the queued
        // instantiation.
        dicList.add(new CD(new Caller("instantiateHasChild()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: instantiateHasChild() was called with the 1 variable null");
                    return null;
                }
                if (params.getParent() != null) {
                    if (params.getParent().type == Variable.Type.GameObject) {
                        if (params.getParent().gameObject_value != null && params.getParent().gameObject_value.transform != null && params.getParent().gameObject_value.transform.getGlobalPosition() != null && params.getParent().gameObject_value.transform.getGlobalRotation() != null) {
                            if (params.getVariables().get(0).type == Variable.Type.File) {
                                if (params.getVariables().get(0).str_value != null) {
                                    String json = Core.classExporter.loadJson(params.getVariables().get(0).str_value, params.getContext());
                                    GameObject obj = GameObject.deserialize(json);
                                    if (obj != null) {
                                        if (obj.transform == null) {
                                            obj.transform = new Transform();
                                        }

                                        // parent starts as null, so a missing second argument
                                        // queues the object at the top level.
                                        GameObject parent = null;
                                        // The second argument is optional. A value that is not an
                                        // object is logged, and the object is still spawned with
                                        // no parent.
                                        if (params.getVariables().get(1) != null) {
                                            if (params.getVariables().get(1).type == Variable.Type.GameObject) {
                                                parent = params.getVariables().get(1).gameObject_value;
                                            } else {
                                                Core.console.LogError("NS Error: instantiateHasChild() needs a Object second variable");
                                            }
                                        }
                                        // The parent field is set now, ahead of the queued
                                        // instantiation, so getParent() on the result sees it
                                        // immediately.
                                        obj.parent = parent;

                                        // The pose comes from the caller object, not from the
                                        // parent. The spawned object is set to the caller's global
                                        // position and rotation even when it is parented
                                        // elsewhere.
                                        obj.transform.setPosition(params.getParent().gameObject_value.transform.getGlobalPosition().clone());
                                        obj.transform.setRotation(params.getParent().gameObject_value.transform.getGlobalRotation().clone());

                                        params.getParent().gameObject_value.Instantiate(obj, parent);

                                        return new Variable("", obj);
                                    } else {
                                        Core.console.LogError("NS Error: instantiateHasChild() object could not be instantiated");
                                    }
                                }
                            } else {
                                Core.console.LogError("NS Error: instantiateHasChild() needs a file variable with an object");
                            }
                        }
                    }
                }
                return null;
            }
        }, 2, Variable.Type.GameObject)));

        // Loads a File and places it at a given vector. Unlike the two calls above, it does not
        // require the caller to have a transform or pose.
        dicList.add(new CD(new Caller("instantiateToPosition()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Instantiate() was called with the 1 variable null");
                    return null;
                }
                // Both argument variables must exist, though the vector inside the second may be
                // absent.
                if (params.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Instantiate() was called with the 2 variable null");
                    return null;
                }

                if (params.getParent() != null) {
                    if (params.getParent().type == Variable.Type.GameObject && params.getParent().gameObject_value != null) {
                        if (params.getVariables().get(0).type == Variable.Type.File) {
                            if (params.getVariables().get(0).str_value != null) {
                                String json = Core.classExporter.loadJson(params.getVariables().get(0).str_value, params.getContext());
                                GameObject obj = GameObject.deserialize(json);

                                // notGarbage also rejects a null result, so a failed load lands in
                                // the else branch.
                                if (ObjectUtils.notGarbage(obj)) {
                                    obj.parent = null;

                                    // Without a vector the object keeps the position stored in its
                                    // file. This variant never uses the caller's position.
                                    if (params.getVariables().get(1).vector3_value != null) {
                                        obj.transform.setPosition(params.getVariables().get(1).vector3_value.clone());
                                    }

                                    // Queued with no parent, like instantiate().
                                    params.getParent().gameObject_value.Instantiate(obj);

                                    return new Variable("", obj);
                                } else {
                                    Core.console.LogError("NS Error: Instantiate() object could not be instantiated");
                                }
                            }
                        } else {
                            Core.console.LogError("NS Error: Instantiate() needs a file variable with an object");
                        }
                    }
                }
                return null;
            }
        }, 2, Variable.Type.GameObject)));

        // Looks up a component on the caller object, either by a String name or by a variable
        // whose type is itself a component type. Ordinary components come from the handler's
        // findComponent, and physics bodies come from the active physics controller.
        dicList.add(new CD(new Caller("findComponent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: FindComponent() was called with the 1 variable null");
                    return null;
                }
                if (params.getParent() != null) {
                    if (params.getParent().type == Variable.Type.GameObject) {
                        if (params.getParent().gameObject_value != null) {
                            if (params.getVariables().get(0).type == Variable.Type.String) {
                                // Names match case-insensitively, so "rigidbody" and "RigidBody"
                                // both work.
                                if (params.getVariables().get(0).str_value.equalsIgnoreCase("Modelrenderer")) {
                                    // Each branch casts the handler's result to the class that
                                    // matches the requested type constant. A missing component
                                    // leaves the variable null and falls through to the final
                                    // return.
                                    ModelRenderer renderer = (ModelRenderer) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.ModelRenderer);
                                    if (renderer != null) {
                                        return new Variable("", renderer);
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("Collider")) {
                                    Collider collider = (Collider) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.Collider);
                                    if (collider != null) {
                                        return new Variable("", collider);
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("Staticbody")) {
                                    // Physics bodies come from the single active controller and
                                    // are returned only when its type matches. For example, asking
                                    // for Rigidbody on an object whose controller is a Staticbody
                                    // returns null.
                                    if (params.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.Staticbody) {
                                        // The cast follows the type check above. The active
                                        // controller is cast to Staticbody only when it is
                                        // reported as that type.
                                        Staticbody staticbody = (Staticbody) params.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();
                                        if (staticbody != null) {
                                            return new Variable("", staticbody);

                                        }
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("Rigidbody")) {
                                    if (params.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.Rigidbody) {
                                        Rigidbody rigidbody = (Rigidbody) params.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();
                                        if (rigidbody != null) {
                                            return new Variable("", rigidbody);
                                        }
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("Light")) {
                                    Light light = (Light) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.Light);
                                    if (light != null) {
                                        return new Variable("", light);
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("Camera")) {
                                    Camera camera = (Camera) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.Camera);
                                    if (camera != null) {
                                        return new Variable("", camera);
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("VehiclePhysics")) {
                                    // The vehicle handler is read whatever the active controller
                                    // type is.
                                    VehiclePhysics vehiclePhysics = params.getParent().gameObject_value.getObjectPhysics().getVehiclePhysics();
                                    if (vehiclePhysics != null) {
                                        return new Variable("", vehiclePhysics);
                                    }
                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("VehicleWheel")) {
                                    VehicleWheel vehicleWheel = (VehicleWheel) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.VehicleWheel);
                                    if (vehicleWheel != null) {
                                        return new Variable("", vehicleWheel);
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("UIProgressBar")) {
                                    UIProgressBar uiProgressBar = (UIProgressBar) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIProgressBar);
                                    if (uiProgressBar != null) {
                                        return new Variable("", uiProgressBar);
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("UIRect")) {
                                    UIRect uiRect = (UIRect) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIRect);
                                    if (uiRect != null) {
                                        return new Variable("", uiRect);
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("UIAnchor")) {
                                    UIAnchor uiAnchor = (UIAnchor) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIAnchor);
                                    if (uiAnchor != null) {
                                        return new Variable("", uiAnchor);
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("UIText")) {
                                    UIText uiText = (UIText) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIText);
                                    if (uiText != null) {
                                        return new Variable("", uiText);
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("UIJoystick")) {
                                    UIJoystick uiJoystick = (UIJoystick) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIJoystick);
                                    if (uiJoystick != null) {
                                        return new Variable("", uiJoystick);
                                    }
                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("UIImage")) {
                                    UIImage uiImage = (UIImage) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIImage);
                                    if (uiImage != null) {
                                        return new Variable("", uiImage);
                                    }
                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("UIAspectRatio")) {
                                    UIAspectRatio uiAspectRatio = (UIAspectRatio) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIAspectRatio);
                                    if (uiAspectRatio != null) {
                                        return new Variable("", uiAspectRatio);
                                    }
                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("UIController")) {
                                    UIController uiController = (UIController) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIController);
                                    if (uiController != null) {
                                        return new Variable("", uiController);
                                    }
                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("UIEventListener")) {
                                    UIEventListener uiEventListener = (UIEventListener) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIEventListener);
                                    if (uiEventListener != null) {
                                        return new Variable("", uiEventListener);
                                    }
                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("SoundPlayer")) {
                                    SoundPlayer soundPlayer = (SoundPlayer) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SoundPlayer);
                                    if (soundPlayer != null) {
                                        return new Variable("", soundPlayer);
                                    }
                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("SoundListener")) {
                                    SoundListener soundListener = (SoundListener) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SoundListener);
                                    if (soundListener != null) {
                                        return new Variable("", soundListener);
                                    }
                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("AnimationPlayer")) {
                                    AnimationPlayer animationPlayer = (AnimationPlayer) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.AnimationPlayer);
                                    if (animationPlayer != null) {
                                        return new Variable("", animationPlayer);
                                    }
                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("AreaTrigger")) {
                                    if (params.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.AreaTrigger) {
                                        AreaTrigger areaTrigger = (AreaTrigger) params.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();
                                        if (areaTrigger != null) {
                                            return new Variable("", areaTrigger);

                                        }
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("ForceField")) {
                                    if (params.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.ForceField) {
                                        ForceField forceField = (ForceField) params.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();
                                        if (forceField != null) {
                                            return new Variable("", forceField);

                                        }
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("HPOP")) {
                                    HPOP hpop = (HPOP) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.HPOP);
                                    if (hpop != null) {
                                        return new Variable("", hpop);
                                    }

                                } else if (params.getVariables().get(0).str_value.equalsIgnoreCase("SkeletonBone")) {
                                    SkeletonBone skeletonBone = (SkeletonBone) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SkeletonBone);
                                    if (skeletonBone != null) {
                                        return new Variable("", skeletonBone);
                                    }

                                } else {
                                    // This branch logs the name it received, which shows a
                                    // misspelled component name in the console.
                                    Core.console.LogError("NS Error: FindComponent() unknown component (" + params.getVariables().get(0).str_value + ")");
                                }
                            } else if (params.getVariables().get(0).type == Variable.Type.MeshRenderer) {
                                ModelRenderer renderer = (ModelRenderer) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.ModelRenderer);
                                if (renderer != null) {
                                    return new Variable("", renderer);
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.Collider) {
                                Collider collider = (Collider) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.Collider);
                                if (collider != null) {
                                    return new Variable("", collider);
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.StaticBody) {
                                if (params.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.Staticbody) {
                                    Staticbody staticbody = (Staticbody) params.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();
                                    if (staticbody != null) {
                                        return new Variable("", staticbody);
                                    }

                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.Rigidbody) {
                                if (params.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.Rigidbody) {
                                    Rigidbody rigidbody = (Rigidbody) params.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();
                                    if (rigidbody != null) {
                                        return new Variable("", rigidbody);
                                    }
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.Light) {
                                Light light = (Light) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.Light);
                                if (light != null) {
                                    return new Variable("", light);
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.Camera) {
                                Camera camera = (Camera) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.Camera);
                                if (camera != null) {
                                    return new Variable("", camera);
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.VehiclePhysics) {
                                VehiclePhysics vehiclePhysics = params.getParent().gameObject_value.getObjectPhysics().getVehiclePhysics();
                                if (vehiclePhysics != null) {
                                    return new Variable("", vehiclePhysics);
                                }
                            } else if (params.getVariables().get(0).type == Variable.Type.VehicleWheel) {
                                VehicleWheel vehicleWheel = (VehicleWheel) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.VehicleWheel);
                                if (vehicleWheel != null) {
                                    return new Variable("", vehicleWheel);
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.UIProgressBar) {
                                UIProgressBar uiProgressBar = (UIProgressBar) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIProgressBar);
                                if (uiProgressBar != null) {
                                    return new Variable("", uiProgressBar);
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.UIRect) {
                                UIRect uiRect = (UIRect) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIRect);
                                if (uiRect != null) {
                                    return new Variable("", uiRect);
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.UIAnchor) {
                                UIAnchor uiAnchor = (UIAnchor) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIAnchor);
                                if (uiAnchor != null) {
                                    return new Variable("", uiAnchor);
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.UIText) {
                                UIText uiText = (UIText) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIText);
                                if (uiText != null) {
                                    return new Variable("", uiText);
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.UIImage) {
                                UIImage uiImage = (UIImage) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIImage);
                                if (uiImage != null) {
                                    return new Variable("", uiImage);
                                }
                            } else if (params.getVariables().get(0).type == Variable.Type.UIAspectRatio) {
                                UIAspectRatio uiAspectRatio = (UIAspectRatio) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIAspectRatio);
                                if (uiAspectRatio != null) {
                                    return new Variable("", uiAspectRatio);
                                }
                            } else if (params.getVariables().get(0).type == Variable.Type.UIController) {
                                UIController uiController = (UIController) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIController);
                                if (uiController != null) {
                                    return new Variable("", uiController);
                                }
                            } else if (params.getVariables().get(0).type == Variable.Type.UIEventListener) {
                                UIEventListener uiEventListener = (UIEventListener) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIEventListener);
                                if (uiEventListener != null) {
                                    return new Variable("", uiEventListener);
                                }
                            } else if (params.getVariables().get(0).type == Variable.Type.UIJoystick) {
                                UIJoystick uiJoystick = (UIJoystick) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.UIJoystick);
                                if (uiJoystick != null) {
                                    return new Variable("", uiJoystick);
                                }
                            } else if (params.getVariables().get(0).type == Variable.Type.SoundPlayer) {
                                SoundPlayer soundPlayer = (SoundPlayer) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SoundPlayer);
                                if (soundPlayer != null) {
                                    return new Variable("", soundPlayer);
                                }
                            } else if (params.getVariables().get(0).type == Variable.Type.SoundListener) {
                                SoundListener soundListener = (SoundListener) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SoundListener);
                                if (soundListener != null) {
                                    return new Variable("", soundListener);
                                }
                            } else if (params.getVariables().get(0).type == Variable.Type.AnimationPlayer) {
                                AnimationPlayer animationPlayer = (AnimationPlayer) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.AnimationPlayer);
                                if (animationPlayer != null) {
                                    return new Variable("", animationPlayer);
                                }
                            } else if (params.getVariables().get(0).type == Variable.Type.AreaTrigger) {
                                if (params.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.AreaTrigger) {
                                    AreaTrigger areaTrigger = (AreaTrigger) params.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();
                                    if (areaTrigger != null) {
                                        return new Variable("", areaTrigger);
                                    }
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.ForceField) {
                                if (params.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.ForceField) {
                                    ForceField forceField = (ForceField) params.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();
                                    if (forceField != null) {
                                        return new Variable("", forceField);
                                    }
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.HPOP) {
                                HPOP hpop = (HPOP) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.HPOP);
                                if (hpop != null) {
                                    return new Variable("", hpop);
                                }

                            } else if (params.getVariables().get(0).type == Variable.Type.SkeletonBone) {
                                SkeletonBone skeletonBone = (SkeletonBone) params.getParent().gameObject_value.getObjectComponents().findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SkeletonBone);
                                if (skeletonBone != null) {
                                    return new Variable("", skeletonBone);
                                }
                            } else {
                                // Any other variable type ends here. The String branches and the
                                // typed branches above cover the same components, so a new
                                // component needs an entry in both.
                                Core.console.LogError("NS Error: FindComponent() unknown component.");
                            }
                        } else {
                            Core.console.LogError("NS Error: calling findComponent() on a null Object");
                        }
                    }
                }
                // A component that is not present returns null, the same as a bad call.
                return null;
            }
        }, 1, Variable.Type.Boolean)));

        // Takes a script file name and returns the first NodeScript on the caller whose file name
        // matches. A non-String argument falls through to null without a log.
        dicList.add(new CD(new Caller("findScript()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: findScript() was called with the 1 variable null");
                    return null;
                }
                if (params.getParent() != null) {
                    if (params.getParent().type == Variable.Type.GameObject) {
                        if (params.getParent().gameObject_value != null) {
                            if (params.getVariables().get(0).type == Variable.Type.String) {
                                try {
                                    for (NodeScript n : params.getParent().gameObject_value.getObjectScripts().scripts) {
                                        // Matches the file name returned by
                                        // StringUtils.getFileName, with exact case, and the first
                                        // match wins. A NullPointerException in the loop is
                                        // printed and the call returns null.
                                        if (StringUtils.getFileName(n.fileName, true).equals(params.getVariables().get(0).str_value)) {
                                            return new Variable("", n);
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Core.console.LogError("NS Error: calling findComponent() on a null Object");
                        }
                    }
                }
                return null;
            }
        }, 1, Variable.Type.Boolean)));

        // Attaches the component held in the argument to the caller. The argument's type decides
        // which field of the variable is read; a Light variable, for example, supplies its light
        // field.
        dicList.add(new CD(new Caller("addComponent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: addComponent() was called with the 1 variable null");
                    return null;
                }
                if (params.getParent() != null) {
                    if (params.getParent().type == Variable.Type.GameObject) {
                        if (params.getParent().gameObject_value != null) {
                            // Only these component types are accepted. Physics controllers are not
                            // handled here and fall to the unknown branch.
                            if (params.getVariables().get(0).type == Variable.Type.MeshRenderer) {
                                // Only the variable's field for that type is passed, so if that
                                // field is null, appendComponent receives null.
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).modelRenderer);
                            } else if (params.getVariables().get(0).type == Variable.Type.Collider) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).collider);
                            } else if (params.getVariables().get(0).type == Variable.Type.Light) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).light);
                            } else if (params.getVariables().get(0).type == Variable.Type.Camera) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).camera);
                            } else if (params.getVariables().get(0).type == Variable.Type.VehicleWheel) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).vehicleWheel);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIProgressBar) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).uiProgressBar);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIRect) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).uiRect);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIAnchor) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).uiAnchor);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIText) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).uiText);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIImage) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).uiImage);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIAspectRatio) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).uiAspectRatio);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIController) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).uiController);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIEventListener) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).uiEventListener);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIJoystick) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).uiJoystick);
                            } else if (params.getVariables().get(0).type == Variable.Type.SoundPlayer) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).soundPlayer);
                            } else if (params.getVariables().get(0).type == Variable.Type.SoundListener) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).soundListener);
                            } else if (params.getVariables().get(0).type == Variable.Type.AnimationPlayer) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).animationPlayer);
                            } else if (params.getVariables().get(0).type == Variable.Type.HPOP) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).hpop);
                            } else if (params.getVariables().get(0).type == Variable.Type.SkeletonBone) {
                                params.getParent().gameObject_value.getObjectComponents().appendComponent(params.getVariables().get(0).skeletonBone);
                            } else {
                                Core.console.LogError("NS Error: addComponent() unknown component.");
                            }
                        } else {
                            Core.console.LogError("NS Error: calling addComponent() on a null Object");
                        }
                    }
                }
                // Always returns null, even after a successful add.
                return null;
            }
        }, 1, Variable.Type.Boolean)));

        // Mirror of addComponent(). It accepts the same types, reads the same variable fields, and
        // also returns null whether or not anything was removed.
        dicList.add(new CD(new Caller("removeComponent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: removeComponent() was called with the 1 variable null");
                    return null;

                }
                if (params.getParent() != null) {
                    if (params.getParent().type == Variable.Type.GameObject) {
                        if (params.getParent().gameObject_value != null) {
                            if (params.getVariables().get(0).type == Variable.Type.MeshRenderer) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).modelRenderer);
                            } else if (params.getVariables().get(0).type == Variable.Type.Collider) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).collider);
                            } else if (params.getVariables().get(0).type == Variable.Type.Light) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).light);
                            } else if (params.getVariables().get(0).type == Variable.Type.Camera) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).camera);
                            } else if (params.getVariables().get(0).type == Variable.Type.VehicleWheel) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).vehicleWheel);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIProgressBar) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).uiProgressBar);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIRect) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).uiRect);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIAnchor) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).uiAnchor);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIText) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).uiText);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIImage) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).uiImage);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIAspectRatio) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).uiAspectRatio);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIController) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).uiController);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIEventListener) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).uiEventListener);
                            } else if (params.getVariables().get(0).type == Variable.Type.UIJoystick) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).uiJoystick);
                            } else if (params.getVariables().get(0).type == Variable.Type.SoundPlayer) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).soundPlayer);
                            } else if (params.getVariables().get(0).type == Variable.Type.SoundListener) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).soundListener);
                            } else if (params.getVariables().get(0).type == Variable.Type.AnimationPlayer) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).animationPlayer);
                            } else if (params.getVariables().get(0).type == Variable.Type.HPOP) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).hpop);
                            } else if (params.getVariables().get(0).type == Variable.Type.SkeletonBone) {
                                params.getParent().gameObject_value.getObjectComponents().removeComponent(params.getVariables().get(0).skeletonBone);
                            } else {
                                Core.console.LogError("NS Error: removeComponent() unknown component.");
                            }
                        } else {
                            Core.console.LogError("NS Error: calling removeComponent() on a null Object");
                        }
                    }
                }
                return null;
            }
        }, 1, Variable.Type.Boolean)));

        // Unlike most calls here, it does not check that the caller is an Object variable, only
        // that the variable holds an object.
        dicList.add(new CD(new Caller("getParent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getParent() != null) {
                    if (params.getParent().gameObject_value != null) {
                        // Returns the transient parent field. It is null for root objects, and
                        // also null until reload has linked the tree.
                        return new Variable("", params.getParent().gameObject_value.parent);
                    } else {
                        Core.console.LogError("NS Error: trying to find a Parent on a null Object.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to find a Parent on a null Object.");
                }

                return null;
            }
        }, 0, Variable.Type.GameObject)));

        // Queues a reparent of the caller under the argument. A null argument detaches, while a
        // non-Object argument, or an Object variable holding nothing, is logged and ignored.
        dicList.add(new CD(new Caller("setParent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    // A null argument detaches the object from its parent
                    if (params.getParent() != null && params.getParent().type == Variable.Type.GameObject) {
                        if (params.getParent().gameObject_value != null) {
                            // Detaching is queued like any other setParent.
                            params.getParent().gameObject_value.setParent(null);
                        } else {
                            Core.console.LogError("NS Error: trying to set parent on a null Object");
                        }
                    } else {
                        Core.console.LogError("NS Error: trying to set parent on a null Object");
                    }
                    return null;
                }
                if (params.getParent() != null) {
                    if (params.getParent().type == Variable.Type.GameObject) {
                        if (params.getParent().gameObject_value != null) {
                            if (params.getVariables().get(0).type == Variable.Type.GameObject) {
                                if (params.getVariables().get(0).gameObject_value != null) {
                                    // setParent only adds a Moves entry, so getParent() keeps
                                    // returning the old parent until the scene applies the move.
                                    params.getParent().gameObject_value.setParent(params.getVariables().get(0).gameObject_value);
                                } else {
                                    Core.console.LogError("NS Error: setParent() called with a Object, but the Object is null");
                                }
                            } else {
                                Core.console.LogError("NS Error: setParent() needs a Object variable");
                            }
                        } else {
                            Core.console.LogError("NS Error: trying to set parent on a null Object");
                        }
                    }
                }
                return null;
            }
        }, 1, Variable.Type.GameObject)));

        // Always queues a detach, which is the same request setParent() makes with a null
        // argument.
        dicList.add(new CD(new Caller("removeParent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getParent().type == Variable.Type.GameObject) {
                    if (params.getParent().gameObject_value != null) {
                        params.getParent().gameObject_value.setParent(null);
                    } else {
                        Core.console.LogError("NS Error: trying to remove parent on a null Object");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to remove parent on a null Object");
                }

                return null;
            }
        }, 0, Variable.Type.GameObject)));

        // Searches the caller's descendants by exact name through findChildObject. The caller
        // itself is never matched.
        dicList.add(new CD(new Caller("findChildObject()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                // Failures return an empty GameObject variable instead of null, so scripts always
                // get a value of the declared type.
                Variable failedVariable = new Variable("", Variable.Type.GameObject);

                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: findChildObject() was called with the 1 variable null");
                    return failedVariable;
                }
                // The null and empty-text checks come before the type check, so a non-String
                // argument with no text is reported as a null argument rather than as the wrong
                // type.
                if (params.getVariables().get(0).str_value == null) {
                    Core.console.LogError("NS Error: findChildObject() was called with the 1 variable null");
                    return failedVariable;
                }
                // Empty names are rejected before any search.
                if (params.getVariables().get(0).str_value.equals("")) {
                    Core.console.LogError("NS Error: findChildObject() was called with the 1 variable empty");
                    return failedVariable;
                }
                if (params.getParent() != null) {
                    if (params.getParent().gameObject_value != null) {
                        if (params.getVariables().get(0).type == Variable.Type.String) {
                            GameObject obj = params.getParent().gameObject_value.findChildObject(params.getVariables().get(0).str_value);
                            // A name with no match still returns a variable, wrapping null.
                            return new Variable("_NV", obj);
                        } else {
                            Core.console.LogError("NS Error: findChildObject() needs a string variable");
                        }
                    } else {
                        Core.console.LogError("NS Error: trying to find a child on a null Object.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to find a child on a null Object.");
                }
                return failedVariable;
            }
        }, 1, Variable.Type.GameObject)));

        // Looks a child up by a Float or Int index through getChild. Any other argument type is
        // logged and gives the empty Object variable.
        dicList.add(new CD(new Caller("getChildAt()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                Variable failedVariable = new Variable("", Variable.Type.GameObject);

                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getChildAt() was called with the 1 variable null");
                    return failedVariable;
                }

                if (params.getParent() != null) {
                    if (params.getParent().gameObject_value != null) {
                        GameObject obj = null;

                        if (params.getVariables().get(0).type == Variable.Type.Float) {
                            // The cast truncates toward zero. 1.9 selects child 1, and -0.5
                            // selects child 0 instead of failing.
                            obj = params.getParent().gameObject_value.getChild((int) params.getVariables().get(0).float_value);
                            return new Variable("_NV", obj);

                        } else if (params.getVariables().get(0).type == Variable.Type.Int) {
                            obj = params.getParent().gameObject_value.getChild(params.getVariables().get(0).int_value);
                            // An out-of-range index returns a variable wrapping null rather than
                            // failing.
                            return new Variable("_NV", obj);

                        } else {
                            Core.console.LogError("NS Error: getChildAt() needs a Float/Int variable");
                        }

                    } else {
                        Core.console.LogError("NS Error: trying to find a child on a null Object.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to find a child on a null Object.");
                }

                return failedVariable;
            }
        }, 1, Variable.Type.GameObject)));

        // Wraps each child in its own variable and returns them in child order as a List variable.
        // A failure returns an empty Object variable, not an empty list.
        dicList.add(new CD(new Caller("getChildList()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                Variable failedVariable = new Variable("", Variable.Type.GameObject);

                if (params.getParent() != null) {
                    if (params.getParent().gameObject_value != null) {
                        List<Variable> childList = new LinkedList<>();

                        // The returned list is a new list of wrappers, so changing it does not
                        // change the children.
                        for (GameObject o : params.getParent().gameObject_value.getChildren()) {
                            childList.add(new Variable("", o));
                        }

                        return new Variable("", (List) childList);

                    } else {
                        Core.console.LogError("NS Error: trying get child list on a null Object.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to get child list on a null Object.");
                }

                return failedVariable;
            }
        }, 0, Variable.Type.GameObject)));

        // Calls a named function on the caller's scripts and components with optional arguments.
        // Every path returns null, so scripts get no result from the call.
        dicList.add(new CD(new Caller("callFunction()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: callFunction() was called with the 1 variable null");
                    return null;

                }

                if (params.getParent() != null) {
                    if (params.getParent().type == Variable.Type.GameObject) {
                        if (params.getParent().gameObject_value != null) {
                            if (params.getVariables().get(0).type == Variable.Type.String) {
                                if (params.getVariables().get(0).str_value != null) {
                                    // For the second argument, a List spreads its items as
                                    // arguments and any other value is sent as a single argument.
                                    // A null second argument calls the function with no arguments.
                                    // A List variable with no value calls nothing.
                                    if (params.getVariables().get(1) != null) {
                                        if (params.getVariables().get(1).type == Variable.Type.List) {
                                            if (params.getVariables().get(1).list_value != null) {
                                                // Uses the list overload, so components receive no
                                                // arguments here.
                                                params.getParent().gameObject_value.callFunction(params.getVariables().get(0).str_value, params.getVariables().get(1).list_value, params.getEngine(), params.getContext());
                                            }
                                        } else {
                                            // A single non-list argument is wrapped in a
                                            // one-element list. callFunction("hit", 5) hands the
                                            // scripts one variable holding 5, and because this
                                            // goes through the List overload, the components get
                                            // none.
                                            List vars = new LinkedList();
                                            vars.add(params.getVariables().get(1));
                                            params.getParent().gameObject_value.callFunction(params.getVariables().get(0).str_value, vars, params.getEngine(), params.getContext());

                                        }
                                    } else {
                                        // Java resolves this null to the List overload, since List
                                        // is more specific than Object. Scripts get a null
                                        // variable list and components get null.
                                        params.getParent().gameObject_value.callFunction(params.getVariables().get(0).str_value, null, params.getEngine(), params.getContext());
                                    }
                                }
                            } else {
                                Core.console.LogError("NS Error: callFunction() needs a String 1 variable");
                                return null;
                            }
                        } else {
                            Core.console.LogError("NS Error: callFunction() was called on a null Object");
                            return null;
                        }
                    } else {
                        Core.console.LogError("NS Error: callFunction() was called on a null Object");
                        return null;
                    }
                } else {
                    Core.console.LogError("NS Error: callFunction() was called on a null Object");
                    return null;
                }
                return null;
            }
        }, 2, Variable.Type.Boolean)));

        // The script name dontDestroyOL maps to the dontDestroyOnLoad field.
        dicList.add(new CD("dontDestroyOL", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts object, Variable var) {
                if (var == null) {
                    Core.console.LogError("Trying to get dontDestroyOnLoad on a null Object ");
                    return null;
                }
                if (var.type == Variable.Type.GameObject) {
                    if (var.gameObject_value != null) {
                        return new Variable("_nv", var.gameObject_value.dontDestroyOnLoad);
                    } else {
                        Core.console.LogError("Trying to get dontDestroyOnLoad on a null Object ");
                    }
                } else {
                    Core.console.LogError("Trying to get dontDestroyOnLoad on a a variable that are not a Object");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts object, Variable var, Variable value) {
                if (var == null) {
                    Core.console.LogError("Trying to set dontDestroyOnLoad on a null Object ");
                    return;
                }
                if (var.type == Variable.Type.GameObject) {
                    if (var.gameObject_value != null) {
                        // Unlike name, only a Boolean value is accepted here. An Int or String
                        // value is rejected with a log.
                        if (value != null && value.type == Variable.Type.Boolean) {
                            if (value.booolean_value != null) {
                                var.gameObject_value.dontDestroyOnLoad = value.booolean_value;
                            } else {
                                Core.console.LogError("Trying to set dontDestroyOnLoad on a null Object with a null Boolean");
                            }
                        } else {
                            Core.console.LogError("Trying to set dontDestroyOnLoad on a null Object with a null variable or a variable that are not Boolean");
                        }
                    } else {
                        Core.console.LogError("Trying to set dontDestroyOnLoad on a null Object ");
                    }
                } else {
                    Core.console.LogError("Trying to set dontDestroyOnLoad on a a variable that are not a Object");
                }
            }
        }));

        // Returns the caller's index among its siblings, for example 1 for an object that is
        // second under its parent. A parent that is null or garbage sends the lookup to the loaded
        // scene's top-level list.
        dicList.add(new CD(new Caller("getChildIndex()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {

                // obj is null when the caller variable is missing. notGarbage rejects null, so
                // both problems reach the same log.
                GameObject obj = params.getParent() != null ? params.getParent().gameObject_value : null;
                int returnValue = 0;

                if (params.getParent() != null && ObjectUtils.notGarbage(obj)) {
                    if (ObjectUtils.notGarbage(obj.parent)) {
                        // indexOf yields -1 when the object is not in the list.
                        returnValue = obj.parent.getChildren().indexOf(obj);
                        return new Variable("", returnValue);
                    } else {
                        // Root objects are indexed among the scene's top-level children
                        returnValue = Core.worldController.loadedScene.getChildren().indexOf(obj);
                        return new Variable("", returnValue);
                    }
                } else {
                    Core.console.LogError("NS Error: trying to getChildIndex on a null Object.");
                }

                // A failure returns 0, the same value as the first index.
                return new Variable("", 0);
            }
        }, 0, Variable.Type.GameObject)));

        // The array holds the entries in registration order.
        dictionary = new CD[dicList.size()];
        dictionary = dicList.toArray(dictionary);
        // The constructor list is rebuilt every time the dictionary is.
        getConstructors();
    }

    /**
     * Each call replaces constructors with a new list that holds the single Object() entry.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Object()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getParent() != null) {
                    // Answers only when resolved as a constructor call. The created object is not
                    // queued into any scene.
                    if (params.getParent().type == Variable.Type.New) {
                        // The new object has a transform named "New Object", no components and no
                        // handlers yet.
                        return new Variable("", new GameObject(new Transform("New Object")));
                    }
                }

                return null;
            }
        }, 0, Variable.Type.GameObject)));
    }

    public Editor getEditor() {
        // Created on first request, so this never returns null.
        if (editor == null) {
            editor = new Editor();
        }
        return editor;
    }

    /**
     * Rewrites file references in components and scripts, then does the same for every non-null
     * child.
     */
    public void reloadFilesPaths(BuildDictionary dictionary) {
        // Components are rewritten before scripts, and this object before its children.
        getObjectComponents().reloadFilesPaths(dictionary);
        getObjectScripts().reloadFilesPaths(dictionary);

        for (GameObject child : this.getChildren()) {
            if (child != null) {
                child.reloadFilesPaths(dictionary);
            }
        }
    }

    public JsonElement serialize(Context c) {
        // The builder creates the base tree from this object's fields. The cast to JsonObject
        // relies on that tree being an object, which the sections added below need.
        JsonElement element = Core.classExporter.getBuilder().toJsonTree(this);

        JsonObject object = (JsonObject) element;
        // These keys must match the names deserialize reads. Renaming one side drops that data on
        // load without any error.
        object.add("serializedPhysics", getObjectPhysics().serialize(c));
        object.add("serializedComponents", getObjectComponents().serialize(c));
        object.add("serializedScripts", getObjectScripts().serialize(c));

        // Children are always written under serializedChildren, which is the key deserialize reads
        // with its parent flag. Nothing is ever written under the older childrens key.
        JsonArray arrayOfGameObjects = new JsonArray();
        for (GameObject child : getChildren()) {
            // Children are written recursively in list order, and deserialize appends them back in
            // the same order.
            arrayOfGameObjects.add(child.serialize(c));
        }
        object.add("serializedChildren", arrayOfGameObjects);

        return element;
    }

    public static GameObject deserialize(String json) {
        // Parses the text as an object without a parent.
        return deserialize(json, false);
    }

    public static GameObject deserialize(String json, boolean hasParent) {
        // Uses the same shared builder as serialize, so both sides agree on field naming and
        // exposure.
        Gson gson = Core.classExporter.getBuilder();
        GameObject obj = null;

        try {
            // A syntax error is printed and leaves obj null, which is then returned unchanged.
            obj = gson.fromJson(json, GameObject.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (obj != null) {
            // Makes sure a list exists before the child sections below append to it. An existing
            // list is kept.
            if (obj.children == null) {
                obj.children = Collections.synchronizedList(new ArrayList<>());
            }

            try {
                // Each section is parsed again from the full text and set on its own. A missing or
                // malformed section leaves that handler unset, and its getter later creates an
                // empty one.
                obj.setObjectPhysics(ObjectPhysics.deserialize(new JSONObject(json).getJSONObject("serializedPhysics").toString()));
            } catch (JSONException ignored) {
            }

            try {
                obj.setObjectComponents(ObjectComponents.deserialize(new JSONObject(json).getJSONObject("serializedComponents").toString()));
            } catch (JSONException ignored) {
            }

            try {
                obj.setObjectScripts(ObjectScripts.deserialize(new JSONObject(json).getJSONObject("serializedScripts").toString()));
            } catch (JSONException ignored) {
            }

            try {
                // Older files store children under "childrens" and newer ones under
                // "serializedChildren". Both keys are read, so a file holding both gets both sets
                // appended. A missing key throws JSONException, which is swallowed.
                JSONArray childrensArray = new JSONObject(json).getJSONArray("childrens");
                if (childrensArray != null) {
                    for (int i = 0; i < childrensArray.length(); i++) {
                        GameObject child = GameObject.deserialize(childrensArray.getJSONObject(i).toString());

                        if (child != null) {
                            obj.getChildren().add(child);
                        }
                    }
                }
            } catch (JSONException ignored) {
            }

            try {
                // Each child is parsed from its own array element by recursing through this
                // method, so a tree of any depth is rebuilt.
                JSONArray childrensArray = new JSONObject(json).getJSONArray("serializedChildren");

                for (int i = 0; i < childrensArray.length(); i++) {
                    // Only children read from "serializedChildren" are flagged as having a parent
                    // and get their script wrapper created up front. A child that fails to parse
                    // is skipped.
                    GameObject child = GameObject.deserialize(childrensArray.getJSONObject(i).toString(), true);

                    if (child != null) {
                        obj.getChildren().add(child);
                        child.toJAVARuntime();
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        // The result is not queued into any scene. Callers such as instantiate() pass it to
        // Instantiate themselves.
        return obj;
    }
}
