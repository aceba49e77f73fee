/*
 * Builds a capsule mesh by generating one hemisphere with PolarSphere, placing a raised copy on
 * top and a mirrored, lowered copy below, and joining their rim rows with a tube strip. Vertices
 * are stacked as top cap, bottom cap, top rim, bottom rim. The indices follow the same order, so
 * every tube index is offset past both caps. The chosen orientation rotates the finished vertices
 * about the origin before they are stored in the shared vertex object and applied.
 */
package mesh2;

import buffers.UvBuffer2;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

public class Capsule {

    /**
     * Stored after clamping, so it is never below the diameter and the cap offset height/2 -
     * radius is never negative.
     */
    public double height;
    public double radius;
    public int rings;
    public int segments;
    /**
     * Receives the combined capsule mesh at the end of construction; getVertex returns this same
     * instance.
     */
    public final Vertex vertex = new Vertex();

    public enum Orientation {
        VERTICAL,      // cápsula levantada -> eixo ao longo do Y
        HORIZONTAL_X,  // cápsula deitada -> eixo ao longo do X
        HORIZONTAL_Z   // cápsula deitada -> eixo ao longo do Z
    }

    public Vertex getVertex() {
        return vertex;
    }

    public Capsule(double height, double radius, int rings, int segments) {
        this(height, radius, rings, segments, Orientation.VERTICAL);
    }

