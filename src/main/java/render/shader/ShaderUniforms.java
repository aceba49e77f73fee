/*
 * Holds the GL locations a shader program exposes. The constructor looks up every int location
 * once for a raw program id through findLocation, which sends a_ names to attribute lookup and u_
 * names to uniform lookup, so those values belong to that program alone. The ShaderAttribute and
 * UniformArray fields do nothing at construction; they resolve lazily against a gles.ShaderProgram
 * and redo the lookup when its id changes. printFields logs the int locations.
 */
package render.shader;

import java.lang.reflect.Field;

import gl.GlCalls;

/**
 * Stores the uniform and attribute locations of a shader program
 */
public class ShaderUniforms {

    /* Matrices*/
    public final int projectionLocation;
    /**
     * Each final int location is fixed at construction, so a program with a new id needs a new
     * ShaderUniforms rather than a refresh.
     */
    public final int inverseProjectionLocation;
    public final int viewLocation;
    public final int inverseViewLocation;
    public final int modelLocation;

    /**
     * These names carry no u_ prefix, which findLocation would reject, but ShaderAttribute calls
     * the uniform lookup directly, so any name works here. Each stays at -1 until resolve or
     * resolveRequired runs.
     */
    public final ShaderAttribute slopeAttribute = new ShaderAttribute("Slope");
    public final ShaderAttribute toeAttribute = new ShaderAttribute("Toe");
    public final ShaderAttribute shoulderAttribute = new ShaderAttribute("Shoulder");
    public final ShaderAttribute blackClipAttribute = new ShaderAttribute("BlackClip");
    public final ShaderAttribute whiteClipAttribute = new ShaderAttribute("WhiteClip");

    /* Scene */
    public final int fogColorLocation;
    public final int fogLengthsLocation;
    public final int cameraPositionLocation;
    public final int ambientColorLocation;
    public final int lightBufferLocation;
    public final int screenOptionsLocation;
    public final int baseNormalsLightLocation;

    /* Atributes */
    public final int verticeLocation;
    public final int normalLocation;
    public final int uvLocation;
    public final int tangentLocation;
    public final int bitangentLocation;
    public final int colorLocation;
    /**
     * Although it sits among the attributes, this reads u_enableAnim and is therefore a uniform
     * location.
     */
    public final int enableAnimLocation;

    /* Lights */
    public final UniformArray lightPositionUniform = new UniformArray("u_lightPosition");

    public final int lightsLocation;
    /**
     * Shares the name u_lightDirection with lightDirectionUniform below: this int is the location
     * of the bare name, looked up now, while the array resolves indexed names such as
     * u_lightDirection[0] on demand.
     */
    public final int lightDirectionLocation;
    /**
     * Array helpers give the base location through resolveHead and getHeadLocation, and
     * per-element locations through resolveElement followed by getElementLocation.
     */
    public final UniformArray lightShadowConfigUniform = new UniformArray("u_lightShadowConfig");
    public final UniformArray lightShadowDistancesUniform = new UniformArray("u_lightShadowDistances");
    public final UniformArray lightShadowStrengthUniform = new UniformArray("u_lightShadowStrength");
    public final UniformArray lightSpaceUniform = new UniformArray("u_lightSpace");
    public final UniformArray lightSpaceMatrixUniform = new UniformArray("u_lightSpaceMatrix");
    public final UniformArray shadowMapUniform = new UniformArray("u_shadowMap");
    public final int lightTypeLocation;
    public final UniformArray lightColorUniform = new UniformArray("u_lightColor");
    public final UniformArray lightRadiusUniform = new UniformArray("u_lightRadius");
    public final UniformArray lightDirectionUniform = new UniformArray("u_lightDirection");
    public final UniformArray lightSettingsUniform = new UniformArray("u_lightSettings");
    public final int lightColorsLocation;
    public final int lightDiameterLocation;
    public final int lightIntensityLocation;
    /**
     * Same name as shadowMapUniform, but looked up eagerly instead of lazily.
     */
    public final int shadowMapLocation;
    /**
     * Also duplicated by lightShadowConfigUniform above.
     */
    public final int lightShadowConfigLocation;
    public final int pixelLightsLocation;

    /* Skeletal */
    public final int vertexBindMatrixLocation;
    /**
     * Joint weights and ids use a_ names and are attributes, while the bind matrix above is a
     * uniform.
     */
    public final int jointWeightsLocation;
    public final int jointIdsLocation;

