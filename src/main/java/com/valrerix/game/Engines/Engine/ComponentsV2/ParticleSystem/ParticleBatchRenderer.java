/*
 * Builds one batched quad mesh for all particles of a group of emitters. prepareBuffers sizes the
 * position, color, UV and index buffers to the emitters' summed max particles, filling indices and
 * UVs only when that capacity changes. It then culls particles against the camera, sorts them far
 * to near, and writes four camera-facing corners per particle. getIndexCount reports six indices
 * per particle written, so the getters are meaningful after prepareBuffers has run.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.ParticleSystem;

import app.math.Color4;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import vertexbuffers.ColorBuffer;
import buffers.IndexBuffer;
import vertexbuffers.PositionBuffer;
import buffers.UvBuffer;

public class ParticleBatchRenderer {
    public final Vector2 tempUv = new Vector2();
    public PositionBuffer positionBuffer;
    public ColorBuffer colorBuffer;
    public UvBuffer uvBuffer;
    public IndexBuffer indexBuffer;
    public float[] scratchFloats;
    public int particleCapacity;
    public int renderedCount;
    public final Vector3 cameraPosition = new Vector3();
    public final Vector3 cameraForward = new Vector3();
    public final Vector3 cameraRight = new Vector3();
    public final Color4 tempColor = new Color4();
    public final LinkedList<ParticleData> sortedParticles = new LinkedList<>();

    public ParticleBatchRenderer() {
    }

    /**
     * Orders particles by ascending sortKey, which prepareBuffers sets to the distance from the
     * camera.
     */
    public static int compareByDepth(ParticleData first, ParticleData second) {
        return Float.compare(first.sortKey.value, second.sortKey.value);
    }

    public NativeFloatBuffer getColors() {
        return colorBuffer.getNativeBuffer();
    }

    public int getIndexCount() {
        // Two triangles per quad, so 3 rendered particles give 18 indices.
        return renderedCount * 6;
    }

    public NativeIntBuffer getIndices() {
        return indexBuffer.getNativeBuffer();
    }

    public NativeFloatBuffer getUvs() {
        return uvBuffer.getNativeBuffer();
    }

    public NativeFloatBuffer getPositions() {
        return positionBuffer.getNativeBuffer();
    }

    public void prepareBuffers(List<ParticleEmitter> emitters, Camera camera) {
        int particleCount = 0;
        int capacity = 0;
        for (int i = 0; i < emitters.size(); i++) {
            capacity += emitters.get(i).getMaxParticles();
        }

        // Buffers are reallocated only when the summed capacity changes; emitters with 100 and 50
        // max particles give 150 particles, 600 vertices and 300 triangles.
        if (particleCapacity != capacity) {
            particleCapacity = capacity;
            renderedCount = 0;

            int vx = capacity * 4;
            positionBuffer = new PositionBuffer(vx);

            indexBuffer = new IndexBuffer(capacity * 2);
            colorBuffer = new ColorBuffer(vx);
            uvBuffer = new UvBuffer(vx);
            // Position and color buffers are uploaded explicitly after the per-frame writes at the
            // end of this method.
            positionBuffer.setAutoUpload(false);
            colorBuffer.setAutoUpload(false);

            // Primera vez: indices não se alterao na vida da particula

            int vertexBase = 0;
            // Each particle owns four consecutive vertices, and its two triangles use them as
            // (2,1,0) and (2,3,1); particle 1 uses vertices 4 to 7 and triangles 2 and 3.
            for (int i = 0; i < particleCapacity; i++) {
                int ti = i * 2;

                indexBuffer.setTriangle(
                        (ti),
                        vertexBase + 2,
                        vertexBase + 1,
                        vertexBase
                );

                indexBuffer.setTriangle(
                        (ti + 1),
                        vertexBase + 2,
                        vertexBase + 3,
                        vertexBase + 1
                );
                vertexBase += 4;
            }

            vertexBase = 0;
            // UV corners match the vertex order written below: vertex 0 gets (0,1), 1 gets (0,0),
            // 2 gets (1,1), 3 gets (1,0).
            for (int i = 0; i < particleCapacity; i++) {
                uvBuffer.setUv(
                        (vertexBase),
                        0.0f, 1.0f
                );

                uvBuffer.setUv(
                        (vertexBase + 1),
                        0.0f, 0.0f
                );

                uvBuffer.setUv(
                        (vertexBase + 2),
                        1.0f, 1.0f
                );

                uvBuffer.setUv(
                        (vertexBase + 3),
                        1.0f, 0.0f
                );

                vertexBase += 4;
            }
        }

        // cameraForward receives the transform's right vector and cameraRight its up vector; these
        // two axes span the quad plane.
        camera.gameObject.transform.getRight(cameraForward);
        camera.gameObject.transform.getUp(cameraRight);
        camera.gameObject.transform.getPosition(cameraPosition);

        sortedParticles.clear();

        for (int i = 0; i < emitters.size(); i++) {
            LinkedList<ParticleData> list = emitters.get(i).getParticles();

            for (int ii = 0; ii < list.size(); ii++) {
                ParticleData particle = list.get(ii);

                float size = particle.size;

                // Particles with size zero or less, or outside the camera's view, are skipped and
                // take no vertices.
                if (size > 0.0f && camera.isSphereVisible(particle.renderPosition, size)) {
                    particle.sortKey.value = cameraPosition.distance(particle.renderPosition);
                    sortedParticles.add(particle);
                }
            }
        }

        // Sorting ascending and then reversing puts the farthest particle first, so nearer
        // particles are written later in the buffer.
        Collections.sort(sortedParticles, (a, b) -> compareByDepth(a, b));
        Collections.reverse(sortedParticles);

        int renderIndex = 0;
        // cameraPosition is reused as scratch here; the distances that needed it are done, and the
        // next call reads it from the transform again.
        Vector3 worldPos = cameraPosition;

        for (ParticleData particle : sortedParticles) {
            Vector3 position = particle.renderPosition;
            tempColor.setColor(particle.color);
            float size = particle.size;

            // Corners are position plus or minus size along both axes, so a quad spans 2*size per
            // side; with size 0.5 the first corner is position minus 0.5 along the right vector
            // plus 0.5 along the up vector.
            worldPos.copySet(position);
            worldPos.addScaledSelfVector(cameraForward, -size);
            worldPos.addScaledSelfVector(cameraRight, size);
            positionBuffer.setVertex(renderIndex, worldPos);
            colorBuffer.setColor(renderIndex++, tempColor);

            worldPos.copySet(position);
            worldPos.addScaledSelfVector(cameraForward, -size);
            worldPos.addScaledSelfVector(cameraRight, -size);
            positionBuffer.setVertex(renderIndex, worldPos);
            colorBuffer.setColor(renderIndex++, tempColor);

            worldPos.copySet(position);
            worldPos.addScaledSelfVector(cameraForward, size);
            worldPos.addScaledSelfVector(cameraRight, size);
            positionBuffer.setVertex(renderIndex, worldPos);
            colorBuffer.setColor(renderIndex++, tempColor);

            worldPos.copySet(position);
            worldPos.addScaledSelfVector(cameraForward, size);
            worldPos.addScaledSelfVector(cameraRight, -size);
            positionBuffer.setVertex(renderIndex, worldPos);
            colorBuffer.setColor(renderIndex++, tempColor);

            particleCount++;
        }

        // getIndexCount covers only the quads written during this call.
        colorBuffer.upload();
        positionBuffer.upload();

        sortedParticles.clear();
        renderedCount = particleCount;

        System.out.println("Rendering " + renderedCount + " particles in a buffer with max of " + particleCapacity + " particles in a GROUP");
    }
}
