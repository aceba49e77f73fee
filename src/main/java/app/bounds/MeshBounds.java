/*
 * Gathers several meshes, each with its own transform matrix, into one world-space mesh set. Each
 * vertex is transformed, written into a new buffer and folded into a shared three-component
 * min/max box, and each mesh becomes a MeshChunk that builds its own tree. One constructor reads
 * everything from MeshReference objects; the other takes parallel lists matched by position. A
 * single scratch Vector3 and Matrix4 are reused for every vertex of every mesh. Content is reached
 * through getLeaves, while getItems returns an empty list.
 */
package app.bounds;

import util.BufferCopy;
import util.Item;

import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.BraneVan.MeshReference;
import com.valrerix.engine.Engines.Engine.BraneVan.MatrixReference;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeshBounds implements BoundedNode {
    /**
     * World-space box as [x, y, z]: the union of the transformed seed vertex and every transformed
     * vertex.
     */
    public final float[] min, max;
    public final List<MeshChunk> leaves;

    public MeshBounds(List<MeshReference> references) {
        this.leaves = new ArrayList<>();

        // Rejects both a null and an empty list with a NullPointerException.
        if(references == null || references.isEmpty())
            throw new NullPointerException("References can't be null or empty");

        final Vector3 vector = new Vector3();
        final Matrix4 matrix = new Matrix4();
        matrix.setIdentity();

        //Pegar o primeiro vertice
        min = new float[3];
        max = new float[3];
        // Seeds both corners from the first reference's first vertex, in world space, so the running
        // min/max have a start value.
        BufferCopy.copy(min, references.get(0).vertexBuffer, 0);
        // The matrix must hold the first reference's transform before transformSeed, so the seed
        // lies in the same space as the points folded in later.
        matrix.set(references.get(0).matrix.matrix);
        transformSeed(min, max, matrix, vector);

        //Cada refeerencia é uma entidade diferente
        for (int i = 0; i < references.size(); i++) {

            final MeshReference reference = references.get(i);

            // An exception from one reference prints its stack trace and moves on to the next;
            // vertices it already folded into min and max stay there, but no chunk is added for
            // it.
            try {
                final NativeFloatBuffer vertexBuffer = reference.vertices;
                final NativeIntBuffer indexBuffer = reference.triangles;

                // A reference with an empty vertex or index buffer adds neither a chunk nor any
                // bounds.
                if (!vertexBuffer.hasData() || !indexBuffer.hasData())
                    continue; //Skip falso

                // The scratch matrix is overwritten per reference, so every vertex is transformed
                // by its own mesh's matrix.
                matrix.set(reference.matrix.matrix);

                //Fase de transformar TODOS os vertex
                final NativeFloatBuffer newVBuffer = new NativeFloatBuffer(vertexBuffer.size());
                newVBuffer.position(0);

                //Fase de mutar
                for (int i1 = 0, count = vertexBuffer.size(); i1 < count; i1 += 3) {

                    vector.setX(vertexBuffer.get(i1));
                    vector.setY(vertexBuffer.get(i1 + 1));
                    vector.setZ(vertexBuffer.get(i1 + 2));
                    // Transforms in place, reusing the scratch vector as both input and output.
                    matrix.transform(vector, vector);
                    newVBuffer.put(vector);

                    // Running bounds: with a seed of (1, 0, 0), a vertex at (-2, 3, 0) moves min x
                    // to -2 and max y to 3.
                    min[0] = Math.min(min[0], vector.getX());
                    min[1] = Math.min(min[1], vector.getY());
                    min[2] = Math.min(min[2], vector.getZ());
                    max[0] = Math.max(max[0], vector.getX());
                    max[1] = Math.max(max[1], vector.getY());
                    max[2] = Math.max(max[2], vector.getZ());
                }

                // The chunk gets the new transformed vertices but the same index buffer object,
                // and builds its tree right away.
                leaves.add(new MeshChunk(newVBuffer, indexBuffer));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry i of each list belongs to the same mesh, so the index and matrix lists must be at
     * least as long as the vertex list. This constructor has no empty-list check, no skip for
     * empty buffers and no catch, so any failure propagates to the caller.
     */
    public MeshBounds(List<NativeFloatBuffer> vertexBufferReferences, List<NativeIntBuffer> indexBufferReferences, List<MatrixReference> matrixReferences) {
        this.leaves = new ArrayList<>();

        final Vector3 vector = new Vector3();
        final Matrix4 matrix = new Matrix4();
        matrix.setIdentity();

        //Pegar o primeiro vertice
        min = new float[3];
        max = new float[3];
        BufferCopy.copy(min, vertexBufferReferences.get(0), 0);
        matrix.set(matrixReferences.get(0).matrix);
        transformSeed(min, max, matrix, vector);

        //Cada refeerencia é uma entidade diferente
        for (int i = 0; i < vertexBufferReferences.size(); i++) {
            matrix.set(matrixReferences.get(i).matrix);

            final NativeFloatBuffer vertexBuffer = vertexBufferReferences.get(i);
            final NativeIntBuffer indexBuffer = indexBufferReferences.get(i);

            //Fase de transformar TODOS os vertex
            final NativeFloatBuffer newVBuffer = new NativeFloatBuffer(vertexBuffer.size());
            newVBuffer.position(0);

            //Fase de mutar
            for (int i1 = 0, count = vertexBuffer.size(); i1 < count; i1 += 3) {

                vector.setX(vertexBuffer.get(i1));
                vector.setY(vertexBuffer.get(i1 + 1));
                vector.setZ(vertexBuffer.get(i1 + 2));
                matrix.transform(vector, vector);
                newVBuffer.put(vector);

                min[0] = Math.min(min[0], vector.getX());
                min[1] = Math.min(min[1], vector.getY());
                min[2] = Math.min(min[2], vector.getZ());
                max[0] = Math.max(max[0], vector.getX());
                max[1] = Math.max(max[1], vector.getY());
                max[2] = Math.max(max[2], vector.getZ());
            }

            leaves.add(new MeshChunk(newVBuffer, indexBuffer));
        }
    }

    /**
     * Transforms the point held in min and writes it to both corners, giving a zero-size box at
     * the seed.
     */
    private static void transformSeed(float[] min, float[] max, Matrix4 matrix, Vector3 vector) {
        vector.setX(min[0]);
        vector.setY(min[1]);
        vector.setZ(min[2]);
        matrix.transform(vector, vector);
        min[0] = max[0] = vector.getX();
        min[1] = max[1] = vector.getY();
        min[2] = max[2] = vector.getZ();
    }

    @Override
    public float[] getMin() {
        return min;
    }

    @Override
    public float[] getMax() {
        return max;
    }

    @Override
    public Iterable<MeshChunk> getLeaves() {
        return leaves;
    }

    /**
     * Always empty.
     */
    @Override
    public Iterable<Item> getItems() {
        return Collections.emptyList();
    }
}
