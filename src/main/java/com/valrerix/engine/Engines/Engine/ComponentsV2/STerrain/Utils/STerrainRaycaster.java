/*
 * Finds where a ray first meets a terrain heightfield by marching it in fixed steps. traceRay
 * moves the ray into the terrain's frame by subtracting only the terrain's global position. It
 * then steps the ray until its X and Z fall inside the [0,1] footprint, and keeps stepping until
 * the sampled height reaches the ray's Y. The helper turns a footprint fraction into a heightmap
 * cell, and per-thread scratch vectors keep each call free of allocation.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils;

import JAVARuntime.Material;
import JAVARuntime.ModelRenderer;
import JAVARuntime.SpatialObject;
import JAVARuntime.Vertex;

import app.terrain.buffer.HeightData;

import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class STerrainRaycaster {
    /**
     * Scratch vectors, one per thread, reused by every traceRay call on that thread; each call
     * overwrites them, so they hold nothing meaningful between calls.
     */
    private static final ThreadLocal<Vector3> terrainGPTL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    private static final ThreadLocal<Vector3> localOriginTL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    private static final ThreadLocal<Vector3> localDirTL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * Returns true and writes the world-space hit into out. Returns false when the terrain has no
     * data, when the ray never enters the footprint or leaves it, or when it points straight up
     * above the surface. The hit is the first sampled point at or below the terrain, so its
     * accuracy is one step.
     */
    public static boolean traceRay(Vector3 origin, Vector3 direction, STerrain terrain, Vector3 out) {
        if (!terrain.hasTerrainData()) return false;

        Vector3 terrainGP = terrain.gameObject.transform.getGlobalPosition(terrainGPTL.get());

        final HeightData heightmap = terrain.getHeightmap();
        final float textureWidth = terrain.width;
        final float resolution = terrain.resolution;
        final float height = terrain.maxHeight;

        // Valor constante para o passo máximo entre os vértices
        final float maxStepLength = textureWidth / resolution;

        Vector3 localOrigin = localOriginTL.get();
        Vector3 localDir = localDirTL.get();

        // Move a origin para o espaço do terrain
        localOrigin.set(origin);
        localOrigin.subLocal(terrainGP);

        localDir.set(direction);
        localDir.normalizeLocal();

        // u and v are the origin's fraction of the footprint: with width 100, a local X of -5
        // gives u = -0.05, and resolution 50 makes each step 100 / 50 = 2 units along the
        // normalized direction.
        float u = localOrigin.getX() / textureWidth;
        float v = localOrigin.getZ() / textureWidth;

        float lastU, lastV;

        // Each of these loops pushes the ray toward the footprint along one axis. If a step fails
        // to move that coordinate toward the range, or jumps past the far side, the ray misses and
        // false is returned; a zero X direction while u < 0 fails on the first step. Later loops
        // don't re-check earlier axes, and the marching loop breaks if either one is out of range.
        while (u < 0) {
            localOrigin.addLocal(localDir, maxStepLength);

            lastU = u;
            u = localOrigin.getX() / textureWidth;
            if (u <= lastU) return false;
            else if (u > 1) return false;

            v = localOrigin.getZ() / textureWidth;
        }
        while (v < 0) {
            localOrigin.addLocal(localDir, maxStepLength);

            lastV = v;
            v = localOrigin.getZ() / textureWidth;
            if (v <= lastV) return false;
            else if (v > 1) return false;

            u = localOrigin.getX() / textureWidth;
        }
        while (u > 1) {
            localOrigin.addLocal(localDir, maxStepLength);

            lastU = u;
            u = localOrigin.getX() / textureWidth;
            if (u >= lastU) return false;
            else if (u < 0) return false;

            v = localOrigin.getZ() / textureWidth;
        }
        while (v > 1) {
            localOrigin.addLocal(localDir, maxStepLength);

            lastV = v;
            v = localOrigin.getZ() / textureWidth;
            if (v >= lastV) return false;
            else if (v < 0) return false;

            u = localOrigin.getX() / textureWidth;
        }

        // While the ray is above the sampled height it advances one step; once it is at or under
        // it, the hit takes the terrain height h rather than the ray's Y and is moved back to
        // world space.
        do {
            u = localOrigin.getX() / textureWidth;
            v = localOrigin.getZ() / textureWidth;

            if (u < 0 || u > 1) break;
            else if (v < 0 || v > 1) break;

            float h = getHeightInPercentage(heightmap, resolution, u, v) * height;
            if (h < localOrigin.getY()) {
                // A ray pointing straight up, or with zero direction, keeps the same u and v
                // forever, so without this break the loop would never end.
                if (localDir.getX() == 0 && localDir.getZ() == 0 && localDir.getY() >= 0) break;
                localOrigin.addLocal(localDir, maxStepLength);
                continue;
            } else {
                out.set(u * textureWidth, h, v * textureWidth);
                out.addLocal(terrainGP);
                return true;
            }
        } while (true);


        return false;
    }

    /**
     * Truncates the fraction to a cell index in 0..resolution-1: with resolution 50, u = 0.5 gives
     * 24.5, read as column 24. traceRay scales the returned value by maxHeight.
     */
    private static float getHeightInPercentage(HeightData table, float resolution, float u, float v) {
        float mult = (resolution - 1f);
        return table.getHeightQuick((int) (u * mult), (int) (v * mult));
    }

    /**
     * Creates a spatial object with a fixed name, a renderer using the given material and
     * primitive mesh, transform state 1 and the given position.
     */
    private static void spawnObject(Material material, Vector3 position, int primitive) {
        SpatialObject spatialObject = new SpatialObject("aa");

        ModelRenderer modelRenderer = new ModelRenderer();
        modelRenderer.setMaterial(material);
        modelRenderer.setVertex(Vertex.loadPrimitive(primitive));

        spatialObject.addComponent(modelRenderer);
        spatialObject.getTransform().setState(1);
        spatialObject.getTransform().getPosition().instance.set(position);
    }
}
