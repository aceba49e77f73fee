/*
 * Reads the locations a program exposes for a set of fixed field names, using one reflective pass
 * in the constructor. Each non-static, non-final int field whose name starts with a_ or u_ is set
 * from the matching GL query, searching from the runtime class up through its superclasses. After
 * that the object is only read through its public fields, and dump prints the fields declared
 * here.
 */
package com.valrerix.engine.Engines.Graphics.Generic;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Locations of the engine's standard attributes (a_*) and uniforms (u_*) in one program, read
 * once when the program is linked; -1 means the program does not use it. Subclasses add their
 * own int fields with the same prefixes and get them filled too.
 */
public class ShaderAttributes {
    public final int shaderId;

    public int a_vertice = -1;
    public int a_uv = -1;
    public int a_normal = -1;
    public int a_tangent = -1;
    public int a_bitangent = -1;
    public int a_color = -1;
    public int a_jointIds = -1;
    public int a_jointWeights = -1;

    public int u_MMatrix = -1;
    public int u_VMatrix = -1;
    public int u_IVMatrix = -1;
    public int u_PMatrix = -1;
    public int u_IPMatrix = -1;
    public int u_vertexBindMatrix = -1;
    public int u_enableAnim = -1;
    public int u_boneTextureCount = -1;
    public int u_cameraPosition = -1;
    public int u_near = -1;
    public int u_far = -1;
    public int u_matID = -1;
    public int u_textureIn = -1;
    public int u_depthIn = -1;
    public int u_In0 = -1;
    public int u_In1 = -1;
    public int u_In2 = -1;
    public int u_In3 = -1;

    public ShaderAttributes(int shaderId) {
        this.shaderId = shaderId;
        // Starting at getClass visits a subclass's fields first; a subclass field's own
        // initializer runs after this constructor returns and replaces the value written here.
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() != int.class || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                String name = field.getName();
                try {
                    // The GLSL name must equal the field name exactly, so u_near is looked up as
                    // "u_near"; an int field with neither prefix keeps its initial value.
                    if (name.startsWith("a_")) {
                        field.setInt(this, OGLES.glGetAttribLocation(shaderId, name));
                    } else if (name.startsWith("u_")) {
                        field.setInt(this, OGLES.glGetUniformLocation(shaderId, name));
                    }
                } catch (IllegalAccessException e) {
                    // Reached for a field this class may not write, such as a private one in a
                    // subclass; that field keeps its value and the loop goes on.
                    e.printStackTrace();
                }
            }
        }
    }

    public void dump() {
        System.out.println("ShaderAttributes" + " " + "Fields" + " (program " + shaderId + ")");
        // Lists only fields declared in ShaderAttributes, including the final shaderId, and none
        // that a subclass adds.
        for (Field field : ShaderAttributes.class.getDeclaredFields()) {
            if (field.getType() != int.class || Modifier.isStatic(field.getModifiers())) continue;
            try {
                System.out.println(field.getName() + ": " + field.getInt(this));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
