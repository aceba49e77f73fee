/*
 * Holds one scene: its root objects, a separate skybox object, the persisted settings and three
 * queues of pending edits. The two builders, CreateSimpleScene and simpleEditorScene, fill the
 * root list and end with onSceneLoad, which clears each root's parent link and reloads it. Code
 * elsewhere queues reparentings, additions and deletions in moves, toInstantiate and
 * toDeleteObject, and makeInstantiates applies them together, then asks the scene-view interface
 * to refresh. updateSkybox keeps the skybox centred on the camera and in step with the light
 * settings, building it through createSkybox on first use. serialize writes the Gson tree plus a
 * serializedObjects array of the roots, and deserialize reads that array and the older childrens
 * array back into a new instance.
 */
package com.valrerix.engine.Engines.Engine.World;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.Controller;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Cursor3D;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.PositionAxis;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera.RTCTwoFingerSlide;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera.RTSCHorizontalSlide;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera.RTSCMoviments;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera.RTSCPinch;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera.RTSCVerticalSlide;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera.RTSCZoom;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.ScaleAxis;
import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.engine.Engines.Engine.VOS.World.Moves;
import com.valrerix.engine.Engines.Engine.VOS.World.SaveListener;
import com.valrerix.engine.Engines.Engine.World.Instantiates.InstantiateObj;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.EditorCameraSettings;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.PhysicsSettings;
import com.valrerix.engine.Engines.Engine.World.Settings.BraneVanSettings;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.FileGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class World implements Serializable {

    /**
     * Scene file name, set by the constructor; TurnGarbage sets it and folder to null, so neither
     * can be relied on after the world is discarded.
     */
    @Expose
    public String fileName;

    @Expose
    public String folder;

    /**
     * Set from the constructor's createBase argument; nothing in this class reads it, so what it
     * triggers is up to the code that opens the world.
     */
    @Expose
    public boolean createExampleWhenOpen;

    /**
     * Root objects of the scene. The initializer gives a plain LinkedList, while getChildren and
     * deserialize put a synchronized list in place of a null one, and TurnGarbage sets the field
     * to null. Reading through getChildren copes with that null state; direct reads of the field
     * do not.
     */
    public List<GameObject> children = new LinkedList<>();
    /**
     * Stored by the constructor and setObjCount only; nothing here changes it as roots are added
     * or removed, so it does not follow the size of children.
     */
    public transient int ObjCount;
    /**
     * Pending additions drained by makeInstantiates. The synchronized wrapper makes each add and
     * remove, and the copy that makeInstantiates takes, run under the list's lock. TurnGarbage
     * sets it to null, which getToInstantiate returns unchanged and makeInstantiates checks for.
     */
    public transient List<InstantiateDic> toInstantiate = Collections.synchronizedList(new LinkedList<>());
    /**
     * Kept outside children, so serializeObjects never writes it, findGameObjectWithName never
     * finds it and onSceneLoad never reloads it. updateSkybox creates it through createSkybox when
     * null and positions it on each call; TurnGarbage discards it.
     */
    public transient GameObject skybox;
    /**
     * Pending reparentings, the first of the three queues that makeInstantiates applies in each
     * call, before additions and deletions.
     */
    public transient List<Moves> moves = Collections.synchronizedList(new LinkedList<>());


    /**
     * Objects to detach from their parent or from the roots and then turn to garbage;
     * makeInstantiates handles these last, after moves and additions.
     */
    public transient List<GameObject> toDeleteObject = Collections.synchronizedList(new LinkedList<>());

    /**
     * Created on the first deletion pass and then reused by every later one, unlike the fresh
     * ListInterator built for moves, additions and serialization.
     */
    public transient ListInterator deleteInterator = null;

    /**
     * Persisted light settings. getLigthSettings creates defaults here when null, yet returns the
     * editor's worldViewConfig light settings instead whenever those are non-null, so values set
     * with setLigthSettings are not what callers see while the editor holds its own.
     */
    @Expose
    private LigthSettings ligthSettings;
    /**
     * No initializer, so it stays null until setPhysicsSettings or the first getPhysicsSettings
     * call, which then creates defaults; braneVanSettings below follows the same lazy rule through
     * getBraneVanSettings.
     */
    @Expose
    private PhysicsSettings physicsSettings;
    @Expose
    private BraneVanSettings braneVanSettings;

    /**
     * Public and may be null; getEditorCameraSettings fills it with defaults on first use, while
     * direct readers of the field get null until then.
     */
    @Expose
    public EditorCameraSettings editorCameraSettings;

    /**
     * Per-frame and physics counters that this class declares but never writes; their values come
     * from whichever code sets these public fields, and as transient fields they are not saved.
     */
    public transient int physicsObjsCount;
    public transient int physicsCollidersCount;
    public transient int physicsTerrainChunks = 0;
    public transient int pooledObjectCount;
    public transient int visiblePooledObjectCount;
    public transient int MatrixCount;
    public transient int drawCalls = 0;
    /**
     * Triangles and vertices the scene renderer drew in the last frame.
     */
    public transient int renderedTriangles, renderedVertices;

    /**
     * Set through setFG, which also hands the same value to every non-null root.
     */
    @Expose
    public FileGUID fg;

    /**
     * Save flag and listener; nothing in this class reads or sets either, and both are transient,
     * so they start false and null after loading.
     */
    public transient boolean pendingSave = false;
    public transient SaveListener saveListener;
    /**
     * Skybox type the current skybox mesh belongs to, or has been scheduled to switch to.
     * createSkybox sets it on creation and updateSkybox compares it with the settings on each call
     * to spot a type change.
     */
    public transient LigthSettings.SkyboxType loadedSkyboxType;


    /**
     * Gson uses a no-argument constructor when a class has one, so deserialize goes through here
     * and the field initializers run, giving the transient queues their synchronized lists before
     * the JSON values are applied.
     */
    public World() {

    }

    /**
     * The lists are stored as passed, replacing the synchronized defaults, so whether children and
     * toInstantiate are synchronized depends on what the caller supplies. moves and toDeleteObject
     * keep their initializer lists.
     */
    public World(List<GameObject> children, List<InstantiateDic> toInstantiate, GameObject skybox, LigthSettings ligthSettings, int objCount, String fileName, String folder, boolean createBase, Camera editorcamera) {
        this.children = children;
        this.toInstantiate = toInstantiate;
        this.skybox = skybox;
        this.ligthSettings = ligthSettings;
        ObjCount = objCount;
        this.fileName = fileName;
        this.folder = folder;
        this.createExampleWhenOpen = createBase;
    }

    /**
     * Builds a four-object sample scene (ground, sphere, sun light, camera) and reloads it.
     * destroyWorldMeta runs first. The children.get(0) calls below reach the ground only when
     * children was empty on entry, so this expects a world with no roots yet.
     */
    public void CreateSimpleScene(Context context) {

        WorldUtils.destroyWorldMeta(context);

        // Ground is a cube model at y = -1 scaled 10 x 1 x 10, textured from the grass image
        // through a new default material, with a box collider and a Staticbody physics controller.
        children.add(new GameObject(new Transform("Ground", new Vector3(0, -1, 0), new Quaternion(), new Vector3(10, 1, 10))));
        children.get(0).getObjectComponents().getComponentsList().add(new ModelRenderer("Engine/Primitives/Models/cube.obj", true, WorldUtils.createDefaultMaterial("Files/Textures/Grass.jpg", context)));
        children.get(0).getObjectComponents().getComponentsList().add(new Collider(Collider.Type.BoxCollider));
        children.get(0).getObjectPhysics().setPhysicsController(new Staticbody());

        // Sphere at y = 1.5 above the ground, with its own default material built from a colour
        // instead of a texture; it is added to the roots only after its components are attached.
        GameObject Sphere = new GameObject(new Transform("Sphere", new Vector3(0, 1.5f, 0), new Quaternion()));
        Sphere.getObjectComponents().getComponentsList().add(new ModelRenderer("Engine/Primitives/Models/sphere.obj", true, WorldUtils.createDefaultMaterial(new ColorINT(255, 10, 10), context)));
        // Unlike the ground, the sphere gets a Rigidbody controller, making it the one dynamic
        // body of the sample, and a sphere collider to match its model.
        Sphere.getObjectPhysics().setPhysicsController(new Rigidbody(5));
        Sphere.getObjectComponents().getComponentsList().add(new Collider(Collider.Type.SphereCollider));
        children.add(Sphere);

        GameObject Ligth = new GameObject(new Transform("Sun light", new Vector3(0, 10, 0), new Quaternion(0.707, 0.707, 0, 0)));
        Ligth.getObjectComponents().getComponentsList().add(new Light(Light.Type.Sun, 0.9f));

        children.add(Ligth);
        // Camera root at (0, 1, -4) carrying a Camera built with its no-argument constructor,
        // unlike the editor camera in simpleEditorScene.
        GameObject camera = new GameObject(new Transform("Camera", new Vector3(0, 1, -4), new Quaternion(1, 0, 0, 0)));
        camera.getObjectComponents().getComponentsList().add(new Camera());
        children.add(camera);

        // Reload all four roots together now that they exist; false tells the objects this reload
        // does not come from the reload scheduler.
        onSceneLoad(context, false);
    }

    /**
     * Builds the editor's helper scene as roots of this world: a controller object, a three-level
     * camera rig, the move, scale and rotate handles, UI squares and anchors, brush and terrain
     * circles, a 3D cursor and projection icons. It ends by marking every root as an editor object
     * and reloading all of them.
     */
    public void simpleEditorScene(Context context) {

        //CONTROLLER
        Vector3 controllerPosition = new Vector3();
        Quaternion controllerRotation = new Quaternion(0, 0, 0);
        // CONTROLLER root at the origin holding the Controller, PositionAxis and ScaleAxis
        // components; it has no renderer.
        Transform controllerTransform = new Transform("CONTROLLER", controllerPosition, controllerRotation);
        GameObject view = new GameObject(controllerTransform);

        view.getObjectComponents().getComponentsList().add(new Controller());
        view.getObjectComponents().getComponentsList().add(new PositionAxis());
        view.getObjectComponents().getComponentsList().add(new ScaleAxis());

        this.children.add(view);

        //CAMERA
        Vector3 mainCameraPosition = new Vector3(0, 0, -7);
        Transform mainCameraTransform = new Transform("Main Camera", mainCameraPosition);
        GameObject mainCamera = new GameObject(mainCameraTransform);

        // Main Camera ends up nested as cameraParent > cameraAngler > Main Camera, so its world
        // placement combines all three transforms; with both ancestors unrotated and unscaled that
        // gives world (0, 2, -7) from cameraParent's y = 2 and its own z = -7.
        Camera camera2 = new Camera(2000, 70, 0.3f, false, 0, false);
        mainCamera.getObjectComponents().getComponentsList().add(camera2);

        //ROTATION CONTROLLER
        Vector3 cameraAnglerPosition = new Vector3(0, 0, 0);
        Transform cameraAnglerTransform = new Transform("cameraAngler", cameraAnglerPosition);
        GameObject cameraAngler = new GameObject(cameraAnglerTransform);

        // runJavaRuntimeComponent is given each instance together with its class. The vertical
        // slide goes on the inner cameraAngler, while horizontal slide, movements, zoom, pinch and
        // two-finger slide all go on the outer cameraParent.
        cameraAngler.getObjectComponents().getComponentsList().add(JavaComponent.runJavaRuntimeComponent(new RTSCVerticalSlide(), RTSCVerticalSlide.class));

        // Only cameraParent is added to the roots; cameraAngler and Main Camera reach the scene as
        // its descendants, so a name search finds them through the recursive overload.
        cameraAngler.getChildren().add(mainCamera);

        //POSITION CONTROLLER
        Vector3 cameraParentPosition = new Vector3(0, 2, 0);
        Transform cameraParentTransform = new Transform("cameraParent", cameraParentPosition);
        GameObject cameraParent = new GameObject(cameraParentTransform);
        cameraParent.getObjectComponents().getComponentsList().add(JavaComponent.runJavaRuntimeComponent(new RTSCHorizontalSlide(), RTSCHorizontalSlide.class));

        cameraParent.getObjectComponents().getComponentsList().add(JavaComponent.runJavaRuntimeComponent(new RTSCMoviments(), RTSCMoviments.class));
        cameraParent.getObjectComponents().getComponentsList().add(JavaComponent.runJavaRuntimeComponent(new RTSCZoom(), RTSCZoom.class));
        cameraParent.getObjectComponents().getComponentsList().add(JavaComponent.runJavaRuntimeComponent(new RTSCPinch(), RTSCPinch.class));
        cameraParent.getObjectComponents().getComponentsList().add(JavaComponent.runJavaRuntimeComponent(new RTCTwoFingerSlide(), RTCTwoFingerSlide.class));
        cameraParent.getChildren().add(cameraAngler);

        this.getChildren().add(cameraParent);

        //AXIS PREFABS
        //AXIS X P
        Vector3 axispPosition = new Vector3(0, 3, 0);
        Quaternion axispRotation = new Quaternion(0, 0, 0);
        Vector3 axispScale = new Vector3(1);
        Transform axispTransform = new Transform("AXIS X P", axispPosition, axispRotation, axispScale);
        // Each handle below follows one pattern: a root at (0, 3, 0) whose renderer uses an
        // axis_toucharea model and an empty material name, plus a child named "model" at the
        // origin whose renderer shows the visible shape with a coloured material. The two
        // renderers differ in the fourth constructor argument, false on the root and true on the
        // child.
        ModelRenderer axispRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_px.obj", true, "", false, false);
        GameObject axisxp = new GameObject(axispTransform, axispRenderer);
        List<GameObject> axisxpo = axisxp.getChildren();

        Vector3 axispmodelPosition = new Vector3(0, 0, 0);
        Quaternion axispmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axispmodelScale = new Vector3(1);
        Transform axispmodelTransform = new Transform("model", axispmodelPosition, axispmodelRotation, axispmodelScale);


        // createAxisMaterial returns the material name the child renderer refers to. The X handles
        // for move, scale and rotate and the X projection icon all pass the same colour, and so do
        // the Y group and the Z group.
        String axisxmmatName = WorldUtils.createAxisMaterial("axisxM", new ColorINT(232, 65, 24), context);
        ModelRenderer axisxpmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_pos_x.obj", true, axisxmmatName, true, false);
        GameObject axisxpo11 = new GameObject(axispmodelTransform, axisxpmodelRenderer);


        axisxpo.add(axisxpo11);

        //AXIS Y P
        Vector3 axisypPosition = new Vector3(0, 3, 0);
        Quaternion axisypRotation = new Quaternion(0, 0, 0);
        Vector3 axisypScale = new Vector3(1);
        Transform axisypTransform = new Transform("AXIS Y P", axisypPosition, axisypRotation, axisypScale);
        ModelRenderer axisypRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_py.obj", true, "", false, false);
        GameObject axisyp = new GameObject(axisypTransform, axisypRenderer);
        List<GameObject> axisypo = axisyp.getChildren();

        Vector3 axisypmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisypmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisypmodelScale = new Vector3(1);
        Transform axisypmodelTransform = new Transform("model", axisypmodelPosition, axisypmodelRotation, axisypmodelScale);


        String axisymmatName = WorldUtils.createAxisMaterial("axisyM", new ColorINT(68, 189, 50), context);
        ModelRenderer axisypmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_pos_y.obj", true, axisymmatName, true, false);
        GameObject axisypo11 = new GameObject(axisypmodelTransform, axisypmodelRenderer);


        axisypo.add(axisypo11);

        //AXIS Z P
        Vector3 axiszpPosition = new Vector3(0, 3, 0);
        Quaternion axiszpRotation = new Quaternion(0, 0, 0);
        Vector3 axiszpScale = new Vector3(1);
        Transform axiszpTransform = new Transform("AXIS Z P", axiszpPosition, axiszpRotation, axiszpScale);
        ModelRenderer axiszpRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pz.obj", true, "", false, false);
        GameObject axiszp = new GameObject(axiszpTransform, axiszpRenderer);
        List<GameObject> axiszpo = axiszp.getChildren();

        Vector3 axiszpmodelPosition = new Vector3(0, 0, 0);
        Quaternion axiszpmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axiszpmodelScale = new Vector3(1);
        Transform axiszpmodelTransform = new Transform("model", axiszpmodelPosition, axiszpmodelRotation, axiszpmodelScale);


        String axiszmmatName = WorldUtils.createAxisMaterial("axiszM", new ColorINT(0, 151, 230), context);
        ModelRenderer axiszpmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_pos_z.obj", true, axiszmmatName, true, false);
        GameObject axiszpo11 = new GameObject(axiszpmodelTransform, axiszpmodelRenderer);


        axiszpo.add(axiszpo11);

        //AXIS A S
        Vector3 axisasPosition = new Vector3(0, 3, 0);
        Quaternion axisasRotation = new Quaternion(0, 0, 0);
        Vector3 axisasScale = new Vector3(1);
        // AXIS A S uses the pa touch area and the axis_all model, with its own material name
        // axisasM, and is added among the scale handles.
        Transform axisasTransform = new Transform("AXIS A S", axisasPosition, axisasRotation, axisasScale);
        ModelRenderer axisasRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pa.obj", true, "", false, false);
        GameObject axisas = new GameObject(axisasTransform, axisasRenderer);
        List<GameObject> axisaso = axisas.getChildren();

        Vector3 axisasmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisasmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisasmodelScale = new Vector3(1);
        Transform axisasmodelTransform = new Transform("model", axisasmodelPosition, axisasmodelRotation, axisasmodelScale);


        String axisasmatName = WorldUtils.createAxisMaterial("axisasM", new ColorINT(255, 255, 255), context);
        ModelRenderer axisasmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_all.obj", true, axisasmatName, true, false);
        GameObject axisaso11 = new GameObject(axisasmodelTransform, axisasmodelRenderer);


        axisaso.add(axisaso11);

        //AXIS X S
        Vector3 axisxsPosition = new Vector3(0, 3, 0);
        Quaternion axisxsRotation = new Quaternion(0, 0, 0);
        Vector3 axisxsScale = new Vector3(1);
        // The scale handles reuse the px, py and pz touch-area models of the move handles and
        // differ only in their visible axis_scale models and in having their own material names.
        Transform axisxsTransform = new Transform("AXIS X S", axisxsPosition, axisxsRotation, axisxsScale);
        ModelRenderer axisxsRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_px.obj", true, "", false, false);
        GameObject axisxs = new GameObject(axisxsTransform, axisxsRenderer);
        List<GameObject> axisxso = axisxs.getChildren();

        Vector3 axisxsmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisxsmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisxsmodelScale = new Vector3(1);
        Transform axisxsmodelTransform = new Transform("model", axisxsmodelPosition, axisxsmodelRotation, axisxsmodelScale);


        String axisxsmatName = WorldUtils.createAxisMaterial("axisxsM", new ColorINT(232, 65, 24), context);
        ModelRenderer axisxsmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_scale_x.obj", true, axisxsmatName, true, false);
        GameObject axisxso11 = new GameObject(axisxsmodelTransform, axisxsmodelRenderer);


        axisxso.add(axisxso11);

        //AXIS Y S
        Vector3 axisysPosition = new Vector3(0, 3, 0);
        Quaternion axisysRotation = new Quaternion(0, 0, 0);
        Vector3 axisysScale = new Vector3(1);
        Transform axisysTransform = new Transform("AXIS Y S", axisysPosition, axisysRotation, axisysScale);
        ModelRenderer axisysRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_py.obj", true, "", false, false);
        GameObject axisys = new GameObject(axisysTransform, axisysRenderer);
        List<GameObject> axisyso = axisys.getChildren();

        Vector3 axisysmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisysmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisysmodelScale = new Vector3(1);
        Transform axisysmodelTransform = new Transform("model", axisysmodelPosition, axisysmodelRotation, axisysmodelScale);


        String axisysmmatName = WorldUtils.createAxisMaterial("axisysM", new ColorINT(68, 189, 50), context);
        ModelRenderer axisysmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_scale_y.obj", true, axisysmmatName, true, false);
        GameObject axisyso11 = new GameObject(axisysmodelTransform, axisysmodelRenderer);


        axisyso.add(axisyso11);

        //AXIS Z S
        Vector3 axiszsPosition = new Vector3(0, 3, 0);
        Quaternion axiszsRotation = new Quaternion(0, 0, 0);
        Vector3 axiszsScale = new Vector3(1);
        Transform axiszsTransform = new Transform("AXIS Z S", axiszsPosition, axiszsRotation, axiszsScale);
        ModelRenderer axiszsRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pz.obj", true, "", false, false);
        GameObject axiszs = new GameObject(axiszsTransform, axiszsRenderer);
        List<GameObject> axiszso = axiszs.getChildren();

        Vector3 axiszsmodelPosition = new Vector3(0, 0, 0);
        Quaternion axiszsmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axiszsmodelScale = new Vector3(1);
        Transform axiszsmodelTransform = new Transform("model", axiszsmodelPosition, axiszsmodelRotation, axiszsmodelScale);


        String axiszsmxmatName = WorldUtils.createAxisMaterial("axiszsM", new ColorINT(0, 151, 230), context);
        ModelRenderer axiszsmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_scale_z.obj", true, axiszsmxmatName, true, false);
        GameObject axiszso11 = new GameObject(axiszsmodelTransform, axiszsmodelRenderer);


        axiszso.add(axiszso11);

        //AXIS X R
        Vector3 axisxrPosition = new Vector3(0, 3, 0);
        Quaternion axisxrRotation = new Quaternion(0, 0, 0);
        Vector3 axisxrScale = new Vector3(1);
        // The rotate handles skip the touch-area root and the "model" child: the visible axis_rot
        // model and its material sit directly on the root.
        Transform axisxrTransform = new Transform("AXIS X R", axisxrPosition, axisxrRotation, axisxrScale);

        String axisxrmodelmatName = WorldUtils.createAxisMaterial("axisxrM", new ColorINT(232, 65, 24), context);
        ModelRenderer axisxrmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_rot_x.obj", true, axisxrmodelmatName, true, false);
        GameObject axisxr = new GameObject(axisxrTransform, axisxrmodelRenderer);

        //AXIS Y R
        Vector3 axisyrPosition = new Vector3(0, 3, 0);
        Quaternion axisyrRotation = new Quaternion(0, 0, 0);
        Vector3 axisyrScale = new Vector3(1);
        Transform axisyrTransform = new Transform("AXIS Y R", axisyrPosition, axisyrRotation, axisyrScale);

        String axisyrmodelmatName = WorldUtils.createAxisMaterial("axisyrM", new ColorINT(68, 189, 50), context);
        ModelRenderer axisyrmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_rot_y.obj", true, axisyrmodelmatName, true, false);
        GameObject axisyr = new GameObject(axisyrTransform, axisyrmodelRenderer);

        //AXIS Z R
        Vector3 axiszrPosition = new Vector3(0, 3, 0);
        Quaternion axiszrRotation = new Quaternion(0, 0, 0);
        Vector3 axiszrScale = new Vector3(1);
        Transform axiszrTransform = new Transform("AXIS Z R", axiszrPosition, axiszrRotation, axiszrScale);

        String axiszrmodelmatName = WorldUtils.createAxisMaterial("axiszrM", new ColorINT(0, 151, 230), context);
        ModelRenderer axiszrmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_rot_z.obj", true, axiszrmodelmatName, true, false);
        GameObject axiszr = new GameObject(axiszrTransform, axiszrmodelRenderer);


        //AXIS UI
        //usca colors
        ColorINT uscaColor = new ColorINT(200, 3, 219, 252);


        //AXIS TL
        Vector3 axisTLPosition = new Vector3(0, 3, 0);
        Quaternion axisTLRotation = new Quaternion(0, 0, 0);
        Vector3 axisTLScale = new Vector3(1);
        Transform axisTLTransform = new Transform("AXIS TL UI", axisTLPosition, axisTLRotation, axisTLScale);
        // The five UI squares (TL, TR, BL, BR and P) share the usca_toucharea and usca models and
        // one transparent material name, axisuscaM, requested once per square with the same
        // colour. Their root renderers take four arguments, not five.
        ModelRenderer axisTLRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisTL = new GameObject(axisTLTransform, axisTLRenderer);
        List<GameObject> axisTLo = axisTL.getChildren();

        Vector3 axisTLmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisTLmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisTLmodelScale = new Vector3(1);
        Transform axisTLmodelTransform = new Transform("model", axisTLmodelPosition, axisTLmodelRotation, axisTLmodelScale);


        // createTransparentAxisMaterial is used for the UI squares, anchors and circles, where
        // createAxisMaterial serves the handles and icons.
        String axisTLmmatName = WorldUtils.createTransparentAxisMaterial("axisuscaM", uscaColor, context);
        ModelRenderer axisTLmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisTLmmatName, true, false);
        GameObject axisTLo11 = new GameObject(axisTLmodelTransform, axisTLmodelRenderer);


        axisTLo.add(axisTLo11);

        //AXIS TR
        Vector3 axisTRPosition = new Vector3(0, 3, 0);
        Quaternion axisTRRotation = new Quaternion(0, 0, 0);
        Vector3 axisTRScale = new Vector3(1);
        Transform axisTRTransform = new Transform("AXIS TR UI", axisTRPosition, axisTRRotation, axisTRScale);
        ModelRenderer axisTRRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisTR = new GameObject(axisTRTransform, axisTRRenderer);
        List<GameObject> axisTRo = axisTR.getChildren();

        Vector3 axisTRmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisTRmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisTRmodelScale = new Vector3(1);
        Transform axisTRmodelTransform = new Transform("model", axisTRmodelPosition, axisTRmodelRotation, axisTRmodelScale);


        String axisTRmmatName = WorldUtils.createTransparentAxisMaterial("axisuscaM", uscaColor, context);
        ModelRenderer axisTRmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisTRmmatName, true, false);
        GameObject axisTRo11 = new GameObject(axisTRmodelTransform, axisTRmodelRenderer);


        axisTRo.add(axisTRo11);

        //AXIS BL
        Vector3 axisBLPosition = new Vector3(0, 3, 0);
        Quaternion axisBLRotation = new Quaternion(0, 0, 0);
        Vector3 axisBLScale = new Vector3(1);
        Transform axisBLTransform = new Transform("AXIS BL UI", axisBLPosition, axisBLRotation, axisBLScale);
        ModelRenderer axisBLRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisBL = new GameObject(axisBLTransform, axisBLRenderer);
        List<GameObject> axisBLo = axisBL.getChildren();

        Vector3 axisBLmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisBLmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisBLmodelScale = new Vector3(1);
        Transform axisBLmodelTransform = new Transform("model", axisBLmodelPosition, axisBLmodelRotation, axisBLmodelScale);


        String axisBLmmatName = WorldUtils.createTransparentAxisMaterial("axisuscaM", uscaColor, context);
        ModelRenderer axisBLmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisBLmmatName, true, false);
        GameObject axisBLo11 = new GameObject(axisBLmodelTransform, axisBLmodelRenderer);


        axisBLo.add(axisBLo11);

        //AXIS BR
        Vector3 axisBRPosition = new Vector3(0, 3, 0);
        Quaternion axisBRRotation = new Quaternion(0, 0, 0);
        Vector3 axisBRScale = new Vector3(1);
        Transform axisBRTransform = new Transform("AXIS BR UI", axisBRPosition, axisBRRotation, axisBRScale);
        ModelRenderer axisBRRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisBR = new GameObject(axisBRTransform, axisBRRenderer);
        List<GameObject> axisBRo = axisBR.getChildren();

        Vector3 axisBRmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisBRmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisBRmodelScale = new Vector3(1);
        Transform axisBRmodelTransform = new Transform("model", axisBRmodelPosition, axisBRmodelRotation, axisBRmodelScale);


        String axisBRmmatName = WorldUtils.createTransparentAxisMaterial("axisuscaM", uscaColor, context);
        ModelRenderer axisBRmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisBRmmatName, true, false);
        GameObject axisBRo11 = new GameObject(axisBRmodelTransform, axisBRmodelRenderer);


        axisBRo.add(axisBRo11);

        //AXIS P
        Vector3 axisPUIPosition = new Vector3(0, 3, 0);
        Quaternion axisPUIRotation = new Quaternion(0, 0, 0);
        Vector3 axisPUIScale = new Vector3(1);
        Transform axisPUITransform = new Transform("AXIS P UI", axisPUIPosition, axisPUIRotation, axisPUIScale);
        ModelRenderer axisPUIRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisPUI = new GameObject(axisPUITransform, axisPUIRenderer);
        List<GameObject> axisPUIo = axisPUI.getChildren();

        Vector3 axisPUImodelPosition = new Vector3(0, 0, 0);
        Quaternion axisPUImodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisPUImodelScale = new Vector3(1);
        Transform axisPUImodelTransform = new Transform("model", axisPUImodelPosition, axisPUImodelRotation, axisPUImodelScale);


        String axisPUImmatName = WorldUtils.createTransparentAxisMaterial("axisuscaM", uscaColor, context);
        ModelRenderer axisPUImodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisPUImmatName, true, false);
        GameObject axisPUIo11 = new GameObject(axisPUImodelTransform, axisPUImodelRenderer);


        axisPUIo.add(axisPUIo11);

        //AXIS UI ANCHORS
        //anchor colors
        ColorINT anchorColor = new ColorINT(200, 102, 255, 122);
        // The anchors alternate between two transparent materials: AL, AR, AT and AB request
        // axisanchorM with anchorColor, and the R variants ALR, ARR, ATR and ABR request
        // axisanchorRM with anchorRColor.
        ColorINT anchorRColor = new ColorINT(200, 255, 56, 76);
        //AXIS AL
        Vector3 axisALPosition = new Vector3(0, 3, 0);
        Quaternion axisALRotation = new Quaternion(0, 0, 0);
        Vector3 axisALScale = new Vector3(1);
        Transform axisALTransform = new Transform("AXIS AL UI", axisALPosition, axisALRotation, axisALScale);
        ModelRenderer axisALRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisAL = new GameObject(axisALTransform, axisALRenderer);
        List<GameObject> axisALo = axisAL.getChildren();

        Vector3 axisALmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisALmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisALmodelScale = new Vector3(1);
        Transform axisALmodelTransform = new Transform("model", axisALmodelPosition, axisALmodelRotation, axisALmodelScale);


        String axisALmmatName = WorldUtils.createTransparentAxisMaterial("axisanchorM", anchorColor, context);
        ModelRenderer axisALmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisALmmatName, true, false);
        GameObject axisALo11 = new GameObject(axisALmodelTransform, axisALmodelRenderer);


        axisALo.add(axisALo11);

        //AXIS ALR
        Vector3 axisALRPosition = new Vector3(0, 3, 0);
        Quaternion axisALRRotation = new Quaternion(0, 0, 0);
        Vector3 axisALRScale = new Vector3(1);
        Transform axisALRTransform = new Transform("AXIS ALR UI", axisALRPosition, axisALRRotation, axisALRScale);
        ModelRenderer axisALRRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisALR = new GameObject(axisALRTransform, axisALRRenderer);
        List<GameObject> axisALRo = axisALR.getChildren();

        Vector3 axisALRmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisALRmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisALRmodelScale = new Vector3(1);
        Transform axisALRmodelTransform = new Transform("model", axisALRmodelPosition, axisALRmodelRotation, axisALRmodelScale);


        String axisALRmmatName = WorldUtils.createTransparentAxisMaterial("axisanchorRM", anchorRColor, context);
        ModelRenderer axisALRmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisALRmmatName, true, false);
        GameObject axisALRo11 = new GameObject(axisALRmodelTransform, axisALRmodelRenderer);


        axisALRo.add(axisALRo11);

        //AXIS AR
        Vector3 axisARPosition = new Vector3(0, 3, 0);
        Quaternion axisARRotation = new Quaternion(0, 0, 0);
        Vector3 axisARScale = new Vector3(1);
        Transform axisARTransform = new Transform("AXIS AR UI", axisARPosition, axisARRotation, axisARScale);
        ModelRenderer axisARRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisAR = new GameObject(axisARTransform, axisARRenderer);
        List<GameObject> axisARo = axisAR.getChildren();

        Vector3 axisARmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisARmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisARmodelScale = new Vector3(1);
        Transform axisARmodelTransform = new Transform("model", axisARmodelPosition, axisARmodelRotation, axisARmodelScale);


        String axisARmmatName = WorldUtils.createTransparentAxisMaterial("axisanchorM", anchorColor, context);
        ModelRenderer axisARmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisARmmatName, true, false);
        GameObject axisARo11 = new GameObject(axisARmodelTransform, axisARmodelRenderer);


        axisARo.add(axisARo11);

        //AXIS ARR
        Vector3 axisARRPosition = new Vector3(0, 3, 0);
        Quaternion axisARRRotation = new Quaternion(0, 0, 0);
        Vector3 axisARRScale = new Vector3(1);
        Transform axisARRTransform = new Transform("AXIS ARR UI", axisARRPosition, axisARRRotation, axisARRScale);
        ModelRenderer axisARRRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisARR = new GameObject(axisARRTransform, axisARRRenderer);
        List<GameObject> axisARRo = axisARR.getChildren();

        Vector3 axisARRmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisARRmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisARRmodelScale = new Vector3(1);
        Transform axisARRmodelTransform = new Transform("model", axisARRmodelPosition, axisARRmodelRotation, axisARRmodelScale);


        String axisARRmmatName = WorldUtils.createTransparentAxisMaterial("axisanchorRM", anchorRColor, context);
        ModelRenderer axisARRmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisARRmmatName, true, false);
        GameObject axisARRo11 = new GameObject(axisARRmodelTransform, axisARRmodelRenderer);


        axisARRo.add(axisARRo11);

        //AXIS AT
        Vector3 axisATPosition = new Vector3(0, 3, 0);
        Quaternion axisATRotation = new Quaternion(0, 0, 0);
        Vector3 axisATScale = new Vector3(1);
        Transform axisATTransform = new Transform("AXIS AT UI", axisATPosition, axisATRotation, axisATScale);
        ModelRenderer axisATRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisAT = new GameObject(axisATTransform, axisATRenderer);
        List<GameObject> axisATo = axisAT.getChildren();

        Vector3 axisATmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisATmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisATmodelScale = new Vector3(1);
        Transform axisATmodelTransform = new Transform("model", axisATmodelPosition, axisATmodelRotation, axisATmodelScale);


        String axisATmmatName = WorldUtils.createTransparentAxisMaterial("axisanchorM", anchorColor, context);
        ModelRenderer axisATmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisATmmatName, true, false);
        GameObject axisATo11 = new GameObject(axisATmodelTransform, axisATmodelRenderer);


        axisATo.add(axisATo11);

        //AXIS ATR
        Vector3 axisATRPosition = new Vector3(0, 3, 0);
        Quaternion axisATRRotation = new Quaternion(0, 0, 0);
        Vector3 axisATRScale = new Vector3(1);
        Transform axisATRTransform = new Transform("AXIS ATR UI", axisATRPosition, axisATRRotation, axisATRScale);
        ModelRenderer axisATRRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisATR = new GameObject(axisATRTransform, axisATRRenderer);
        List<GameObject> axisATRo = axisATR.getChildren();

        Vector3 axisATRmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisATRmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisATRmodelScale = new Vector3(1);
        Transform axisATRmodelTransform = new Transform("model", axisATRmodelPosition, axisATRmodelRotation, axisATRmodelScale);


        String axisATRmmatName = WorldUtils.createTransparentAxisMaterial("axisanchorRM", anchorRColor, context);
        ModelRenderer axisATRmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisATRmmatName, true, false);
        GameObject axisATRo11 = new GameObject(axisATRmodelTransform, axisATRmodelRenderer);


        axisATRo.add(axisATRo11);

        //AXIS AB
        Vector3 axisABPosition = new Vector3(0, 3, 0);
        Quaternion axisABRotation = new Quaternion(0, 0, 0);
        Vector3 axisABScale = new Vector3(1);
        Transform axisABTransform = new Transform("AXIS AB UI", axisABPosition, axisABRotation, axisABScale);
        ModelRenderer axisABRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisAB = new GameObject(axisABTransform, axisABRenderer);
        List<GameObject> axisABo = axisAB.getChildren();

        Vector3 axisABmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisABmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisABmodelScale = new Vector3(1);
        Transform axisABmodelTransform = new Transform("model", axisABmodelPosition, axisABmodelRotation, axisABmodelScale);


        String axisABmmatName = WorldUtils.createTransparentAxisMaterial("axisanchorM", anchorColor, context);
        ModelRenderer axisABmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisABmmatName, true, false);
        GameObject axisABo11 = new GameObject(axisABmodelTransform, axisABmodelRenderer);


        axisABo.add(axisABo11);

        //AXIS ABR
        Vector3 axisABRPosition = new Vector3(0, 3, 0);
        Quaternion axisABRRotation = new Quaternion(0, 0, 0);
        Vector3 axisABRScale = new Vector3(1);
        Transform axisABRTransform = new Transform("AXIS ABR UI", axisABRPosition, axisABRRotation, axisABRScale);
        ModelRenderer axisABRRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject axisABR = new GameObject(axisABRTransform, axisABRRenderer);
        List<GameObject> axisABRo = axisABR.getChildren();

        Vector3 axisABRmodelPosition = new Vector3(0, 0, 0);
        Quaternion axisABRmodelRotation = new Quaternion(0, 0, 0);
        Vector3 axisABRmodelScale = new Vector3(1);
        Transform axisABRmodelTransform = new Transform("model", axisABRmodelPosition, axisABRmodelRotation, axisABRmodelScale);


        String axisABRmmatName = WorldUtils.createTransparentAxisMaterial("axisanchorRM", anchorRColor, context);
        ModelRenderer axisABRmodelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, axisABRmmatName, true, false);
        GameObject axisABRo11 = new GameObject(axisABRmodelTransform, axisABRmodelRenderer);


        axisABRo.add(axisABRo11);

        //ADD
        this.getChildren().add(axisxp);
        this.getChildren().add(axisyp);
        this.getChildren().add(axiszp);

        this.getChildren().add(axisxs);
        this.getChildren().add(axisys);
        this.getChildren().add(axiszs);
        this.getChildren().add(axisas);

        this.getChildren().add(axisxr);
        this.getChildren().add(axisyr);
        this.getChildren().add(axiszr);

        this.getChildren().add(axisTL);
        this.getChildren().add(axisTR);
        this.getChildren().add(axisBL);
        this.getChildren().add(axisBR);
        this.getChildren().add(axisPUI);

        this.getChildren().add(axisAL);
        this.getChildren().add(axisAR);
        this.getChildren().add(axisAT);
        this.getChildren().add(axisAB);

        this.getChildren().add(axisALR);
        this.getChildren().add(axisARR);
        this.getChildren().add(axisATR);
        this.getChildren().add(axisABR);

        //BRUSH CIRCLES
        //ADD
        Vector3 brushcirclePosition = new Vector3(0, 3, 0);
        Quaternion brushcircleRotation = new Quaternion(0, 0, 0);
        Vector3 brushcircleScale = new Vector3(1);
        Transform brushcircleTransform = new Transform("BRUSH ADD CIRCLE", brushcirclePosition, brushcircleRotation, brushcircleScale);
        // The add and remove brush circles share the brush_circler model for both root and child
        // and differ only in name and in their material names and colours.
        ModelRenderer brushcircleRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, "", false);
        GameObject brushcircle = new GameObject(brushcircleTransform, brushcircleRenderer);
        List<GameObject> brushcircleo = brushcircle.getChildren();

        Vector3 brushcirclemodelPosition = new Vector3(0, 0, 0);
        Quaternion brushcirclemodelRotation = new Quaternion(0, 0, 0);
        Vector3 brushcirclemodelScale = new Vector3(1);
        Transform brushcirclemodelTransform = new Transform("model", brushcirclemodelPosition, brushcirclemodelRotation, brushcirclemodelScale);


        String brushcirclemmatName = WorldUtils.createTransparentAxisMaterial("brushAdd", new ColorINT(200, 0, 0, 255), context);
        ModelRenderer brushcirclemodelRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, brushcirclemmatName, true, false);
        GameObject brushcircleo11 = new GameObject(brushcirclemodelTransform, brushcirclemodelRenderer);


        brushcircleo.add(brushcircleo11);

        //REMOVE
        Vector3 brushcircle2Position = new Vector3(0, 3, 0);
        Quaternion brushcircle2Rotation = new Quaternion(0, 0, 0);
        Vector3 brushcircle2Scale = new Vector3(1);
        Transform brushcircle2Transform = new Transform("BRUSH REMOVE CIRCLE", brushcircle2Position, brushcircle2Rotation, brushcircle2Scale);
        ModelRenderer brushcircle2Renderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, "", false);
        GameObject brushcircle2 = new GameObject(brushcircle2Transform, brushcircle2Renderer);
        List<GameObject> brushcircle2o = brushcircle2.getChildren();

        Vector3 brushcircle2modelPosition = new Vector3(0, 0, 0);
        Quaternion brushcircle2modelRotation = new Quaternion(0, 0, 0);
        Vector3 brushcircle2modelScale = new Vector3(1);
        Transform brushcircle2modelTransform = new Transform("model", brushcircle2modelPosition, brushcircle2modelRotation, brushcircle2modelScale);


        String brushcircle2mmatName = WorldUtils.createTransparentAxisMaterial("brushRemove", new ColorINT(200, 255, 0, 0), context);
        ModelRenderer brushcircle2modelRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, brushcircle2mmatName, true, false);
        GameObject brushcircle2o11 = new GameObject(brushcircle2modelTransform, brushcircle2modelRenderer);


        brushcircle2o.add(brushcircle2o11);

        this.getChildren().add(brushcircle);
        this.getChildren().add(brushcircle2);

        //3DCursor
        Transform cursor3dTransform = new Transform("3DCursor");
        GameObject cursor3d = new GameObject(cursor3dTransform);
        cursor3d.getObjectComponents().getComponentsList().add(new Cursor3D());

        this.getChildren().add(cursor3d);

        //Terrain Circle Indicator
        //ADD
        Vector3 terrainCircleUpPosition = new Vector3(0, 3, 0);
        Quaternion terrainCircleUpRotation = new Quaternion(0, 0, 0);
        Vector3 terrainCircleUpScale = new Vector3(1);
        // The two terrain circles copy the brush circle setup, with material names terrainUpper
        // and terrainDown requested with the same colours as brushAdd and brushRemove.
        Transform terrainCircleUpTransform = new Transform("TERRAIN UPPER CIRCLE", terrainCircleUpPosition, terrainCircleUpRotation, terrainCircleUpScale);
        ModelRenderer terrainCircleUpRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, "", false);
        GameObject terrainCircleUp = new GameObject(terrainCircleUpTransform, terrainCircleUpRenderer);
        List<GameObject> terrainCircleUpo = terrainCircleUp.getChildren();

        Vector3 terrainCircleUpmodelPosition = new Vector3(0, 0, 0);
        Quaternion terrainCircleUpmodelRotation = new Quaternion(0, 0, 0);
        Vector3 terrainCircleUpmodelScale = new Vector3(1);
        Transform terrainCircleUpmodelTransform = new Transform("model", terrainCircleUpmodelPosition, terrainCircleUpmodelRotation, terrainCircleUpmodelScale);
        String terrainCircleUpmmatName = WorldUtils.createTransparentAxisMaterial("terrainUpper", new ColorINT(200, 0, 0, 255), context);
        ModelRenderer terrainCircleUpmodelRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, terrainCircleUpmmatName, true, false);
        GameObject terrainCircleUpo11 = new GameObject(terrainCircleUpmodelTransform, terrainCircleUpmodelRenderer);
        terrainCircleUpo.add(terrainCircleUpo11);

        //REMOVE
        Vector3 terrainCircleDownPosition = new Vector3(0, 3, 0);
        Quaternion terrainCircleDownRotation = new Quaternion(0, 0, 0);
        Vector3 terrainCircleDownScale = new Vector3(1);
        Transform terrainCircleDownTransform = new Transform("TERRAIN DOWN CIRCLE", terrainCircleDownPosition, terrainCircleDownRotation, terrainCircleDownScale);
        ModelRenderer terrainCircleDownRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, "", false);
        GameObject terrainCircleDown = new GameObject(terrainCircleDownTransform, terrainCircleDownRenderer);
        List<GameObject> terrainCircleDowno = terrainCircleDown.getChildren();

        Vector3 terrainCircleDownmodelPosition = new Vector3(0, 0, 0);
        Quaternion terrainCircleDownmodelRotation = new Quaternion(0, 0, 0);
        Vector3 terrainCircleDownmodelScale = new Vector3(1);
        Transform terrainCircleDownmodelTransform = new Transform("model", terrainCircleDownmodelPosition, terrainCircleDownmodelRotation, terrainCircleDownmodelScale);


        String terrainCircleDownmmatName = WorldUtils.createTransparentAxisMaterial("terrainDown", new ColorINT(200, 255, 0, 0), context);
        ModelRenderer terrainCircleDownmodelRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, terrainCircleDownmmatName, true, false);
        GameObject axisATRo11c = new GameObject(terrainCircleDownmodelTransform, terrainCircleDownmodelRenderer);

        terrainCircleDowno.add(axisATRo11c);

        this.getChildren().add(terrainCircleUp);
        this.getChildren().add(terrainCircleDown);

        //PROJECTION ICONS
        Vector3 projectionXICONPosition = new Vector3(0, 3, 0);
        Quaternion projectionXICONRotation = new Quaternion(0, 0, 0);
        // The projection icons build their root Transform without a scale argument, and their
        // "model" child uses scale 2 where the handles use 1.
        Transform projectionXICONTransform = new Transform("Projection X", projectionXICONPosition, projectionXICONRotation);
        ModelRenderer projectionXICONRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_px.obj", true, "", false, false);
        GameObject projectionXICON = new GameObject(projectionXICONTransform, projectionXICONRenderer);
        List<GameObject> projectionXICONo = projectionXICON.getChildren();

        Vector3 projectionXICONmodelPosition = new Vector3(0, 0, 0);
        Quaternion projectionXICONmodelRotation = new Quaternion(0, 0, 0);
        Vector3 projectionXICONmodelScale = new Vector3(2);
        Transform projectionXICONmodelTransform = new Transform("model", projectionXICONmodelPosition, projectionXICONmodelRotation, projectionXICONmodelScale);


        // Requests the names axisxM, axisyM and axiszM again with the colours the move handles
        // used, so the positive projection icons match their axes.
        String projectionXICONmmatName = WorldUtils.createAxisMaterial("axisxM", new ColorINT(232, 65, 24), context);
        ModelRenderer projectionXICONmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_x.obj", true, projectionXICONmmatName, true, false);
        GameObject axisxpo11pr = new GameObject(projectionXICONmodelTransform, projectionXICONmodelRenderer);


        projectionXICONo.add(axisxpo11pr);

        //Y

        Vector3 projectionYICONPosition = new Vector3(0, 3, 0);
        Quaternion projectionYICONRotation = new Quaternion(0, 0, 0);
        Transform projectionYICONTransform = new Transform("Projection Y", projectionYICONPosition, projectionYICONRotation);
        ModelRenderer projectionYICONRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_py.obj", true, "", false, false);
        GameObject projectionYICON = new GameObject(projectionYICONTransform, projectionYICONRenderer);
        List<GameObject> projectionYICONo = projectionYICON.getChildren();

        Vector3 projectionYICONmodelPosition = new Vector3(0, 0, 0);
        Quaternion projectionYICONmodelRotation = new Quaternion(0, 0, 0);
        Vector3 projectionYICONmodelScale = new Vector3(2);
        Transform projectionYICONmodelTransform = new Transform("model", projectionYICONmodelPosition, projectionYICONmodelRotation, projectionYICONmodelScale);


        String projectionYICONmmatName = WorldUtils.createAxisMaterial("axisyM", new ColorINT(68, 189, 50), context);
        ModelRenderer projectionYICONmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_y.obj", true, projectionYICONmmatName, true, false);
        GameObject projectionYICONo11r = new GameObject(projectionYICONmodelTransform, projectionYICONmodelRenderer);


        projectionYICONo.add(projectionYICONo11r);

        //Z

        Vector3 projectionZICONPosition = new Vector3(0, 3, 0);
        Quaternion projectionZICONRotation = new Quaternion(0, 0, 0);
        Transform projectionZICONTransform = new Transform("Projection Z", projectionZICONPosition, projectionZICONRotation);
        ModelRenderer projectionZICONRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pz.obj", true, "", false, false);
        GameObject projectionZICON = new GameObject(projectionZICONTransform, projectionZICONRenderer);
        List<GameObject> projectionZICONo = projectionZICON.getChildren();

        Vector3 projectionZICONmodelPosition = new Vector3(0, 0, 0);
        Quaternion projectionZICONmodelRotation = new Quaternion(0, 0, 0);
        Vector3 projectionZICONmodelScale = new Vector3(2);
        Transform projectionZICONmodelTransform = new Transform("model", projectionZICONmodelPosition, projectionZICONmodelRotation, projectionZICONmodelScale);


        String projectionZICONmmatName = WorldUtils.createAxisMaterial("axiszM", new ColorINT(0, 151, 230), context);
        ModelRenderer projectionZICONmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_z_neg.obj", true, projectionZICONmmatName, true, false);
        GameObject projectionZICONo11 = new GameObject(projectionZICONmodelTransform, projectionZICONmodelRenderer);


        projectionZICONo.add(projectionZICONo11);


        //NEGATIVE

        //NEGATIVE X

        Vector3 projectionXNICONPosition = new Vector3(0, 3, 0);
        Quaternion projectionXNICONRotation = new Quaternion(0, 0, 0);
        Transform projectionXNICONTransform = new Transform("Projection XN", projectionXNICONPosition, projectionXNICONRotation);
        ModelRenderer projectionXNICONRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pxn.obj", true, "", false, false);
        GameObject projectionXNICON = new GameObject(projectionXNICONTransform, projectionXNICONRenderer);
        List<GameObject> projectionXNICONo = projectionXNICON.getChildren();

        Vector3 projectionXNICONmodelPosition = new Vector3(0, 0, 0);
        Quaternion projectionXNICONmodelRotation = new Quaternion(0, 0, 0);
        Vector3 projectionXNICONmodelScale = new Vector3(2);
        Transform projectionXNICONmodelTransform = new Transform("model", projectionXNICONmodelPosition, projectionXNICONmodelRotation, projectionXNICONmodelScale);


        // All three negative icons request the same material name, white, built from ColorINT's
        // no-argument constructor.
        String projectionXNICONmmatName = WorldUtils.createAxisMaterial("white", new ColorINT(), context);
        ModelRenderer projectionXNICONmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_x_neg.obj", true, projectionXNICONmmatName, true, false);
        GameObject projectionXNICONo11 = new GameObject(projectionXNICONmodelTransform, projectionXNICONmodelRenderer);


        projectionXNICONo.add(projectionXNICONo11);

        //Y

        Vector3 projectionYNICONPosition = new Vector3(0, 3, 0);
        Quaternion projectionYNICONRotation = new Quaternion(0, 0, 0);
        Transform projectionYNICONTransform = new Transform("Projection YN", projectionYNICONPosition, projectionYNICONRotation);
        ModelRenderer projectionYNICONRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pyn.obj", true, "", false, false);
        GameObject projectionYNICON = new GameObject(projectionYNICONTransform, projectionYNICONRenderer);
        List<GameObject> projectionYNICONo = projectionYNICON.getChildren();

        Vector3 projectionYNICONmodelPosition = new Vector3(0, 0, 0);
        Quaternion projectionYNICONmodelRotation = new Quaternion(0, 0, 0);
        Vector3 projectionYNICONmodelScale = new Vector3(2);
        Transform projectionYNICONmodelTransform = new Transform("model", projectionYNICONmodelPosition, projectionYNICONmodelRotation, projectionYNICONmodelScale);


        String projectionYNICONmmatName = WorldUtils.createAxisMaterial("white", new ColorINT(), context);
        ModelRenderer projectionYNICONmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_y_neg.obj", true, projectionYNICONmmatName, true, false);
        GameObject projectionYNICONo11 = new GameObject(projectionYNICONmodelTransform, projectionYNICONmodelRenderer);


        projectionYNICONo.add(projectionYNICONo11);

        //Z

        Vector3 projectionZNICONPosition = new Vector3(0, 3, 0);
        Quaternion projectionZNICONRotation = new Quaternion(0, 0, 0);
        Transform projectionZNICONTransform = new Transform("Projection ZN", projectionZNICONPosition, projectionZNICONRotation);
        ModelRenderer projectionZNICONRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pzn.obj", true, "", false, false);
        GameObject projectionZNICON = new GameObject(projectionZNICONTransform, projectionZNICONRenderer);
        List<GameObject> projectionZNICONo = projectionZNICON.getChildren();

        Vector3 projectionZNICONmodelPosition = new Vector3(0, 0, 0);
        Quaternion projectionZNICONmodelRotation = new Quaternion(0, 0, 0);
        Vector3 projectionZNICONmodelScale = new Vector3(2);
        Transform projectionZNICONmodelTransform = new Transform("model", projectionZNICONmodelPosition, projectionZNICONmodelRotation, projectionZNICONmodelScale);


        String projectionZNICONmmatName = WorldUtils.createAxisMaterial("white", new ColorINT(), context);
        ModelRenderer projectionZNICONmodelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_z.obj", true, projectionZNICONmmatName, true, false);
        GameObject projectionZNICONo11 = new GameObject(projectionZNICONmodelTransform, projectionZNICONmodelRenderer);


        projectionZNICONo.add(projectionZNICONo11);

        //Type
        Vector3 projectionTypeICONPosition = new Vector3(0, 3, 0);
        Quaternion projectionTypeICONRotation = new Quaternion(0, 0, 0);
        Transform projectionTypeICONTransform = new Transform("Projection Type", projectionTypeICONPosition, projectionTypeICONRotation);
        // Projection Type is a single root with its renderer and material set directly, like the
        // rotate handles, using the projection_pesp model.
        String projectionTypeICONmmatName = WorldUtils.createAxisMaterial("projectionType", new ColorINT(189, 195, 199), context);
        ModelRenderer projectionTypeICONRenderer = new ModelRenderer("Engine/Interface/Models/projection_pesp.obj", true, projectionTypeICONmmatName, true, false);
        GameObject projectionTypeICON = new GameObject(projectionTypeICONTransform, projectionTypeICONRenderer);


        //ADD PROJECTIONS ICONS

        this.getChildren().add(projectionXICON);
        this.getChildren().add(projectionYICON);
        this.getChildren().add(projectionZICON);

        this.getChildren().add(projectionXNICON);
        this.getChildren().add(projectionYNICON);
        this.getChildren().add(projectionZNICON);

        this.getChildren().add(projectionTypeICON);

        //SET ALL EDITOR
        for (GameObject gameObject : this.getChildren()) {
            gameObject.setEditor(true);
        }
        // Reloads every root, the new helpers and any earlier roots alike, after they have been
        // marked as editor objects.
        onSceneLoad(context, false);
    }

    /**
     * Called with the camera the skybox should follow. It switches the mesh when the skybox type
     * changed, creates the skybox if missing, then rotates, centres and scales it, applies pending
     * renderer changes and, when a texture is set, updates the material and the render matrix.
     */
    public void updateSkybox(Camera wcamera, LigthSettings ligthSettings, Engine engine, Context context) {
        // A type change only schedules the new mesh on the renderer; makeScheduledChanges further
        // down in this same call applies it. When skybox is null this branch is skipped and
        // createSkybox records the type itself.
        if (loadedSkyboxType != ligthSettings.skyboxType && skybox != null) {
            ModelRenderer rend = (ModelRenderer) skybox.getObjectComponents().findComponent(Component.Type.ModelRenderer);
            if (rend != null) {
                switch (ligthSettings.skyboxType) {
                    case Cubic:
                        rend.scheduledMeshF = Core.settingsController.engine.SKYBOX_MESH;
                        rend.scheduledMeshFFA = true;
                        break;
                    case Panorama:
                        rend.scheduledMeshF = Core.settingsController.engine.SKYBOX_MESH_PANORAMA;
                        rend.scheduledMeshFFA = true;
                        break;
                }
            }
            // Recorded even when no ModelRenderer was found, so the switch is not retried on later
            // calls.
            loadedSkyboxType = ligthSettings.skyboxType;
        }
        // Creation happens in the same call, so the block below also runs on the first call and
        // the skybox is placed before it is ever drawn.
        if (skybox == null) {
            createSkybox(ligthSettings, engine.graphicsEngine);
        }

        if (skybox != null) {
            // All-zero angles give the identity rotation. Otherwise the rotation is rebuilt from
            // identity each call as Y, then X, then Z axis-angle factors; skyboxRotationY = 90
            // with the others 0 multiplies in one rotation of about 1.5708 radians about (0, 1,
            // 0).
            if (ligthSettings.skyboxRotationY == 0 && ligthSettings.skyboxRotationX == 0 && ligthSettings.skyboxRotationZ == 0) {
                skybox.transform.getRotation().fromIdentity();
            } else {
                skybox.transform.getRotation().fromIdentity();
                skybox.transform.getRotation().mul(Quaternion.createFromAxisAngle(0, 1, 0, Mathf.toRadians(ligthSettings.skyboxRotationY)));
                skybox.transform.getRotation().mul(Quaternion.createFromAxisAngle(1, 0, 0, Mathf.toRadians(ligthSettings.skyboxRotationX)));
                skybox.transform.getRotation().mul(Quaternion.createFromAxisAngle(0, 0, 1, Mathf.toRadians(ligthSettings.skyboxRotationZ)));
            }

            // Centres the skybox on the camera's world position on every call, so moving the
            // camera never brings it nearer to the sky.
            skybox.transform.setPosition(wcamera.gameObject.transform.getGlobalPosition());
            // A missing scale vector is created first so the component writes below have a target.
            if (skybox.transform.getScale() == null)
                skybox.transform.setScale(new Vector3());
            // renderDistance minus half of itself is half the render distance on each axis; a
            // renderDistance of 2000 gives a scale of 1000.
            skybox.transform.getScale().x = wcamera.renderDistance - (wcamera.renderDistance * 0.5f);
            skybox.transform.getScale().y = wcamera.renderDistance - (wcamera.renderDistance * 0.5f);
            skybox.transform.getScale().z = wcamera.renderDistance - (wcamera.renderDistance * 0.5f);
            ModelRenderer renderer = (ModelRenderer) skybox.getObjectComponents().findComponent(Component.Type.ModelRenderer);
            if (renderer != null) {
                // Applies changes scheduled on the renderer, including a mesh swap queued above in
                // this call.
                renderer.makeScheduledChanges(engine, context);
                // With an empty skyboxTexture the material, render flag and matrix are left as
                // they were, and only the vertex-map refresh further down runs.
                if (!ligthSettings.skyboxTexture.equals("")) {
                    if (renderer != null && renderer.material != null) {
                        // Forces the self-illuminated shader whatever createSkybox set, assigning
                        // only when the name differs.
                        if (!renderer.material.shaderName.equals("SelfIlumin/Simple"))
                            renderer.material.shaderName = "SelfIlumin/Simple";
                        for (ShaderEntryMaterial shaderEntryMaterial : renderer.material.getShadeEntries()) {
                            // setTextureFile runs only when the file differs from the current one,
                            // while the colour entry is written on every call.
                            if (shaderEntryMaterial.codeName.equals("a_albedoTexture")) {
                                if (!shaderEntryMaterial.textureFile.equals(ligthSettings.skyboxTexture)) {
                                    shaderEntryMaterial.setTextureFile(ligthSettings.skyboxTexture);
                                }
                            } else if (shaderEntryMaterial.codeName.equals("u_diffuseColor")) {
                                shaderEntryMaterial.setColor(ligthSettings.getSkyboxColor());
                            }
                        }
                        // The skybox is not in children, so its renderer is linked to it and given
                        // its render matrix here; calculateMatrixes(null) works out the matrix
                        // with no parent.
                        renderer.gameObject = skybox;
                        renderer.allowRender = true;
                        renderer.renderMatrix = skybox.transform.calculateMatrixes(null).getGlobalMatrix();
                    }
                }
                // Runs whenever a material exists, whether or not a texture is set.
                if (renderer != null && renderer.material != null)
                    renderer.material.refreshVertexesMap();
            }
        }

    }

    /**
     * Hides the skybox by clearing allowRender, but only when a texture is set and the renderer
     * has a material; with an empty skyboxTexture nothing is changed, and the skybox is neither
     * moved nor rescaled here.
     */
    public void disableUpdateSkybox(Camera wcamera, LigthSettings ligthSettings, Engine engine, Context context) {
        if (skybox != null) {
            ModelRenderer renderer = (ModelRenderer) skybox.getObjectComponents().findComponent(Component.Type.ModelRenderer);
            if (renderer != null && !ligthSettings.skyboxTexture.equals("")) {
                if (renderer != null && renderer.material != null) {
                    renderer.gameObject = skybox;
                    renderer.allowRender = false;
                }
            }
        }
    }

    /**
     * Depth-first search over the roots in list order; each root is compared before its subtree,
     * and the first exact, case-sensitive match is returned, so with duplicate names the earliest
     * in that walk wins. Returns null if nothing matches.
     */
    public GameObject findGameObjectWithName(String name) {
        for (GameObject obj :
                getChildren()) {
            if (obj != null) {
                if (obj.transform.name.equals(name))
                    return obj;
                else {
                    GameObject found = findGameObjectWithName(obj, name);
                    if (found != null)
                        return found;
                }
            }
        }

        return null;
    }

    /**
     * Recursive step over one object's descendants. Children with a null transform are skipped
     * along with their subtrees, and an object with a null or empty child list returns null at
     * once.
     */
    public GameObject findGameObjectWithName(GameObject obj, String name) {
        if (obj != null && obj.getChildren() != null && obj.getChildren().size() > 0) {
            for (GameObject child :
                    obj.getChildren()) {
                if (child != null && child.transform != null) {
                    if (name.equals(child.transform.name))
                        return child;
                    else {
                        GameObject found = findGameObjectWithName(child, name);
                        if (found != null)
                            return found;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Clears the parent reference of every root and reloads it, passing fromReloadScheduler through unchanged.
     */
    public void onSceneLoad(Context context, boolean fromReloadScheduler) {

        // Only the roots have their parent link cleared here; parent links further down are left
        // as they were.
        for (GameObject gameObject : getChildren()) {
            gameObject.parent = null;
            gameObject.reload(context, fromReloadScheduler);
        }

    }

    /**
     * Rebuilds parent links through the whole tree. Pass null to start from the roots: each root
     * gets parent null and each descendant points to the object whose list holds it. For root A
     * with child B and grandchild C this sets A to null, B to A and C to B.
     */
    public void setParents(GameObject parent) {

        if (parent == null) {

            for (GameObject obj : getChildren()) {
                obj.parent = null;
                setParents(obj);
            }

        } else {

            for (GameObject obj : parent.getChildren()) {
                obj.parent = parent;
                setParents(obj);
            }

        }

    }

    /**
     * Builds the skybox object named Skybox at the origin with scale 10, picking the cube or
     * panorama mesh from the engine settings by type, and gives it a non-saveable material with
     * the skybox shader and the configured texture. It does not add the skybox to children.
     */
    public void createSkybox(LigthSettings ligthSettings, GraphicsEngine engine) {

        switch (ligthSettings.skyboxType) {

            case Cubic:
                skybox = new GameObject(new Transform("Skybox", new Vector3(0, 0, 0), new Quaternion(180, 0, 180), new Vector3(10, 10, 10)), new ModelRenderer(Core.settingsController.engine.SKYBOX_MESH, Core.settingsController.engine.SKYBOX_MESH_FROM_ASSETS));
                break;

            case Panorama:
                skybox = new GameObject(new Transform("Skybox", new Vector3(0, 0, 0), new Quaternion(180, 0, 180), new Vector3(10, 10, 10)), new ModelRenderer(Core.settingsController.engine.SKYBOX_MESH_PANORAMA, Core.settingsController.engine.SKYBOX_MESH_FROM_ASSETS));
                break;

        }
        // Recording the type here keeps the next updateSkybox call from scheduling the same mesh
        // again.
        loadedSkyboxType = ligthSettings.skyboxType;
        ModelRenderer renderer = (ModelRenderer) skybox.getObjectComponents().findComponent(Component.Type.ModelRenderer);
        if (renderer != null) {
            Material material = new Material();
            // the skybox material file is always @SKYBOX@
            material.file = "@SKYBOX@";
            // Marked as not saveable, so this generated material differs from materials loaded
            // from project files.
            material.saveable = false;
            // The shader name is set before reloadEntries and the texture after it, so the texture
            // goes into the entries rebuilt for this shader. Later, updateSkybox changes the
            // shader to SelfIlumin/Simple and writes a_albedoTexture instead of the Texture entry.
            material.shaderName = Core.settingsController.engine.SKYBOX_SHADER;
            material.reloadEntries();
            material.setTextureFile("Texture", ligthSettings.skyboxTexture);
            renderer.setMaterial(material);
        }

    }

    /**
     * Applies every queued structural edit in one pass, in a fixed order: reparenting moves first,
     * then new objects, then deletions. A move or delete can therefore refer to an object whose
     * instantiation is queued in the same call only if it was queued before, as instantiation runs
     * after moves. Each queue is walked from a snapshot and only the walked entries are removed
     * afterwards, so entries added during the walk wait for the next call.
     */
    public void makeInstantiates(boolean interrupt, final Engine engine, final Context context) {

        // Moves go first so that additions and deletions in the same call see the updated
        // hierarchy.
        if (!moves.isEmpty()) {
            // The copy is taken under the synchronized list's lock, and the walk then runs over
            // the copy, so other threads can keep queueing moves while it runs.
            final List<Moves> movesBatch = new ArrayList<>(moves);
            new ListInterator().interate(movesBatch, new Interator() {

                @Override
                public void onObject(Object o, int k) {
                    Moves move = (Moves) o;

                    if (move.o != null) {
                        // Detaches from the old place: the parent's child list when there is a
                        // parent, the root list otherwise. The detach runs even when newParent is
                        // the current parent, so the object is then appended at the end of that
                        // list.
                        if (move.o.parent != null) {
                            move.o.parent.getChildren().remove(move.o);
                        } else {
                            children.remove(move.o);
                        }

                        // Under a new parent the local position, rotation and scale are kept as
                        // they were, so the object's world placement becomes relative to the new
                        // parent.
                        if (move.newParent != null) {
                            move.newParent.getChildren().add(move.o);
                            move.o.parent = move.newParent;
                        } else {
                            // Moving to the root copies the global position, rotation and scale
                            // into the local ones so the object keeps its world placement. The
                            // globals are read while move.o.parent still names the old parent,
                            // since it is cleared only after this block.
                            children.add(move.o);
                            move.o.transform.getPosition().set(move.o.transform.getGlobalPosition().clone());
                            move.o.transform.getRotation().set(move.o.transform.getGlobalRotation().clone());
                            move.o.transform.getScale().set(move.o.transform.getGlobalScale().clone());
                        }

                        // Sets the parent link for both cases; for a root move this is the point
                        // where the old parent link goes away.
                        move.o.parent = move.newParent;
                    }

                }

                @Override
                public void onNull(int k) {

                }

            });
            // The scene view is rebuilt once per call after all moves, and only when that
            // interface exists and the game view is not maximized.
            if (Application.sceneViewIntarfaceApp != null && !Core.gameController.maximized) {
                Application.sceneViewIntarfaceApp.setScene(this);
            }
            // Removes only the entries that were walked; moves queued during the walk stay for the
            // next call.
            moves.removeAll(movesBatch);
        }

        // getToInstantiate can be null after TurnGarbage, so both the null and the empty case skip
        // this block.
        if (getToInstantiate() != null && !getToInstantiate().isEmpty()) {

            final List<InstantiateDic> instantiateBatch = new ArrayList<>(getToInstantiate());
            new ListInterator().interate(instantiateBatch, new Interator() {
                @Override
                public void onObject(Object o, int k) {
                    InstantiateDic g = (InstantiateDic) o;

                    // A prepared object goes to the roots when it has no parent; otherwise
                    // ObjectUtils.addToChild inserts it under g.parent, using g.index when
                    // useIndex is set and the call without an index otherwise.
                    if (g.gameObject != null) {

                        //added to the scene
                        if (g.parent == null)
                            children.add(g.gameObject);
                        else if (g.useIndex)
                            ObjectUtils.addToChild(g.parent, g.gameObject, g.index, 0);
                        else
                            ObjectUtils.addToChild(g.parent, g.gameObject, 0);

                        // Reloaded after it has been attached, and its parent link is set only
                        // after the reload; null components are then removed before the scene view
                        // is told about it, under the same parent or as a root.
                        g.gameObject.reload(context, false);
                        g.gameObject.parent = g.parent;
                        g.gameObject.getObjectComponents().removeNulls();
                        if (Application.sceneViewIntarfaceApp != null && !Core.gameController.maximized) {
                            if (g.parent == null)
                                Application.sceneViewIntarfaceApp.addObj(g.gameObject);
                            else
                                Application.sceneViewIntarfaceApp.addObj(g.gameObject, g.parent);
                        }

                    } else if (g.instantiateObj != null) {
                        // File-based entry: an OBJ becomes a new object named onSceneName at (0,
                        // 3, 0) with a ModelRenderer for the model path, and a PREFAB is rebuilt
                        // from the JSON loaded from inProjectDirectory.
                        GameObject object = null;
                        try {
                            if (g.instantiateObj.type == InstantiateObj.Type.OBJ) {
                                String matName = g.instantiateObj.material;
                                // A null material name gets a freshly created default material, so
                                // each such model gets its own material rather than a shared one.
                                if (matName == null)
                                    matName = WorldUtils.createDefaultMaterial(context);
                                //OBJ

                                object = new GameObject(new Transform(g.instantiateObj.onSceneName, new Vector3(0, 3, 0)), new ModelRenderer(g.instantiateObj.inProjectDirectory, matName));

                            } else if (g.instantiateObj.type == InstantiateObj.Type.PREFAB) {
                                //PREFAB
                                object = GameObject.deserialize(Core.classExporter.loadJson(g.instantiateObj.inProjectDirectory, context));
                            }
                            // A null result, from an entry whose type is neither OBJ nor PREFAB or
                            // from a prefab that deserializes to null, adds nothing. The object is
                            // added to the roots only when its parent field is null.
                            if (object != null) {
                                if (object.parent == null)
                                    children.add(object);
                                object.reload(context, false);
                                // Moves the new object to the editor's 3D cursor. If reading the
                                // cursor throws, the exception is swallowed and the object keeps
                                // its earlier position: (0, 3, 0) for an OBJ, the saved position
                                // for a prefab.
                                try {
                                    Vector3 position = Core.editor.worldViewConfig.cursorPosition.clone();
                                    object.transform.getPosition().set(position);
                                } catch (Exception e) {
                                }
                                if (Application.sceneViewIntarfaceApp != null && !Core.gameController.maximized) {
                                    Application.sceneViewIntarfaceApp.addObj(object);
                                }
                            }

                        } catch (JsonSyntaxException e) {
                            // A malformed prefab is only logged; its entry is still removed by the
                            // removeAll below, so it is not retried.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNull(int k) {

                }
            });

            // As with moves, only the walked entries are removed and entries queued during the
            // walk wait for the next call.
            toInstantiate.removeAll(instantiateBatch);
        }
        // A one-element array because the anonymous Interator can only capture effectively final
        // locals; it is set when at least one deletion is processed, so the scene view is rebuilt
        // once rather than per object.
        final boolean[] allowInteratorRefresh = {false};
        if (!toDeleteObject.isEmpty()) {
            if (deleteInterator == null)
                deleteInterator = new ListInterator();

            final List<GameObject> deleteBatch = new ArrayList<>(toDeleteObject);
            deleteInterator.interate(deleteBatch, new Interator() {
                @Override
                public void onObject(Object o, int k) {
                    GameObject ob = ((GameObject) o);
                    // notGarbage on the parent decides where to detach from: the parent's child
                    // list when notGarbage returns true, the root list otherwise. The object is
                    // turned to garbage only after it is detached.
                    if (ObjectUtils.notGarbage(ob.parent))
                        ob.parent.getChildren().remove(ob);
                    else
                        children.remove(ob);

                    allowInteratorRefresh[0] = true;

                    ((GameObject) o).turnGarbage(engine, context);
                }

                @Override
                public void onNull(int k) {

                }
            });
            // Deletions queued during the walk remain for the next call.
            toDeleteObject.removeAll(deleteBatch);
        }

        // The refresh after deletions has the same interface and maximized conditions as the one
        // after moves.
        if (allowInteratorRefresh[0]) {
            if (Application.sceneViewIntarfaceApp != null && !Core.gameController.maximized) {
                Application.sceneViewIntarfaceApp.setScene(this);
            }
        }
    }

    /**
     * Returns the live list, which may be null after TurnGarbage.
     */
    public List<InstantiateDic> getToInstantiate() {
        return toInstantiate;
    }

    /**
     * Replaces the queue object itself; a list passed here is not wrapped, so it is synchronized
     * only if the caller made it so.
     */
    public void setToInstantiate(List<InstantiateDic> toInstantiate) {
        this.toInstantiate = toInstantiate;
    }

    /**
     * Creates a new synchronized list when the field is null, as after TurnGarbage, so callers
     * always get a list; a list set through the constructor or setChildren is returned as is.
     */
    public List<GameObject> getChildren() {
        if (children == null)
            children = Collections.synchronizedList(new LinkedList<>());
        return children;
    }

    public void setChildren(List<GameObject> children) {
        this.children = children;
    }

    public int getObjCount() {
        return ObjCount;
    }

    public void setObjCount(int objCount) {
        ObjCount = objCount;
    }

    /**
     * Stores the value and passes it to each non-null root; how it reaches deeper objects is up to
     * GameObject.setFG.
     */
    public void setFG(FileGUID fg) {
        this.fg = fg;

        for (GameObject gameObject :
                getChildren()) {
            if (gameObject != null)
                gameObject.setFG(fg);
        }

    }

    /**
     * Always makes sure the world's own settings exist, but returns the editor's worldViewConfig
     * light settings whenever those are non-null, so the world's own ones come back only when the
     * editor holds none.
     */
    public LigthSettings getLigthSettings() {
        if (ligthSettings == null)
            ligthSettings = new LigthSettings();

        if (Core.editor.worldViewConfig.getLightSettings() != null)
            return Core.editor.worldViewConfig.getLightSettings();
        return ligthSettings;
    }

    public void setLigthSettings(LigthSettings ligthSettings) {
        this.ligthSettings = ligthSettings;
    }

    public PhysicsSettings getPhysicsSettings() {
        if (physicsSettings == null)
            physicsSettings = new PhysicsSettings();
        return physicsSettings;
    }

    public BraneVanSettings getBraneVanSettings() {
        if (braneVanSettings == null)
            braneVanSettings = new BraneVanSettings();
        return braneVanSettings;
    }

    public void setPhysicsSettings(PhysicsSettings physicsSettings) {
        this.physicsSettings = physicsSettings;
    }

    public EditorCameraSettings getEditorCameraSettings() {
        if (editorCameraSettings == null) {
            editorCameraSettings = new EditorCameraSettings();
        }
        return editorCameraSettings;
    }

    /**
     * Turns roots to garbage and drops references to the roots, skybox, file location and pending
     * additions. The roots list, skybox and toInstantiate end up null; later getChildren calls
     * create an empty list, while getToInstantiate keeps returning null until setToInstantiate.
     */
    public void TurnGarbage(Engine engine, Context context) {

        if (children != null) {

            for (GameObject gameObject :
                    children) {
                // A root is turned to garbage when it is already garbage or is not flagged
                // dontDestroyOnLoad; a root with that flag and not yet garbage is skipped here but
                // still removed by the clear below.
                if (gameObject != null && (gameObject.isGarbage() || !gameObject.dontDestroyOnLoad)) {
                    gameObject.turnGarbage(engine, context);
                }
            }
            children.clear();
        }

        // After clearing, the list itself is dropped; getChildren builds a new empty one on the
        // next call.
        children = null;

        if (skybox != null)
            skybox.turnGarbage(engine, context);

        skybox = null;

        folder = null;
        fileName = null;

        // Queued additions are each given TurnGarbage before the queue is cleared, so objects
        // waiting to be added are discarded too.
        if (toInstantiate != null) {

            for (InstantiateDic g :
                    toInstantiate) {
                g.TurnGarbage(engine, context);
            }

            toInstantiate.clear();
        }

        toInstantiate = null;

    }

    /**
     * Updates file paths on each non-null root and on the light and physics settings from the
     * build dictionary. The getters create settings when missing, and getLigthSettings may hand
     * back the editor's light settings rather than the world's own.
     */
    public void reloadFilesPaths(BuildDictionary dictionary) {
        for (GameObject object :
                getChildren()) {
            if (object != null)
                object.reloadFilesPaths(dictionary);
        }

        getLigthSettings().reloadFilesPaths(dictionary);
        getPhysicsSettings().reloadFilesPaths(dictionary);
    }

    /**
     * Serializes the world's fields through the Gson builder and adds the roots as
     * serializedObjects. Returns null when serializeObjects gives up, so callers must handle a
     * null result.
     */
    public JsonElement serialize(Context context) {

        JsonElement element = Core.classExporter.getBuilder().toJsonTree(this);

        JsonObject jsonObject = ((JsonObject) element);

        JsonArray array = serializeObjects(0, context);
        if (array != null) {
            jsonObject.add("serializedObjects", array);

            return element;
        }

        return null;
    }

    /**
     * Builds a new JsonArray on each attempt, so a failed attempt's partial output is thrown away.
     * Any exception triggers another attempt: the first call passes 0, and after failures at 0
     * through 4 the retry at 5 is the last; a failure there returns null, six attempts in all.
     */
    public JsonArray serializeObjects(int retry, Context context) {
        try {
            final JsonArray objects = new JsonArray();

            new ListInterator().interate(getChildren(), new Interator() {
                @Override
                public void onObject(Object o, int k) {
                    GameObject object = ((GameObject) o);

                    objects.add(object.serialize(context));
                }

                @Override
                public void onNull(int k) {

                }
            });

            return objects;
        } catch (Exception e) {
            e.printStackTrace();
            if (retry < 5)
                return serializeObjects(retry + 1, context);
        }

        return null;
    }

    /**
     * Reads a world with the default ignoreIDs value of false.
     */
    public static World deserialize(String json) {
        return deserialize(json, false);
    }


    /**
     * Gson fills the fields first, then the roots are read from the JSON by hand: the old
     * childrens array, then serializedObjects. Each section sits in its own try, so a missing key
     * throws JSONException and just skips that section; a world JSON with neither array gets no
     * roots.
     */
    public static World deserialize(String json, boolean ignoreIDs) {

        World scene = Core.classExporter.getBuilder().fromJson(json, World.class);

        if (scene != null) {
            // A null roots list is replaced by a synchronized ArrayList so the additions below
            // have a target.
            if (scene.children == null)
                scene.children = Collections.synchronizedList(new ArrayList<>());

            //OLD FORMAT (childrens)
            try {
                // Old format: each childrens entry goes through the single-argument
                // GameObject.deserialize and is appended to the roots; no load progress is
                // reported for these.
                JSONArray jsonArray = new JSONObject(json).getJSONArray("childrens");

                for (int x = 0; x < jsonArray.length(); x++) {

                    String rawJson = jsonArray.getJSONObject(x).toString();

                    GameObject object = GameObject.deserialize(rawJson);

                    scene.getChildren().add(object);
                }


            } catch (JSONException e) {


            }

            //NORMAL DESERIALIZATION (serializedObjects from the scene)
            try {
                // Current format written by serialize. Entries are appended after any from
                // childrens, so a JSON holding both arrays gets both sets of roots.
                JSONArray jsonArray = new JSONObject(json).getJSONArray("serializedObjects");

                for (int x = 0; x < jsonArray.length(); x++) {

                    String rawJson = jsonArray.getJSONObject(x).toString();

                    GameObject object = GameObject.deserialize(rawJson, true);

                    scene.getChildren().add(object);
                    // Reports progress as a count of loaded objects over the total; with three
                    // entries the calls are 1/3, 2/3 and 3/3, the last coming after the final
                    // object is added.
                    WorldController.objectLoaded(x + 1, jsonArray.length());
                }


            } catch (JSONException e) {


            }

        }

        return scene;

    }

    // ---- Names the newer code uses ----
    /**
     * Frame counters written by the engine after each frame, for the profiler.
     */
    public transient int componentCount, drawCallCount, vertexCount;

    /**
     * The root objects.
     */
    public List<GameObject> getObjects() {
        // The same list getChildren returns, created when null, so changes made through it change
        // the roots.
        return getChildren();
    }

    /**
     * Same result as getLigthSettings, including its preference for the editor's light settings.
     */
    public LigthSettings getLightSettings() {
        return getLigthSettings();
    }
}
