package app.branevan;

import android.util.Log;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Time;

import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;

import com.valrerix.engine.Engines.Engine.BraneVan.MeshReference;
import com.valrerix.engine.Engines.Engine.BraneVan.NavData;
import com.valrerix.engine.Engines.Engine.BraneVan.NavAgent;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static state for managing navigation mesh generation and updates.
 * <p>
 * This class keeps the registered {@link MeshReference} sources and the
 * {@link NavData} state of every {@link NavAgent}. When the collider set
 * changes, the mesh is rebuilt and baked on a background task.
 * </p>
 *
 * <p><b>Responsibilities:</b></p>
 * <ul>
 *   <li>Maintain lists of geometry sources (colliders) and active agents.</li>
 *   <li>Schedule asynchronous mesh rebuilds when the collider set changes.</li>
 *   <li>Update and distribute the resulting mesh to agent states.</li>
 * </ul>
 *
 * <p>Atomic flags (dirty, rebuild, busy) coordinate the scheduled work.</p>
 *
 * @see MeshReference
 * @see NavData
 * @see NavAgent
 */
public class BraneVanManager {

    /** Current navigation mesh. May be null if no valid geometry exists. */
    public static List<MeshReference> braneVan;

    /** Logging tag used for debug output. */
    public static final String TAG = "BraneVan";

    /** Controls debug logging output. */
    public static boolean enabled = false;

    /** List of currently registered collider builders (mesh sources). */
    public static final List<MeshReference> builders = new ArrayList<>();

    /** Pending collider builders queued for addition. */
    public static final List<MeshReference> addedBuilders = new ArrayList<>();

    /** Pending collider builders queued for removal. */
    public static final List<MeshReference> removedBuilders = new ArrayList<>();

    /** All agents currently known to the manager. */
    public static final List<NavAgent> agents = new ArrayList<>();

    /** Baking states associated with each agent. */
    public static final List<NavData> agentStates = new ArrayList<>();

    /** Mapping from agent -> baking state for quick lookup. */
    public static final Map<NavAgent, NavData> stateByAgent = new HashMap<>();

    /** Newly created states awaiting integration into {@link #agentStates}. */
    public static final List<NavData> newStates = new ArrayList<>();

    /** Agents marked for removal from {@link #agents} and {@link #agentStates}. */
    public static final List<NavAgent> removedAgents = new ArrayList<>();

    // --- Atomic flags for cross-thread coordination ---

    /** Indicates that navigation mesh data is outdated and should be updated. */
    public static final AtomicBoolean dirtyFlag = new AtomicBoolean();

    /** Indicates that the navigation mesh should be rebuilt from scratch. */
    public static final AtomicBoolean rebuildFlag = new AtomicBoolean();

    /** Indicates whether a background task is currently executing. */
    public static final AtomicBoolean busyFlag = new AtomicBoolean();

    // onWorldTick runs once a frame from Engine.worldBraneVan (WorldBraneVan.update).

    // Debug log, written only when enabled
    public static void log(Class clazz, String message) {
        if (enabled)
            Log.d(TAG, clazz.getSimpleName() + ": " + message);
    }

    /**
     * Adds a collider builder to the queue of new builders.
     * Access to {@link #addedBuilders} is synchronized.
     *
     * <p>The builder is added to {@link #addedBuilders} to be processed in the next update cycle,
     * allowing the generation of the navigation mesh (BraneVan) to consider this new element.</p>
     *
     * @param cb The {@link MeshReference} to be added to the queue.
     */
    public static void queueBuilder(MeshReference cb) {
        // queueBuilder may be called from another thread; flushBuilders takes the same lock before
        // moving these entries.
        synchronized (addedBuilders) {
            addedBuilders.add(cb);
        }
    }

