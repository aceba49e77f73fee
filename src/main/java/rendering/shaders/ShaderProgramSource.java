/*
 * Holds a shader program's name together with its vertex and fragment source text, and refuses
 * null sources at construction.
 */
package rendering.shaders;

public class ShaderProgramSource {
    public String name;
    public String vertexSource, fragmentSource;

    /**
     * The name stays null with this constructor.
     */
    public ShaderProgramSource(String vertexSource, String fragmentSource){
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;

        // Fields are assigned before the checks, but a thrown RuntimeException still aborts
        // construction; an empty string passes both checks.
        if(vertexSource == null) throw new RuntimeException();
        if(fragmentSource == null) throw new RuntimeException();
    }

    public ShaderProgramSource(String name, String vertexSource, String fragmentSource){
        this.name = name;
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;

        if(vertexSource == null) throw new RuntimeException();
        if(fragmentSource == null) throw new RuntimeException();
    }

    @Override
    public ShaderProgramSource clone(){
        // Strings are immutable, so sharing them gives an independent copy; the null checks run
        // again.
        return new ShaderProgramSource(this.name, this.vertexSource, this.fragmentSource);
    }

    /**
     * The setters skip the null check that the constructors apply.
     */
    public void setFragmentSource(String fragmentSource) {
        this.fragmentSource = fragmentSource;
    }

    public void setVertexSource(String vertexSource) {
        this.vertexSource = vertexSource;
    }

    public String getFragmentSource() {
        return fragmentSource;
    }

    public String getName() {
        return name;
    }

    public String getVertexSource() {
        return vertexSource;
    }
}
