/*
 * Two factories that each set up a MaterialShaderBuilder for the self-illumination material with
 * the same vertex and fragment shader paths and the same include nodes. They differ only in the
 * builder's name and in whether the SelfIluminBinder is built with true or with no argument.
 */
package app.material;

import com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.SelfIlumin.SelfIluminBinder;

import material.shader.MaterialShaderBuilder;
import nodes.Node;

public class SelfIluminMaterials {
    public static MaterialShaderBuilder createSelfIluminDif() {
        // Only difference from createSelfIlumin besides the name: the binder receives true.
        MaterialShaderBuilder builder = new MaterialShaderBuilder("SelfIlumin/DIF", new SelfIluminBinder(true));
        builder.withDeferredVertex("Material/SelfIlumin/SimpleVertex");
        builder.withDeferredFragment("Material/SelfIlumin/SimpleFragment");

        // Each include is a Node built from a flag name; this list and its order match
        // createSelfIlumin exactly.
        builder.addInclude(new Node("hasAlbedo"));
        builder.addInclude(new Node("enableAlphaCutout"));
        builder.addInclude(new Node("hasHeight"));
        builder.addInclude(new Node("discardEdges"));
        builder.addInclude(new Node("enableFog"));
        builder.addInclude(new Node("enableTonemap"));
        builder.addInclude(new Node("enableUncharted2"));
        builder.addInclude(new Node("enableACES"));
        builder.addInclude(new Node("enableFog"));
        builder.addInclude(new Node("fogSQRT"));

        return builder;
    }

    public static MaterialShaderBuilder createSelfIlumin() {
        // Same shaders and include list as createSelfIluminDif, with the binder's no-argument
        // constructor.
        MaterialShaderBuilder builder = new MaterialShaderBuilder("SelfIlumin/Simple", new SelfIluminBinder());
        builder.withDeferredVertex("Material/SelfIlumin/SimpleVertex");
        builder.withDeferredFragment("Material/SelfIlumin/SimpleFragment");

        builder.addInclude(new Node("hasAlbedo"));
        builder.addInclude(new Node("enableAlphaCutout"));
        builder.addInclude(new Node("hasHeight"));
        builder.addInclude(new Node("discardEdges"));
        builder.addInclude(new Node("enableFog"));
        builder.addInclude(new Node("enableTonemap"));
        builder.addInclude(new Node("enableUncharted2"));
        builder.addInclude(new Node("enableACES"));
        builder.addInclude(new Node("enableFog"));
        builder.addInclude(new Node("fogSQRT"));

        return builder;
    }
}