    /**
     * Queues a {@link MeshReference} for removal by adding it to the {@code removedBuilders} collection.
     * <p>
     * Access to the {@code removedBuilders} collection is synchronized.
     * </p>
     *
     * @param cb The {@link MeshReference} to be removed.
     */
    public static void queueRemoval(MeshReference cb) {
        // Shares its lock with removeStaleBuilders, which drains this list.
        synchronized (removedBuilders) {
            removedBuilders.add(cb);
        }
    }

    /**
     * Monitors changes in the collider collection, scheduling asynchronous BraneVan and baking updates.
     * Called through the registered update callback.
     */
    public static void onWorldTick() {
        World world = WorldController.loadedWorld;
        if (world != null) {
            if (world.getBraneVanSettings() != null) {
                // Builders are flushed before the stale sweep, so an entry added without a
                // collider is dropped on the same tick.
                flushBuilders();  // Process pending builder additions
                removeStaleBuilders(); // Clean up collider-less builders

                // Agents are synced before flushStates, so states created for new agents join
                // agentStates on the same tick.
                syncAgents(); // Synchronize agent list
                removeStaleAgents(); // Cleanup agents not in world

                flushStates(); // Add new agent state baking tasks

                // Schedule background work if dirty & not busy
                if (dirtyFlag.get() && getBusyFlag().compareAndSet(false, true)) {
                    // Cleared only after busy is claimed; a dirty mark set while the task runs
                    // survives and gets its own pass once busy is released.
                    dirtyFlag.set(false);

                    // While busyFlag is set, every flush, sync and sweep step skips, so the
                    // background task alone touches builders, agents and agentStates.
                    HyperThread.execute(() -> {
                        runAsyncUpdate();
                    });
                }
            }
        }
    }

    /**
     * Executes an update of the BraneVan and its agents.
     * Scheduled on a background task by {@link #onWorldTick()}.
     */
    public static void runAsyncUpdate() {
        update();
    }

    /**
     * Sets the navigation mesh to be used.
     *
     * @param mesh The {@link MeshReference} list the navigation mesh is built from.
     * @return Returns the same list that was set.
     */
    public static List<MeshReference> setBraneVan(List<MeshReference> mesh) {
        braneVan = mesh;

        return braneVan;
    }

    /**
     * Returns the busy flag, which indicates whether the BraneVan or agent operations are in progress.
     *
     * @return The {@code AtomicBoolean} representing the busy state.
     */
    public static AtomicBoolean getBusyFlag() {
        return busyFlag;
    }

