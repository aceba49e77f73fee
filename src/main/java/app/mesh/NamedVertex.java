/*
 * Pairs a name with a Vertex; matchesName calls equals on the stored name, so a null stored name
 * throws while a null argument returns false.
 */
package app.mesh;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class NamedVertex {

    public String name;
    public Vertex vertex;

    public NamedVertex(String name, Vertex vertex){
        this.name = name;
        this.vertex = vertex;
    }

    public boolean matchesName(String name){
        return this.name.equals(name);
    }

    public String getName() {
        return name;
    }

    public Vertex getVertex() {
        return vertex;
    }
}
