/*
 * Draws terrain patches with a single shader program loaded from asset files. initGl creates a GL
 * wrapper for the configured version, but only keeps it and loads the shader when that wrapper is
 * an OGLES3. Each render call binds the shader once and uploads the projection. For each visible
 * terrain it runs renderChunks, which uploads per-chunk matrices, culls, picks a level of detail,
 * binds vertex buffers and the heightmap, and then calls bindLayers. bindLayers binds up to four
 * splat tiles and issues the draw. The shader is always released in a finally block, and bound
 * state is tracked in shaderBound.
 */
package app.terrain;

import JAVARuntime.OGLES;
import JAVARuntime.OGLES2;
import JAVARuntime.OGLES3;
import JAVARuntime.OGLES31;

import app.assets.AssetLoader;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils.TerrainPlane;
import app.terrain.data.TerrainChunk;
import app.terrain.data.TerrainPatch;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayer;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Graphics.Renderers.SceneRenderer;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;

import android.content.Context;
import android.util.Log;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.List;

public class TerrainRenderer {

    /**
     * Null until loadShader runs, and stays null if either stage fails to compile; render then
     * returns early.
     */
    public Shader shader;
    public OGLES2 gl;

    /**
     * Set by loadShader whether or not compilation succeeded, so loadShader never compiles more
     * than once.
     */
    public boolean shaderLoaded = false;
    public OGLES glContext = null;

    public static final String BASE_VERTEX_SHADER = "Engine/UtilsShaders/TerrainLite/baseVertex.vshader";
    public static final String BASE_FRAGMENT_SHADER = "Engine/UtilsShaders/TerrainLite/baseFragment.fshader";
    public static final String SIMPLE_VERTEX_SHADER = "Engine/UtilsShaders/TerrainLite/SimpleA/vertex.vshader";
    public static final String SIMPLE_FRAGMENT_SHADER = "Engine/UtilsShaders/TerrainLite/SimpleA/fragment.fshader";

    public static final boolean DEBUG = false;

    /**
     * Scratch values overwritten for each chunk. tmpTransform holds the terrain's model matrix,
     * chunkCenter holds a chunk center in world space, and cameraPos holds a horizontal direction,
     * not a position.
     */
    public final Matrix4 tmpTransform = new Matrix4();
    public final Vector3 chunkCenter = new Vector3();
    public final Vector3 cameraPos = new Vector3();

    /**
     * Per-tile packing of the R, G and B layer values into x, y and z, with 0 for a missing layer.
     */
    public final Vector3 layerSizes = new Vector3();
    public final Vector3 layerSpecular = new Vector3();

    /**
     * True between bindShader and unbind, so the program is bound once per render call rather than
     * once per terrain.
     */
    public boolean shaderBound = false;

    /**
     * The wrapper is created once and cached in glContext. An unregistered version throws before
     * anything is cached, so a later call tries again.
     */
    public void initGl() {
        if (glContext == null) {
            OGLES2 gl = null;
            switch (Core.settingsController.engine.oglVersion) {
                case GL2:
                    gl = new OGLES2(null);
                    break;
                case GL3:
                    gl = new OGLES3(null);
                    break;
                case GL31:
                    gl = new OGLES31(null);
                    break;
                default:
                    throw new IllegalArgumentException("The OGL Version: " + Core.settingsController.engine.oglVersion + " was not registered here!");
            }
            glContext = gl;
        }

        // Only an OGLES3 context sets gl and loads the shader; otherwise gl and shader stay unset
        // and render never gets past its shader check.
        if (glContext instanceof OGLES3) {
            setGl((OGLES3) glContext);
        }
    }

    public final void setGl(OGLES3 gl) {
        this.gl = gl;
        loadShader();
    }

    /**
     * Disabled cameras and a missing shader end the call before anything is bound, so no unbind is
     * needed on those paths.
     */
    public void render(List<STerrain> terrains,
                       Camera camera,
                       float[] projection,
                       float[] view) {

        if (!camera.enabled)
            return;

        if (shader == null) {
            System.out.println("Can't render terrain without shader compiled");
            return;
        }

        for (int i = 0; i < terrains.size(); i++) {
            isVisible(terrains.get(i), camera);
        }

        // A failed bind returns before the try block; shaderBound is still false in that case.
        if (!uploadProjection(projection)) return;

        // The finally releases the shader even if a chunk throws, so the next frame rebinds from a
        // clean state.
        try {
            for (int i = 0; i < terrains.size(); i++) {
                STerrain terrain = terrains.get(i);

                if (!isVisible(terrain, camera)) continue;

                float[] model = terrain.getRenderMatrix();
                renderChunks(terrain, view, model, camera, camera.getRenderCameraPosition());
            }
        } finally {
            unbind();
        }
    }

