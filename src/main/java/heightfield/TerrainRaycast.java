package heightfield;

import app.physics.RaycastHit;

import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * Ray against a terrain's heightfield: the ray is marched in half-cell steps across the terrain
 * square and the first crossing of the surface is refined by bisection. Only crossings from above
 * count, unless backSide is set. Returns null when the ray misses.
 */
public final class TerrainRaycast {

    private TerrainRaycast() {
    }

    /**
     * A maxDistance of 0 or below means the whole terrain is searched.
     */
    public static RaycastHit cast(Vector3 origin, Vector3 direction, STerrain terrain, boolean backSide, float maxDistance) {
        float len = (float) Math.sqrt(direction.getX() * direction.getX() + direction.getY() * direction.getY() + direction.getZ() * direction.getZ());
        if (len == 0f || terrain.gameObject == null) return null;
        float dx = direction.getX() / len, dy = direction.getY() / len, dz = direction.getZ() / len;

        float step = Math.max(terrain.width / Math.max(1, terrain.resolution), 0.01f) * 0.5f;
        Vector3 position = terrain.gameObject.transform.getPosition();
        float reach = (terrain.width + terrain.maxHeight) * 2f
                + Math.abs(origin.getX() - position.getX()) + Math.abs(origin.getY() - position.getY()) + Math.abs(origin.getZ() - position.getZ());
        float limit = maxDistance > 0 ? maxDistance : reach;

        Vector3 p = new Vector3();
        float lastT = -1f, lastDiff = 0f;
        for (float t = 0f; t <= limit; t += step) {
            float diff = heightDiff(origin, dx, dy, dz, t, terrain, p);
            if (Float.isNaN(diff)) {
                lastT = -1f;
                continue;
            }
            if (lastT >= 0f && ((lastDiff > 0f && diff <= 0f) || (backSide && lastDiff < 0f && diff >= 0f))) {
                float a = lastT, b = t;
                for (int i = 0; i < 16; i++) {
                    float m = (a + b) * 0.5f;
                    float dm = heightDiff(origin, dx, dy, dz, m, terrain, p);
                    if (Float.isNaN(dm) || (dm > 0f) == (lastDiff > 0f)) a = m;
                    else b = m;
                }
                return hit(origin, dx, dy, dz, b, terrain, step);
            }
            lastT = t;
            lastDiff = diff;
        }
        return null;
    }

    /**
     * Height of the ray point above the surface, or NaN outside the terrain square.
     */
    private static float heightDiff(Vector3 origin, float dx, float dy, float dz, float t, STerrain terrain, Vector3 p) {
        p.set(origin.getX() + dx * t, origin.getY() + dy * t, origin.getZ() + dz * t);
        if (!terrain.isPointInside(p)) return Float.NaN;
        return p.getY() - terrain.getWorldHeight(p);
    }

    private static RaycastHit hit(Vector3 origin, float dx, float dy, float dz, float t, STerrain terrain, float step) {
        RaycastHit hit = new RaycastHit();
        Vector3 point = new Vector3(origin.getX() + dx * t, 0f, origin.getZ() + dz * t);
        point.setY(terrain.getWorldHeight(point));
        hit.point = point;
        hit.distance = t;
        hit.gameObject = terrain.gameObject;
        hit.incident = new Vector3(dx, dy, dz);

        // Normal from the slopes on both axes, one step either side where the terrain reaches.
        float hx0 = heightOr(terrain, point.getX() - step, point.getZ(), point.getY());
        float hx1 = heightOr(terrain, point.getX() + step, point.getZ(), point.getY());
        float hz0 = heightOr(terrain, point.getX(), point.getZ() - step, point.getY());
        float hz1 = heightOr(terrain, point.getX(), point.getZ() + step, point.getY());
        float nx = hx0 - hx1, ny = 2f * step, nz = hz0 - hz1;
        float nl = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        hit.normal = new Vector3(nx / nl, ny / nl, nz / nl);

        float d = 2f * (dx * hit.normal.getX() + dy * hit.normal.getY() + dz * hit.normal.getZ());
        hit.reflection = new Vector3(dx - d * hit.normal.getX(), dy - d * hit.normal.getY(), dz - d * hit.normal.getZ());
        return hit;
    }

    private static float heightOr(STerrain terrain, float x, float z, float fallback) {
        Vector3 p = new Vector3(x, 0f, z);
        return terrain.isPointInside(p) ? terrain.getWorldHeight(p) : fallback;
    }
}
