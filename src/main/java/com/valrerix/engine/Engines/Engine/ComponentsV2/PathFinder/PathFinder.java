package com.valrerix.engine.Engines.Engine.ComponentsV2.PathFinder;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Engines.Engine.BraneVan.NavData;
import com.valrerix.engine.Engines.Engine.BraneVan.Path;
import com.valrerix.engine.Engines.Engine.ComponentUtils.DefaultObjectReferenceInspectorListener;
import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import java.util.LinkedList;
import java.util.List;

import app.branevan.BraneVanManager;

/**
 * Finds a path over the world's nav mesh (the first agent's) from its object to the target object
 * while the game runs. Each frame it queues a search on AsyncPathFinder, keeps the last path found
 * and turns its object toward the path's next corner, so an AI that walks its object forward (the
 * enemy AI) follows the path.
 */
public class PathFinder extends Component {
    public static final String NAME = "PathFinder";

    /**
     * The size of the box around each end in which the nearest nav mesh polygon is searched.
     */
    public static final float SEARCH_RANGE = 4;

    @Expose
    public ObjectReference target = new ObjectReference();

    private transient volatile Path path;
    private transient volatile NavData requestData;
    private transient volatile Vector3 requestFrom, requestTo;

    /**
     * One search of this component at a time: AsyncPathFinder keeps an item only once while it waits.
     */
    private final transient Queue search = new Queue() {
        @Override
        public void run() {
            path = requestData.findPath(requestFrom, requestTo, SEARCH_RANGE);
        }
    };

    public PathFinder() {
        super(NAME);
    }

    @Override
    public void update(GameObject gameObject, boolean editor) {
        super.update(gameObject, editor);
        if (!GameController.isRunning()) return;
        if (target == null || !target.isValid()) {
            path = null;
            return;
        }
        NavData data = navData();
        if (data == null) return;

        requestData = data;
        requestFrom = gameObject.transform.getGlobalPosition();
        requestTo = target.getGameObject().transform.getGlobalPosition();
        AsyncPathFinder.addQueue(search);

        Path p = path;
        if (p != null && p.pointCount() > 1) {
            // The first point is where the search started; the next one is the corner to walk to.
            Vector3 next = p.pointAt(1).clone();
            next.y = gameObject.transform.getPosition().y;
            gameObject.transform.lookTo(next);
        }
    }

    /**
     * The baked nav mesh of the world's first agent; null while there is none.
     */
    private static NavData navData() {
        if (WorldController.loadedWorld == null || WorldController.loadedWorld.getBraneVanSettings() == null) return null;
        List agents = WorldController.loadedWorld.getBraneVanSettings().agentList;
        if (agents.isEmpty()) return null;
        return BraneVanManager.stateByAgent.get(agents.get(0));
    }

    public void setTarget(GameObject target) {
        if (this.target == null) this.target = new ObjectReference();
        this.target.setGameObject(target);
    }

    public boolean hasPath() {
        Path p = path;
        return p != null && p.pointCount() > 0;
    }

    /**
     * The length of the rest of the path: from the object to the next corner and on to the path's
     * end. 0 without a path.
     */
    public float getDistanceToTarget() {
        Path p = path;
        if (p == null || p.pointCount() == 0 || gameObject == null) return 0;
        Vector3 from = gameObject.transform.getGlobalPosition();
        float distance = 0;
        for (int i = Math.min(1, p.pointCount() - 1); i < p.pointCount(); i++) {
            distance += (float) from.distanceTo(p.pointAt(i));
            from = p.pointAt(i);
        }
        return distance;
    }

    @Override
    public Type getComponentType() {
        return Type.PathFinder;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        if (context == null) return list;
        if (target == null) target = new ObjectReference();
        list.add(EntryUtils.createObjectReference("Target", target, new DefaultObjectReferenceInspectorListener()));
        return list;
    }
}
