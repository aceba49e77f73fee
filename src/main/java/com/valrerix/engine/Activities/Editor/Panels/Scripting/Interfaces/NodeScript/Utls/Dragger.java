/*
 * Turns a long press on a view into a system drag and tests each drag event against the
 * CreationGizmo holders in the editor's list. While dragging, every gizmo whose touch box holds
 * the pointer gets match set, and gizmos are refreshed only when some flag changed. On
 * ACTION_DRAG_ENDED the listener removes itself. It then either reports the first gizmo hit to
 * onDragFinish, along with the holders found above and below it, or resets the state to Normal and
 * calls onDragFinishWithoutResult.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls;

import JAVARuntime.Point2;

import android.content.ClipData;
import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Gizmos.CreationGizmo;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.NS2AdapterHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.StaticController;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.NodeScriptV2Editor;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

public class Dragger {

    /**
     * Starts the drag with an empty clip and the view as local state, then listens on that same
     * view; the view is kept VISIBLE, so it stays on screen while its shadow moves.
     */
    public static void onLongClick(View view, Context context, OnDragListener onDragListener){
        view.startDrag(ClipData.newPlainText("", ""), new CustomDragShadowBuilder(view), view, 0);
        view.setVisibility(View.VISIBLE);
        view.setOnDragListener(new View.OnDragListener() {
            // Last point seen on a started, location or drop event; each long press creates a new
            // listener, so these never carry over between drags.
            private int lastX, lastY;

            @Override
            public boolean onDrag(View v, DragEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == DragEvent.ACTION_DRAG_STARTED || event.getAction() == DragEvent.ACTION_DRAG_LOCATION || event.getAction() == DragEvent.ACTION_DROP) {
                    lastX = x;
                    lastY = y;
                } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    x = lastX;
                    y = lastY;
                }

                // Set when any gizmo's match flag flips, so a single refresh covers every change
                // made by this event.
                boolean refreshGizmos = false;

                Mathf.dpToPx(42, context);

                // With no holders, or an empty list, hit testing is skipped and no flag changes.
                if(NodeScriptV2Editor.staticController.getHolders() != null && !NodeScriptV2Editor.staticController.getHolders().isEmpty()) {
                    for (NS2AdapterHolder holder : NodeScriptV2Editor.staticController.getHolders()) {
                        if (holder instanceof CreationGizmo) {
                            Point2 pos = null;
                            Point2 triggerSize = null;
                            // If getCoords throws, pos stays null and the gizmo is skipped with
                            // its match flag unchanged.
                            try {
                                pos = ((CreationGizmo) holder).getCoords();
                                triggerSize = ((CreationGizmo) holder).getTouchSize();
                            }catch (Exception e){

                            }
                            if (pos != null) {
                                // The box is centred on pos and reaches triggerSize each way,
                                // edges included; for example, pos (100, 200) with size (30, 20)
                                // matches x 70 to 130 and y 180 to 220.
                                if ((x >= (pos.getX() - (triggerSize.getX())) && x <= (pos.getX() + (triggerSize.getX()))) &&
                                        (y >= ((pos.getY() - (triggerSize.getY()))) && y <= ((pos.getY() + (triggerSize.getY()))))) {
                                    // Only a false-to-true change asks for a refresh; a gizmo that
                                    // was already matched does not.
                                    if (!((CreationGizmo) holder).match) {
                                        refreshGizmos = true;
                                    }
                                    ((CreationGizmo) holder).match = true;
                                }
                                else {
                                    // Leaving the box turns a matched gizmo back off and likewise
                                    // asks for a refresh.
                                    if (((CreationGizmo) holder).match) {
                                        refreshGizmos = true;
                                    }
                                    ((CreationGizmo) holder).match = false;
                                }
                            }
                        }
                    }
                }
                // Runs before the action switch, so flag changes from the final event are
                // refreshed as well.
                if(refreshGizmos){
                    NodeScriptV2Editor.staticController.refreshGizmos();//trocar dps por soh notificar esses k mudaram
                }

                switch (event.getAction()) {
                    // Entered events need nothing beyond the hit test above.
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Detaching the listener ends this drag's handling; the next long press
                        // installs a fresh one.
                        v.setOnDragListener(null);

                        // Stays false unless some gizmo contains the final point, which selects
                        // the fallback below.
                        boolean done = false;

                        // The drop uses the last reported drag coordinates. The first gizmo hit wins,
                        // and the loop stops there, so later gizmos keep their earlier match
                        // flags.
                        if(NodeScriptV2Editor.staticController.getHolders() != null && !NodeScriptV2Editor.staticController.getHolders().isEmpty()) {
                            for (NS2AdapterHolder holder : NodeScriptV2Editor.staticController.getHolders()) {
                                if (holder instanceof CreationGizmo) {
                                    Point2 pos = null;
                                    Point2 triggerSize = null;
                                    try {
                                        pos = ((CreationGizmo) holder).getCoords();
                                        triggerSize = ((CreationGizmo) holder).getTouchSize();
                                    }catch (Exception e){

                                    }
                                    if (pos != null) {
                                        if ((x >= (pos.getX() - (triggerSize.getX())) && x <= (pos.getX() + (triggerSize.getX()))) &&
                                                (y >= ((pos.getY() - (triggerSize.getY()))) && y <= ((pos.getY() + (triggerSize.getY()))))) {
                                            ((CreationGizmo) holder).match = true;
                                            done = true;
                                            // Neighbours are looked up around the gizmo, not the
                                            // dragged view, and the chosen gizmo keeps match true.
                                            onDragListener.onDragFinish(NodeScriptV2Editor.staticController.determineAbove(holder), holder, NodeScriptV2Editor.staticController.determineBelow(holder));

                                            break;
                                        } else {
                                            ((CreationGizmo) holder).match = false;
                                        }
                                    }
                                }
                            }
                        }

                        // No gizmo was hit, so the editor returns to Normal before the listener
                        // learns the drag produced nothing.
                        if(!done) {
                            NodeScriptV2Editor.staticController.setState(StaticController.State.Normal);
                            onDragListener.onDragFinishWithoutResult();
                        }

                        break;
                }
                // Returning true for every event, DRAG_STARTED included, keeps this view receiving
                // the rest of the drag's events.
                return true;
            }
        });
    }

    /**
     * Wires a view so that a long press calls onStart before starting the drag, while a plain tap
     * only shows a short toast built from the MLString hint.
     */
    public static void prepareView(View view, Context context, OnDragListener onDragListener){
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onDragListener.onStart();
                Dragger.onLongClick(v, context, onDragListener);
                // Consuming the long press keeps the click listener from also firing, so the hint
                // toast does not appear after a drag.
                return true;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, new MLString("Hold on element and drag to the script", "Segure em cima do elemento e arraste para o script").toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