    /**
     * Rebuilds the BraneVan when requested and bakes it into each agent's state,
     * or resets the states when no mesh is available.
     */
    public static void update() {
        // braneVan is read once; the whole pass works on this copy even if the field changes
        // meanwhile.
        List<MeshReference> mesh = braneVan;

        // Rebuild BraneVan if the rebuildFlag is set or no mesh exists
        if (rebuildFlag.compareAndSet(true, false) || mesh == null) {
            // Also reached when no mesh exists yet. With no builders the result is null, and agent
            // states are reset below instead of baked.
            if (!builders.isEmpty()) {
                mesh = new ArrayList<>(builders);
            } else {
                mesh = null;
            }
        }

        // Bake geometry data for each agent if there are agents
        if (!agents.isEmpty()) {
            if (mesh != null) {
                for (int i = 0; i < agentStates.size(); i++) {
                    NavData state = agentStates.get(i);
                    // A failing bake is printed and skipped so the remaining states are still
                    // baked.
                    try {
                        state.bake(mesh);  // Perform geometry baking
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Reset states if no valid mesh is present
                for (int i = 0; i < agentStates.size(); i++) {
                    NavData state = agentStates.get(i);
                    state.reset();
                }
            }
        }

        // Copied into an effectively final local so the posted runnable can capture it.
        List<MeshReference> result = mesh;


        // Set the new BraneVan and mark the system as not busy
        Engine.postOnEngine(new JAVARuntime.Runnable() {
            @Override
            public void run() {
                // The mesh is published before busy is cleared, so the next scheduled pass starts
                // from the new mesh.
                setBraneVan(result);
                getBusyFlag().set(false);
            }
        });
    }

    /**
     * rebuildFlag is set first, so a pass scheduled on dirtyFlag also finds the rebuild request.
     */
    public static void requestRebuild() {
        rebuildFlag.set(true);
        dirtyFlag.set(true);
    }

    /**
     * Retrieves or creates a {@link NavData} for the given {@link NavAgent}.
     * <p>
     * This method first checks if a {@link NavData} already exists for the given {@link NavAgent}.
     * If so, it returns the existing state. If not, it creates a new {@link NavData}, adds it to
     * the {@code newStates} collection, and returns the newly created state.
     * </p>
     *
     * @param agent The {@link NavAgent} for which to retrieve or create a {@link NavData}.
     * @return The existing {@link NavData} if it exists, or a newly created one.
     */
    public static NavData getOrCreateState(NavAgent agent) {
        // Check if an existing state exists for the agent
        NavData existing = stateByAgent.get(agent);
        // Only states already flushed are found here; a second call before flushStates creates
        // another state, and flushStates keeps the first one per agent.
        if (existing != null)
            return existing;

        // Create a new state and add it to the "newStates" collection
        NavData state = new NavData(agent);
        newStates.add(state);

        return state;
    }

    // Only reads the busy flag; no throttling is performed
    public static void throttle() {
        if (Time.getUnscaledDeltaTime() * 1000 <= 30)
            return;

        busyFlag.get();
    }

    /**
     * Syncs the agent list to ensure all agents are added and their states are created.
     * This ensures that new agents are tracked and appropriate baking states are established.
     */
    public static void syncAgents() {
        if (!getBusyFlag().get()) {
            // Ensure agents are added and their states are created
            List<NavAgent> list = WorldController.loadedWorld.getBraneVanSettings().agentList;
            for (int i = 0; i < list.size(); i++) {
                NavAgent agent = list.get(i);
                if (agent != null) {
                    // Check if the agent is already added
                    boolean added = false;
                    for (int j = 0; j < agents.size(); j++) {
                        // Compared by identity, not equals.
                        if (agents.get(j) == agent) {
                            added = true;
                            break;
                        }
                    }

                    // If the agent isn't already added, add it and create the state
                    if (!added) {
                        agents.add(agent);

                        // The state becomes visible to update only after flushStates moves it into
                        // agentStates.
                        getOrCreateState(agent);
                    }
                }
            }
        }
    }

    /**
     * Moves pending collider builders to the main list.
     * Access to {@code addedBuilders} is synchronized. The transfer only happens when
     * the busy flag is not set; it then marks the BraneVan as dirty and requests a rebuild.
     */
    public static void flushBuilders() {
        // The busy check is made under the lock, so pending entries stay queued until the
        // background task finishes.
        synchronized (addedBuilders) {
            // Check if there are colliders to be processed and if the thread is not busy
            if (!addedBuilders.isEmpty() && !getBusyFlag().get()) {
                // Set flags to indicate that the BraneVan needs to be updated and the mesh invalidated
                dirtyFlag.set(true);
                rebuildFlag.set(true);

                // Add all pending builders to the main collection
                builders.addAll(addedBuilders);

                // Cleared inside the lock so an entry queued between addAll and clear is not lost.
                addedBuilders.clear(); // Clean the list of pending builders
            }
        }
    }

    /**
     * Adds new navigation states (newStates) to the agentStates list, avoiding duplicate states.
     * Access to the newStates list is synchronized.
     */
    @SuppressWarnings("DataFlowIssue")
    public static void flushStates() {
        synchronized (newStates) {
            // Only flush states if there are new states and no busy status
            if (!newStates.isEmpty() && !getBusyFlag().get()) {
                for (int i = 0; i < newStates.size(); i++) {
                    NavData navState = newStates.get(i);

                    // Avoid adding duplicate states
                    if (navState != null) {
                        // Keeps at most one state per agent; a later duplicate is dropped when
                        // newStates is cleared.
                        NavData existing = stateByAgent.get(navState.navAgent);

                        if (existing == null) {
                            agentStates.add(navState);
                            stateByAgent.put(navState.navAgent, navState);
                            // A new agent's state is baked on the next pass, though the mesh is unchanged.
                            if (!builders.isEmpty()) dirtyFlag.set(true);
                        }
                    }
                }

                // Clear the new states list after processing
                newStates.clear();
            }
        }
    }

    /**
     * Removes agents that are no longer in the world's agent list, together with their states.
     */
    @SuppressWarnings("DataFlowIssue")
    public static void removeStaleAgents() {
        // Skipped while busy, since the background task iterates agentStates.
        if (!getBusyFlag().get()) {
            // Identify stale agent states
            for (int i = 0; i < agents.size(); i++) {
                NavAgent agent = agents.get(i);
                boolean has = false;

                // Check if the agent is still present in the world
                for (int j = 0; j < WorldController.loadedWorld.getBraneVanSettings().agentList.size(); j++) {
                    // Identity comparison: an agent that is equal but not the same instance counts
                    // as gone.
                    if (agent == WorldController.loadedWorld.getBraneVanSettings().agentList.get(j)) {
                        has = true;
                        break;
                    }
                }

                // If the agent is no longer present, mark it as garbage
                if (!has) {
                    // garbage is set before the agent leaves the lists.
                    agent.garbage = true;
                    removedAgents.add(agent);
                }
            }

            // Remove stale states from agentStates list
            if (!removedAgents.isEmpty()) {
                for (int i = 0; i < removedAgents.size(); i++) {
                    NavAgent agent = removedAgents.get(i);

                    // Remove the agent from the agent list
                    agents.remove(agent);

                    // Remove the agent's navigation state
                    for (int j = 0; j < agentStates.size(); j++) {
                        NavData state = agentStates.get(j);

                        // Remove state if there's a match with the agent
                        if (state.navAgent == agent) {
                            // Only the first state for the agent is removed, and stateByAgent
                            // drops its entry with it.
                            agentStates.remove(state);
                            stateByAgent.remove(state.navAgent);
                            break;
                        }
                    }
                }

                // Emptied so the next sweep starts from a clean list.
                removedAgents.clear();
            }
        }
    }

    /**
     * Hook for a removed agent; does nothing.
     *
     * @param agent The NavAgent that has been removed.
     */
    public static void onAgentRemoved(NavAgent agent) {
    }

    /**
     * Removes collider builders that no longer have a valid collider.
     * Access to the removedBuilders list is synchronized. When not busy, builders without
     * an attached collider are marked for removal and then removed from the builder list.
     *
     * <p>
     * Removing builders marks the BraneVan as dirty and requests a rebuild.
     * </p>
     */
    public static void removeStaleBuilders() {
        synchronized (removedBuilders) {
            // Identify builders that do not have an attached collider and mark them for removal
            if (!getBusyFlag().get()) {
                for (int i = 0; i < builders.size(); i++) {
                    MeshReference builder = builders.get(i);

                    // Check if the builder is valid and does not have a collider
                    if (builder != null && !builder.validate()) {
                        // Entries queued through queueRemoval are removed together with these;
                        // null entries in builders are kept.
                        removedBuilders.add(builder);
                    }
                }

                // If there are builders to remove, remove them from the main list and invalidate the BraneVan
                if (!removedBuilders.isEmpty()) {
                    // Each queued entry removes one occurrence from builders; an entry not present
                    // is ignored.
                    for (int i = 0; i < removedBuilders.size(); i++) {
                        MeshReference builder = removedBuilders.get(i);

                        // Remove the builder from the main list
                        builders.remove(builder);
                    }

                    // Signal that the BraneVan needs an update and the mesh should be rebuilt
                    rebuildFlag.set(true);
                    // Any queued removal, even of an entry that was not in builders, forces a full
                    // rebuild.
                    dirtyFlag.set(true);

                    removedBuilders.clear(); // Clean the list of removed builders
                }
            }
        }
    }
}
