/*
 * Builds the 3D viewer's toolbar controls and appends them to a caller-supplied list of TBElement:
 * a 3D-cursor button that opens a popup menu, a bin button paired with a hidden confirm button,
 * and a group of toggles that switch rendering flags on a Panel3DView. Click callbacks run on the
 * Android UI thread. Work that touches the cursor, the scene or touch input is queued with
 * Engine.runOnEngine, and the one engine task that changes a view posts back with
 * Main.runOnUiThread. All actions read shared state from Core.editor's selected GameObject and the
 * static Cursor3D.position.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBButton;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBButtonListener;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggle;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggleListener;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Cursor3D;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Editor3DPanel;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.Utils.PopupMenu.FloatingPopupMenu;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Runnables.EngineRunnable;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;
import com.valrerix.engine.Utils.PopupMenu.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; each method only appends to the list it is given, so the order of
 * calls sets the order of the toolbar elements.
 */
public class ViewUtils {

    public static void inflateCursorButton(List<TBElement> tbElements,Activity activity,Panel3DView panel3DView){
        tbElements.add(new TBButton(R.drawable.cursor3d, new TBButtonListener() {
            // Remembers the popup from the previous click, so that clicking again detaches it
            // before a new one is built rather than leaving both open.
            public FloatingPanelArea openPopup;
            @Override
            public void onClick(View source, Context context, TBButton tbButton) {
                if(openPopup!=null){
                    openPopup.requestDetach();
                    openPopup = null;
                }

                // A fresh list is built on every click, so the menu always has these three items
                // in this order.
                List<MenuItem> menuItems = new ArrayList<>();

                menuItems.add(new MenuItem("Move object to cursor", new OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        // Snapshot taken before the move; the queued engine task writes it back
                        // into the cursor after the object has been placed.
                        final Vector3 oldCursorPos = new Vector3(Cursor3D.position);

                        if(ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)){
                            // With a live parent, the cursor's world position is mapped through
                            // the inverted global matrix of the parent into the parent's space
                            // before it is set. For example, if the parent's global matrix is only
                            // a translation by (5,0,0) and the cursor is at (7,1,0), newPos
                            // becomes (2,1,0).
                            if(ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject.parent)){
                                Matrix4 matrix4 = new Matrix4();
                                Core.editor.inspectorConfig.selectedGameObject.parent.transform.getGlobalMatrix(matrix4);
                                matrix4.invertLocal();

                                // Works on a copy, so transforming newPos in place leaves the
                                // shared Cursor3D.position untouched.
                                Vector3 newPos = new Vector3(Cursor3D.position);
                                matrix4.multQuick(newPos,newPos);

                                Core.editor.inspectorConfig.selectedGameObject.transform.setPosition(newPos);
                            }else{
                                // Without a live parent, the cursor position is given to
                                // setPosition as it is, with no change of space.
                                Core.editor.inspectorConfig.selectedGameObject.transform.setPosition(Cursor3D.position);
                            }
                        }

                        // Restore the cursor position on the engine thread
                        Engine.runOnEngine(new JAVARuntime.Runnable() {
                            @Override
                            public void run() {
                                Cursor3D.position.set(oldCursorPos);
                            }
                        });
                    }
                }));

                menuItems.add(new MenuItem("Move cursor to object", new OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        // Serves as the fallback. When nothing live is selected, it stays the
                        // cursor's own position, so the queued write leaves the cursor where it
                        // was.
                        final Vector3 oldCursorPos = new Vector3(Cursor3D.position);

                        if(ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)){
                            // Reads the object's world position; the task queued below writes it into Cursor3D.position.
                            Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition(oldCursorPos);
                        }

                        Engine.runOnEngine(new JAVARuntime.Runnable() {
                            @Override
                            public void run() {
                                Cursor3D.position.set(oldCursorPos);
                            }
                        });
                    }
                }));

                menuItems.add(new MenuItem("Focus on cursor", new OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        // Snapshot of the cursor taken before centering; the queued task below
                        // puts this value back.
                        final Vector3 oldCursorPos = new Vector3(Cursor3D.position);

                        // Centers every 3D panel on the cursor position.
                        Editor3DPanel.centerViewForAllPanels(Cursor3D.position,10f);

                        Engine.runOnEngine(new JAVARuntime.Runnable() {
                            @Override
                            public void run() {
                                Cursor3D.position.set(oldCursorPos);
                            }
                        });
                    }
                }));

                // Stored in openPopup so the next click can detach it.
                openPopup = FloatingPopupMenu.show(source, PopupUtils.AnchorSide.Below,menuItems,context);
            }
        },TBButton.Connector.Disconnected,activity)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height))
        );
    }

    /**
     * Appends a bin button and, after it, a hidden check-mark button, so deleting takes two taps:
     * the bin reveals the check mark, and the check mark destroys the selected object.
     */
    public static void inflateDeleteButton(List<TBElement> tbElements, Activity activity) {
        final TBButton deleteConfirmButton = new TBButton(R.drawable.check_mark, new TBButtonListener() {
            @Override
            public void onClick(View source, Context context, TBButton tbButton) {

                // Captured before the selection is cleared below. The engine task runs later, so
                // reading the selection inside it would see the cleared value instead of this
                // object.
                final GameObject obj = Core.editor.inspectorConfig.selectedGameObject;
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        ObjectUtils.destroy(obj);
                    }
                });

                // Clears the selection right away on the UI thread, without waiting for the queued
                // destroy to run.
                Core.eventListeners.selectGameObject(null);

                // Hides itself, so the next deletion again starts from the bin button.
                tbButton.hide();
            }
        },TBButton.Connector.Right,activity);

        deleteConfirmButton.setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));

        deleteConfirmButton.setDefaultColor(R.color.interface_cv_buttons_green_selected);
        deleteConfirmButton.setClickedColor(R.color.mp_item_cancel1);

        // Starts hidden; only a click on the bin button shows it.
        deleteConfirmButton.hide();

        tbElements.add(new TBButton(R.drawable.bin, new TBButtonListener() {
            @Override
            public void onClick(View source, Context context, TBButton tbButton) {
                // A second tap on the bin while the check mark is showing cancels the deletion.
                if (deleteConfirmButton.isVisible()){
                    deleteConfirmButton.hide();
                }else{
                    deleteConfirmButton.show();

                    // Keeps running while it returns true; hides the confirm button on a touch outside it
                    Engine.runOnEngine(new EngineRunnable(new EngineRunnable.Runnable() {

                        @Override
                        public boolean run() {

                            // If the check mark was hidden by some other path, such as its own
                            // click or the bin, the false below ends this watcher.
                            if (deleteConfirmButton.isVisible()){

                                // Scans every current touch on each run; the first press or hold
                                // found outside the check mark cancels the deletion.
                                for (int i = 0; i < Input.touchCount();i++){

                                    Touch t = Input.getTouch(i);

                                    if(t!=null && (t.isPressed() || t.isDown()) && !deleteConfirmButton.isInside(t)){
                                        // This check runs on the engine, so the view change is
                                        // posted to the UI thread.
                                        Main.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                deleteConfirmButton.hide();
                                            }
                                        });

                                        // Stops the watcher after a single hide has been posted,
                                        // so later runs do not post it again.
                                        return false;
                                    }
                                }

                                // No outside touch yet, so keep watching on later runs.
                                return true;

                            }

                            return false;
                        }
                    },5));
                }
            }
        },TBButton.Connector.Disconnected,activity)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height))
        );

        // Added after the bin button, which puts the confirm button next to it in tbElements; its
        // Right connector goes with that order.
        tbElements.add(deleteConfirmButton);
    }

    /**
     * Appends toggles bound to the enableLight, enableFog, enableGrid and enable3DCursor flags of
     * panel3DView. Each toggle starts from the flag's current value and writes the new checked
     * state straight back.
     */
    public static void inflateRightSideButton(List<TBElement> tbElements, Activity activity, Panel3DView panel3DView){
        // The Top connector opens the group, so this toggle is added first.
        tbElements.add(new TBToggle(R.drawable.editor_3d_light, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean b, View v, Context context, TBToggle tbButton) {
                panel3DView.enableLight = b;
            }
        },activity)
                .setChecked(panel3DView.enableLight)
                .setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setConnector(TBButton.Connector.Top)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height))
        );

        tbElements.add(new TBToggle(R.drawable.editor_3d_fog, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean b, View v, Context context, TBToggle tbButton) {
                panel3DView.enableFog = b;
            }
        },activity)
                .setChecked(panel3DView.enableFog)
                .setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setConnector(TBButton.Connector.Middle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height))
        );

        // The grid toggle is added only under the Advanced renderer. It uses a Middle connector,
        // so with or without it the group still runs Top, then Middle, then Bottom.
        if(Engine.getGameSettings().getGraphicsSettings().renderer == GraphicsSettings.Renderer.Advanced) {
            tbElements.add(new TBToggle(R.drawable.modeller_wireframe, new TBToggleListener() {
                @Override
                public void onCheckedChange(boolean b, View v, Context context, TBToggle tbButton) {
                    panel3DView.enableGrid = b;
                }
            }, activity)
                    .setChecked(panel3DView.enableGrid)
                    .setUncheckedColor(R.color.editor3d_v2_semi_panel)
                    .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                    .setConnector(TBButton.Connector.Middle)
                    .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                    .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height))
            );
        }

        // Its Bottom connector closes the group, which is why this toggle is added last.
        tbElements.add(new TBToggle(R.drawable.cursor3d, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean b, View v, Context context, TBToggle tbButton) {
                panel3DView.enable3DCursor = b;
            }
        },activity)
                .setChecked(panel3DView.enable3DCursor)
                .setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setConnector(TBButton.Connector.Bottom)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height))
        );
    }

}
