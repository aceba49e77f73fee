package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Main.Core.Main;

import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIComponent;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SupremeUI widgets. It is the engine's SUIComponent (a Component that keeps the
 * SUIRect of its object) under the names the widgets use: each widget-side name below is called
 * from the Component life-cycle method it stands for, so a widget overrides whichever name it
 * uses and the engine reaches it through Component.
 */
public class GameComponent extends SUIComponent {

    /**
     * The SUIRect of the same object, refreshed before each update and when the widget is added.
     */
    public transient SUIRect rect;
    public transient SUIRect suiRect;
    public transient SUIRect rectComponent;
    public transient SUIRect ownRect;
    public transient SUIRect element;

    public GameComponent(String name) {
        super(name);
    }

    private void findRect() {
        if (gameObject == null) return;
        rect = suiRect = rectComponent = ownRect = element = searchUIRect();
    }

    // ---- names ----
    @Override
    public String getComponentName() {
        return getTypeName();
    }

    public String getTypeName() {
        return super.getComponentName();
    }

    @Override
    public String getTittle() {
        return getDisplayName();
    }

    public String getDisplayName() {
        return super.getTittle();
    }

    @Override
    public int getIconResource() {
        return getIcon();
    }

    public int getIcon() {
        return getIconId();
    }

    public int getIconId() {
        return super.getIconResource();
    }

    /**
     * Draw order among the widgets of one object; lower draws first.
     */
    public int getPriority() {
        return getLayer();
    }

    public int getLayer() {
        return getTypeId();
    }

    public int getTypeId() {
        return getCategory();
    }

    public int getCategory() {
        return 0;
    }

    // ---- runtime (script) wrapper ----
    @Override
    public JAVARuntime.Component toJAVARuntime() {
        return getRuntimeComponent();
    }

    public JAVARuntime.Component getRuntimeComponent() {
        return getComponent();
    }

    public JAVARuntime.Component getComponent() {
        return getJavaComponent();
    }

    public JAVARuntime.Component getJavaComponent() {
        return super.toJAVARuntime();
    }

    public void setRuntimeComponent(JAVARuntime.Component component) {
        setComponent(component);
    }

    public void setComponent(JAVARuntime.Component component) {
        setJavaComponent(component);
    }

    public void setJavaComponent(JAVARuntime.Component component) {
    }

    // ---- life cycle ----
    @Override
    public void onAddedToObject(GameObject gameObject, boolean undoredo) {
        super.onAddedToObject(gameObject, undoredo);
        findRect();
        onAttach(gameObject, undoredo);
    }

    public void onAttach(GameObject gameObject, boolean loading) {
    }

    @Override
    public void onRemovedFromObject(GameObject gameObject, boolean runningGame) {
        onRemove();
        super.onRemovedFromObject(gameObject, runningGame);
        clearObjectReferences();
    }

    /**
     * Called while the widget still holds its object, just before it is removed from it.
     */
    public void onRemove() {
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        onStop();
        super.turnGarbage(engine, context);
    }

    /**
     * Called when the widget's object is discarded, e.g. when the played world stops.
     */
    public void onStop() {
    }

    /**
     * Drops what the widget holds of its object (the rect, found again on the next update).
     */
    public void clearObjectReferences() {
        rect = suiRect = rectComponent = ownRect = element = null;
    }

    @Override
    public void update(GameObject gameObject, boolean editor) {
        super.update(gameObject, editor);
        this.gameObject = gameObject;
        findRect();
        onUpdate(gameObject, editor);
    }

    /**
     * Runs editorLoop in the editor and loop while the game plays.
     */
    public void onUpdate(GameObject gameObject, boolean editor) {
        if (editor) editorLoop(gameObject, editor);
        else loop(gameObject, editor);
    }

    public void loop(GameObject gameObject, boolean editor) {
    }

    public void editorLoop(GameObject gameObject, boolean editor) {
    }

    @Override
    public void disabledUpdate(GameObject gameObject, boolean editor) {
        super.disabledUpdate(gameObject, editor);
        onDisabledUpdate(gameObject, editor);
    }

    public void onDisabledUpdate(GameObject gameObject, boolean editor) {
    }

    /**
     * Marks the widget changed after an inspector edit: its saved fields are applied again.
     */
    public void notifyChanged() {
        onChanged();
    }

    public void onChanged() {
        reload();
    }

    /**
     * Rebuilds the entries of the inspector box showing this widget, after an edit that changes
     * which entries it has. Nothing happens while no box shows it.
     */
    public void refreshInspector() {
        if (inspectorContainer == null || inspectorContainer.insComponent == null) return;
        Context context = Main.getContext();
        if (context == null) return;
        List<InsEntry> entries = getInspectorEntries(context);
        inspectorContainer.insComponent.entries = entries != null ? entries : new ArrayList<InsEntry>();
    }

    public void refreshEditor() {
        refreshInspector();
    }

    // ---- build ----
    @Override
    public void reloadFilesPaths(BuildDictionary dictionary) {
        super.reloadFilesPaths(dictionary);
        onBuild(dictionary);
    }

    public void onBuild(BuildDictionary dictionary) {
        addBuildData(dictionary);
    }

    public void addBuildData(BuildDictionary dictionary) {
    }
}
