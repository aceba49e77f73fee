package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Editor3DGlobalConfigs;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.MousePicker.MousePicker;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneConstructor;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneHierarchy;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import JAVARuntime.GUIUtils;

/**
 * A panel showing a 3D scene of its own (camera, axes, grid, extra objects) built by constructScene
 * when it attaches and dropped when it detaches. The transform axis is shared by every 3D view
 * (Editor3DGlobalConfigs); touches are read from the engine's input and taken only when they fall
 * on this panel's view.
 */
public class Panel3DView extends EditorPanel {
    public static Editor3DSettings settings = new Editor3DSettings();
    private static final List<Panel3DView> openPanels = new LinkedList<>();

    public boolean enableLight = true;
    public boolean enableFog = true;
    public boolean enableGrid = true;
    public boolean enable3DCursor = false;
    public boolean lockFocus = false;
    public float cameraZoom = 10;
    public final Vector3 selectedPosition = new Vector3();

    public SceneHierarchy sceneHierarchy;
    public List<GameObject> objectList = new ArrayList<>();
    // The objects onAttach built (objectList may gain others later, e.g. a flow's block frames).
    private List<GameObject> sceneObjects = new ArrayList<>();

    private AxisSpace axisSpace = AxisSpace.Global;
    private ViewModeListener viewModeListener;
    private boolean showAxisCube = true;
    private AxisCubeLocation axisCubeLocation = AxisCubeLocation.TopRight;
    private boolean dragging = false;
    private final Rect rect = new Rect();

    public Panel3DView() {
        super();
    }

    public Panel3DView(String icon, String tittle) {
        super(icon, tittle);
    }

    //region lifecycle

    @Override
    public View onAttach() {
        synchronized (openPanels) {
            if (!openPanels.contains(this)) openPanels.add(this);
        }
        objectList = new ArrayList<>();
        sceneHierarchy = new SceneHierarchy();
        constructScene(objectList, sceneHierarchy);
        if (enableGrid) createGrid(objectList, sceneHierarchy, this);
        createExtraObjects(objectList, sceneHierarchy, this);
        // The panel's scene runs as the engine's editor objects (ghosts) while the panel is attached.
        sceneObjects = new ArrayList<>(objectList);
        Engine.spawnGhosts(objectList);
        return null;
    }

    @Override
    public void onDetach() {
        synchronized (openPanels) {
            openPanels.remove(this);
        }
        unloadObjects();
    }

    @Override
    public void engineUpdate(EngineUpdateData updateData) {
        super.engineUpdate(updateData);
        // The view's camera draws into the view's part of the screen.
        final SceneHierarchy hierarchy = sceneHierarchy;
        if (hierarchy != null && hierarchy.camera != null && view != null) {
            PercentageRect r = getGlobalRect();
            hierarchy.camera.setRectPosX(r.getX());
            hierarchy.camera.setRectPosY(r.getY());
            hierarchy.camera.setRectWidth(r.getW());
            hierarchy.camera.setRectHeight(r.getH());
        }
        if (Editor3DGlobalConfigs.getCustomAxis() != null && isVisible()) {
            Editor3DGlobalConfigs.getCustomAxis().engineUpdateFromEditor3D(this, updateData);
        }
    }

    /**
     * Builds the panel's own scene objects into the list (by default the camera rig). Views with a
     * scene of their own (modeller, UV mapper, flow editor) override it.
     */
    public void constructScene(List<GameObject> objectList, SceneHierarchy sceneHierarchy) {
        SceneConstructor.construct(objectList, context, sceneHierarchy, this, null);
    }

    public void createGrid(List<GameObject> objectList, SceneHierarchy sceneHierarchy, Panel3DView panel) {
    }

    public void createExtraObjects(List<GameObject> objectList, SceneHierarchy sceneHierarchy, Panel3DView panel) {
    }

    public void unloadObjects() {
        Engine.removeGhosts(objectList);
        // Only what onAttach built is dropped (its camera leaves the renderer), on the engine thread
        // once the ghosts are out; later objects (e.g. a flow's block frames) stay whole.
        final List<GameObject> built = sceneObjects;
        Engine.postOnEngine(() -> {
            for (GameObject object : built) object.turnGarbage();
        });
        sceneObjects = new ArrayList<>();
        objectList = new ArrayList<>();
        sceneHierarchy = null;
    }

    //endregion

    //region camera

    /**
     * Moves the camera focus to the selected position; false when the view has no camera yet.
     */
    public boolean centerCameraView() {
        return centerCameraView(true);
    }

    /**
     * Focuses the camera on the selected object; false when nothing is selected.
     */
    public boolean centerCameraView(boolean true3DCentralize) {
        GameObject selected = Core.editor.inspectorConfig.selectedGameObject;
        if (selected == null || selected.transform == null) return false;
        selectedPosition.set(selected.transform.getGlobalPosition());
        return true;
    }

