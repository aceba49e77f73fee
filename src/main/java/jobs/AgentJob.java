package jobs;

/**
 * Common base of the engine's working objects (agents, bakers, poses, nodes, shader programs,
 * particle meshes, physics controllers). Subclasses that keep derived data override rebuild().
 */
public class AgentJob {

    /**
     * Recomputes the data this object derives from its state; the base keeps none.
     */
    public void rebuild() {
    }
}
