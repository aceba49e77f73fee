/*
 * Casts a ray against the meshes of all loaded voxel chunks through an AsyncTask and reports the
 * nearest hit. The background part of traceLaser tests each chunk in parallel through
 * traceOnChunk, gathers hits into a shared list and picks the closest; its onEngine part passes
 * the hit, or null, to the LaserListener. traceOnChunk skips chunks whose four corners all fail
 * the reach test and traces the rest against their active vertex data.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.TerrainSystem;

import com.valrerix.engine.Engines.Engine.AsyncTask.AsyncTask;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller.ChunkController;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**Laser Sistema do terreno, raycast em chunk
 */
public class VoxelLaser {

    //TRACE -----------------------------------------------------------------------------------------------------------
    //STREAM DATA
    public static class LaserStreamData {
        public Ray ray;
        /**
         * Filled from several worker threads at once, so every add must hold the list's lock.
         */
        public final List<LaserHit> hits = new ArrayList<>();
    }
    //THREAD LOCALS
    private static final ThreadLocal<Vector3> originTL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    // TRACING -------------------------------------------------------------------------------------------------------

    /**Emite um laser na diraçao e posição
     * @param pos Position {@link Vector3}
     * @param dir Direçao {@link Vector3}
     * @param length Maximo de distancia de o laser pode tentar dar hit
     * @param listener {@link LaserListener}
     */
    public static void traceLaser(Vector3 pos, Vector3 dir, float length, LaserListener listener) {
        new AsyncTask(new AsyncTask.Listener() {
            @Override
            public Object onBackground(Object param) {
                LaserStreamData data = new LaserStreamData();
                data.ray = new Ray(pos, dir, length);
                data.hits.clear();

                // Chunks are taken by index from ChunkController; ones not ready or without an
                // active vertex are skipped.
                IntStream.range(0, ChunkController.chunkCount()).parallel().forEach(i -> {
                    VoxelChunk chunk = ChunkController.chunkAt(i);
                    if (chunk == null || !chunk.isReady()) return;

                    Vertex vertex = chunk.activeVertex;
                    if (vertex == null) return;

                    LaserHit hit = traceOnChunk(data, chunk, vertex);
                    if (hit != null) {
                        synchronized (data.hits) {
                            data.hits.add(hit);
                        }
                    }
                });

                // With no hits the background part returns null instead of a LaserHit.
                if (data.hits.isEmpty()) return null;

                //FIND BEST -----------------------------------------------------------------
                LaserHit best = data.hits.get(0);
                // Because the test is <=, a later hit at equal distance replaces the earlier one,
                // so ties resolve by list order, which depends on thread timing.
                for (int i = 1; i < data.hits.size(); i++) {
                    LaserHit hit = data.hits.get(i);
                    if (!(hit.getDistance() <= best.getDistance()))
                    continue;
                    else
                        best = hit;

                }

                return best;
            }

            @Override
            public void onEngine(Object param) {
                // A non-null param is cast to LaserHit before being passed on; null is passed
                // through as is.
                if (param != null)
                {
                    LaserHit data = (LaserHit) param;
                    listener.onFinish(data);
                }
                else
                {
                    listener.onFinish(null);
                }
            }
        });

    }

    /**
     * Faz o trace em um chunk especifico
     * @param data Dados encapsulados
     * @param chunk Chuck {@link VoxelChunk}
     * @param vertex Vertex {@link Vertex}
     * @return {@link LaserHit}
     */
    public static LaserHit traceOnChunk(LaserStreamData data, VoxelChunk chunk, Vertex vertex)
    {
        Vector3 test = originTL.get();
        test.set(data.ray.getRayDirection().getOrigin());
        // The origin is flattened to y 0 so the reach test below works in the horizontal x z
        // plane.
        test.setY(0);

        chunk.gameObject.transform.globalSqrtDistance(test);

        // Reach is the ray length plus one chunk width, squared; a 10 long ray on a 16 wide chunk
        // gives 26 squared, 676.
        float totalDist = data.ray.getDistance() + chunk.getWidth();
        totalDist *= totalDist;

        //Todos os 4 vertices do canto do objeto para garanitr que o ray esteja contido pelo menos em um
        final boolean testachunkWay = Vector2.sqrtLength(chunk.gameObject.transform.getGlobalPositionX() - test.getX(),  chunk.gameObject.transform.getGlobalPositionZ() - test.getZ()) >= totalDist;
        final boolean testachunkWay2 = testachunkWay && Vector2.sqrtLength(chunk.gameObject.transform.getGlobalPositionX() + chunk.getWidth() - test.getX(),  chunk.gameObject.transform.getGlobalPositionZ() - test.getZ()) >= totalDist;
        final boolean testachunkWay3 = testachunkWay2 && Vector2.sqrtLength(chunk.gameObject.transform.getGlobalPositionX() - test.getX(),  chunk.gameObject.transform.getGlobalPositionZ() + chunk.getWidth() - test.getZ()) >= totalDist;
        final boolean testachunkWay4 = testachunkWay3 && Vector2.sqrtLength(chunk.gameObject.transform.getGlobalPositionX() + chunk.getWidth() - test.getX(),  chunk.gameObject.transform.getGlobalPositionZ() + chunk.getWidth() - test.getZ()) >= totalDist;

        // && binds tighter than ||, so the chunk is skipped when all four corner tests pass, or
        // when the vertex lacks vertices or triangles.
        if ((testachunkWay &&
         testachunkWay2 &&
         testachunkWay3 &&
          testachunkWay4 ||

        vertex.getVertices() == null || vertex.getTriangles() == null))
            return null;

        try {
            // ClosestPoint mode asks the mesh for its nearest hit; a NullPointerException raised
            // during the trace is caught and the chunk then gives no hit.
            LaserHit hit = vertex.traceRay(chunk.gameObject.transform, data.ray, JAVARuntime.Vertex.RayMode.ClosestPoint);
            if (hit != null) {
                // Tags the hit with the chunk's game object so the listener can tell which chunk
                // was struck.
                hit.setGameObject(chunk.gameObject);
                return hit;
            }
        }
        catch (NullPointerException ignored){

        }

        return null;
    }

    //EVENTS ------------------------------------------------------------------------------------------------------
    public interface LaserListener {
        void onFinish(LaserHit hit);
    }

}
