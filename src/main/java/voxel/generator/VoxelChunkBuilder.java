/*
 * Finds the nearest ray hit across all chunks that VoxelChunkManager reports. buildClosestAsync
 * wraps the work in an EngineTask: onBackground tests every ready chunk in parallel through
 * findClosestHit, gathers hits in a shared BuildState and returns the closest or null, and
 * onEngine hands that value to the caller's ResultCallback. findClosestHit rejects chunks whose
 * corners all lie beyond the ray's reach before running the mesh raycast.
 */
package voxel.generator;

import com.valrerix.game.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import app.physics.RayQuery;
import app.physics.RaycastHit;

import tasks.EngineTask;

import voxel.VoxelChunkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.IntStream;

public class VoxelChunkBuilder {


    /**
     * Per-query state shared by all parallel workers; results must only be touched under the
     * list's own lock while workers run.
     */
    public static class BuildState {
        public RayQuery settings;
        public final List<RaycastHit> results = new ArrayList<>();
    }


    public interface ResultCallback {
        void onResult(RaycastHit result);
    }


    /**
     * One scratch vector per thread, so parallel workers never overwrite each other's origin copy;
     * it is reused across calls on the same thread.
     */
    public static final ThreadLocal<Vector3> THREAD_VECTOR = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public static void buildClosestAsync(Vector3 pos, Vector3 dir, float length, ResultCallback callback) {
        new EngineTask(new EngineTask.Listener() {

            @Override
            public Object onBackground(Object argument) {
                BuildState state = new BuildState();
                state.settings = new RayQuery(pos, dir, length);
                state.results.clear();

                int count = VoxelChunkManager.getChunkCount();
                // Once any worker hits an Error, this flag makes chunks not yet started return
                // early; ordinary Exceptions are only printed and drop just that chunk.
                final AtomicBoolean failed = new AtomicBoolean(false);

                IntStream.range(0, count).parallel().forEach(index -> {
                    try {
                        if (failed.get()) return;

                        VoxelChunk chunk = VoxelChunkManager.getChunk(index);
                        if (chunk == null || !chunk.isReady()) return;

                        Vertex vertex = chunk.vertex;
                        if (vertex == null) return;

                        RaycastHit result = findClosestHit(state, chunk, vertex);
                        if (result != null) {
                            // ArrayList is not thread-safe, so concurrent adds from the parallel
                            // stream are serialized on the list itself.
                            synchronized (state.results) {
                                state.results.add(result);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                        failed.set(true);
                    }
                });

                if (state.results.isEmpty()) return null;

                RaycastHit nearest = state.results.get(0);
                for (int i = 1; i < state.results.size(); i++) {
                    RaycastHit candidate = state.results.get(i);
                    // With <= a later entry wins ties, and entry order follows parallel
                    // completion, so among equal distances the chosen hit can vary; distances 3,
                    // 2, 2 pick the last 2.
                    if (candidate.getDistance() <= nearest.getDistance()) {
                        nearest = candidate;
                    }
                }
                return nearest;
            }

            @Override
            public void onEngine(Object argument) {
                if (argument != null) {
                    RaycastHit hit = (RaycastHit) argument;
                    callback.onResult(hit);

                } else {
                    callback.onResult(null);
                }
            }
        });
    }

    public static RaycastHit findClosestHit(BuildState state, VoxelChunk chunk, Vertex vertex) {
        Vector3 localPos = THREAD_VECTOR.get();
        localPos.copySet(state.settings.getData().getOrigin());
        // Only X and Z of this copy are read below, so the reach test is horizontal.
        localPos.setY(0);

        // Reach is ray length plus chunk width, squared to compare with squared distances without
        // a square root; length 10 and width 16 give r2 676, so a corner 20 units off on both axes
        // (800) is out of reach.
        float len = state.settings.getLength() + chunk.getWidth();
        float r2 = len * len;

        // Skip the chunk when all four of its corners are out of the ray's reach.
        boolean distanceCheck0 = Vector2.squaredMagnitudeOf(chunk.gameObject.transform.getPositionX() - localPos.getX(), chunk.gameObject.transform.getPositionZ() - localPos.getZ()) >= r2;
        // Each check includes the previous one, so the chain stops computing distances at the
        // first corner within reach.
        boolean distanceCheck1 = distanceCheck0 && Vector2.squaredMagnitudeOf(chunk.gameObject.transform.getPositionX() + chunk.getWidth() - localPos.getX(), chunk.gameObject.transform.getPositionZ() - localPos.getZ()) >= r2;
        boolean distanceCheck2 = distanceCheck1 && Vector2.squaredMagnitudeOf(chunk.gameObject.transform.getPositionX() - localPos.getX(), chunk.gameObject.transform.getPositionZ() + chunk.getWidth() - localPos.getZ()) >= r2;
        boolean distanceCheck3 = distanceCheck2 && Vector2.squaredMagnitudeOf(chunk.gameObject.transform.getPositionX() + chunk.getWidth() - localPos.getX(), chunk.gameObject.transform.getPositionZ() + chunk.getWidth() - localPos.getZ()) >= r2;
        if (distanceCheck0 && distanceCheck1 && distanceCheck2 && distanceCheck3) {
            return null;
        }

        if (vertex.getVertices() == null || vertex.getTriangles() == null) {
            return null;
        }

        try {
            // The hit is tagged with the chunk's game object so the caller can tell which chunk
            // was struck; a NullPointerException during the raycast counts as a miss.
            RaycastHit hit = vertex.raycast(chunk.gameObject.transform, state.settings, JAVARuntime.Vertex.RayMode.ClosestPoint);
            if (hit != null) {
                hit.setGameObject(chunk.gameObject);
                return hit;
            }
        } catch (NullPointerException ignored) {
        }
        return null;
    }

}
