/*
 * Resolves indexed uniforms one element at a time: element i is a ShaderAttribute named name[i],
 * created on demand, and refresh discards all elements when the program id changes. The head
 * attribute, for the bare name, is kept and refreshes itself.
 */
package render.shader;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to handle arrays of uniforms
 */
public class UniformArray {
    public final String name;
    public final ShaderAttribute head;
    public final List<ShaderAttribute> elements = new ArrayList<>();
    public int lastProgramId = -99;

    public UniformArray(String name) {
        this.name = name;
        this.head = new ShaderAttribute(name);
    }

    public int getElementLocation(int i) {
        return elements.get(i).getLocation();
    }

    public int getHeadLocation() {
        return head.getLocation();
    }

    public boolean resolveElement(gles.ShaderProgram program, int i) {
        refresh(program);
        ShaderAttribute shaderAttribute = null;
        // Grows the list up to index i but resolves only element i. For i = 2 on an empty list, it
        // creates [0], [1] and [2], looks up only [2], and leaves the others at -1 until they are
        // asked for.
        while (elements.size() <= i) {
            shaderAttribute = new ShaderAttribute(name + "[" + elements.size() + "]");
            elements.add(shaderAttribute);
        }

        if (shaderAttribute != null) {
            return shaderAttribute.resolve(program);
        }

        return elements.get(i).resolve(program);
    }

    public boolean resolveHead(gles.ShaderProgram program) {
        return head.resolve(program);
    }

    public final void refresh(gles.ShaderProgram program) {
        if (this.lastProgramId != program.getProgram()) {
            lastProgramId = program.getProgram();
            elements.clear();
        }
    }
}
