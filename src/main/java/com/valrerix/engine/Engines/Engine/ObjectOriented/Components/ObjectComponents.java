package com.valrerix.engine.Engines.Engine.ObjectOriented.Components;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync;
import com.valrerix.engine.Engines.Engine.VOS.Multiplayer.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The components of one object, in the order they were added. The engine's frame loop calls
 * preUpdate (or disabledPreUpdate), then update (or disabledUpdate), then posUpdate; each
 * component gets start on its first enabled frame and on the game's first frame, and update after
 * that. serialize writes every
 * component with its class, and deserialize reads them back in the same order.
 */
public class ObjectComponents {

    public static final String COMPONENTS_KEY = "components";

    private final List<Component> components = Collections.synchronizedList(new ArrayList<>());
    private final List<ComponentChangeListener> listeners = new LinkedList<>();
    private final List<Component> started = new ArrayList<>();
    /**
     * Whether the game ran at this object's last update.
     */
    private boolean startedRunning;
    /**
     * Editor helpers run with the object's components each frame but are never listed, saved,
     * cloned or sent over the network.
     */
    private final List<Component> ghosts = Collections.synchronizedList(new ArrayList<>());

    public transient GameObject preUpdateObject;
    public transient boolean preUpdateIsEditor;
    public transient boolean preUpdateIsActive;

    public ObjectComponents() {
    }

    public ObjectComponents(GameObject gameObject) {
        this.preUpdateObject = gameObject;
    }

    public List<Component> getComponentsList() {
        return components;
    }

    public int size() {
        return components.size();
    }

    public Component get(int index) {
        return components.get(index);
    }

    /**
     * The first component of the type, or null.
     */
    public Component findComponent(Component.Type type) {
        synchronized (components) {
            for (Component c : components) {
                if (c != null && c.getType() == type) return c;
            }
        }
        return null;
    }

    /**
     * The first component that is a clazz, or null.
     */
    public <T> T findComponent(Class<T> clazz) {
        synchronized (components) {
            for (Component c : components) {
                if (clazz.isInstance(c)) return clazz.cast(c);
            }
        }
        return null;
    }

    public List<Component> findComponents(Component.Type type) {
        List<Component> list = new LinkedList<>();
        synchronized (components) {
            for (Component c : components) {
                if (c != null && c.getType() == type) list.add(c);
            }
        }
        return list;
    }

    public void appendComponent(Component component) {
        if (component == null) return;
        components.add(component);
        if (preUpdateObject != null) component.onAddedToObject(preUpdateObject, false);
        for (ComponentChangeListener l : new ArrayList<>(listeners)) l.onAdded(component);
    }

    public boolean removeComponent(Component component) {
        boolean removed = components.remove(component);
        started.remove(component);
        if (removed) {
            Engine.removeParallelComponent(component);
            if (preUpdateObject != null) component.onRemovedFromObject(preUpdateObject, false);
            for (ComponentChangeListener l : new ArrayList<>(listeners)) l.onRemoved(component);
        }
        return removed;
    }

    public void removeNulls() {
        components.removeAll(Collections.singleton(null));
    }

    public void addComponentChangeListener(ComponentChangeListener listener) {
        listeners.add(listener);
    }

    public void removeComponentChangeListener(ComponentChangeListener listener) {
        listeners.remove(listener);
    }

    public void callFunction(Object values, String functionName) {
        for (Component c : snapshot()) {
            if (c != null && c.enabled) c.callFunction(functionName, values);
        }
    }

    private List<Component> snapshot() {
        synchronized (components) {
            return new ArrayList<>(components);
        }
    }

    /**
     * The components the frame loop runs: the listed ones, then the ghosts.
     */
    private List<Component> frameSnapshot() {
        List<Component> list = snapshot();
        synchronized (ghosts) {
            list.addAll(ghosts);
        }
        return list;
    }

    public void addGhost(Component component) {
        if (!ghosts.contains(component)) ghosts.add(component);
    }

    public void removeGhost(Component component) {
        ghosts.remove(component);
        if (started.remove(component)) Engine.removeParallelComponent(component);
    }

    // ---- frame loop ----
    public void preUpdate(boolean isEditor) {
        preUpdateIsEditor = isEditor;
        preUpdateIsActive = true;
    }

