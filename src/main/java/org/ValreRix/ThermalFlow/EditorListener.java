/*
 * Declares what a ThermalFlow script's blocks use from the editor panel: spawning and destroying
 * scene objects, registering and finding connection points, registering flow components, and
 * reading the camera, theme, script, language provider and Android context.
 */
package org.ValreRix.ThermalFlow;

import android.app.Activity;
import android.content.Context;

import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.FlowComponent;
import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.ThermalFlowCamera;
import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.ThermalFlowEditor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.Language.LanguageProvider;
import org.ValreRix.ThermalFlow.Theme.ThermalFlowTheme;

/**
 * What the ThermalFlow editor panel offers to the blocks, points and dropdowns it shows.
 */
public interface EditorListener {

    ThermalFlowEditor getPanel();

    void spawn(GameObject gameObject);

    void destroy(GameObject gameObject);

    ThermalFlowCamera getCamera();

    ThermalFlowTheme getTheme();

    /**
     * ThermalFlowScript's blocks register each of their points here when built and remove the same
     * point objects when taken down.
     */
    void addConnectablePoint(ConnectablePoint connectablePoint);

    void removeConnectablePoint(ConnectablePoint connectablePoint);

    ConnectablePoint findConnectablePoint(OHString ohString);

    ConnectablePoint findConnectablePoint(float x, float y, float zoomEffect);

    ThermalFlowScript getScript();

    Context getContext();

    Activity getActivity();

    void addFlowComponent(FlowComponent flowComponent);

    void removeFlowComponent(FlowComponent flowComponent);

    LanguageProvider getProvider();

    float getCurrentCameraZoom();
}
