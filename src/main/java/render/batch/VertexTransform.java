/*
 * Mutable holder grouping a float array, a Quaternion rotation and a Vertex; the constructor
 * stores each reference as given.
 */
package render.batch;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class VertexTransform {
    public float[] values;
    public Quaternion rotation;
    public Vertex vertex;

    public VertexTransform(float[] values, Quaternion rotation, Vertex vertex) {
        this.values = values;
        this.rotation = rotation;
        this.vertex = vertex;
    }
}