    public Capsule(double height, double radius, int rings, int segments, Orientation orientation) {
        // Example: height 1 with radius 1 becomes 2, giving offset 0, so both caps meet at y = 0
        // and the tube has zero length; height 5 with radius 1 stays 5 with offset 1.5.
        this.height = Math.max(radius * 2, height);
        this.radius = radius;
        this.rings = rings;
        this.segments = segments;

        // Hemisphere of (rings + 1) * (segments + 1) vertices with its pole at +radius on Y; rings
        // = 8 and segments = 16 give 153 vertices and 768 indices.
        PolarSphere sphere = new PolarSphere(radius, rings, segments);

        UvBuffer2 vertexFloatBuffer = new UvBuffer2(sphere.getVertex().getVertices());
        UvBuffer2 positionBuffer = new UvBuffer2(sphere.getVertex().getVertexCount() + sphere.getVertex().getVertexCount());
        NativeIntBuffer indexBuffer = new NativeIntBuffer(sphere.getVertex().getTriangles().size() + sphere.getVertex().getTriangles().size()); // índices dos 2 hemisférios
        
        UvBuffer2 tubeBuffer = new UvBuffer2((segments + 1) * 2);
        NativeIntBuffer tubeIndexBuffer = new NativeIntBuffer(segments * 6);

        // Finds the smallest Y, the rim row at ring angle π/2; every vertex in that row has the
        // same cosine, so the test below selects that whole row, and starting at radius works
        // because every Y lies in 0..radius.
        float lowerBound = (float) radius;
        for (int i = 0; i < vertexFloatBuffer.size(); i++) {
            lowerBound = Math.min(lowerBound, vertexFloatBuffer.get(i).getY());
        }

        for (int i = 0; i < vertexFloatBuffer.size(); i++) {
            Vector3 vec = vertexFloatBuffer.get(i);
            // Raises the cap so its rim sits at +(height/2 - radius); with offset 1.5 and radius 1
            // it spans Y 1.5 to 2.5.
            positionBuffer.put(vec.getX(), (float) (vec.getY() + (this.height / 2 - radius)), vec.getZ());

            // Rim vertices are copied again in column order, so the tube buffer begins with top
            // rim column 0.
            if (vec.getY() <= lowerBound)
                tubeBuffer.put(vec.getX(), (float) (vec.getY() + (this.height / 2 - radius)), vec.getZ());
        }

        for (int i = 0; i < vertexFloatBuffer.size(); i++) {
            Vector3 vec = vertexFloatBuffer.get(i);
            // Mirrors Y and lowers it, giving the bottom cap from -1.5 to -2.5 in the same
            // example; X and Z are kept, so bottom rim column i lies directly under top rim column
            // i.
            positionBuffer.put(vec.getX(), (float) (-vec.getY() - (this.height / 2 - radius)), vec.getZ());

            if (vec.getY() <= lowerBound)
                tubeBuffer.put(vec.getX(), (float) (-vec.getY() - (this.height / 2 - radius)), vec.getZ());
        }

        for (int i = 0; i < sphere.getVertex().getTriangles().size(); i++) {
            indexBuffer.put(sphere.getVertex().getTriangles().get(i));
        }

        // Mirroring flips triangle winding, so each triangle's order is reversed to match the top
        // cap's facing, and every index is shifted by the hemisphere vertex count to address the
        // bottom copy.
        for (int i = 0; i < sphere.getVertex().getTriangleCount(); i++) {
            int index1 = sphere.getVertex().getTriangles().get(i * 3);
            int index2 = sphere.getVertex().getTriangles().get(i * 3 + 1);
            int index3 = sphere.getVertex().getTriangles().get(i * 3 + 2);

            // Reversed front faces
            indexBuffer.put(index3 + sphere.getVertex().getVertexCount());
            indexBuffer.put(index2 + sphere.getVertex().getVertexCount());
            indexBuffer.put(index1 + sphere.getVertex().getVertexCount());
        }

        // Both caps come before the rims in the final buffer, so top rim column i is count + i and
        // bottom rim column i is count + segments + 1 + i.
        int count = positionBuffer.size();

        // Primeiro triângulo de cada quad do tubo
        for (int i = 0; i < segments; i++) {
            // With segments = 4, column 0 gives (count + 5, count + 1, count): bottom 0, top 1,
            // top 0.
            tubeIndexBuffer.put((i + count + segments + 1));
            tubeIndexBuffer.put((i + 1 + count));
            tubeIndexBuffer.put((i + count));
        }

        // Segundo triângulo de cada quad do tubo
        for (int i = 0; i < segments; i++) {
            // Completes the quad: column 0 gives (count + 5, count + 6, count + 1), sharing the
            // edge from bottom 0 to top 1.
            tubeIndexBuffer.put((i + count + segments + 1));
            tubeIndexBuffer.put((i + count + segments + 2));
            tubeIndexBuffer.put((i + 1 + count));
        }

        // Concatenates in the order the indices assume; rings = 8 and segments = 16 give 306 + 34
        // = 340 vertices and 1536 + 96 = 1632 indices.
        UvBuffer2 finalVertexBuffer = new UvBuffer2(positionBuffer.size() + tubeBuffer.size());
        NativeIntBuffer finalIndexBuffer = new NativeIntBuffer(indexBuffer.size() + tubeIndexBuffer.size());

        for (int i = 0; i < positionBuffer.size(); i++) {
            finalVertexBuffer.put(positionBuffer.get(i));
        }
        for (int i = 0; i < tubeBuffer.size(); i++) {
            finalVertexBuffer.put(tubeBuffer.get(i));
        }

        for (int i = 0; i < indexBuffer.size(); i++) {
            finalIndexBuffer.put(indexBuffer.get(i));
        }
        for (int i = 0; i < tubeIndexBuffer.size(); i++) {
            finalIndexBuffer.put(tubeIndexBuffer.get(i));
        }

        // Rotation is about the origin, which is the capsule centre, so the capsule stays centred.
        switch (orientation) {
            case HORIZONTAL_X: {
                // Gira no Z -> deita eixo ao longo de X
                Quaternion rot = Quaternion.createFromEuler(0, 0, 90);

                for (int i = 0; i < finalVertexBuffer.size(); i++) {
                    Vector3 vec = finalVertexBuffer.get(i);

                    // Source and destination are the same vector, and the result is stored back at
                    // index i.
                    rot.rotateVector(vec, vec);

                    finalVertexBuffer.set(i, vec);
                }
                break;
            }

            case HORIZONTAL_Z: {
                // Gira no X -> deita eixo ao longo de Z
                Quaternion rot = Quaternion.createFromEuler(90, 0, 0);

                for (int i = 0; i < finalVertexBuffer.size(); i++) {
                    Vector3 vec = finalVertexBuffer.get(i);

                    rot.rotateVector(vec, vec);

                    finalVertexBuffer.set(i, vec);
                }
                break;
            }

            case VERTICAL:
            default:
                // já está no eixo Y
                break;
        }

        // Runs after the rotation, so the stored mesh already has its orientation; apply comes
        // last, once vertices and triangles are both set.
        vertex.setVertices(finalVertexBuffer);
        vertex.setTriangles(finalIndexBuffer);


        vertex.apply();
    }
}