    public boolean centerView(Vector3 center, float zoom) {
        selectedPosition.set(center);
        cameraZoom = zoom;
        return true;
    }

    public static void centerViewForAllPanels(Vector3 center, float zoom) {
        for (Panel3DView p : listOpenPanels()) p.centerView(center, zoom);
    }

    public float getCurrentCameraZoom() {
        return cameraZoom;
    }

    public static void centerViewForAllPanels() {
        for (Panel3DView p : listOpenPanels()) p.centerCameraView();
    }

    public static void clearCameraBuffersForAllPanels() {
        for (Panel3DView p : listOpenPanels()) {
            if (p.sceneHierarchy != null && p.sceneHierarchy.camera != null) p.sceneHierarchy.camera.clearBuffers();
        }
    }

    public static List<Panel3DView> listOpenPanels() {
        synchronized (openPanels) {
            return new ArrayList<>(openPanels);
        }
    }

    public void setShowAxisCube(boolean showAxisCube) {
        this.showAxisCube = showAxisCube;
    }

    public boolean isShowAxisCube() {
        return showAxisCube;
    }

    public void setAxisCubeLocation(AxisCubeLocation axisCubeLocation) {
        this.axisCubeLocation = axisCubeLocation;
    }

    public AxisCubeLocation getAxisCubeLocation() {
        return axisCubeLocation;
    }

    //endregion

    //region axis

    public AxisType getAxis() {
        return Editor3DGlobalConfigs.getAxis();
    }

    public void setAxis(AxisType axis, boolean temporary, boolean stopDragging) {
        Editor3DGlobalConfigs.setAxis(axis, temporary, stopDragging);
    }

    public AxisSpace getSpace() {
        return axisSpace;
    }

    public void setSpace(AxisSpace axisSpace) {
        this.axisSpace = axisSpace;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * Ends any axis drag in every open 3D view.
     */
    public static void stopAxisDragging() {
        for (Panel3DView p : listOpenPanels()) p.dragging = false;
    }

    //endregion

    //region touch

    public void setViewModeListener(ViewModeListener viewModeListener) {
        this.viewModeListener = viewModeListener;
    }

    public MousePicker.FilterListener getMousePickFilter() {
        return null;
    }

    /**
     * Whether the touch is on one of the panel's own controls (bars, buttons) rather than on the
     * scene.
     */
    public boolean isTouchOnUIElements(Touch touch) {
        return viewModeListener != null && viewModeListener.isTouchOnElement(touch);
    }

    public boolean isTouchInside(Touch touch) {
        if (view == null || !isVisible()) return false;
        view.getGlobalVisibleRect(rect);
        Vector2 p = touch.getPosition();
        return p.x >= rect.left && p.x <= rect.right && p.y >= rect.top && p.y <= rect.bottom;
    }

    public Touch determineTouch(GUIUtils.TouchFilter filter) {
        return determineTouch(filter, false);
    }

    /**
     * The first touch passing the filter that falls on this view and not on a floating panel;
     * with allowUIElements a touch on the panel's controls counts too. Null when none does.
     */
    public Touch determineTouch(GUIUtils.TouchFilter filter, boolean allowUIElements) {
        for (int i = 0; i < Input.touchCount(); i++) {
            Touch touch = Input.getTouch(i);
            if (accepts(touch, filter, allowUIElements)) return touch;
        }
        return null;
    }

    /**
     * The touch of pointer index when it passes the filter and falls on this view (its controls
     * count too), else null; e.g. index 1 tells whether a second finger is down on the view.
     */
    public Touch determineTouch(GUIUtils.TouchFilter filter, int index) {
        if (index < 0 || index >= Input.touchCount()) return null;
        Touch touch = Input.getTouch(index);
        return accepts(touch, filter, true) ? touch : null;
    }

    private boolean accepts(Touch touch, GUIUtils.TouchFilter filter, boolean allowUIElements) {
        if (touch == null) return false;
        if (!GUIUtils.applyFilter(touch, filter)) return false;
        if (!isTouchInside(touch)) return false;
        if (panelsControllerListener != null && panelsControllerListener.isTouchInsideAnyFloatingPanel(touch)) return false;
        return allowUIElements || !isTouchOnUIElements(touch);
    }

    /**
     * The touch position relative to this view's top-left corner, in pixels.
     */
    public void getTouchPosition(Touch touch, Vector2 out) {
        if (view != null) view.getGlobalVisibleRect(rect);
        else rect.set(0, 0, 0, 0);
        Vector2 p = touch.getPosition();
        out.set(p.x - rect.left, p.y - rect.top);
    }

    //endregion

    @Override
    public boolean allowFloating() {
        return false;
    }

    public enum AxisType {
        Disable, Position, Rotation, Scale
    }

    public enum AxisSpace {
        Global, Local
    }

    public enum AxisCubeLocation {
        TopLeft, TopRight, BottomLeft, BottomRight
    }
}
