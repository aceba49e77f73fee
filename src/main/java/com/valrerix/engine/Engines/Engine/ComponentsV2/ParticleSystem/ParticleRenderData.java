/*
 * Builds the draw buffers that ParticleEmitter.getRenderData fills with a snapshot of its
 * particles for one camera. Slots past the last particle hold data from earlier frames. Because of
 * that, a draw must be limited by getDrawTriangleCount, which is set by the last build.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Camera-facing quads of one emitter for one camera: four vertices and two triangles per particle,
 * ordered back to front. Buffers are reallocated only when the emitter's maximum changes.
 */
public class ParticleRenderData {
    /**
     * -1 never matches maxParticles when that is zero or more, so the first build allocates.
     */
    private int capacity = -1;
    private int lastFrameParticles;
    private NativeFloatBuffer drawVertices;
    private NativeFloatBuffer drawColors;
    private NativeFloatBuffer drawUvs;
    private NativeIntBuffer drawTriangles;
    private final List<ParticleEmitter.EmittedParticle> sorted = new ArrayList<>();
    private final List<TempParticleData> distances = new ArrayList<>();

    /**
     * For maxParticles 100 it allocates 1200 vertex floats, 1600 colour floats, 800 UV floats and
     * 600 indices.
     */
    void build(Camera camera, List<ParticleEmitter.EmittedParticle> particles, int maxParticles) {
        if (capacity != maxParticles) {
            capacity = maxParticles;
            drawVertices = new NativeFloatBuffer(capacity * 4 * 3);
            drawColors = new NativeFloatBuffer(capacity * 4 * 4);
            drawUvs = new NativeFloatBuffer(capacity * 4 * 2);
            drawTriangles = new NativeIntBuffer(capacity * 6);
            // Indices and UVs depend only on the slot, so they are written once per allocation.
            for (int i = 0; i < capacity; i++) {
                int v = i * 4;
                // Slot 0 gets triangles (2, 1, 0) and (2, 3, 1) over the corner order used below.
                drawTriangles.set(i * 6, v + 2, v + 1, v);
                drawTriangles.set(i * 6 + 3, v + 2, v + 3, v + 1);
                // UVs per corner: 0 at (0, 1), 1 at (0, 0), 2 at (1, 1), 3 at (1, 0).
                drawUvs.set(v * 2, 0, 1);
                drawUvs.set(v * 2 + 2, 0, 0);
                drawUvs.set(v * 2 + 4, 1, 1);
                drawUvs.set(v * 2 + 6, 1, 0);
            }
        }

        // Camera right and up are the first two rows of the view matrix.
        float[] view = camera.getViewMatrix();
        float rx = view[0], ry = view[4], rz = view[8];
        float ux = view[1], uy = view[5], uz = view[9];
        Vector3 eye = camera.getRenderCameraPosition();

        sorted.clear();
        for (ParticleEmitter.EmittedParticle particle : particles) {
            // Particles of size 0 or less are skipped. Beyond capacity, the later ones in list
            // order are cut before sorting.
            if (particle.size > 0 && sorted.size() < capacity) {
                sorted.add(particle);
            }
        }
        // The distance holders only grow and are reused between builds.
        while (distances.size() < sorted.size()) {
            distances.add(new TempParticleData());
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < sorted.size(); i++) {
            Vector3 p = sorted.get(i).renderPosition;
            float dx = p.getX() - eye.getX(), dy = p.getY() - eye.getY(), dz = p.getZ() - eye.getZ();
            // The squared distance is enough to order particles.
            distances.get(i).distance = dx * dx + dy * dy + dz * dz;
            order.add(i);
        }
        // Farthest first, so blended quads cover the ones behind them.
        Collections.sort(order, (a, b) -> Float.compare(distances.get(b).distance, distances.get(a).distance));

        // v counts vertices; each one takes three position floats and four colour floats.
        int v = 0;
        for (int index : order) {
            ParticleEmitter.EmittedParticle particle = sorted.get(index);
            Vector3 p = particle.renderPosition;
            float h = particle.size * 0.5f;
            float r = particle.color.getFRed(), g = particle.color.getFGreen(), b = particle.color.getFBlue();
            // Corners 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right, turned by the
            // particle's rotation in the camera plane.
            float cos = (float) Math.cos(Math.toRadians(particle.rotation));
            float sin = (float) Math.sin(Math.toRadians(particle.rotation));
            float[][] corners = {{-h, h}, {-h, -h}, {h, h}, {h, -h}};
            for (float[] c : corners) {
                float cx = c[0] * cos - c[1] * sin;
                float cy = c[0] * sin + c[1] * cos;
                drawVertices.set(v * 3, p.getX() + rx * cx + ux * cy, p.getY() + ry * cx + uy * cy, p.getZ() + rz * cx + uz * cy);
                // Red, green and blue come from the particle colour, but alpha comes from the
                // particle's computed alpha.
                drawColors.set(v * 4, r, g, b, particle.alpha);
                v++;
            }
        }
        lastFrameParticles = order.size();
    }

    public int getLastFrameParticles() {
        return lastFrameParticles;
    }

    public NativeFloatBuffer getDrawVertices() {
        return drawVertices;
    }

    public NativeFloatBuffer getDrawColors() {
        return drawColors;
    }

    public NativeFloatBuffer getDrawUvs() {
        return drawUvs;
    }

    public NativeIntBuffer getDrawTriangles() {
        return drawTriangles;
    }

    /**
     * Index count for drawElements, six per particle.
     */
    public int getDrawTriangleCount() {
        return lastFrameParticles * 6;
    }
}
