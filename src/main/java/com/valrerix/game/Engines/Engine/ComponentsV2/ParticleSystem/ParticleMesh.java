/*
 * Builds camera-facing quad geometry for one emitter's particles, as an AgentJob whose rebuild
 * fills position, color, UV and index buffers that ParticleRenderer then draws. When the emitter's
 * maximum particle count changes, rebuild reallocates all four buffers and writes the fixed index
 * and UV data once. Every call then culls particles by size and camera frustum, sorts the
 * survivors farthest first, and writes four corner vertices for each survivor. The scratch
 * vectors, color and list are fields shared by every call, so rebuild must not run concurrently on
 * one instance. Buffers are null until the first rebuild, so the buffer getters need it to have
 * run.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.ParticleSystem;

import buffer.ColorBuffer;
import buffer.IndexBuffer;
import buffer.PositionBuffer;
import buffer.UvBuffer;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.Collections;
import java.util.LinkedList;

import jobs.AgentJob;
import app.math.Color4;
import app.math.Matrix4;
import util.MathUtils;

public class ParticleMesh extends AgentJob {
    public Camera camera;
    public ParticleEmitter emitter;
    /**
     * Last seen emitter maximum; it starts at 0, so the first rebuild allocates buffers whenever
     * that maximum is non-zero.
     */
    public int particleCapacity;
    /**
     * Number of quads written by the last rebuild; it is 0 after a reallocation or when nothing is
     * visible.
     */
    public int particleCount;
    public float[] vertexScratch;
    public PositionBuffer positionBuffer;
    public ColorBuffer colorBuffer;
    public UvBuffer uvBuffer;
    public IndexBuffer indexBuffer;
    /**
     * Scratch values overwritten for every particle in rebuild; their contents between calls carry
     * no meaning.
     */
    public final Vector2 quadOffset = new Vector2();
    public final Vector3 corner = new Vector3();
    public final Vector3 rightAxis = new Vector3();
    public final Vector3 rightVector = new Vector3();
    public final Vector3 upVector = new Vector3();
    public final Vector3 cameraPosition = new Vector3();
    public final Vector2 scratchVector2 = new Vector2();
    public final Color4 color = new Color4();
    /**
     * Per-call list of particles that passed culling; it is cleared at the start and end of
     * rebuild, so it holds no particles between calls.
     */
    public final LinkedList<ParticleData> visibleParticles = new LinkedList<>();
    public final Matrix4 viewMatrix = new Matrix4();

    public ParticleMesh(Camera camera, ParticleEmitter emitter) {
        this.camera = camera;
        this.emitter = emitter;
    }

    public Camera getCamera() {
        return camera;
    }

    public NativeFloatBuffer getColorBuffer() {
        return colorBuffer.getBuffer();
    }

    /**
     * Six indices per quad (two triangles), so 10 particles give 60; this is the element count
     * passed to drawElements, not the number of stored vertices, which is four per quad.
     */
    public int getVertexCount() {
        return particleCount * 6;
    }

    public NativeIntBuffer getIndexBuffer() {
        return indexBuffer.getBuffer();
    }

    public NativeFloatBuffer getUvBuffer() {
        return uvBuffer.getBuffer();
    }

    public NativeFloatBuffer getPositionBuffer() {
        return positionBuffer.getBuffer();
    }

    public ParticleEmitter getEmitter() {
        return emitter;
    }

    public int getParticleCount() {
        return particleCount;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setEmitter(ParticleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void rebuild() {
        int index = 0;
        int vertexIndex = 0;
        int count = 0;

        // Reallocation happens only when the emitter's maximum changes; index and UV contents
        // depend only on capacity, so they are written here and not per frame.
        if (particleCapacity != emitter.getMaxParticles()) {
            particleCapacity = emitter.getMaxParticles();
            particleCount = 0;
            // Four corner vertices per particle, so a capacity of 100 gives 400 vertices.
            int maxVertices = particleCapacity * 4;

            positionBuffer = new PositionBuffer(maxVertices);
            indexBuffer = new IndexBuffer(particleCapacity * 2);
            colorBuffer = new ColorBuffer(maxVertices);
            uvBuffer = new UvBuffer(maxVertices);
            positionBuffer.setMutable(false);
            colorBuffer.setMutable(false);

            // Two triangles per particle quad
            int vertexBlock = 0;
            for (index = 0; index < particleCapacity; index++) {
                // For vertex base v the two triangles are (v+2, v+1, v) and (v+2, v+3, v+1): the
                // first particle uses (2,1,0) and (2,3,1), the second (6,5,4) and (6,7,5);
                // vertexBlock counts triangles, two per particle.
                indexBuffer.setQuad(vertexBlock, vertexIndex + 2, vertexIndex + 1, vertexIndex);
                indexBuffer.setQuad(vertexBlock + 1, vertexIndex + 2, vertexIndex + 3, vertexIndex + 1);
                vertexIndex += 4;
                vertexBlock += 2;
            }

            int uvIndex = 0;
            for (index = 0; index < particleCapacity; index++) {
                // Corner UVs follow the vertex order used below: vertex 0 gets (0,1), vertex 1
                // gets (0,0), vertex 2 gets (1,1), vertex 3 gets (1,0).
                uvBuffer.set(uvIndex, 0, 1);
                uvBuffer.set(uvIndex + 1, 0, 0);
                uvBuffer.set(uvIndex + 2, 1, 1);
                uvBuffer.set(uvIndex + 3, 1, 0);
                uvIndex += 4;
            }
        }

        // Camera basis and position are read once per call and used for every particle's billboard
        // corners and distance.
        camera.gameObject.transform.getRight(rightVector);
        camera.gameObject.transform.getUp(upVector);
        viewMatrix.set(camera.getViewMatrix());
        camera.gameObject.transform.getPosition(cameraPosition);

        visibleParticles.clear();

        for (ParticleData particleData : emitter.getParticles()) {
            // Zero or negative size produces no quad and is skipped before the frustum test.
            if (particleData.size <= 0) {
                continue;
            }

            // The frustum test treats the particle as a sphere whose radius equals its size.
            if (!camera.sphereInFrustum(particleData.renderPosition, particleData.size)) {
                continue;
            }

            // Distance to the camera is stored on the particle itself and read only by the sort
            // below.
            particleData.sortKey.value = cameraPosition.distanceTo(particleData.renderPosition);
            visibleParticles.add(particleData);
        }

        // Farthest particles first
        if (!visibleParticles.isEmpty()) {
            // An ascending sort followed by a reverse gives descending distance, so nearer quads
            // are written after farther ones in the buffers.
            Collections.sort(visibleParticles, (ParticleData o1, ParticleData o2) -> {
                return ParticleMesh.compareByDistance(o1, o2);
            });
            Collections.reverse(visibleParticles);
        }

        // With nothing visible the buffers keep old data, but particleCount 0 makes the renderer
        // skip this mesh.
        if (visibleParticles.isEmpty()) {
            particleCount = 0;
            return;
        }

        index = 0;
        Vector3 corner = this.corner;
        Vector3 rightAxis = this.rightAxis;
        // upAxis starts as the camera up vector and keeps the last cross product computed in this
        // loop, so a later particle whose motion is parallel to the view ray reuses the previous
        // particle's up axis.
        Vector3 forward = new Vector3();
        Vector3 upAxis = upVector;

        for (ParticleData particleData : visibleParticles) {
            Vector3 worldPosition = particleData.renderPosition;
            color.setColor(particleData.color);
            float rotation = particleData.rotation;

            // Motion since the previous position becomes the quad's right axis in direction mode;
            // a stationary particle, with zero length, falls through to the billboard branch.
            rightAxis.copySet(worldPosition);
            rightAxis.subtractSelfVector(particleData.previousPosition);

            if (emitter.rotateBasedDirection && rightAxis.getLengthDoubleValue() > 0) {
                rightAxis.normalizeSelf();
                forward.copySet(worldPosition);
                forward.subtractSelfVector(cameraPosition);
                forward.normalizeSelf();

                // The cross product is taken only when motion is not exactly parallel to the view
                // ray; at an absolute dot of 1 it would have zero length.
                if (MathUtils.abs(rightAxis.dotProduct(forward)) < 1) {
                    upAxis = rightAxis.crossWithVector(forward);
                    upAxis.normalizeSelf();
                }

                // Corners sit at half size along each axis: vertex 0 is -up -right, 1 is +up
                // -right, 2 is -up +right, 3 is +up +right; size 2 puts each corner 1 unit along
                // both axes.
                corner.copySet(worldPosition);
                corner.subtractScaled(upAxis, particleData.size * 0.5f);
                corner.subtractScaled(rightAxis, particleData.size * 0.5f);
                positionBuffer.set(index, corner);
                colorBuffer.set(index, color);

                corner.copySet(worldPosition);
                corner.addScaledSelfVector(upAxis, particleData.size * 0.5f);
                corner.subtractScaled(rightAxis, particleData.size * 0.5f);
                positionBuffer.set(index + 1, corner);
                colorBuffer.set(index + 1, color);

                corner.copySet(worldPosition);
                corner.subtractScaled(upAxis, particleData.size * 0.5f);
                corner.addScaledSelfVector(rightAxis, particleData.size * 0.5f);
                positionBuffer.set(index + 2, corner);
                colorBuffer.set(index + 2, color);

                corner.copySet(worldPosition);
                corner.addScaledSelfVector(upAxis, particleData.size * 0.5f);
                corner.addScaledSelfVector(rightAxis, particleData.size * 0.5f);
                positionBuffer.set(index + 3, corner);
                colorBuffer.set(index + 3, color);
            } else {
                // Billboard corners are unit-square offsets rotated by the particle rotation, then
                // scaled by size along the camera right and up vectors; with rotation 0 and size
                // 2, vertex 0 lands at position minus right plus up.
                quadOffset.set(-0.5f, 0.5f);
                quadOffset.rotate(rotation);
                corner.copySet(worldPosition);
                corner.addScaledSelfVector(rightVector, quadOffset.x * particleData.size);
                corner.addScaledSelfVector(upVector, quadOffset.y * particleData.size);
                positionBuffer.set(index, corner);
                colorBuffer.set(index, color);

                quadOffset.set(-0.5f, -0.5f);
                quadOffset.rotate(rotation);
                corner.copySet(worldPosition);
                corner.addScaledSelfVector(rightVector, quadOffset.x * particleData.size);
                corner.addScaledSelfVector(upVector, quadOffset.y * particleData.size);
                positionBuffer.set(index + 1, corner);
                colorBuffer.set(index + 1, color);

                quadOffset.set(0.5f, 0.5f);
                quadOffset.rotate(rotation);
                corner.copySet(worldPosition);
                corner.addScaledSelfVector(rightVector, quadOffset.x * particleData.size);
                corner.addScaledSelfVector(upVector, quadOffset.y * particleData.size);
                positionBuffer.set(index + 2, corner);
                colorBuffer.set(index + 2, color);

                quadOffset.set(0.5f, -0.5f);
                quadOffset.rotate(rotation);
                corner.copySet(worldPosition);
                corner.addScaledSelfVector(rightVector, quadOffset.x * particleData.size);
                corner.addScaledSelfVector(upVector, quadOffset.y * particleData.size);
                positionBuffer.set(index + 3, corner);
                colorBuffer.set(index + 3, color);
            }

            // Four vertices per quad, so quad n starts at vertex 4n, matching the index layout
            // built at reallocation.
            index += 4;
            count++;
        }

        // Only color and position change per frame; UV and index data stay as written at
        // reallocation.
        colorBuffer.flush();
        positionBuffer.flush();
        visibleParticles.clear();
        particleCount = count;
    }

    /**
     * Orders by stored camera distance, ascending; rebuild reverses the result to get farthest
     * first.
     */
    public static int compareByDistance(ParticleData particleData1, ParticleData particleData2) {
        return Float.compare(particleData1.sortKey.value, particleData2.sortKey.value);
    }
}
