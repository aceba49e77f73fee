/*
 * Edits a flow script from the loaded project inside a 3D panel that uses a flat orthographic
 * camera. openScript loads the file into openScript and attaches an injection component to
 * injectionObject; each frame that component drives the user control and the script through the
 * engine's update phases. Scripts, points and dropdowns reach the panel only through
 * editorListener. Its spawn, destroy and point add/remove calls only queue work in the
 * synchronized lists, and engineUpdate applies that work once a world is loaded. constructScene
 * must run before openScript, because the injection component and point components need
 * injectionObject.
 */
package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Interface.Intents.OpenFileIntent;
import com.valrerix.engine.Activities.Editor.Interface.Intents.PanelIntent;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Grid.GridVertical2DFixedScale;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DMoviments;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DPinch;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DTwoFingerSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DZoom;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.CustomConstructor;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneConstructor;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneHierarchy;
import com.valrerix.engine.Activities.Editor.Utils.InPanelButton.IPButton;
import com.valrerix.engine.Activities.Editor.Utils.InPanelButton.IPButtonListener;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Components.JCompiler.Interfaces.JavaMetaListener;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.Engines.Utils.NaNFixer;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.Throws;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Objects;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.Dropdowns.AddBlockDropDown;
import org.ValreRix.ThermalFlow.Dropdowns.EditVariablesDropDown;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Language.Java.JavaRuntimeProvider;
import org.ValreRix.ThermalFlow.Language.LanguageProvider;
import org.ValreRix.ThermalFlow.Theme.ThermalFlowTheme;
import org.ValreRix.ThermalFlow.ThermalFlowScript;
import org.ValreRix.ThermalFlow.Variable.ThermalFlowVariable;

/**
 * Panel3DView subclass whose scene holds a camera rig, a grid quad, a background quad and the
 * injection GameObject, all built by constructScene and createCamera.
 */
public class ThermalFlowEditor extends Panel3DView {
    private View view = null;
    private TextView loadingProgress;

    /**
     * Black, and never reassigned; engineUpdate pushes it into the background material's "Color"
     * property every frame.
     */
    private final ColorINT backgroundMaterialColor = new ColorINT(0, 0, 0);
    private Material backgroundMaterial;
    private ModelRenderer backgroundModelRenderer;
    /**
     * Quad that engineUpdate keeps centred on selectedPosition and scales to fill the camera view;
     * null before constructScene and after onDetach.
     */
    private GameObject backgroundObject = null;

    /**
     * Null until a script is deserialized, then a JavaRuntimeProvider; getProvider hands this
     * field out as it stands.
     */
    private LanguageProvider languageProvider = null;
    /**
     * Host for the injection component and for one FlowComponent per adopted connectable point;
     * replaced on every constructScene and nulled in onDetach.
     */
    private GameObject injectionObject;
    private FlowComponent injectionComponent;

    /**
     * Objects spawned through editorListener wait here until executeObjectSchedules moves them
     * into objectList and scriptObjects. constructScene has a parameter with the same name, so
     * inside it this list is reached only as this.appendObjects.
     */
    public final List<GameObject> appendObjects = Collections.synchronizedList(new ArrayList<>());
    /**
     * Objects queued by destroy or unloadScript; executeObjectSchedules removes them from both
     * lists, marks them garbage and clears this queue.
     */
    public final List<GameObject> removeObjects = Collections.synchronizedList(new ArrayList<>());
    /**
     * Tracks every object that came in through the append queue, so unloadScript can queue them
     * for removal and unloadObjects can queue them again.
     */
    public final List<GameObject> scriptObjects = Collections.synchronizedList(new ArrayList<>());

    /**
     * Points adopted by executePointSchedules, which is the only place that adds to or removes
     * from this list; both findConnectablePoint overloads search it first.
     */
    public final List<ConnectablePoint> connectablePoints = Collections.synchronizedList(new ArrayList<>());
    /**
     * Staging queue filled by addConnectablePoint and unloadScript, and emptied under its own lock
     * by executePointSchedules.
     */
    public final List<ConnectablePoint> appendConnectablePoints = Collections.synchronizedList(new ArrayList<>());
    public final List<ConnectablePoint> removeConnectablePoints = Collections.synchronizedList(new ArrayList<>());

    private final ThermalFlowUserControl thermalFlowUserControl = new ThermalFlowUserControl();

