/*
 * Returns a new array with every value multiplied by one factor and leaves the input unchanged. A
 * null input returns null.
 */
package com.valrerix.engine.Engines.Utils.Models.Obj;

public class VerticesPositionReducer {

    /**
     * For example, a factor of 0.5 turns {2, 4} into {1, 2}.
     */
    public static float[] reduceScaller(final float[] input, final float scaller){
        if(input == null) return null;
        final float[] newVertices = new float[input.length];
        for(int i = 0; i < input.length; i++) newVertices[i] = input[i] * scaller;
        return newVertices;
    }

}