    /* Materials */
    public final ShaderAttribute albedoAttribute = new ShaderAttribute("albedo");
    /**
     * Material names are resolved only when resolve or resolveRequired is called; for a shader
     * that lacks one, the lookup gives a negative location and resolve returns false.
     */
    public final ShaderAttribute normalMapAttribute = new ShaderAttribute("normalMap");
    public final ShaderAttribute roughnessMapAttribute = new ShaderAttribute("roughnessMap");
    public final ShaderAttribute metallicMapAttribute = new ShaderAttribute("metallicMap");
    public final ShaderAttribute emissiveMapAttribute = new ShaderAttribute("emissiveMap");
    public final ShaderAttribute environmentMapAttribute = new ShaderAttribute("environmentMap");
    public final ShaderAttribute aoMapAttribute = new ShaderAttribute("aoMap");
    public final ShaderAttribute heightMapAttribute = new ShaderAttribute("heigthMap");
    public final ShaderAttribute diffuseAttribute = new ShaderAttribute("diffuse");
    public final ShaderAttribute alphaCutoutAttribute = new ShaderAttribute("u_alphaCutout");

    /**
     * Tiling and offset are separate uniforms for each map, and each is resolved on its own.
     */
    public final ShaderAttribute albedoTillingAttribute = new ShaderAttribute("u_albedoTilling");
    public final ShaderAttribute albedoOffsetAttribute = new ShaderAttribute("u_albedoOffset");
    public final ShaderAttribute normalTillingAttribute = new ShaderAttribute("u_normalTilling");
    public final ShaderAttribute normalOffsetAttribute = new ShaderAttribute("u_normalOffset");
    public final ShaderAttribute roughnessTillingAttribute = new ShaderAttribute("u_roughnessTilling");
    public final ShaderAttribute roughnessOffsetAttribute = new ShaderAttribute("u_roughnessOffset");
    public final ShaderAttribute metallicTillingAttribute = new ShaderAttribute("u_metallicTilling");
    public final ShaderAttribute metallicOffsetAttribute = new ShaderAttribute("u_metallicOffset");

    public final ShaderAttribute aoTillingAttribute = new ShaderAttribute("u_aoTilling");
    public final ShaderAttribute aoOffsetAttribute = new ShaderAttribute("u_aoOffset");
    public final ShaderAttribute emissiveTillingAttribute = new ShaderAttribute("u_emissiveTilling");
    public final ShaderAttribute emissiveOffsetAttribute = new ShaderAttribute("u_emissiveOffset");
    public final ShaderAttribute heightTillingAttribute = new ShaderAttribute("u_heightTilling");
    public final ShaderAttribute heightOffsetAttribute = new ShaderAttribute("u_heightOffset");
    public final ShaderAttribute heightIntensityAttribute = new ShaderAttribute("u_heightIntensity");
    public final ShaderAttribute uvSizeAttribute = new ShaderAttribute("u_uvSize");

    /* Render Pass */
    public final int in0Location;
    /**
     * Render-pass locations are looked up for every program, including programs that don't declare
     * them.
     */
    public final int in1Location;
    public final int in2Location;
    public final int in3Location;
    public final int depthInLocation;
    public final int textureInLocation;
    public final int lightsCountLocation;
    public final int roughnessIntensityLocation;
    public final int isLightOutputLocation;
    public final int nearAndFarLocation;
    /**
     * Reads u_isDepthOutput, so the field name and the uniform name differ.
     */
    public final int depthOutputLocation;
    /**
     * Eager twin of lightSpaceMatrixUniform; both use u_lightSpaceMatrix.
     */
    public final int lightSpaceMatrixLocation;
    public final int exposureLocation;
    public final int gammaLocation;

    /* Textures */
    public final int boneTextureLocation;
    public final int boneTextureCountLocation;

