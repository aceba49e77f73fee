/*
 * Holds the attributes of the shader with the given id. Its dump prints the base output first,
 * then each field declared on this subclass with its int value, found by reflection.
 */
package com.valrerix.engine.Engines.Graphics.MaterialShader.Deferred;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;

import java.lang.reflect.Field;

public class DeferredShaderAttributes extends ShaderAttributes {

    public DeferredShaderAttributes(int shaderId) {
        super(shaderId);
    }

    @Override
    public void dump() {
        super.dump();
        System.out.println("DeferredShaderAttributes" + " " + "Fields");

        // getDeclaredFields returns only this class's own fields, so inherited ones are left to
        // super.dump; a field that cannot be read prints a stack trace and the loop goes on.
        Field[] fields = DeferredShaderAttributes.class.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            try {

                int value = field.getInt(this);
                System.out.println(field.getName() + ": " + value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

}