    public void disabledPreUpdate(boolean isEditor) {
        preUpdateIsEditor = isEditor;
        preUpdateIsActive = false;
    }

    public void update() {
        Engine engine = Core.engine;
        Context context = Core.getContext();
        // Pressing play starts the world's components again: on the game's first frame those
        // started while editing get start once more, in place of their update.
        boolean running = GameController.isRunning();
        boolean restart = running && !startedRunning && !preUpdateIsEditor;
        startedRunning = running;
        for (Component c : frameSnapshot()) {
            if (c == null) continue;
            if (!c.enabled) {
                c.disabledUpdate(preUpdateObject, engine, context, preUpdateIsEditor);
            } else if (!started.contains(c)) {
                started.add(c);
                // From its start on, the component also takes part in the engine's parallel pass.
                Engine.addParallelComponent(c);
                c.start(preUpdateObject, engine, context, preUpdateIsEditor);
            } else if (restart) {
                c.start(preUpdateObject, engine, context, preUpdateIsEditor);
            } else {
                c.update(preUpdateObject, engine, context, preUpdateIsEditor);
            }
        }
    }

    public void disabledUpdate() {
        Engine engine = Core.engine;
        Context context = Core.getContext();
        for (Component c : frameSnapshot()) {
            if (c != null) c.disabledUpdate(preUpdateObject, engine, context, preUpdateIsEditor);
        }
    }

    /**
     * After every object has updated.
     */
    public void posUpdate() {
        for (Component c : frameSnapshot()) {
            if (c == null) continue;
            c.gameObject = preUpdateObject;
            if (c.enabled && preUpdateIsActive) c.posUpdate(preUpdateObject, preUpdateIsEditor);
        }
    }

    public void turnGarbage(Engine engine, Context context) {
        for (Component c : snapshot()) {
            if (c != null) c.turnGarbage(engine, context);
        }
        components.clear();
        for (Component c : started) Engine.removeParallelComponent(c);
        started.clear();
    }

    public void reloadFilesPaths(BuildDictionary dictionary) {
        for (Component c : snapshot()) {
            if (c != null) c.reloadFilesPaths(dictionary);
        }
    }

    public ObjectComponents clone(Engine engine, Context context) {
        ObjectComponents copy = new ObjectComponents();
        for (Component c : snapshot()) {
            if (c != null) copy.components.add(c.clone(engine, context));
        }
        return copy;
    }

    /**
     * Adds one Component packet per component for MPSync to broadcast: the owner's instance guid
     * (oguid), the component's network guid (cguid) and its network payload (co), the fields the
     * receiving MPSync reads. Components marked ignoreNetwork, and the sending MPSync itself, stay
     * local.
     */
    public ArrayList<Packet> networkSerialize(ArrayList<Packet> packets, MPSync sync, GameObject gameObject) {
        for (Component c : snapshot()) {
            if (c == null || c.ignoreNetwork || c == sync) continue;
            JsonObject o = new JsonObject();
            o.addProperty("oguid", gameObject.getGuid().getINSTANCE_GUID());
            o.addProperty("cguid", c.getComponentNetworkGUID());
            o.addProperty("co", c.networkSerialize(Core.getContext()).toString());
            Packet packet = sync.newPacket(Packet.Type.Component);
            packet.setData(o.toString());
            packets.add(packet);
        }
        return packets;
    }

    // ---- files ----
    public JsonElement serialize(Context context) {
        JsonArray array = new JsonArray();
        for (Component c : snapshot()) {
            if (c != null) array.add(c.serialize(context));
        }
        JsonObject object = new JsonObject();
        object.add(COMPONENTS_KEY, array);
        return object;
    }

    /**
     * Components whose class is no longer known are left out.
     */
    public static ObjectComponents deserialize(String json) {
        ObjectComponents objectComponents = new ObjectComponents();
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        if (object.has(COMPONENTS_KEY)) {
            for (JsonElement e : object.getAsJsonArray(COMPONENTS_KEY)) {
                Component c = Component.deserialize(e);
                if (c != null) objectComponents.components.add(c);
            }
        }
        return objectComponents;
    }
}