    /**
     * program is a raw GL program id; ShaderProgram.createUniforms passes
     * gles.ShaderProgram.getProgram() while that program is bound. Java requires each final int
     * above to be assigned here, so adding a location field means adding its findLocation call
     * below. A name without a_ or u_ makes the whole construction throw.
     */
    public ShaderUniforms(int program) {
        this.projectionLocation = findLocation(program, "u_PMatrix");
        this.inverseProjectionLocation = findLocation(program, "u_IPMatrix");
        this.viewLocation = findLocation(program, "u_VMatrix");
        this.inverseViewLocation = findLocation(program, "u_IVMatrix");
        this.modelLocation = findLocation(program, "u_MMatrix");
        this.fogColorLocation = findLocation(program, "u_fogColor");
        this.fogLengthsLocation = findLocation(program, "u_fogLengths");
        this.cameraPositionLocation = findLocation(program, "u_cameraPosition");
        this.ambientColorLocation = findLocation(program, "u_ambientColor");
        this.lightBufferLocation = findLocation(program, "u_lightBuffer");
        this.screenOptionsLocation = findLocation(program, "u_screenOptions");
        this.baseNormalsLightLocation = findLocation(program, "u_baseNormalsLight");
        // a_vertice goes to the attribute lookup because of its prefix.
        this.verticeLocation = findLocation(program, "a_vertice");
        this.normalLocation = findLocation(program, "a_normal");
        this.uvLocation = findLocation(program, "a_uv");
        this.tangentLocation = findLocation(program, "a_tangent");
        this.bitangentLocation = findLocation(program, "a_bitangent");
        this.colorLocation = findLocation(program, "a_color");
        this.enableAnimLocation = findLocation(program, "u_enableAnim");
        this.lightsLocation = findLocation(program, "u_lights");
        this.lightDirectionLocation = findLocation(program, "u_lightDirection");
        this.lightTypeLocation = findLocation(program, "u_lightType");
        this.lightColorsLocation = findLocation(program, "u_lightColors");
        this.lightDiameterLocation = findLocation(program, "u_lightDiameter");
        this.lightIntensityLocation = findLocation(program, "u_lightIntensity");
        this.shadowMapLocation = findLocation(program, "u_shadowMap");
        this.lightShadowConfigLocation = findLocation(program, "u_lightShadowConfig");
        this.pixelLightsLocation = findLocation(program, "u_pixelLights");
        this.vertexBindMatrixLocation = findLocation(program, "u_vertexBindMatrix");
        // a_jointWeights and a_jointIds are routed to the attribute lookup.
        this.jointWeightsLocation = findLocation(program, "a_jointWeights");
        this.jointIdsLocation = findLocation(program, "a_jointIds");
        this.in0Location = findLocation(program, "u_In0");
        this.in1Location = findLocation(program, "u_In1");
        this.in2Location = findLocation(program, "u_In2");
        this.in3Location = findLocation(program, "u_In3");
        this.depthInLocation = findLocation(program, "u_depthIn");
        this.textureInLocation = findLocation(program, "u_textureIn");
        this.lightsCountLocation = findLocation(program, "u_lightsCount");
        this.roughnessIntensityLocation = findLocation(program, "u_roughnessIntensity");
        this.isLightOutputLocation = findLocation(program, "u_isLightOutput");
        this.nearAndFarLocation = findLocation(program, "u_nearAndFar");
        this.depthOutputLocation = findLocation(program, "u_isDepthOutput");
        this.lightSpaceMatrixLocation = findLocation(program, "u_lightSpaceMatrix");
        this.exposureLocation = findLocation(program, "u_exposure");
        this.gammaLocation = findLocation(program, "u_gamma");

        this.boneTextureLocation = findLocation(program, "u_boneTexture");
        this.boneTextureCountLocation = findLocation(program, "u_boneTextureCount");
    }

    /**
     * Lists only fields declared on ShaderUniforms itself, because it reflects on
     * ShaderUniforms.class rather than getClass(). A subclass returned by an overridden
     * createUniforms would have its own fields left out.
     */
    public void printFields() {
        System.out.println(ShaderUniforms.class.getSimpleName() + " Fields");
        Field[] fields = ShaderUniforms.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // only the int locations can be read with getInt
            if (field.getType() != int.class) {
                continue;
            }
            try {
                // Every int field here is public, so getInt reads it directly; if it ever throws,
                // the trace is printed and the loop moves on to the next field.
                int value = field.getInt(this);
                System.out.println(field.getName() + ": " + value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Chooses the lookup by prefix: "a_uv" goes to getAttribLocation, "u_gamma" goes to
     * getUniformLocation, and "albedo" throws a RuntimeException. The prefix stays in the name
     * passed on.
     */
    public int findLocation(int program, String name) {
        if (name.startsWith("a_")) {
            return GlCalls.getAttribLocation(program, name);
        } else if (name.startsWith("u_")) {
            return GlCalls.getUniformLocation(program, name);
        } else {
            throw new RuntimeException("Illegal name exception, must start's with a_ or u_");
        }
    }
}
