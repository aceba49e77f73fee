/*
 * Generates a hemisphere mesh. bouvertex lays out rows of points from the +Y pole down to the
 * equator, and built makes triangle indices joining each row to the next. The constructor copies
 * both into native buffers, recalculates normals and applies them to the shared vertex object.
 * Rows hold segments + 1 vertices, and the index arithmetic in built depends on that width, so the
 * two methods must agree.
 */
package mesh2;

import buffers.UvBuffer2;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.ArrayList;
import java.util.List;

public class PolarSphere {

    public double radius;
    public int rings;
    public int segments;
    /**
     * Filled once by the constructor; Capsule reads vertices, vertex count and triangles from
     * here.
     */
    public final Vertex vertex = new Vertex();

    public Vertex getVertex() {
        return vertex;
    }

    public PolarSphere(double radius, int rings, int segments) {
        this.radius = radius;
        this.rings = rings;
        this.segments = segments;

        List<PolarVec3> vertexFloatList = bouvertex();
        List<Integer> indexList = built();

        UvBuffer2 vertexFloatBuffer = new UvBuffer2(vertexFloatList.size());
        NativeIntBuffer indexBuffer = new NativeIntBuffer(indexList.size());

        // Rewinds both buffers so writing starts at the first element.
        vertexFloatBuffer.position(0);
        indexBuffer.position(0);

        for (PolarVec3 v : vertexFloatList) {
            // Writes (z, y, x), swapping X and Z while Y stays the pole axis.
            vertexFloatBuffer.put((float) v.z, (float) v.y, (float) v.x);
        }

        for (Integer i : indexList) {
            indexBuffer.put(i);
        }


        vertex.setVertices(vertexFloatBuffer);
        vertex.setTriangles(indexBuffer);
        // Normals are computed from the triangles just set, before apply.
        vertex.recalculateNormals();

        vertex.apply();
    }

    /**
     * Each cell between row ring and ring + 1 becomes two triangles; with segments = 4, ring 0,
     * segment 0 gives baseIndex1 0 and baseIndex2 5, so (0, 5, 1) and (5, 6, 1), for rings *
     * segments * 6 indices in total.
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

    // Hemisfério: o ângulo dos anéis vai só até PI / 2
    public final List<PolarVec3> bouvertex() {
        List<PolarVec3> vertexList = new ArrayList<>();

        for (int ring = 0; ring <= rings; ring++) {
            // Splits π/2 into rings steps: ring 0 is the pole at y = radius, and the last ring is
            // the equator with cosine near zero; rings = 0 makes this 0/0, which is NaN.
            double ringAngle = ring * Math.PI / (rings * 2);
            double ringSin = Math.sin(ringAngle);
            double ringCos = Math.cos(ringAngle);

            for (int segment = 0; segment <= segments; segment++) {
                // The last segment reaches 2π and repeats segment 0's position, so each row has
                // segments + 1 vertices and baseIndex1 + 1 never needs wrapping.
                double segmentAngle = segment * 2 * Math.PI / segments;
                double segmentSin = Math.sin(segmentAngle);
                double segmentCos = Math.cos(segmentAngle);

                double x = ringSin * segmentCos;
                double y = ringCos;
                double z = ringSin * segmentSin;

                vertexList.add(new PolarVec3(x * radius, y * radius, z * radius));
            }
        }

        return vertexList;
    }

    /**
     * No operation changes the receiver; each returns a new vector.
     */
    public static class PolarVec3 {

        public double x;
        public double y;
        public double z;

        public PolarVec3(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public PolarVec3 add(PolarVec3 vec) {
            return new PolarVec3(this.x + vec.x, this.y + vec.y, this.z + vec.z);
        }

        public PolarVec3 cross(PolarVec3 vec) {
            return new PolarVec3(
                this.y * vec.z - this.z * vec.y,
                this.z * vec.x - this.x * vec.z,
                this.x * vec.y - this.y * vec.x
            );
        }

        public double dot(PolarVec3 vec) {
            return this.x * vec.x + this.y * vec.y + this.z * vec.z;
        }

        /**
         * A zero-length vector divides by zero and yields NaN components.
         */
        public PolarVec3 normalize() {
            double length = Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
            return new PolarVec3(this.x / length, this.y / length, this.z / length);
        }

        public PolarVec3 scale(double scalar) {
            return new PolarVec3(this.x * scalar, this.y * scalar, this.z * scalar);
        }

        public PolarVec3 subtract(PolarVec3 vec) {
            return new PolarVec3(this.x - vec.x, this.y - vec.y, this.z - vec.z);
        }
    }
}