    /**
     * Binds the shader if needed, then sets u_PMatrix once for every terrain drawn in this call.
     */
    public final boolean uploadProjection(float[] projection) {
        gl.setIgnoreAttributeException(true);
        if (!bindShader(gl)) return false;
        gl.uniformMatrix4("u_PMatrix", projection);
        return true;
    }

    /**
     * shaderBound is reset only in unbind, so repeated calls within one render do not rebind.
     */
    public final boolean bindShader(OGLES2 gl) {
        if (!shaderBound) {
            if (shader == null) return false;
            gl.withShader(shader.toJAVARuntime());
            shaderBound = true;
        }
        return gl != null;
    }

    public final boolean isVisible(STerrain terrain, Camera camera) {
        return camera.filterTerrain(terrain);
    }

    /**
     * Shared uniforms are set once per terrain. Each chunk then gets its own matrix, culling test,
     * LOD buffers, heightmap and layer uniforms, followed by one draw.
     */
    public final void renderChunks(STerrain terrain, float[] view, float[] model, Camera camera, Vector3 cameraPos) {
        gl.uniformMatrix4("u_VMatrix", view);
        gl.uniformMatrix4("u_MMatrix", model);
        gl.uniformFloat("u_near", camera.getNearPlane());
        gl.uniformFloat("u_far", camera.getFarPlane());
        gl.uniformFloat("maxHeight", terrain.getMaxHeight());
        // The model matrix maps chunk centers from terrain space to world space, as distance and
        // culling need.
        tmpTransform.set(model, false);

        // Read once before the loop and restored for each chunk, so every chunk starts its texture
        // bindings from the same count.
        int quantity = gl.getShaderTextureQuantity();
        for (int i = terrain.getChunkCount() - 1; i >= 0; i--) {
            TerrainPatch chunk = terrain.getChunk(i);
            gl.setShaderTextureQuantity(quantity);

            gl.uniformMatrix4("u_ChunkMatrix", chunk.getMatrix());

            // Center of the chunk square in terrain space: offset (64, 0) with extent 32 gives
            // (80, 0, 16).
            chunkCenter.set(chunk.getOffsetX() + chunk.extent / 2.0F, 0, chunk.getOffsetY() + chunk.extent / 2.0F);
            tmpTransform.mult(chunkCenter, chunkCenter);

            // Passing the camera's own Y makes this a horizontal distance: a camera at (0, 10, 0)
            // and a center at (30, 0, 40) give 50.
            float distance = cameraPos.distanceToPoint(chunkCenter.getX(), cameraPos.getY(), chunkCenter.getZ());
            // Builds the unit horizontal direction from the camera to the chunk center, which the
            // culling dot product compares with the camera's forward vector.
            this.cameraPos.set(chunkCenter.getX(), 0, chunkCenter.getZ());
            this.cameraPos.subtractSelfComponents(cameraPos.getX(), 0, cameraPos.getZ());
            this.cameraPos.normalizeSelf();

            // skip chunks that are behind the camera, farther than their extent and outside the frustum
            if (camera.gameObject.transform.forward().dotProduct(this.cameraPos) <= 0) {
                if (distance > chunk.extent) {
                    if (!camera.isInFrustum(chunkCenter, chunk.extent))
                        continue;
                }
            }

            // The selected plane supplies both the vertex buffers bound here and the triangles
            // drawn later in drawChunk.
            TerrainPlane selected = selectLod(terrain, distance);
            bindChunkBuffers(selected);

            // Chunks without a material sample the black texture as their heightmap.
            if (chunk.getMaterial() != null)
                gl.uniformTextureSafe("heightMap", chunk.getMaterial().getTextureId());
            else
                gl.uniformTextureSafe("heightMap", TextureManager.blackTexture.getTextureId());

            // Clears the used flag on every layer of the chunk; bindLayerAlbedo sets it again only
            // for the layers it binds.
            for (int j = 0; j < chunk.getTileCount(); j++) {
                TerrainChunk tile = chunk.getTile(j);
                TerrainLayer layerR = tile.getLayerR();
                TerrainLayer layerG = tile.getLayerG();
                TerrainLayer layerB = tile.getLayerB();

                if (layerR != null) layerR.setUsed(false);
                if (layerG != null) layerG.setUsed(false);
                if (layerB != null) layerB.setUsed(false);
            }

            bindLayers(terrain, selected, chunk);
        }
    }

