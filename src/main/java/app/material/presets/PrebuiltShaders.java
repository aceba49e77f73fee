/*
 * Builds preset material shader builders for three physically based materials, each pairing a
 * shader name and a binder with deferred vertex and fragment sources and twenty include nodes.
 * pbrShader and pbrHeightShader differ only in name and binder: both use the Standard sources and
 * the same includes in the same order. pbrMetallicShader uses the Metallic sources and puts
 * hasEnvironment where the other two have hasEmissive. Every call creates and returns a new
 * builder, so nothing is shared between callers.
 */
package app.material.presets;

import com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Prebuilt.PBPBRBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Prebuilt.PBPBRHeightBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Prebuilt.PBPBRMetallicBinder;

import material.shader.MaterialShaderBuilder;
import nodes.Node;

public class PrebuiltShaders {

    /**
     * Builder for the plain PBR preset, with its name paired to a PBPBRBinder instance.
     */
    public static MaterialShaderBuilder pbrShader() {
        MaterialShaderBuilder builder = new MaterialShaderBuilder("Prebuilt/PBR", new PBPBRBinder());

        // Paths name the deferred shader sources; pbrHeightShader points at the same two, so
        // editing these without changing it makes the two presets drift apart.
        builder.withDeferredVertex("Material/PBR/StandardVertex");
        builder.withDeferredFragment("Material/PBR/StandardFragment");

        // Twenty include nodes, added in this order; the lists in the other two methods follow the
        // same order, which makes a line-by-line comparison of the three presets easy.
        builder.addInclude(new Node("hasAlbedo"));
        builder.addInclude(new Node("hasNormal"));
        builder.addInclude(new Node("hasRoughness"));
        builder.addInclude(new Node("hasAO"));
        builder.addInclude(new Node("hasEmissive"));
        builder.addInclude(new Node("hasMetallic"));
        builder.addInclude(new Node("enableAlphaCutout"));
        builder.addInclude(new Node("receiveLight"));
        builder.addInclude(new Node("hasHeight"));
        builder.addInclude(new Node("discardEdges"));
        builder.addInclude(new Node("useWorldUV"));
        builder.addInclude(new Node("enableGGX"));
        builder.addInclude(new Node("enableBRDF"));
        builder.addInclude(new Node("enableDotSpecular"));
        builder.addInclude(new Node("isTransparent"));
        builder.addInclude(new Node("enableTonemap"));
        builder.addInclude(new Node("enableUncharted2"));
        builder.addInclude(new Node("enableACES"));
        builder.addInclude(new Node("enableFog"));
        builder.addInclude(new Node("fogSQRT"));

        return builder;
    }

    /**
     * Height preset: the same sources and includes as pbrShader, changing only the name and
     * binder, so hasHeight is present here just as it is in the plain preset.
     */
    public static MaterialShaderBuilder pbrHeightShader() {
        MaterialShaderBuilder builder = new MaterialShaderBuilder("Prebuilt/PBRHeight", new PBPBRHeightBinder());

        builder.withDeferredVertex("Material/PBR/StandardVertex");
        builder.withDeferredFragment("Material/PBR/StandardFragment");

        // Identical to the list in pbrShader; a change to one list does not reach the other.
        builder.addInclude(new Node("hasAlbedo"));
        builder.addInclude(new Node("hasNormal"));
        builder.addInclude(new Node("hasRoughness"));
        builder.addInclude(new Node("hasAO"));
        builder.addInclude(new Node("hasEmissive"));
        builder.addInclude(new Node("hasMetallic"));
        builder.addInclude(new Node("enableAlphaCutout"));
        builder.addInclude(new Node("receiveLight"));
        builder.addInclude(new Node("hasHeight"));
        builder.addInclude(new Node("discardEdges"));
        builder.addInclude(new Node("useWorldUV"));
        builder.addInclude(new Node("enableGGX"));
        builder.addInclude(new Node("enableBRDF"));
        builder.addInclude(new Node("enableDotSpecular"));
        builder.addInclude(new Node("isTransparent"));
        builder.addInclude(new Node("enableTonemap"));
        builder.addInclude(new Node("enableUncharted2"));
        builder.addInclude(new Node("enableACES"));
        builder.addInclude(new Node("enableFog"));
        builder.addInclude(new Node("fogSQRT"));

        return builder;
    }

    /**
     * Metallic preset, the only one of the three that uses its own vertex and fragment sources.
     */
    public static MaterialShaderBuilder pbrMetallicShader() {
        MaterialShaderBuilder builder = new MaterialShaderBuilder("Prebuilt/PBRMetallic", new PBPBRMetallicBinder());

        // The only preset whose sources differ from the Standard pair.
        builder.withDeferredVertex("Material/PBR/MetallicVertex");
        builder.withDeferredFragment("Material/PBR/MetallicFragment");

        builder.addInclude(new Node("hasAlbedo"));
        builder.addInclude(new Node("hasNormal"));
        builder.addInclude(new Node("hasRoughness"));
        builder.addInclude(new Node("hasAO"));
        // Fifth include, where the other two presets have hasEmissive; this preset has no
        // hasEmissive node at all.
        builder.addInclude(new Node("hasEnvironment"));
        builder.addInclude(new Node("hasMetallic"));
        builder.addInclude(new Node("enableAlphaCutout"));
        builder.addInclude(new Node("receiveLight"));
        builder.addInclude(new Node("hasHeight"));
        builder.addInclude(new Node("discardEdges"));
        builder.addInclude(new Node("useWorldUV"));
        builder.addInclude(new Node("enableGGX"));
        builder.addInclude(new Node("enableBRDF"));
        builder.addInclude(new Node("enableDotSpecular"));
        builder.addInclude(new Node("isTransparent"));
        builder.addInclude(new Node("enableTonemap"));
        builder.addInclude(new Node("enableUncharted2"));
        builder.addInclude(new Node("enableACES"));
        builder.addInclude(new Node("enableFog"));
        builder.addInclude(new Node("fogSQRT"));

        // Returned as configured here; the caller decides what to do with the builder next.
        return builder;
    }
}
