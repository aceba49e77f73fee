package com.valrerix.engine.Core.Components.Settings.Engine.Shaders;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the shader menu tree: a folder, or a shader at the end of a path such as
 * "Lit/PBR/Metal". The total title is the path from the root to this entry.
 */
public class Shader {

    public enum Type {
        Folder,
        Shader
    }

    private final Type type;
    private final String tittle;
    private final List<Shader> children = new ArrayList<>();
    private Shader parent;

    public Shader(Type type, String tittle) {
        this.type = type;
        this.tittle = tittle;
    }

    public Type getType() {
        return type;
    }

    public String getTittle() {
        return tittle;
    }

    public void addChild(Shader child) {
        child.parent = this;
        children.add(child);
    }

    public List<Shader> getChildren() {
        return children;
    }

    public int childrenCount() {
        return children.size();
    }

    public String getTotalTittle() {
        return parent == null ? tittle : parent.getTotalTittle() + "/" + tittle;
    }
}