    /**
     * Index 0 is used below the minimum distance and the last index above the maximum. Between
     * them, indexes 1 to count minus 2 are spread evenly, so the last level is reached only beyond
     * the maximum distance.
     */
    public final TerrainPlane selectLod(STerrain terrain, float distance) {
        if (terrain.getRenderLevelCount() == 1) {
            return terrain.getRenderLevel(0);
        }

        // With exactly two levels, distances inside the range reach the interpolation below, where
        // the negative scale gives index 0 for most of that range.
        if (terrain.getRenderLevelCount() == 2) {
            if (distance < terrain.getMinDistance()) {
                return terrain.getRenderLevel(0);
            }

            if (distance > terrain.getMaxDistance()) {
                return terrain.getRenderLevel(terrain.getRenderLevelCount() - 1);
            }
        }

        if (distance < terrain.getMinDistance()) {
            return terrain.getRenderLevel(0);
        }

        if (distance > terrain.getMaxDistance()) {
            return terrain.getRenderLevel(terrain.getRenderLevelCount() - 1);
        }

        // With 6 levels, min 10, max 50 and distance 30, t is 20 / 40 = 0.5 and floor(3 * 0.5) =
        // 1, so the index is 2.
        float t = Mathf.clamp(0, (distance - terrain.getMinDistance()) / (terrain.getMaxDistance() - terrain.getMinDistance()), 1);
        final int index = 1 + (int) Mathf.floor((terrain.getRenderLevelCount() - 3) * t);

        // An out-of-range index is logged and falls back to the first level.
        try {
            return terrain.getRenderLevel(index);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();

            return terrain.getRenderLevel(0);
        }
    }

    /**
     * Adds this plane's vertex count to the scene-wide counter on each bind.
     */
    public final void bindChunkBuffers(TerrainPlane buffers) {
        SceneRenderer.totalVertices += buffers.getVerticesCount();

        gl.attributeVector3("a_vertice", buffers.getVertices().toJAVARuntime());
        gl.attributeFloat("a_verticeFactor", buffers.getHeightFactor().toJAVARuntime());
    }

    /**
     * Tile slots are numbered from 1 to 4 in uniform names such as layer1Map and albedo1R, in tile
     * order. A tile takes a slot only if it is enabled, its splat texture is renderable, and at
     * least one of its layers is non-null and non-empty.
     */
    public final void bindLayers(STerrain terrain, TerrainPlane buffers, TerrainPatch patch) {
        int mapIndex = 1;
        for (int i = 0; i < patch.getTileCount(); i++) {
            TerrainChunk tile = patch.getTile(i);

            if (!tile.isEnabled()) continue;

            TextureInstance splat = tile.getTexture();
            if (!TextureInstance.isRenderable(splat)) continue;

            TerrainLayer layerR = tile.getLayerR();
            TerrainLayer layerG = tile.getLayerG();
            TerrainLayer layerB = tile.getLayerB();

            boolean used = (layerR != null && !layerR.isEmpty()) ||
                    (layerG != null && !layerG.isEmpty()) ||
                    (layerB != null && !layerB.isEmpty());

            if (!used) continue;

            // The splat texture drives the weights of the three albedo layers bound just after it
            // for this slot.
            gl.uniformTextureSafe("layer" + mapIndex + "Map", splat.getTextureId());

            bindLayerAlbedo(layerR, mapIndex + "R");
            bindLayerAlbedo(layerG, mapIndex + "G");
            bindLayerAlbedo(layerB, mapIndex + "B");

            layerSizes.setAll(0);
            if (layerR != null) layerSizes.setX(layerR.getSize());
            if (layerG != null) layerSizes.setY(layerG.getSize());
            if (layerB != null) layerSizes.setZ(layerB.getSize());


            gl.uniformVector(
                    "layer" + mapIndex + "Sizes",
                    layerSizes.getRuntimeVector()
            );

            layerSpecular.setAll(0f);
            if (layerR != null) layerSpecular.setX(layerR.getSpecular());
            if (layerG != null) layerSpecular.setY(layerG.getSpecular());
            if (layerB != null) layerSpecular.setZ(layerB.getSpecular());

            gl.uniformVector(
                    "layer" + mapIndex + "Specular",
                    layerSpecular.getRuntimeVector()
            );

            // Advances, then stops after the fourth bound tile, so mapIndex never exceeds 5.
            mapIndex++;
            if (mapIndex > 4) break;
        }

        // After k bound tiles mapIndex is 1 + k. For three tiles it is 4, so map2 and map3 are set
        // to 1 and map4 to 0. Slot 1 has no presence flag.
        gl.uniformFloat("map2Present", mapIndex > 2 ? 1f : 0f);
        gl.uniformFloat("map3Present", mapIndex > 3 ? 1f : 0f);
        gl.uniformFloat("map4Present", mapIndex > 4 ? 1f : 0f);

        // One draw per patch, even when no tile was bound.
        drawChunk(terrain, buffers);
    }