    /**
     * Single bridge handed to the script, theme, points, user control and dropdowns. Most methods
     * return panel fields as they are at call time. spawn, destroy and the point add/remove calls
     * only queue work for the next engineUpdate.
     */
    private final EditorListener editorListener = new EditorListener() {

        @Override
        public ThermalFlowEditor getPanel() {
            return ThermalFlowEditor.this;
        }

        @Override
        public void spawn(final GameObject gameObject) {
            // Only queued; the object reaches objectList on the next engineUpdate that finds a
            // loaded world.
            appendObjects.add(gameObject);
        }

        @Override
        public void destroy(final GameObject gameObject) {
            removeObjects.add(gameObject);
        }

        @Override
        public ThermalFlowCamera getCamera() {
            // The cast holds only while the camera is the ThermalFlowCamera created by
            // createCamera; before scene construction the camera may be null.
            return (ThermalFlowCamera) sceneHierarchy.camera;
        }

        @Override
        public ThermalFlowTheme getTheme() {
            return theme;
        }

        @Override
        public void addConnectablePoint(final ConnectablePoint connectablePoint) {
            Objects.requireNonNull(connectablePoint, "connectablePoint can't be null");
            synchronized (appendConnectablePoints) {
                // Marked alive as soon as it is queued, so the point already counts as alive while
                // it waits for executePointSchedules to call start.
                connectablePoint.isAlive = true;
                appendConnectablePoints.add(connectablePoint);
            }
        }

        @Override
        public void removeConnectablePoint(final ConnectablePoint connectablePoint) {
            Objects.requireNonNull(connectablePoint, "connectablePoint can't be null");
            synchronized (removeConnectablePoints) {
                // Removal is deferred, so the point stays in connectablePoints and can still be
                // found until the next engineUpdate destroys it.
                removeConnectablePoints.add(connectablePoint);
            }
        }

        @Override
        public ConnectablePoint findConnectablePoint(final OHString ohString) {
            // Live points are checked first, then pending ones, and garbage points are skipped in
            // both. The first GUID match wins, and null is returned when nothing matches. Only the
            // pending loop holds a list lock.
            for (int i = 0; i < connectablePoints.size(); i++) {
                final ConnectablePoint point = connectablePoints.get(i);

                if (point.isGarbage()) {
                    continue;
                }

                if (point.compareGUID(ohString)) {
                    return point;
                }
            }

            synchronized (appendConnectablePoints) {
                for (int i = 0; i < appendConnectablePoints.size(); i++) {
                    try {
                        final ConnectablePoint point = appendConnectablePoints.get(i);

                        if (point.isGarbage()) {
                            continue;
                        }

                        if (point.compareGUID(ohString)) {
                            return point;
                        }
                    } catch (final ConcurrentModificationException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }

            return null;
        }

        // Picks the closest selectable point whose bounds, grown by zoomEffect, contain (x, y)
        @Override
        public ConnectablePoint findConnectablePoint(final float x, final float y, final float zoomEffect) {
            // Holds the best candidate so far and its distance from (x, y) to the candidate's
            // centre. For a point at (10, 20) sized 4 by 2 with zoomEffect 1, hits are accepted
            // for x in [9, 15] and y in [19, 23]. The centre is (12, 21), so a touch at (13, 21)
            // scores distance 1.
            androidx.core.util.Pair<ConnectablePoint, Float> selected = null;

            for (int i = 0; i < connectablePoints.size(); i++) {
                final ConnectablePoint point = connectablePoints.get(i);

                if (!point.allowPositionSelection()) {
                    continue;
                }

                final float px = point.getX(), py = point.getY(), w = point.getW(), h = point.getH();

                if (x >= (px - zoomEffect) && x <= (px + w + zoomEffect) && y >= (py - zoomEffect) && y <= (py + h + zoomEffect)) {
                    final float distance = Vector3.distance(x, y, 0, px + (w / 2), py + (h / 2), 0);
                    if (selected == null) {
                        selected = new androidx.core.util.Pair<>(point, distance);
                    } else {
                        // The <= comparison lets a later point win a tie, and pending points are
                        // checked after live ones, so an equally distant pending point replaces a
                        // live one.
                        if (distance <= selected.second) {
                            selected = new androidx.core.util.Pair<>(point, distance);
                        }
                    }

                }
            }

            // Pending points go through the same bounds test and scoring. No lock is taken here,
            // and a ConcurrentModificationException skips only the current index.
            for (int i = 0; i < appendConnectablePoints.size(); i++) {
                try {
                    final ConnectablePoint point = appendConnectablePoints.get(i);

                    if (!point.allowPositionSelection()) {
                        continue;
                    }

                    final float px = point.getX(), py = point.getY(), w = point.getW(), h = point.getH();

                    if (x >= (px - zoomEffect) && x <= (px + w + zoomEffect) && y >= (py - zoomEffect) && y <= (py + h + zoomEffect)) {
                        final float distance = Vector3.distance(x, y, 0, px + (w / 2), py + (h / 2), 0);
                        if (selected == null) {
                            selected = new androidx.core.util.Pair<>(point, distance);
                        } else {
                            if (distance <= selected.second) {
                                selected = new androidx.core.util.Pair<>(point, distance);
                            }
                        }

                    }
                } catch (final ConcurrentModificationException ignored) {

                }
            }

            return selected == null ? null : selected.first;
        }

        @Override
        public ThermalFlowScript getScript() {
            // Null whenever no script is loaded, so callers must check it.
            return openScript;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addFlowComponent(final FlowComponent c) {
            // Needs injectionObject, which exists only between constructScene and onDetach.
            injectionObject.addComponent(c);
        }

        @Override
        public void removeFlowComponent(final FlowComponent c) {
            injectionObject.removeComponent(c);
        }

        @Override
        public LanguageProvider getProvider() {
            return languageProvider;
        }

        @Override
        public float getCurrentCameraZoom() {
            // rts3DZoom is assigned in createCamera, so this works only after the camera rig has
            // been built.
            return rts3DZoom.getAppliedZoom();
        }

    };

    /**
     * Created lazily by updateTheme. constructScene resets it to null, so the next frame builds
     * and initialises a fresh theme.
     */
    public ThermalFlowTheme theme = null;

    private RTS3DZoom rts3DZoom;


    /**
     * Sets the panel title and hides the axis cube; the scene itself is built later by
     * constructScene.
     */
    public ThermalFlowEditor() {
        setTittle("ThermalFlowEditor");
        super.setShowAxisCube(false);
    }

    @Override
    public void engineUpdate(final EngineUpdateData engineUpdateData) {
        // The base class updates first. Then the theme, the object queues, the point queues and
        // the camera-dependent layout run in that order, inside one try/catch that prints any
        // exception instead of letting it leave the frame.
        super.engineUpdate(engineUpdateData);

        try {
            updateTheme();

            // Objects are applied before points, so objects spawned in the same frame are already
            // in objectList when their points start.
            executeObjectSchedules();
            executePointSchedules();

            final ThermalFlowCamera thermalFlowCamera = (ThermalFlowCamera) sceneHierarchy.camera;
            if (thermalFlowCamera != null) {
                // The camera receives its back-reference to the panel every frame rather than
                // once.
                thermalFlowCamera.panel = this;

                // Keeps the camera focus on the z = 0 plane, where the flow elements are laid out.
                selectedPosition.setZ(0);

                if (backgroundModelRenderer != null) {
                    backgroundModelRenderer.setCameraAttachment(thermalFlowCamera);
                }

                if (backgroundMaterial != null) {
                    backgroundMaterial.setColor("Color", backgroundMaterialColor);
                }

                if (ObjectUtils.notGarbage(backgroundObject)) {
                    // The background follows the focus in x and y only; its z stays at the -5 set
                    // in constructScene.
                    backgroundObject.transform.setPositionX(selectedPosition.getX());
                    backgroundObject.transform.setPositionY(selectedPosition.getY());

                    float cameraScaleX, cameraScaleY;

                    final int width = thermalFlowCamera.getImageWidth();
                    final int height = thermalFlowCamera.getImageHeight();

                    // The short side spans cameraZoom * 2 and the long side is stretched by the
                    // aspect ratio. With cameraZoom 150 and a 1920 by 1080 image, X = 300 *
                    // 1.777... ≈ 533.3 and Y = 300. A 1080 by 1920 image swaps these to X = 300
                    // and Y ≈ 533.3.
                    if (width >= height) {
                        cameraScaleX = cameraZoom * 2 * ((float) width / height);
                        cameraScaleY = cameraZoom * 2;
                    } else {
                        cameraScaleX = cameraZoom * 2;
                        cameraScaleY = cameraZoom * 2 * ((float) height / width);
                    }


                    // A zero width or height makes the ratio infinite, or NaN for 0/0, so both
                    // values pass through NaNFixer.fix before reaching setScale.
                    cameraScaleX = NaNFixer.fix(cameraScaleX);
                    cameraScaleY = NaNFixer.fix(cameraScaleY);

                    backgroundObject.transform.setScale(cameraScaleX, cameraScaleY, 1f);
                }

                if (openScript != null) {
                    // The listener is attached to the open script again on every frame that has a
                    // camera.
                    openScript.setEditorListener(editorListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTheme() {
        // Creates the theme on first use; onSurfaceCreated runs once per created instance, while
        // update runs every frame.
        if (theme == null) {
            theme = new ThermalFlowTheme();
            theme.onSurfaceCreated();
        }

        if (theme != null) {
            theme.update(editorListener);
        }
    }

    private void executeObjectSchedules() {
        // Nothing is applied until a world is loaded, so the queues keep growing until then.
        if (WorldController.loadedWorld != null) {
            synchronized (appendObjects) {
                // Queued objects join both objectList and scriptObjects before Engine.spawnGhosts
                // sees them, and all of this happens while the queue's lock is held.
                objectList.addAll(appendObjects);
                scriptObjects.addAll(appendObjects);

                Engine.spawnGhosts(appendObjects);

                for (int i = 0; i < appendObjects.size(); i++) {
                    // Each spawned object is made a root object before upgrade is called on it.
                    appendObjects.get(i).parent = null;
                    appendObjects.get(i).upgrade();
                }

                appendObjects.clear();
            }

            synchronized (removeObjects) {
                // Objects leave both lists first. Each non-null one is then marked garbage, and
                // the ghosts are removed last.
                objectList.removeAll(removeObjects);
                scriptObjects.removeAll(removeObjects);

                for (int i = 0; i < removeObjects.size(); i++) {
                    GameObject g = removeObjects.get(i);
                    if (g != null) {
                        g.turnGarbage();
                    }
                }

                Engine.removeGhosts(removeObjects);

                removeObjects.clear();
            }
        }
    }

    /**
     * Moves pending points into connectablePoints and gives each one a FlowComponent on
     * injectionObject. It then destroys the points queued for removal. Both halves run only while
     * a world is loaded.
     */
    private void executePointSchedules()  {
        if (WorldController.loadedWorld != null) {

            //Append points
            synchronized (appendConnectablePoints) {
            for (int i = 0; i < appendConnectablePoints.size(); i++) {
                final ConnectablePoint point = appendConnectablePoints.get(i);
                // start is called before the point joins the live list, so searches never see an
                // unstarted adopted point.
                point.start();
                connectablePoints.add(point);

                // A point that already carries a component has it detached first, so a re-added
                // point does not leave its previous component on injectionObject.
                if (point.flowComponent != null) {
                    injectionObject.removeComponent(point.flowComponent);
                    point.flowComponent = null;
                }

                point.isAlive = true;
                // Each update phase is forwarded to the point unless the panel is hidden. The
                // listener is set again before every forwarded call.
                point.flowComponent = new FlowComponent() {
                    @Override
                    public void preUpdate(GameObject gameObject, boolean ignore) {
                        super.preUpdate(gameObject, ignore);

                        if (!isVisible()) {
                            return;
                        }

                        point.setListener(editorListener);
                        point.preUpdate();
                    }

                    @Override
                    public void parallelUpdate(GameObject gameObject, boolean ignore) {
                        super.parallelUpdate(gameObject, ignore);

                        if (!isVisible()) {
                            return;
                        }

                        point.setListener(editorListener);
                        point.parallelUpdate();
                    }

                    @Override
                    public void update(GameObject gameObject, boolean ignore) {
                        super.update(gameObject, ignore);

                        if (!isVisible()) {
                            return;
                        }

                        point.setListener(editorListener);
                        point.update();
                    }


                    @Override
                    public void posUpdate(GameObject gameObject, boolean ignore) {
                        super.posUpdate(gameObject, ignore);

                        if (!isVisible()) {
                            return;
                        }

                        point.setListener(editorListener);
                        point.posUpdate();
                    }
                };

                // Assumes injectionObject exists, which holds only after constructScene and before
                // onDetach.
                injectionObject.addComponent(point.flowComponent);
            }

            // The queue is cleared while its lock is still held, so points added during the loop
            // wait for the next frame.
            appendConnectablePoints.clear();
            }

            //Remove points
            synchronized (removeConnectablePoints) {
            for (int i = 0; i < removeConnectablePoints.size(); i++) {
                final ConnectablePoint point = removeConnectablePoints.get(i);
                // Teardown order: the point's destroy gets the listener, then the point leaves the
                // live list, is marked dead and loses its component.
                point.destroy(editorListener);

                connectablePoints.remove(point);
                point.isAlive = false;

                if (point.flowComponent != null) {
                    injectionObject.removeComponent(point.flowComponent);
                    point.flowComponent = null;
                }
            }

            removeConnectablePoints.clear();
            }
        }
    }

    @Override
    public void constructScene(final List<GameObject> appendObjects, final SceneHierarchy sceneHierarchy) {
        SceneConstructor.construct(appendObjects, context, sceneHierarchy, this, new CustomConstructor() {
            @Override
            public void createCamera(final List<GameObject> appendObjects, final Context context, final SceneHierarchy sceneHierarchy, final Panel3DView target) {
                ThermalFlowEditor.this.createCamera(appendObjects, sceneHierarchy, target);
            }
        });

        // Rebuilding the scene saves and unloads any open script. The queues and scriptObjects are
        // then emptied, so the new scene starts with no tracked or queued script objects.
        if (hasScript()) {
            saveScript();
            unloadScript();

            scriptObjects.clear();
            this.appendObjects.clear();
            removeObjects.clear();
        }

        // Forces updateTheme to build and initialise a new theme on the next frame.
        theme = null;

        thermalFlowUserControl.destroy();

        // Quad behind the content at z = -5, turned 180 degrees about Y like the camera parent; it
        // is drawn as a ghost component with a self-illuminated shader.
        backgroundObject = new GameObject();
        backgroundObject.transform.setPosition(0, 0, -5f);
        backgroundObject.transform.setRotationEuler(0, 180, 0);

        backgroundMaterial = new Material();
        backgroundMaterial.setShaderName("SelfIlumin/Simple");

        backgroundModelRenderer = new ModelRenderer();
        backgroundModelRenderer.setMaterial(backgroundMaterial);
        backgroundModelRenderer.setRenderHasGizmo(true);
        backgroundModelRenderer.setModel(new Model(Vertex.loadPrimitive(Vertex.Primitive.SQUARE90)));

        backgroundObject.addGhostComponent(backgroundModelRenderer);
        appendObjects.add(backgroundObject);

        // A fresh injection object on each construction. The injection component is not attached
        // here; openScript attaches it through createInjectionComponent.
        appendObjects.add(injectionObject = new GameObject());
    }

    /**
     * Builds the component that runs the user control and the open script through each engine
     * phase, skipping all work while the panel is hidden. It is attached only if injectionObject
     * exists at call time; openScript calls this after loading.
     */
    private void createInjectionComponent() {
        injectionComponent = new FlowComponent() {
            @Override
            public void start(GameObject gameObject, boolean playing) {
                super.start(gameObject, playing);

                // The script's start runs only if the panel is visible at the moment the component
                // starts.
                if (isVisible()&&openScript != null) {
                    openScript.start();
                }
            }

            @Override
            public void preUpdate(GameObject gameObject, boolean ignore) {
                super.preUpdate(gameObject, ignore);

                if (!isVisible()) {
                    return;
                }

                // preUpdate does not set editor3DViewer on the user control; the other three
                // phases do.
                if (hasScript()) {
                    thermalFlowUserControl.preUpdate(editorListener);

                    if (openScript != null) {
                        openScript.preUpdate();
                    }
                }
            }

            @Override
            public void update(GameObject gameObject, boolean ignore) {
                super.update(gameObject, ignore);

                if (!isVisible()) {
                    return;
                }

                if (hasScript()) {
                    // The user control gets its panel reference before update, so it can reach
                    // this panel from the same frame.
                    thermalFlowUserControl.editor3DViewer = ThermalFlowEditor.this;
                    thermalFlowUserControl.update(editorListener);

                    if (openScript != null) {
                        openScript.update(context);
                    }
                }
            }

            @Override
            public void parallelUpdate(GameObject gameObject, boolean ignore) {
                super.parallelUpdate(gameObject, ignore);

                if (!isVisible()) {
                    return;
                }

                // The parallel phase only forwards to the script; the user control has no parallel
                // call here.
                if (hasScript() && editorListener != null) {
                    thermalFlowUserControl.editor3DViewer = ThermalFlowEditor.this;

                    if (openScript != null) {
                        openScript.parallelUpdate(context);
                    }
                }
            }

            @Override
            public void posUpdate(GameObject gameObject, boolean ignore) {
                super.posUpdate(gameObject, ignore);

                if (!isVisible()) {
                    return;
                }

                if (hasScript()) {
                    thermalFlowUserControl.editor3DViewer = ThermalFlowEditor.this;
                    // posUpdate runs the user control before the script, the same order as in
                    // preUpdate and update.
                    thermalFlowUserControl.posUpdate(editorListener);

                    if (openScript != null) {
                        openScript.posUpdate(context);
                    }
                }
            }
        };

        if (injectionObject != null) {
            injectionObject.addComponent(injectionComponent);
        }
    }

    /**
     * Builds an orthographic rig: a parent at (0.5, 0.5, 0) turned 180 degrees about Y carries the
     * zoom, pinch, two-finger slide and movement controllers, and the camera is its child.
     */
    private void createCamera(final List<GameObject> appendObjects, final SceneHierarchy sceneHierarchy, final Panel3DView
            target) {
        final RTS3DTwoFingerSlide rts3DTwoFingerSlide = new RTS3DTwoFingerSlide(target);

        final RTS3DPinch rts3DPinch = new RTS3DPinch(target);

        // Zoom limits are 5 to 99999, starting at cameraZoom 150 with the focus at (0.5, 0.5, 0).
        // stepLerp runs after these values are set.
        rts3DZoom = new RTS3DZoom(rts3DPinch, target, RTS3DZoom.ZoomMode.JustOrthographic);
        rts3DZoom.justOrthographicZoomLocation = -10;

        rts3DZoom.minZoom = 5;
        rts3DZoom.maxZoom = 99999;
        target.cameraZoom = 150;
        target.selectedPosition.set(0.5f, 0.5f, 0);
        rts3DZoom.stepLerp();

        final GameObject cam = new GameObject("Main Camera", new Transform(new Vector3(0, 0, 0), Transform.State.DYNAMIC));
        // Must be a ThermalFlowCamera, because editorListener.getCamera and engineUpdate cast the
        // camera to that type.
        sceneHierarchy.camera = new ThermalFlowCamera();
        sceneHierarchy.camera.gameObject = cam;
        cam.addComponent(sceneHierarchy.camera);

        final GameObject parent = new GameObject("cameraParent", new Transform(new Vector3(0.5f, 0.5f, 0)));

        parent.transform.setRotationEuler(0, 180, 0);

        // Each controller is wrapped with runJavaRuntimeComponent and added to the parent, so the
        // camera child moves with it.
        parent.addComponent(JavaComponent.runJavaRuntimeComponent(rts3DZoom, RTS3DZoom.class));

        parent.addComponent(JavaComponent.runJavaRuntimeComponent(rts3DPinch, RTS3DPinch.class));

        parent.addComponent(JavaComponent.runJavaRuntimeComponent(rts3DTwoFingerSlide, RTS3DTwoFingerSlide.class));

        parent.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DMoviments(rts3DTwoFingerSlide, target,
                rts3DZoom, RTS3DMoviments.OrthographicMode.TwoFinger), RTS3DMoviments.class));

        parent.getChildren().add(cam);

        sceneHierarchy.cameraParent = parent;
        appendObjects.add(parent);
    }

    @Override
    public View onAttach() {
        super.onAttach();
        view = layoutInflater.inflate(R.layout.thermalflow_editor_panel, null);

        loadingProgress = (TextView) view.findViewById(R.id.loadingProgress);
        // Hidden until openScript starts loading the static block data.
        loadingProgress.setVisibility(View.GONE);

        // On success, saving is followed by recompileScript(false), which does not save a second
        // time.
        new IPButton((ImageView) view.findViewById(R.id.save), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {
                if (hasScript()) {
                    boolean success = saveScript();

                    if (success) {
                        Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();

                        recompileScript(false);
                    } else {
                        Toast.makeText(context, "Ops =[ something wen't wrong saving " + openFile.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Ops, No scripts are open!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        new IPButton((ImageView) view.findViewById(R.id.vars), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {

                // Any variables dropdown already open is destroyed first, so at most one exists at
                // a time.
                if (editVarDropDown != null) {
                    editVarDropDown.destroy(editorListener);
                    editVarDropDown = null;
                }

                if (hasScript()) {
                    editVarDropDown = new EditVariablesDropDown();
                    editVarDropDown.inflateEditorPanel("Variables", editorListener, editorListener.getScript(), new EditVariablesDropDown.Listener() {
                        @Override
                        public void onSelected(ThermalFlowVariable thermalFlowVariable) {

                        }
                    });
                } else {
                    Toast.makeText(context, "Ops, No scripts are open!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        new IPButton((ImageView) view.findViewById(R.id.add), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {

                // Same single-instance rule for the add-element dropdown.
                if (addBlockDropDown != null) {
                    addBlockDropDown.destroy(editorListener);
                    addBlockDropDown = null;
                }

                if (hasScript()) {
                    addBlockDropDown = new AddBlockDropDown();
                    addBlockDropDown.inflateEditorPanel("Add element", editorListener, editorListener.getScript(), new AddBlockDropDown.Listener() {
                        @Override
                        public void onSelected(FlowElement flowElement) {
                            if (flowElement != null) {
                                Vector3 position = null;

                                // New elements are placed at the camera's global x and y. If
                                // reading that position throws, the element keeps whatever
                                // position it already had.
                                try {
                                    position = sceneHierarchy.camera.gameObject.transform.getGlobalPosition();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (position != null) {
                                    flowElement.position.x = position.getX();
                                    flowElement.position.y = position.getY();
                                }

                                if (openScript != null) {
                                    if (hasScript()) {
                                        // The script is saved before the element is added, so the
                                        // file holds the state from just before the addition.
                                        saveScript();
                                    }

                                    openScript.addElement(flowElement);

                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Requested on the UI thread through the activity.
                                                AdmobAds.wantEditorInterstitial();
                                            }
                                        });
                                    }
                                } else {
                                    Toast.makeText(context, "Please open a script.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, "Ops, No scripts are open!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        backgroundObject = null;
        backgroundMaterial = null;
        injectionObject = null;
        injectionComponent = null;

        thermalFlowUserControl.destroy();

        if (hasScript()) {
            saveScript();
            recompileScript(false);
        }

        openFile = null;
        openScript = null;
    }

    @Override
    public EditorPanel copy() {
        // Returns a fresh, empty panel; no script or scene state is copied.
        return new ThermalFlowEditor();
    }

    @Override
    public void unloadObjects() {
        super.unloadObjects();

        appendObjects.addAll(scriptObjects);
        scriptObjects.clear();
    }

    @Override
    public boolean receivePanelIntent(final PanelIntent panelIntent) {
        if (panelIntent instanceof OpenFileIntent) {
            final OpenFileIntent openFileIntent = (OpenFileIntent) panelIntent;

            if (supportFile(openFileIntent.inProjectPath)) {
                openScript(openFileIntent.inProjectPath);
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * True only when FormatDictionaries matches the path against the THERMALFLOW format.
     */
    public static boolean supportFile(final String path) {
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.THERMALFLOW)) {
            return true;
        }
        return false;
    }

    /**
     * Project-relative path of the open script; it may be set while openScript is null if loading
     * failed.
     */
    private String openFile;
    private ThermalFlowScript openScript;

    /**
     * Both the path and the parsed script must be present; the save, load and compile paths all
     * depend on this check.
     */
    public boolean hasScript() {
        return openScript != null && openFile != null;
    }

    private EditVariablesDropDown editVarDropDown;
    private AddBlockDropDown addBlockDropDown;

    /**
     * Serializes the open script and writes it to openFile through the exporter, returning the
     * exporter's result; with no script open it returns false.
     */
    public boolean saveScript() {
        if (hasScript()) {
            String script = openScript.serialize(context);
            return Core.classExporter.exportJson(openFile, script, context);
        }

        return false;
    }

    /**
     * Clears the script fields and the cached compile info, then queues every tracked and pending
     * object and point for removal. Finally it strips injectionObject of all its components and
     * destroys the user control.
     */
    public void unloadScript() {
        if (hasScript()) {
            openFile = null;
            openScript = null;
            javaMetaInfo = null;

            removeObjects.addAll(scriptObjects);
            removeObjects.addAll(appendObjects);

            removeConnectablePoints.addAll(connectablePoints);
            removeConnectablePoints.addAll(appendConnectablePoints);

            if (injectionObject != null) {
                // Components are removed from the last index down, so each removal leaves the
                // lower indices still valid.
                for (int i = injectionObject.componentCount() - 1; i >= 0; i--) {
                    injectionObject.removeComponent(injectionObject.componentAt(i));
                }
            }

            thermalFlowUserControl.destroy();
        }
    }

    /**
     * Saves and unloads any current script, then loads the new one. Paths are made
     * project-relative: with the project at /p, "/p/scripts/A" becomes "scripts/A", and fullPath
     * rebuilds "/p/scripts/A".
     */
    public void openScript(final String inProjectPath) {
        if (hasScript()) {
            saveScript();

            unloadScript();
        }

        openFile = inProjectPath.replace(ProjectController.getLoadedProjectLocation(context) + "/", "");
        String fullPath = ProjectController.getLoadedProjectLocation(context) + "/" + openFile;

        File target = new File(fullPath);
        // A missing path or a directory stops loading here with openScript null, so hasScript
        // stays false.
        if (!target.exists() || target.isDirectory()) {
            //Invalid file
            return;
        }

        setTittle(StringUtils.getFileName(openFile, true));

        // If deserialization returns null, nothing else is set: no provider, no injection
        // component, no loading UI.
        ThermalFlowScript thermalFlowScript = ThermalFlowScript.deserialize(Core.classExporter.loadJson(openFile, context), context);
        if (thermalFlowScript != null) {
            openScript = thermalFlowScript;
            languageProvider = new JavaRuntimeProvider();

            // Attaches only if constructScene has already created injectionObject.
            createInjectionComponent();

            // The loading label is shown only when the layout is attached and AddBlockDropDown
            // reports that its static data will load; the finish callback hides it on the UI
            // thread.
            if (loadingProgress != null && AddBlockDropDown.willLoadStatic()) {
                loadingProgress.setText("Loading...");
                loadingProgress.setVisibility(View.VISIBLE);
                final AddBlockDropDown dropDown = new AddBlockDropDown();
                dropDown.init(editorListener, new AddBlockDropDown.InitCallbacks() {
                    @Override
                    public void refresh() {
                    }

                    @Override
                    public void finish() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                });

                updateLoadingProgress(dropDown);
            }
        }
    }

    /**
     * Polls while isLoading is true: each pass posts to the engine, then to the UI thread,
     * refreshes the progress text and schedules the next pass. The chain stops on the first pass
     * that finds loading finished.
     */
    private void updateLoadingProgress(final AddBlockDropDown drop) {
        if (AddBlockDropDown.isLoading.get()) {
            Engine.runOnEngine(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgress.setText("Preparing workspace:\n" + drop.getPublicProgressBarText());
                            updateLoadingProgress(drop);
                        }
                    });
                }
            });
        }
    }

    /**
     * Cached result of getJavaMetaInfo; it is dropped when its filePath no longer equals openFile
     * and cleared by unloadScript.
     */
    private JavaMetaInfo javaMetaInfo = null;

    /**
     * Written on the calling thread and on the UI thread, hence volatile.
     */
    private volatile boolean recompiling = false;

    /**
     * Optionally saves, then starts a low-priority thread that asks the compiler to recompile the
     * class matching the open file. With no script open it dumps the stack trace instead.
     */
    private void recompileScript(final boolean save) {
        if (hasScript()) {

            if (save) {
                saveScript();
            }

            // recompiling is set before the worker thread starts when a JavaMetaInfo is found, and
            // the compile listeners clear it on the UI thread. While it is true, a call only logs.
            if (!recompiling) {
                final JavaMetaInfo javaMetaInfo = getJavaMetaInfo();
                // When no JavaMetaInfo is found, recompiling stays false and the worker thread
                // only logs.
                recompiling = javaMetaInfo != null;
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        if (javaMetaInfo != null) {
                            System.out.println("The ThermalFlow script will be recompiled");
                            Core.jCompiler.recompile(javaMetaInfo);
                        } else {
                            System.out.println("The ThermalFlow script wont be recompile, thee javametainfo is null");
                        }
                    }
                };
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            } else {
                System.out.println("The ThermalFlow script wont be recompile, because it already recompiling, it will be saved? " + save);
            }

        } else {
            Throws.dumpStackTraceToConsole();
        }
    }

    /**
     * Reuses the cache only while it belongs to openFile. Otherwise it looks up the class named
     * after the file and attaches a listener that clears recompiling on the UI thread when
     * compilation ends, with or without errors. It returns null when there is no usable class
     * name.
     */
    public JavaMetaInfo getJavaMetaInfo() {
        if (javaMetaInfo != null) {
            if (!javaMetaInfo.filePath.equals(openFile)) {
                javaMetaInfo = null;
            }
        }

        String className = null;

        if (openFile != null) {
            className = StringUtils.getFileName(openFile, true);
        }

        if (javaMetaInfo == null) {
            if (className != null && !className.isEmpty()) {
                // The class name comes from StringUtils.getFileName(openFile, true), so the
                // compiler must know the class under that name.
                javaMetaInfo = Core.jCompiler.findClass(className);
            } else {
                return null;
            }

            if (javaMetaInfo != null) {
                javaMetaInfo.javaMetaListener = new JavaMetaListener() {
                    @Override
                    public void onCompileFinish() {
                        try {
                            Main.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recompiling = false;
                                    System.out.println("Recompiled ThermalFlow with success");
                                }
                            });
                        } catch (Error | Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCompileErrors() {
                        try {
                            Main.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recompiling = false;
                                    System.out.println("Recompiled ThermalFlow with errors");
                                }
                            });
                        } catch (Error | Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else {
                // A failed lookup clears recompiling, so a later call can try again.
                recompiling = false;
                System.out.println("Failed to find JavaMetaInfo");
            }
        }
        return javaMetaInfo;
    }

    @Override
    public boolean allowFloating() {
        // This panel cannot be floated.
        return false;
    }


    @Override
    public void createGrid(List<GameObject> objectList, SceneHierarchy sceneHierarchy, Panel3DView panel) {
        ModelRenderer gridModelRenderer = new ModelRenderer();
        gridModelRenderer.setRenderHasGizmo(true);
        gridModelRenderer.setCameraAttachment(sceneHierarchy.camera);
        gridModelRenderer.setModel(new Model(Vertex.loadPrimitive(Vertex.Primitive.SQUARE)));
        gridModelRenderer.setBatchingChannel(ModelRenderer.BatchingChannel.Disabled);

        Material gridMaterial = new Material();
        gridMaterial.setShaderName("InfinityGrid/Simple");
        gridMaterial.setColor("Color", new ColorINT(20, 20, 20));

        gridModelRenderer.setMaterial(gridMaterial);

        objectList.add(new GameObject("GRID_HORIZONTAL", new Transform(new Vector3(0, 0, -2), Quaternion.createFromEuler(90, 0, 0), new Vector3(10), Transform.State.DYNAMIC), gridModelRenderer, new GridVertical2DFixedScale(sceneHierarchy.camera, panel, gridMaterial, 20, 0.02f, gridModelRenderer)));
    }

    @Override
    public boolean centerCameraView(final boolean backup) {
        return true;
    }
}
