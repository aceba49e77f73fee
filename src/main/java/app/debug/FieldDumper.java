/*
 * Overrides printFields to print the inherited output first, then a heading, then the name and int
 * value of each field found by reflection.
 */
package app.debug;

import java.lang.reflect.Field;

import render.shader.ShaderUniforms;

public class FieldDumper extends ShaderUniforms
{
    public FieldDumper(int shaderID) {
        super(shaderID);
    }

    @Override
    public void printFields()
    {
        super.printFields();

        // Deep debug
        System.out.println(FieldDumper.class.getSimpleName() + " Fields");
        // getDeclaredFields lists only fields declared on this class, not inherited ones; the
        // super call prints those.
        Field[] clazzes = FieldDumper.class.getDeclaredFields();
        for (int i = 0; i < clazzes.length; i++) {
            Field field = clazzes[i];
            try {
                int uniformId = field.getInt(this);
                System.out.println(field.getName() + ": " + uniformId);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
