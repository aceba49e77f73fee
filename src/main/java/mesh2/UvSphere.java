/*
 * Generates a full sphere mesh the same way as the hemisphere generator, except that ring angles
 * run from 0 to π, so rows go from the +Y pole through the equator to the -Y pole. bouvertex and
 * built share the segments + 1 row width. The constructor writes positions with X and Z swapped,
 * fills the index buffer, recalculates normals and applies everything to the shared vertex object.
 */
package mesh2;

import buffers.UvBuffer2;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.ArrayList;
import java.util.List;

public class UvSphere {

    public double radius;
    public int rings;
    public int segments;
    /**
     * Filled once by the constructor and returned by getVertex.
     */
    public final Vertex vertex = new Vertex();

    public Vertex getVertex() {
        return vertex;
    }

    public UvSphere(double radius, int rings, int segments) {
        this.radius = radius;
        this.rings = rings;
        this.segments = segments;

        List<UvVec3> vertexFloatList = bouvertex();
        List<Integer> indexList = built();

        UvBuffer2 vertexFloatBuffer = new UvBuffer2(vertexFloatList.size());
        NativeIntBuffer indexBuffer = new NativeIntBuffer(indexList.size());

        // Rewinds both buffers so writing starts at the first element.
        vertexFloatBuffer.position(0);
        indexBuffer.position(0);

        for (UvVec3 v : vertexFloatList) {
            // Writes (z, y, x), swapping X and Z while Y stays the pole axis.
            vertexFloatBuffer.put((float) v.z, (float) v.y, (float) v.x);
        }

        for (Integer i : indexList) {
            indexBuffer.put(i);
        }

        vertex.setVertices(vertexFloatBuffer);
        vertex.setTriangles(indexBuffer);
        vertex.recalculateNormals();

        vertex.apply();
    }

    /**
     * Same cell layout as the hemisphere: with segments = 4, ring 0, segment 0 gives triangles (0,
     * 5, 1) and (5, 6, 1); rings * segments * 6 indices, all below (rings + 1) * (segments + 1).
     */
    public final List<Integer> built() {
        List<Integer> indexList = new ArrayList<>();

        for (int ring = 0; ring < rings; ring++) {
            for (int segment = 0; segment < segments; segment++) {
                int baseIndex1 = ring * (segments + 1) + segment;
                int baseIndex2 = baseIndex1 + segments + 1;

                indexList.add(baseIndex1);
                indexList.add(baseIndex2);
                indexList.add(baseIndex1 + 1);

                indexList.add(baseIndex2);
                indexList.add(baseIndex2 + 1);
                indexList.add(baseIndex1 + 1);
            }
        }

        return indexList;
    }

    public final List<UvVec3> bouvertex() {
        List<UvVec3> vertexList = new ArrayList<>();

        for (int ring = 0; ring <= rings; ring++) {
            // Splits π into rings steps; with rings = 4, ring 2 is π/2, the equator at y = 0, and
            // ring 4 is the bottom pole at y = -radius.
            double ringAngle = ring * Math.PI / rings;
            double ringSin = Math.sin(ringAngle);
            double ringCos = Math.cos(ringAngle);

            for (int segment = 0; segment <= segments; segment++) {
                // The last segment repeats segment 0's position at 2π, so each row has segments +
                // 1 vertices, matching the row width used in built.
                double segmentAngle = segment * 2 * Math.PI / segments;
                double segmentSin = Math.sin(segmentAngle);
                double segmentCos = Math.cos(segmentAngle);

                double x = ringSin * segmentCos;
                double y = ringCos;
                double z = ringSin * segmentSin;

                vertexList.add(new UvVec3(x * radius, y * radius, z * radius));
            }
        }

        return vertexList;
    }

    /**
     * No operation changes the receiver; each returns a new vector.
     */
    public static class UvVec3 {

        public double x;
        public double y;
        public double z;

        public UvVec3(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public UvVec3 add(UvVec3 vec) {
            return new UvVec3(this.x + vec.x, this.y + vec.y, this.z + vec.z);
        }

        public UvVec3 cross(UvVec3 vec) {
            return new UvVec3(
                this.y * vec.z - this.z * vec.y,
                this.z * vec.x - this.x * vec.z,
                this.x * vec.y - this.y * vec.x
            );
        }

        public double dot(UvVec3 vec) {
            return this.x * vec.x + this.y * vec.y + this.z * vec.z;
        }

        /**
         * A zero-length vector divides by zero and yields NaN components.
         */
        public UvVec3 normalize() {
            double length = Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
            return new UvVec3(this.x / length, this.y / length, this.z / length);
        }

        public UvVec3 scale(double scalar) {
            return new UvVec3(this.x * scalar, this.y * scalar, this.z * scalar);
        }

        public UvVec3 subtract(UvVec3 vec) {
            return new UvVec3(this.x - vec.x, this.y - vec.y, this.z - vec.z);
        }
    }
}
