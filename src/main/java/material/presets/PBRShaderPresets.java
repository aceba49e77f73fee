/*
 * Factory methods that each return a MaterialShaderBuilder preconfigured for a PBR material. Each
 * builder gets a name, a binder, deferred vertex and fragment shader paths, and an ordered list of
 * include nodes. Callers receive the builder itself, not a built shader.
 */
package material.presets;

import com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.PBR.MetallicPBRBinder;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.PBR.PBRBinder;
import material.shader.MaterialShaderBuilder;
import nodes.Node;

public class PBRShaderPresets {

   /**
    * Each call creates a new builder and new Node instances, so changing one returned builder does
    * not affect later calls.
    */
   public static MaterialShaderBuilder metallicPBR() {
      final var builder = new MaterialShaderBuilder("PBR/Metallic", new MetallicPBRBinder());
      builder.withDeferredVertex("Material/PBR/MetallicVertex");
      builder.withDeferredFragment("Material/PBR/MetallicFragment");

      // Twenty flag nodes are added in this order. Compared with standardPBR, the fifth entry is
      // hasEnvironment where that list has hasEmissive; the other nineteen match in name and
      // position.
      builder.addInclude(new Node("hasAlbedo"));
      builder.addInclude(new Node("hasNormal"));
      builder.addInclude(new Node("hasRoughness"));
      builder.addInclude(new Node("hasAO"));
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
      return builder;
   }

   /**
    * Same structure as metallicPBR, but named PBR/Standard, bound through PBRBinder and pointing
    * at the Standard shader paths.
    */
   public static MaterialShaderBuilder standardPBR() {
      final var builder = new MaterialShaderBuilder("PBR/Standard", new PBRBinder());
      builder.withDeferredVertex("Material/PBR/StandardVertex");
      builder.withDeferredFragment("Material/PBR/StandardFragment");

      // Each include is a new Node built from its name alone. To add or remove a flag for this
      // preset, edit this list; nothing here is shared with metallicPBR.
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

}
