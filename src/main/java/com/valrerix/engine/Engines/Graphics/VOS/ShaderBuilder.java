/*
 * Substitutes tokens in shader source text.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

public class ShaderBuilder {

    /**
     * Applies replacements in array order to the running result, using literal, non-regex
     * matching.
     */
    public static String build(String shader, Replacement[] replacements) {
        String finalShader = shader;

        for (Replacement r : replacements) {
            finalShader = finalShader.replace(r.token, r.replaceWith);
        }

        return finalShader;
    }
}
