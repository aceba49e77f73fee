/*
 * Collects the prebuilt post-processing shader constructors as public fields: six lighting
 * variants, six base passes and four skybox entries. Field initializers run in declaration order
 * each time an instance is created. Every new PosTemplates therefore calls each build method again
 * and holds its own set of constructors. Nothing is compiled here; the fields only hold configured
 * constructors.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary;

import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Assembly.Assembly;
import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Fill.Fill;
import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Light.Lightning;
import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.SSAO.SSAO;
import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.SSR.SSR;
import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Skybox.Atmos.AtmosCubemapSkybox;
import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Skybox.Simple.SimpleCubemapSkybox;
import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.SkyboxFill.SkyboxFill;
import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.bufferClone.BufferClone;
import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class PosTemplates {

    //Lightning
    public ShaderConstructor noShadowsPointLightning = Lightning.build("NS_Point");
    /**
     * Each lighting field passes a fragment name that Lightning.build appends to its "Lightning/"
     * prefix.
     */
    public ShaderConstructor noShadowsSunLightning = Lightning.build("NS_Sun");
    public ShaderConstructor shadowsSunLightning = Lightning.build("S_Sun");
    public ShaderConstructor skyLightning = Lightning.build("S_SkyLight");
    public ShaderConstructor noShadowsSpotLightning = Lightning.build("NS_Spot");
    public ShaderConstructor shadowsSpotLightning = Lightning.build("S_Spot");

    //PostPro base
    public ShaderConstructor ssao = SSAO.build();
    public ShaderConstructor ssr = SSR.build();
    public ShaderConstructor ssrAssembly = Assembly.buildSSRAssembly();
    public ShaderConstructor assembly = Assembly.build();
    public ShaderConstructor fill = Fill.build();
    public ShaderConstructor bufferClone = BufferClone.build();

    //Skyboxes
    public ShaderConstructor simpleSkybox = SimpleCubemapSkybox.build();
    public ShaderConstructor atmosSkybox = AtmosCubemapSkybox.build();
    public ShaderConstructor skyboxFill = SkyboxFill.build();
    /**
     * Comes from a separate SimpleCubemapSkybox.build() call, so it is a distinct object with the
     * same configuration as simpleSkybox.
     */
    public ShaderConstructor liteSkybox = SimpleCubemapSkybox.build();
}