    /**
     * Fallbacks: a null layer or a layer that is not ready gets the empty texture. A ready layer
     * whose albedo cannot be rendered gets the white texture.
     */
    public final void bindLayerAlbedo(TerrainLayer layer, String index) {
        String name = "albedo" + index;

        if (layer == null) {
            gl.uniformTextureSafe(name, TextureManager.emptyTexture.getTextureId());
        } else {
            // Any non-null layer is marked used, including one that is not ready yet.
            layer.setUsed(true);
            if (layer.isReady()) {
                TextureInstance albedo = layer.getAlbedoTexture();
                if (TextureInstance.isRenderable(albedo)) {
                    gl.uniformTextureSafe(name, albedo.getTextureId());
                } else {
                    gl.uniformTextureSafe(name, TextureManager.whiteTexture.getTextureId());
                }
            } else {
                gl.uniformTextureSafe(name, TextureManager.emptyTexture.getTextureId());
            }
        }
    }

    /**
     * Same albedo rules as bindLayerAlbedo, plus the normal map uniform nm with the same suffix.
     * The normal map falls back to the empty texture whenever it cannot be used.
     */
    public final void bindLayerTextures(TerrainLayer layer, String index) {
        String name = "albedo" + index;

        if (layer == null) {
            gl.uniformTextureSafe(name, TextureManager.emptyTexture.getTextureId());
            gl.uniformTextureSafe("nm" + index, TextureManager.emptyTexture.getTextureId());
        } else {
            layer.setUsed(true);
            if (layer.isReady()) {
                TextureInstance albedo = layer.getAlbedoTexture();
                if (TextureInstance.isRenderable(albedo)) {
                    gl.uniformTextureSafe(name, albedo.getTextureId());
                } else {
                    gl.uniformTextureSafe(name, TextureManager.whiteTexture.getTextureId());
                }

                TextureInstance normal = layer.getNormalTexture();
                if (TextureInstance.isRenderable(normal)) {
                    gl.uniformTextureSafe("nm" + index, normal.getTextureId());
                } else {
                    gl.uniformTextureSafe("nm" + index, TextureManager.emptyTexture.getTextureId());
                }
            } else {
                gl.uniformTextureSafe(name, TextureManager.emptyTexture.getTextureId());
                gl.uniformTextureSafe("nm" + index, TextureManager.emptyTexture.getTextureId());
            }
        }
    }

    /**
     * Adds the plane's triangle count to the scene-wide counter and sets the heightmap vertex
     * offset before drawing.
     */
    public final void drawChunk(STerrain terrain, TerrainPlane buffers) {
        SceneRenderer.totalTriangles += buffers.getTrianglesCount();

        gl.uniformFloat("u_verticeOffset", buffers.getHeightmapVerticeOffset());

        // When DEBUG is set, the chunk is drawn as lines instead of triangles.
        if (DEBUG) {
            gl.drawLines(buffers.getTriangles().toJAVARuntime());
        } else {
            gl.drawTriangles(buffers.getTriangles().toJAVARuntime());
        }
    }

    /**
     * Releasing only when bound keeps repeated calls harmless, and clearing the flag makes the
     * next render bind again.
     */
    public void unbind() {
        if (shaderBound) {
            shaderBound = false;
            gl.releaseShader();
        }
    }

    /**
     * The terrain shader is loaded for an OpenGL ES 3 context only (see initGl).
     */
    public final boolean isSupported() {
        return glContext instanceof OGLES3;
    }

    /**
     * Each base source has its [INSERT_CODE] marker replaced by the asset code for that stage.
     * Returns null unless both vertex and fragment compile.
     */
    public final Shader compileShader(String vertexShader, String fragmentShader, Context context, String baseVertex, String baseFragment) {
        Shader.Builder builder = new Shader.Builder();
        builder.createProgram();
        builder.setVertexCode(baseVertex.replace("[INSERT_CODE]", AssetLoader.readAsset("@@ASSET@@" + vertexShader, context)));
        builder.setFragmentCode(baseFragment.replace("[INSERT_CODE]", AssetLoader.readAsset("@@ASSET@@" + fragmentShader, context)));
        builder.compileVertex();
        builder.compileFragment();
        if (builder.isVertexCompiled() && builder.isFragmentCompiled()) {
            return builder.create();
        }

        return null;
    }

    /**
     * Reads the two base sources from assets and wraps the simple terrain stages in them. The log
     * line and the shaderLoaded flag are written even when compileShader returned null.
     */
    public final void loadShader() {
        if (shaderLoaded)
            return;

        Context context = Core.getContext();
        shader = compileShader(
                SIMPLE_VERTEX_SHADER,
                SIMPLE_FRAGMENT_SHADER,
                context,
                AssetLoader.readAsset("@@ASSET@@" + BASE_VERTEX_SHADER, context),
                AssetLoader.readAsset("@@ASSET@@" + BASE_FRAGMENT_SHADER, context)
        );

        logMessage("Terrain shader loaded");
        shaderLoaded = true;
    }

    public final void logMessage(String s) {
        Log.d("TerrainRenderer", s);
    }
}
