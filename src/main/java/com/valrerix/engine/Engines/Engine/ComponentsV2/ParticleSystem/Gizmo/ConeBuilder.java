/*
 * Builds and keeps a cone-shaped gizmo mesh for an emitter's cone shape. start builds the mesh
 * once. Each update pins the gizmo scale to 1, copies the emitter's global rotation into the
 * gizmo, and rebuilds only when max angle, min angle or radius differ from the values cached by
 * the last build. The mesh is a base circle plus two offset rings, joined to the base by two
 * triangle bands, and getVertex returns whatever the latest build produced.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.Gizmo;

import JAVARuntime.GizmoObject;
import JAVARuntime.Point3;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Utils.VertexConverter;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.LinkedList;
import java.util.List;

public class ConeBuilder extends ParticleGizmoBuilder {
    /**
     * Points per ring. The angular step of 360 / radialVertices and every triangle index derive
     * from it, so 12 gives 30-degree steps and 36 vertices in all.
     */
    private int radialVertices = 12;
    private Vertex vertex;
    /**
     * Cone options as of the last build, compared with the emitter's current options in update.
     */
    private float minAngle, maxAngle;
    private float radius;

    @Override
    public void start(ParticleEmitter emitter) {
        build(emitter);
    }

    @Override
    public void update(ParticleEmitter emitter, GizmoObject gizmoObject) {
        gizmoObject.setScale(1);
        // Writes the emitter's global rotation straight into the gizmo's rotation instance. Scale
        // stays 1 because the radius is already baked into the vertex positions.
        emitter.gameObject.transform.getGlobalRotation(gizmoObject.getRotation().instance);

        // This is an exact float comparison, so any change at all triggers a full rebuild.
        if (maxAngle != emitter.getConeShapeOptions().getMaxAngle() ||
                minAngle != emitter.getConeShapeOptions().getMinAngle() ||
                radius != emitter.getConeShapeOptions().getRadius())
            build(emitter);
    }

    private void build(ParticleEmitter emitter) {
        // Caching comes first so the next update compares against the values this mesh was built
        // from.
        this.maxAngle = emitter.getConeShapeOptions().getMaxAngle();
        this.minAngle = emitter.getConeShapeOptions().getMinAngle();
        this.radius = emitter.getConeShapeOptions().getRadius();

        // Angles are in degrees
        final float step = 360.0F / radialVertices;

        // Vertex layout for 12 radial vertices: 0..11 is the base circle, 12..23 the max-angle
        // ring and 24..35 the min-angle ring. The triangle loops below depend on this order.
        List<Vector3> vertices = new LinkedList<>();
        List<Point3> triangles = new LinkedList<>();

        Vector3 normal = new Vector3();
        for (int i = 0; i < radialVertices; i++) {
            double angle = i * step;
            float cos = Mathf.cos((float) angle);
            float sin = Mathf.sin((float) angle);
            float x = cos * emitter.getConeShapeOptions().getRadius();
            float y = sin * emitter.getConeShapeOptions().getRadius();
            float z = 0;
            vertices.add(new Vector3(x, y, z));
        }

        float normalZ = 0;
        // Max-angle ring: each base point is moved by the normalized vector (cos a * (1 - z), sin
        // a * (1 - z), z), with z = sin(90 - maxAngle).
        for (int i = 0; i < radialVertices; i++) {
            double angle = i * step;
            float theta = 90.0F - emitter.getConeShapeOptions().getMaxAngle();
            float z = Mathf.sin(theta);
            float scale = 1 - z; // Take the height into consideration as well.
            float normalX = Mathf.cos((float) angle) * scale;
            float normalY = Mathf.sin((float) angle) * scale;
            normal.set(normalX, normalY, z);
            normal.normalizeLocal();
            // The normalized vector's length does not depend on the loop angle, so every iteration
            // stores the same value here.
            normalZ = normal.getZ();
            float vx = Mathf.cos((float) angle) * emitter.getConeShapeOptions().getRadius();
            float vy = Mathf.sin((float) angle) * emitter.getConeShapeOptions().getRadius();
            float vz = 0;
            Vector3 vertex = new Vector3(vx, vy, vz);
            vertex.addLocal(normal, 1);
            vertices.add(vertex);
        }

        // Min-angle ring: built the same way from minAngle, but after normalizing, z is
        // overwritten with the max ring's normalZ. Both rings therefore share one height.
        for (int i = 0; i < radialVertices; i++) {
            float angle = i * step;
            float theta = 90.0F - emitter.getConeShapeOptions().getMinAngle();
            float z = Mathf.sin(theta);
            float scale = 1 - z; // Take the height into consideration as well.
            float normalX = Mathf.cos(angle) * scale;
            float normalY = Mathf.sin(angle) * scale;
            normal.set(normalX, normalY, z);
            normal.normalizeLocal();
            normal.setZ(normalZ);
            float vx = Mathf.cos(angle) * emitter.getConeShapeOptions().getRadius();
            float vy = Mathf.sin(angle) * emitter.getConeShapeOptions().getRadius();
            float vz = 0;
            Vector3 vertex = new Vector3(vx, vy, vz);
            vertex.addLocal(normal, 1);
            vertices.add(vertex);
        }

        // First band joins the base circle to the max ring; for i = 0 the (x, y, z) triangles are
        // (13, 1, 0) and (12, 13, 0).
        for (int i = 0; i < radialVertices - 1; i++) {
            Point3 p1 = new Point3();
            p1.setZ(i + ((0) * radialVertices));
            p1.setY((i + 1) + ((0) * radialVertices));
            p1.setX((i + 1) + ((1) * radialVertices));
            triangles.add(p1);

            Point3 p2 = new Point3();
            p2.setZ(i + ((0) * radialVertices));
            p2.setY((i + 1) + ((1) * radialVertices));
            p2.setX((i) + ((1) * radialVertices));
            triangles.add(p2);
        }

        // Link end triangles.
        {
            // Closes the seam from index 11 back to 0: (0, 11, 23) and (12, 0, 23) as (x, y, z).
            Point3 p1 = new Point3();
            p1.setZ((radialVertices - 1) + ((1) * radialVertices));
            p1.setY((radialVertices - 1) + ((0) * radialVertices));
            p1.setX((0) + ((0) * radialVertices));
            triangles.add(p1);

            Point3 p2 = new Point3();
            p2.setZ((radialVertices - 1) + ((1) * radialVertices));
            p2.setY((0) + ((0) * radialVertices));
            p2.setX((0) + ((1) * radialVertices));
            triangles.add(p2);
        }

        // Second band joins the base to the min ring with the x and z roles swapped relative to
        // the first band, so corners come in the opposite order; for i = 0: (0, 1, 25) and (0, 25,
        // 24).
        for (int i = 0; i < radialVertices - 1; i++) {
            Point3 p1 = new Point3();
            p1.setX((i) + ((0) * radialVertices));
            p1.setY((i + 1) + ((0) * radialVertices));
            p1.setZ((i + 1) + ((2) * radialVertices));
            triangles.add(p1);

            Point3 p2 = new Point3();
            p2.setX((i) + ((0) * radialVertices));
            p2.setY((i + 1) + ((2) * radialVertices));
            p2.setZ((i) + ((2) * radialVertices));
            triangles.add(p2);
        }

        // Link last triangles.
        {
            // Closes this band's seam with (35, 11, 0) and (35, 0, 24), giving 48 triangles in
            // total for 12 radial vertices.
            Point3 p1 = new Point3();
            p1.setX((radialVertices - 1) + ((2) * radialVertices));
            p1.setY((radialVertices - 1) + ((0) * radialVertices));
            p1.setZ((0) + ((0) * radialVertices));
            triangles.add(p1);

            Point3 p2 = new Point3();
            p2.setX((radialVertices - 1) + ((2) * radialVertices));
            p2.setY((0) + ((0) * radialVertices));
            p2.setZ((0) + ((2) * radialVertices));
            triangles.add(p2);
        }

        // Every build creates a fresh Vertex, replacing the one getVertex returned before.
        this.vertex = new Vertex();

        VertexConverter.setVerticesFromList(vertices, this.vertex);
        VertexConverter.setTrianglesFromPoint3List(triangles, this.vertex);
    }

    @Override
    public Vertex getVertex() {
        return vertex;
    }
}
