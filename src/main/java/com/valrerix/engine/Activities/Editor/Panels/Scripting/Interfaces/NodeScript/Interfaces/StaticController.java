/*
 * Declares an editor controller. It exposes the holder list with its Adapter and
 * LinearLayoutManager, the visible range, zoom, pan, touch position and context. It finds the
 * holders above and below a given one, refreshes or deletes items and gizmos, and tracks the
 * dragging element and an editing State. It also shows line tips given a Java line and a
 * node-script line span.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces;

import JAVARuntime.Point2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Adapter;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.util.List;

import org.ValreRix.NodeScriptV2.NodeScriptV2;

public interface StaticController {

    /**
     * Editing mode; Dragger sets it back to Normal when a drag ends on no creation gizmo.
     */
    enum State{
        Normal,
        CreatingMethod,
        CreatingSentence
    }

    void regenerateList();
    List<NS2AdapterHolder> getHolders();
    Adapter getAdapter();
    int firstVisibleElement();
    int lastVisibleElement();
    LinearLayoutManager getLayoutManager();
    int visibleElementsCount();
    View getDeleteNodeView();
    boolean isOnDelete(int x, int y);
    void refreshGizmos();
    NS2AdapterHolder determineAbove(NS2AdapterHolder base);
    NS2AdapterHolder determineBelow(NS2AdapterHolder base);
    int getNS2ToJavaHeaderLineCount();
    JavaMetaInfo getJMT();
    NodeScriptV2 getScript();
    void refreshList();
    void refreshElement(NS2AdapterHolder holder);
    int indexOf(NS2AdapterHolder holder);
    void deleteElement(NS2AdapterHolder holder);
    State getState();
    void setState(State state);
    List<NS2AdapterHolder> getFixedsTo(NS2AdapterHolder holder);
    Point2 getTouchPosition();
    NS2AdapterHolder getDraggingElement();
    void setDraggingElementMode(NS2AdapterHolder holder);
    void clearFocus();
    float getRecyclerZoom();
    Vector2 getRecyclerMove();
    Context getContext();
    void showLineTipsForLine(int javaLineNumber, int nodeScriptStartLine, int nodeScriptEndLine);
}
