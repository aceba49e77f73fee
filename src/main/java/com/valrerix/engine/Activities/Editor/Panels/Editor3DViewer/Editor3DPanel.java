/*
 * 3D scene editor panel that switches between view modes and lets each mode fill four toolbars
 * around the viewport. When the inspector's selected game object changes, it rebuilds the mode
 * list, ObjectMode first and then any modes the object adds, and selects the first. With no
 * selection it falls back to a fixed non-object mode and hides the mode selector. Each engine tick
 * it keeps the 3D cursor's camera in step with the scene camera and passes the tick to the current
 * mode. Touch tests against the selector and toolbars tell the viewport which touches belong to
 * the UI.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElementsController;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.MousePicker.MousePicker;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Cursor3D;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.NonObjectMode;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.ObjectMode;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.ViewMode;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneHierarchy;
import com.valrerix.engine.Activities.Editor.Panels.Utils.PopupMenu.FloatingPopupMenu;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;
import com.valrerix.engine.Utils.PopupMenu.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class Editor3DPanel extends Panel3DView {
    /**
     * Non-null only between onAttach and onDetach. engineUpdate does nothing while it is null.
     */
    private View view = null;
    private TextView currentModeTittle;
    private View modeSelectorButton;

    //Top bar
    private TBElementsController topController;

    //Left Bar
    private TBElementsController leftController;

    //Bottom bar
    private TBElementsController bottomController;

    //Right Bar
    private TBElementsController rightController;

    /**
     * The listener installed here counts a touch as on the UI when it falls inside the mode
     * selector or any toolbar element. It does this only while a mode is selected.
     */
    public Editor3DPanel() {
        super();

        //Listener para "interceptar" a cena segundo os controles do panel 3D editor
        super.setViewModeListener(new EditorPanel.ViewModeListener() {
            // One Rect per thread is reused for every hit test, so touch handling allocates
            // nothing per touch and threads never share one.
            private final ThreadLocal<Rect> rectTL = new ThreadLocal<Rect>() {
                @Override
                protected Rect initialValue() {
                    return new Rect();
                }
            };

            @Override
            public boolean isTouchOnElement(Touch touch) {
                if (selectedViewMode != null) {
                    Rect rect = rectTL.get();

                    modeSelectorButton.getGlobalVisibleRect(rect);

                    Vector2 pos = touch.getPosition();

                    // Bounds are inclusive on all four sides, so a touch exactly on the button's
                    // edge counts as inside.
                    if (pos.x >= rect.left && pos.x <= rect.right) {
                        if (pos.y >= rect.top && pos.y <= rect.bottom) {
                            return true;
                        }
                    }

                    // The same Rect is handed to each controller, and the first toolbar that
                    // reports a hit ends the test.
                    if (topController.isTouchInElement(touch, rect))
                        return true;

                    if (leftController.isTouchInElement(touch, rect))
                        return true;

                    if (bottomController.isTouchInElement(touch, rect))
                        return true;

                    if (rightController.isTouchInElement(touch, rect))
                        return true;
                }
                // Before the first mode is inflated and after detach, no touch is claimed.
                return false;
            }
        });
    }

    @Override
    public void engineUpdate(EngineUpdateData updateData) {
        super.engineUpdate(updateData);

        if (view != null) {
            // Fields are read once into locals, so the null check and the use see the same value
            // even if another call replaces them during the tick.
            final SceneHierarchy hierarchy = sceneHierarchy;
            if (cursor3d != null && hierarchy != null) {
                // Reassigned every tick so the cursor follows any camera change in the hierarchy
                // and the current enable3DCursor flag.
                cursor3d.camera = hierarchy.camera;
                cursor3d.enabled = enable3DCursor;
            }

            final ViewMode viewMode = selectedViewMode;
            if (viewMode != null) {
                viewMode.engineUpdate();
            }

        }
    }

    @Override
    public void updateUIVisible() {
        super.updateUIVisible();

        // leftController is set in onAttach, so mode lists are built only once the toolbars exist.
        if (leftController != null) {
            // The comparison is by reference, so choosing a different object rebuilds the modes
            // and keeping the same one does not.
            if (Core.editor.inspectorConfig.selectedGameObject != modesForObject) {
                searchViewModes();

                this.modesForObject = Core.editor.inspectorConfig.selectedGameObject;
            }
        }
    }

    /**
     * The object the current mode list was built for. Its initial null matches the no-selection
     * state, so nothing is rebuilt until an object is selected.
     */
    private GameObject modesForObject = null;

    private final List<ViewMode> availableModes = new ArrayList<>();
    private void searchViewModes() {
        // Cleared in place because the mode selector's menu reads this same list each time it
        // opens.
        availableModes.clear();

        if (Core.editor.inspectorConfig.selectedGameObject != null) {
            availableModes.add(new ObjectMode());

            // The object appends its own modes after ObjectMode, so the first entry selected below
            // is always ObjectMode.
            Core.editor.inspectorConfig.selectedGameObject.propagateEditorViewModes(availableModes);

            //Seleciona o primeiro
            inflateMode(availableModes.get(0));
        } else
            nonObjectMode();
    }

    private ViewMode selectedViewMode;
    private final ViewMode nonObjectMode = new NonObjectMode();

    /**
     * Closes the old mode before selecting the new one, so at most one mode is open. Passing the
     * mode already selected returns at once without refilling the bars.
     */
    private void inflateMode(ViewMode viewMode) {
        if (selectedViewMode != null) {
            if (selectedViewMode == viewMode) {
                return;
            } else {
                selectedViewMode.onClose(activity, Editor3DPanel.this);
                selectedViewMode = null;
            }
        }

        selectedViewMode = viewMode;
        // The selector is made visible here, and nonObjectMode hides it again after this returns,
        // so the caller's order decides its visibility.
        modeSelectorButton.setVisibility(View.VISIBLE);
        currentModeTittle.setText(viewMode.getTittle());

        viewMode.onSelected(activity, Editor3DPanel.this);

        // Each bar gets a new list, so each mode callback fills only its own bar.
        ArrayList<TBElement> list = new ArrayList<>();
        viewMode.inflateTopBarElements(list, activity, Editor3DPanel.this);
        topController.inflate(list);

        list = new ArrayList<>();
        viewMode.inflateLeftBarElements(list, activity, Editor3DPanel.this);
        leftController.inflate(list);

        list = new ArrayList<>();
        viewMode.inflateBottomBarElements(list, activity, Editor3DPanel.this);
        bottomController.inflate(list);

        list = new ArrayList<>();
        viewMode.inflateRightBarElements(list, activity, Editor3DPanel.this);
        rightController.inflate(list);
    }

    /**
     * inflateMode runs first because it makes the selector visible. Hiding it afterwards keeps the
     * selector gone when no object is selected.
     */
    private void nonObjectMode() {
        inflateMode(nonObjectMode);

        modeSelectorButton.setVisibility(View.GONE);
    }

    @Override
    public void createExtraObjects(List<GameObject> gameObjectsResult, SceneHierarchy hierarchy, Panel3DView panel) {
        // The cursor is the only extra object this panel adds to the scene.
        create3DCursor(gameObjectsResult, hierarchy, panel);
    }

    private Cursor3D cursor3d;

    /**
     * Keeps the Cursor3D component so engineUpdate can later update its camera and enabled flag.
     * Its first camera is the hierarchy's.
     */
    private void create3DCursor(List<GameObject> gameObjectsResult, SceneHierarchy hierarchy, Panel3DView panel) {
        GameObject cursor = new GameObject("3DCursor", new Transform());

        cursor3d = new Cursor3D(hierarchy.camera, this);

        cursor.addComponent(cursor3d);

        gameObjectsResult.add(cursor);
    }

    /**
     * Uses the one-argument controller tests. Unlike the view mode listener, it ignores the mode
     * selector button and does not depend on a mode being selected.
     */
    @Override
    public boolean isTouchOnUIElements(Touch touch) {
        if (topController.isTouchInElement(touch))
            return true;

        if (leftController.isTouchInElement(touch))
            return true;

        if (bottomController.isTouchInElement(touch))
            return true;

        if (rightController.isTouchInElement(touch))
            return true;

        return false;
    }

    @Override
    public View onAttach() {
        // The parent attaches first. Its return value is discarded because this panel inflates its
        // own layout.
        super.onAttach();

        view = layoutInflater.inflate(R.layout.panel_3d_panel, null);

        modeSelectorButton = view.findViewById(R.id.modeSelectorButton);;

        currentModeTittle = modeSelectorButton.findViewById(R.id.text);

        // All four controllers must exist before nonObjectMode runs, since it fills their bars.
        topController = new TBElementsController((LinearLayout) view.findViewById(R.id.topBar), context);
        leftController = new TBElementsController((LinearLayout) view.findViewById(R.id.leftBar), context);
        bottomController = new TBElementsController((LinearLayout) view.findViewById(R.id.bottomBar), context);
        rightController = new TBElementsController((LinearLayout) view.findViewById(R.id.rightBar), context);

        nonObjectMode();

        modeSelectorButton.setOnClickListener(new View.OnClickListener() {
            // The popup opened by the previous click. It is detached before a new one is shown, so
            // only one menu is open at a time.
            FloatingPanelArea openPopup;

            @Override
            public void onClick(View view) {
                if (openPopup != null) {
                    openPopup.requestDetach();

                    openPopup = null;
                }

                List<MenuItem> list = new ArrayList<>();

                // Menu entries are built at click time from availableModes, so they reflect the
                // latest selected object. Choosing an entry inflates its mode.
                for (int idx = 0; idx < availableModes.size(); idx++) {
                    final ViewMode viewMode = availableModes.get(idx);

                    list.add(new MenuItem(viewMode.getTittle(), new OnSelectedListener() {
                        @Override
                        public void onSelected() {
                            inflateMode(viewMode);
                        }
                    }));
                }

                openPopup = FloatingPopupMenu.show(view, PopupUtils.AnchorSide.Below, list, context);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        // The mode is closed before the parent detaches. view is cleared last, so later engine
        // ticks stop touching the cursor and mode.
        if (selectedViewMode != null) {
            selectedViewMode.onClose(activity, Editor3DPanel.this);
            selectedViewMode = null;
        }
        super.onDetach();
        view = null;
    }

    public ViewMode getSelectedViewMode() {
        return selectedViewMode;
    }

    @Override
    public MousePicker.FilterListener getMousePickFilter() {
        // With no selected mode there is no filter, and null is returned.
        if (selectedViewMode != null) {
            return selectedViewMode.getMousePickFilter();
        }

        return null;
    }

    @Override
    public EditorPanel copy() {
        // A copy starts fresh, with no selected mode and no cursor.
        return new Editor3DPanel();
    }
}
