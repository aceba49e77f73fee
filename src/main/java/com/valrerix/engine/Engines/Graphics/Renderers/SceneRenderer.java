/*
 * Shared OpenGL ES drawing helpers for scene geometry. Callers follow a fixed sequence: upload
 * camera uniforms through setAttributes, which skips resending matrices and the material id when
 * the ShaderCache shows they are unchanged; bind the material through a BindListener; attach
 * vertex and skin attributes; draw with renderVertex; then detach and call unbindBuffers.
 * renderMaterialObjects runs that sequence for every model, skinned model, split skinned part and
 * baked mesh of a material, while prepassZOrderedMaterialObjects only measures camera distances
 * and hands each object to a listener for sorting. Other helpers draw a full-screen quad, bind
 * G-buffer inputs, create frame buffers and collect debug textures; render itself has an empty
 * body.
 */
package com.valrerix.engine.Engines.Graphics.Renderers;

import JAVARuntime.GizmoElement;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.Utils.JointMatrix;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter.Bone;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter.Part;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Material.MaterialReference;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderCache;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.ShaderTemplates;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.PosTemplates;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.Utils.FSQUtil;
import com.valrerix.engine.Engines.Graphics.Utils.GPUPlatform;
import com.valrerix.engine.Engines.Graphics.Utils.PerCameraRendererStatistics;
import com.valrerix.engine.Engines.Graphics.Utils.SceneRendererStatistics;
import com.valrerix.engine.Engines.Graphics.VOS.CPUSkinnerAttach;
import com.valrerix.engine.Engines.Graphics.VOS.SkeletonAttach;
import com.valrerix.engine.Engines.Graphics.VOS.SkinAttach;
import com.valrerix.engine.Engines.Graphics.VOS.VertexAttach;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Besides the full-screen-quad buffers, instances keep only templates and statistics objects. The
 * triangle and vertex counters and the debug lists are static, so every instance shares them.
 */
public class SceneRenderer {


    /**
     * These four are created once per renderer and exposed as public final fields. This class only
     * constructs them and never reads them.
     */
    public final ShaderTemplates shaderTemplates = new ShaderTemplates();
    public final PosTemplates posTemplates = new PosTemplates();
    public final SceneRendererStatistics statistics = new SceneRendererStatistics();
    public final PerCameraRendererStatistics perCameraStatistics = new PerCameraRendererStatistics();

    /**
     * Built once in the constructor from FSQUtil and reused by every drawFSQ call. bindFSQ checks
     * the position and UV buffers for null and capacity, but renderFSQ uses the triangle buffer
     * directly.
     */
    final NativeFloatBuffer FSQ_VERTICES;
    final NativeFloatBuffer FSQ_UVS;
    final NativeIntBuffer FSQ_TRIANGLES;

    /**
     * Because this is a compile-time false, both addDebug overloads return at once and the two
     * debug lists stay empty.
     */
    public static final boolean ENABLE_DEBUG_BUFFERS = false;
    public static final List<FrameBuffer> DEBUG_BUFFERS = new ArrayList<>();
    public static final List<TextureInstance> DEBUG_TEXTURES = new ArrayList<>();

    /**
     * Running totals added to by attachVertexAttributes and both renderVertex overloads. Nothing
     * in this class resets them, so any per-frame value depends on the caller clearing them.
     */
    public static int totalTriangles = 0;
    public static int totalVertices = 0;

    public SceneRenderer() {
        // The quad's position, UV and index buffers come from a single build result, so the three
        // buffers describe the same mesh.
        final FSQUtil.FSQBuildResult fsq = FSQUtil.constructFSQ();
        FSQ_VERTICES = fsq.getVertices();
        FSQ_UVS = fsq.getUvs();
        FSQ_TRIANGLES = fsq.getTriangles();
    }

    /**
     * Bind all active input textures in the GBuffer
     */
    public int bindGBufferHasInput(final FrameBuffer gBuffer, final ShaderAttributes attributes, int texUnit) {
        // Each optional G-buffer input is sampled from the color attachment of the same index, 0
        // to 3. An input is skipped when its uniform location is negative, so only the used inputs
        // take texture units. For example, starting at unit 2 with only u_In0 and u_In2 present,
        // attachments 0 and 2 go to units 2 and 3 and the method returns 4.
        if (attributes.u_In0 >= 0) {
            texUnit = bindTexture(texUnit, gBuffer.getColorTexture(0), attributes.u_In0);
        }
        if (attributes.u_In1 >= 0) {
            texUnit = bindTexture(texUnit, gBuffer.getColorTexture(1), attributes.u_In1);
        }
        if (attributes.u_In2 >= 0) {
            texUnit = bindTexture(texUnit, gBuffer.getColorTexture(2), attributes.u_In2);
        }
        if (attributes.u_In3 >= 0) {
            texUnit = bindTexture(texUnit, gBuffer.getColorTexture(3), attributes.u_In3);
        }
        // Depth is bound only when the shader asks for it and the buffer actually has a depth
        // attachment. Otherwise the unit count is not advanced.
        if (attributes.u_depthIn >= 0 && gBuffer.hasDepth()) {
            texUnit = bindTexture(texUnit, gBuffer.getDepth(), attributes.u_depthIn);
        }
        return texUnit;
    }

    /**
     * Bind the FSQ, draw it, and unbind
     */
    public void drawFSQ(final ShaderAttributes attributes) {
        // The order matters: the vertex arrays are enabled before the draw, then disabled, and
        // only then are the buffer objects unbound, so the next draw does not inherit enabled
        // arrays.
        final VertexAttach vertexAttach = bindFSQ(attributes);
        renderFSQ();
        dettachVertexAttributes(vertexAttach); // Unbind vertex
        unbindBuffers(); // Unbind FSQ mesh
    }

    /**
     * Bind the FSQ mesh
     */
    private VertexAttach bindFSQ(final ShaderAttributes attributes) {
        // Each attribute is enabled only when the shader has it and the quad buffer holds more
        // than one element. A failed setAttribute disables the array again and records -1, so
        // dettachVertexAttributes skips it.
        int vertexAttribute = attributes.a_vertice;
        int texCoordAttribute = attributes.a_uv;

        if (vertexAttribute >= 0 && FSQ_VERTICES != null && FSQ_VERTICES.capacity() > 3) {
            OGLES.glEnableVertexAttribArray(vertexAttribute);
            if (!FSQ_VERTICES.setAttribute(vertexAttribute, 3, 3)) { // 3 since its XYZ
                OGLES.glDisableVertexAttribArray(vertexAttribute);
                vertexAttribute = -1;
            }
        } else {
            vertexAttribute = -1;
        }

        if (texCoordAttribute >= 0 && FSQ_UVS != null && FSQ_UVS.capacity() > 2) {
            OGLES.glEnableVertexAttribArray(texCoordAttribute);
            if (!FSQ_UVS.setAttribute(texCoordAttribute, 2, 2)) { // 2 since its UV
                OGLES.glDisableVertexAttribArray(texCoordAttribute);
                texCoordAttribute = -1;
            }
        } else {
            texCoordAttribute = -1;
        }
        // Normals, tangents, bitangents and colors are stored as -1 here, so detaching this attach
        // disables at most the position and UV arrays.
        return new VertexAttach(vertexAttribute, texCoordAttribute, -1, -1, -1, -1);
    }

    /**
     * Draw the FSQ mesh that was bound before
     */
    private void renderFSQ() {
        // Draws the whole index buffer as triangles and counts one draw call. It does not add to
        // totalTriangles, unlike renderVertex.
        FSQ_TRIANGLES.drawElements(OGLES.GL_TRIANGLES);
        Engine.tempDrawCalls++;
    }

    /**
     * Utility to bind a texture with the texUnit and return the texUnit+1
     */
    static public int bindTexture(final int texUnit, final TextureInstance texture, final int location) {
        // Throws before touching any GL state, so a null texture leaves the sampler uniform and
        // the active unit unchanged.
        if (texture == null) {
            throw new RuntimeException("the texture can't be null");
        }
        // The sampler uniform is pointed at the unit, that unit is made active, and the texture is
        // then bound to it. Binding before the activation would attach the texture to whichever
        // unit was active before.
        OGLES.glUniform1i(location, texUnit); // Send
        OGLES.glActiveTexture(OGLES.GL_TEXTURE0 + texUnit); // Active texture
        texture.bind(); // bind it
        // Returning the next free unit lets calls chain, for example 0 → 1 → 2, with each texture
        // on its own unit.
        return texUnit + 1; // return the texUnit
    }

    /**
     * Render a set of material objects for a given camera/pass.
     */
    public boolean renderMaterialObjects(final Material material, final Camera camera, final Vector3 camPosition,
                                         final float[] vMatrix, final float[] ivMatrix,
                                         final float[] pMatrix, final float[] ipMatrix,
                                         final Shader shader, final ShaderAttributes attributes,
                                         final ShaderBinder shaderBinder, final ShaderCache sharedCache,
                                         boolean bound, final int matID,
                                         final float near, final float far,
                                         final BindListener bindListener, final Filter filter) {
        // Set when a skinned renderer asks for split rendering. Those renderers are left out of
        // the per-pack loop and drawn part by part in the second pass below.
        boolean hasSkipped = false;
        if (material.framePackCount() > 0) {
            // A pack groups renderers that share one Vertex. Its buffers are attached once and
            // each renderer only changes the model matrix before drawing.
            for (int packIndex = 0, packCount = material.framePackCount(); packIndex < packCount; packIndex++) {
                final Material.VertexPack vp = material.framePackAt(packIndex);
                if (vp == null) {
                    continue;
                }
                final Vertex vertex = vp.vertex;
                VertexAttach vertexAttach = null;
                SkeletonAttach skeletonAttach = null;
                boolean hasRendered = false;
                if (!vp.modelRenderers.isEmpty()) {
                    for (int i = 0, size = vp.modelRenderers.size(); i < size; i++) {
                        final ModelRenderer mr = vp.modelRenderers.get(i);
                        if (mr == null) {
                            continue;
                        }
                        // A renderer is drawn only if its own allowRender flag, the camera's
                        // filter and the caller's Filter all accept it.
                        if (!mr.allowRender || !camera.filterRenderer(mr) || !filter.render(mr)) {
                            continue;
                        }
                        // disableGraphicsFovTesting skips the frustum test entirely. Otherwise the
                        // camera tests the shared vertex under this renderer's own matrix.
                        final boolean visible = mr.disableGraphicsFovTesting || camera.isVisible(vertex, mr.getRenderMatrix());
                        if (visible) {
                            // Camera uniforms and the material are bound lazily, on the first
                            // object that will actually be drawn. A material with nothing visible
                            // costs no uniform uploads, and bound, passed in and returned, lets
                            // the caller avoid binding twice.
                            if (!bound) {
                                final int offset = setAttributes(vMatrix, ivMatrix, pMatrix, ipMatrix, camPosition, shader, material,
                                        attributes, sharedCache, near, far, matID, 0);
                                bindListener.bind(material, shaderBinder, shader, offset, attributes, camera);
                                bound = true;
                            }

                            // Vertex arrays are attached on the first draw in this pack only and
                            // reused for later renderers. The skeleton flag is set to 0 because
                            // these are static meshes.
                            if (!hasRendered) {
                                vertexAttach = attachVertexAttributes(vertex, attributes);
                                skeletonAttach = attachEmptySkeletonAttributes(attributes);
                                hasRendered = true;
                            }
                            // Face culling is turned off only around this one draw and turned back
                            // on right after. The code assumes culling was enabled before.
                            if (mr.dualFaceRenderer) {
                                OGLES.glDisable(OGLES.GL_CULL_FACE);
                            }
                            renderVertex(attributes, vertex, mr.getRenderMatrix());
                            if (mr.dualFaceRenderer) {
                                OGLES.glEnable(OGLES.GL_CULL_FACE);
                            }
                        }
                    }
                }

                if (!vp.skinnedModelRenderers.isEmpty()) {
                    for (int i = 0, size = vp.skinnedModelRenderers.size(); i < size; i++) {
                        final SkinnedModelRenderer smr = vp.skinnedModelRenderers.get(i);
                        if (smr == null) {
                            continue;
                        }
                        // Skinned renderers use the same three-way filter as static ones but get
                        // no frustum test in this loop.
                        if (!smr.allowRender || !camera.filterRenderer(smr) || !filter.render(smr)) {
                            continue;
                        }
                        if (smr.useSplittedRender()) {
                            hasSkipped = true;
                            continue;
                        }
                        int offset = 0;
                        if (!bound) {
                            // Unlike the static branch, here the offset returned by the listener
                            // is kept, because attachSkinAttributes needs to know the next free
                            // texture unit.
                            offset = setAttributes(vMatrix, ivMatrix, pMatrix, ipMatrix, camPosition, shader, material, attributes,
                                    sharedCache, near, far, matID, 0);
                            offset = bindListener.bind(material, shaderBinder, shader, offset, attributes, camera);
                            bound = true;
                        }

                        // Skin attributes and bone uniforms are set for each renderer, since each
                        // instance has its own joint matrices even when the Vertex is shared.
                        final SkinAttach skinAttach = attachSkinAttributes(smr, attributes, shader, offset);
                        offset = skinAttach.texturesCount;

                        if (!hasRendered) {
                            // Skinned renderers also attach the shared vertex arrays only on the
                            // pack's first draw. No empty skeleton attach is made here because the
                            // skin attach sets the animation flag.
                            vertexAttach = attachVertexAttributes(vertex, attributes, false, false);
                            hasRendered = true;
                        }
                        if (smr.dualFaceRenderer) {
                            OGLES.glDisable(OGLES.GL_CULL_FACE);
                        }
                        renderVertex(attributes, vertex, smr.getRenderMatrix());
                        if (smr.dualFaceRenderer) {
                            OGLES.glEnable(OGLES.GL_CULL_FACE);
                        }
                        // Each skinned draw detaches its joint arrays and sets u_enableAnim back
                        // to 0, so a later static draw is not skinned by mistake.
                        dettachSkinAttributes(skinAttach);
                        setSkeletonAttribute(attributes, 0);
                    }
                }

                // Cleanup runs only when something in this pack was drawn, because the attaches
                // are null otherwise.
                if (hasRendered) {
                    if (vertexAttach != null) {
                        dettachVertexAttributes(vertexAttach);
                    }
                    if (skeletonAttach != null) {
                        dettachSkeletonAttributes(skeletonAttach);
                    }
                    unbindBuffers();
                }
            }
        }

        if (hasSkipped) {
            // The second pass walks the material's whole skinned list again and keeps only
            // renderers that both pass the filters and use split rendering.
            for (int skipIndex = 0, skipCount = material.frameSMRCount(); skipIndex < skipCount; skipIndex++) {
                final SkinnedModelRenderer smr = material.frameSMRAt(skipIndex);
                if (!smr.allowRender || !camera.filterRenderer(smr) || !filter.render(smr)) {
                    continue;
                }
                if (!smr.useSplittedRender()) {
                    continue;
                }

                // Each part carries its own Vertex. Parts with no vertex or no triangle buffer are
                // skipped before any binding is done.
                for (int partIndex = 0, partCount = smr.partCount(); partIndex < partCount; partIndex++) {
                    final Part part = smr.partAt(partIndex);
                    final Vertex vertex = part.getVertex();
                    if (vertex == null) {
                        continue;
                    }
                    NativeIntBuffer triangles = vertex.getTriangles();
                    if (triangles == null) {
                        continue;
                    }

                    int offset = 0;
                    if (!bound) {
                        offset = setAttributes(vMatrix, ivMatrix, pMatrix, ipMatrix, camPosition, shader, material, attributes,
                                sharedCache, near, far, matID, 0);
                        offset = bindListener.bind(material, shaderBinder, shader, offset, attributes, camera);
                        bound = true;
                    }

                    // The Part overload uploads only the bones that belong to this part, under
                    // their remapped ids.
                    final SkinAttach skinAttach = attachSkinAttributes(part, attributes, shader, offset);
                    offset = skinAttach.texturesCount;

                    // Because every part has a different Vertex, its arrays are attached and
                    // detached around each single draw instead of once per pack.
                    VertexAttach vertexAttach = attachVertexAttributes(vertex, attributes, false, false);
                    if (smr.dualFaceRenderer) {
                        OGLES.glDisable(OGLES.GL_CULL_FACE);
                    }
                    renderVertex(attributes, vertex, smr.getRenderMatrix());
                    if (smr.dualFaceRenderer) {
                        OGLES.glEnable(OGLES.GL_CULL_FACE);
                    }
                    dettachSkinAttributes(skinAttach);
                    dettachVertexAttributes(vertexAttach);
                    setSkeletonAttribute(attributes, 0);
                }
            }
        }

        if (material.hasRenderableBake()) {
            // Baked meshes use the bake's stored matrix. They must pass the camera's bake filter
            // and the frustum test, and there is no flag to skip the test.
            for (int bakeIndex = 0, bakeVertexCount = material.bakeVertexCount(); bakeIndex < bakeVertexCount; bakeIndex++) {
                final Vertex bakeVertex = material.getRenderableBake(bakeIndex);
                if (bakeVertex == null) {
                    continue;
                }
                final float[] matrix = material.getRenderableBakeMatrix(bakeIndex);
                if (!camera.filterMaterialBake(material, bakeVertex) || !camera.isVisible(bakeVertex, matrix)) {
                    continue;
                }
                if (!bound) {
                    final int offset = setAttributes(vMatrix, ivMatrix, pMatrix, ipMatrix, camPosition, shader, material, attributes,
                            sharedCache, near, far, matID, 0);
                    bindListener.bind(material, shaderBinder, shader, offset, attributes, camera);
                    bound = true;
                }
                // prepareAndRenderVertex attaches and detaches on its own, so every bake is a
                // self-contained draw.
                prepareAndRenderVertex(attributes, bakeVertex, matrix);
            }
        }
        // True if the material was bound before the call or during it. It stays false when nothing
        // was visible and nothing was bound before.
        return bound;
    }

    public boolean bindMaterialAttributes(final Material material, final Camera camera, final Vector3 camPosition,
                                         final float[] vMatrix, final float[] ivMatrix,
                                         final float[] pMatrix, final float[] ipMatrix,
                                         final Shader shader, final ShaderAttributes attributes,
                                         final ShaderBinder shaderBinder, final ShaderCache sharedCache, final int matID,
                                         final float near, final float far,
                                         final BindListener bindListener) {
        // Binds unconditionally and always returns true. Callers can use it to prepare a material
        // without drawing any objects.
        final int offset = setAttributes(vMatrix, ivMatrix, pMatrix, ipMatrix, camPosition, shader, material, attributes,
                sharedCache, near, far, matID, 0);
        bindListener.bind(material, shaderBinder, shader, offset, attributes, camera);
        return true;

    }


    /**
     * Implementations bind material-specific uniforms and textures, receiving the next free
     * texture unit and returning the one after their own.
     */
    public interface BindListener {
        /**
         * @return the texture offset
         */
        int bind(Material material, ShaderBinder shaderBinder, Shader shader, int offset, ShaderAttributes attributes,
                 Camera camera);
    }

    /**
     * Extra per-call selection applied after allowRender and the camera's filter. Returning false
     * skips the renderer for this call only.
     */
    public interface Filter {
        boolean render(ModelRenderer mr);

        boolean render(SkinnedModelRenderer smr);
    }

    /**
     * Add the provided material objects into the transparent sorted list.
     */
    public void prepassZOrderedMaterialObjects(final Material material, final Camera camera, final Filter filter,  final PrepassListener addElementProcess) {
        // The guard uses frameVertexCount, but the loops run over the frame model and
        // skinned-renderer lists by their own counts.
        if (material.frameVertexCount() > 0) {
            for (int i = 0, count = material.frameMRCount(); i < count; i++) {
                final ModelRenderer mr = material.frameMRAt(i);
                if (!mr.allowRender || !camera.filterRenderer(mr) || !filter.render(mr)) {
                    continue;
                }
                final Vertex vertex = mr.getVertex();
                // Static models are culled against the frustum unless the renderer opts out.
                // Invisible ones never reach the listener.
                final boolean visible = mr.disableGraphicsFovTesting || camera.isVisible(vertex, mr.getRenderMatrix());
                if (!visible) {
                    continue;
                }

                // The distance is measured from the camera to the vertex under the renderer's
                // matrix. The listener gets it for sorting and receives the dual-face flag so it
                // can toggle culling later.
                final float distance = camera.calculateDistance(vertex, mr.getRenderMatrix());
                addElementProcess.addElement(mr, material, vertex, mr.getRenderMatrix(), distance, mr.dualFaceRenderer);
            }

            for (int smrIndex = 0, smrCount = material.frameSMRCount(); smrIndex < smrCount; smrIndex++) {
                final SkinnedModelRenderer smr = material.frameSMRAt(smrIndex);
                if (!smr.allowRender || !camera.filterRenderer(smr) || !filter.render(smr)) {
                    continue;
                }

                // Skinned renderers are only checked for a null vertex and are not frustum-tested
                // before being added.
                final Vertex vertex = smr.getVertex();
                if (vertex == null) {
                    continue;
                }
                final float distance = camera.calculateDistance(vertex, smr.getRenderMatrix());
                addElementProcess.addElement(smr, material, vertex, smr.getRenderMatrix(), distance, smr.dualFaceRenderer);
            }
        }

        if (material.hasRenderableBake()) {
            for (int bakeIndex = 0, bakeVertexCount = material.bakeVertexCount(); bakeIndex < bakeVertexCount; bakeIndex++) {
                final Vertex bakeVertex = material.getRenderableBake(bakeIndex);
                if (bakeVertex == null) {
                    continue;
                }
                final float[] matrix = material.getRenderableBakeMatrix(bakeIndex);
                // Bakes without a matrix are skipped. The rest are added with their camera
                // distance and culling kept on.
                if (matrix == null) {
                    continue;
                }
                if (!camera.filterMaterialBake(material, bakeVertex)) {
                    continue;
                }
                final float distance = camera.calculateDistance(bakeVertex, matrix);
                // The cast to ModelRenderer picks the static overload for a null renderer. Bakes
                // are always reported with culling kept on.
                addElementProcess.addElement((ModelRenderer) null, material, bakeVertex, matrix, distance, false);
            }
        }
    }

    public interface PrepassListener {
        /**
         * Two overloads let the sorted list remember whether an element is skinned, so it can
         * later take the matching skin or static path.
         */
        void addElement(SkinnedModelRenderer smr, Material material, Vertex vertex, float[] matrix, float distance, boolean isDualFace);
        void addElement(ModelRenderer mr, Material material, Vertex vertex, float[] matrix, float distance, boolean isDualFace);
    }

    /**
     * Upload the provided camera/projection matrixes into their respective uniforms.
     */
    public int setAttributes(final float[] vMatrix, final float[] ivMatrix,
                             final float[] pMatrix, final float[] ipMatrix,
                             final Vector3 camPosition, final Shader shader, final Material material,
                             final ShaderAttributes attributes, final ShaderCache sharedCache,
                             final float near, final float far, final int matID, int loc) {
        // All four matrices must be present even when the shader uses none of them, so a null
        // fails here before any uniform is touched.
        Objects.requireNonNull(vMatrix, "viewMatrix can't be null");
        Objects.requireNonNull(ivMatrix, "iViewMatrix can't be null");
        Objects.requireNonNull(pMatrix, "frustumMatrix can't be null");
        Objects.requireNonNull(ipMatrix, "iFrustumMatrix can't be null");

        int projection = attributes.u_PMatrix;
        int inverseProjection = attributes.u_IPMatrix;
        if (projection >= 0 || inverseProjection >= 0) {
            // The projection is resent only when it differs from the cache. The inverse is sent in
            // the same branch, so it is assumed to change whenever the projection does.
            if (!MatrixUtils.equals(sharedCache.lastSentProjectionMatrix, pMatrix)) {
                if (projection >= 0) {
                    OGLES.glUniformMatrix4fv(projection, 1, false, pMatrix, 0);
                    // The cache is updated only when the forward projection uniform exists. A
                    // shader with only u_IPMatrix never fills the cache, so its inverse is
                    // uploaded on every call.
                    MatrixUtils.copy(pMatrix, sharedCache.lastSentProjectionMatrix);
                }
                if (inverseProjection >= 0) {
                    OGLES.glUniformMatrix4fv(inverseProjection, 1, false, ipMatrix, 0);
                }
            }
        }
        int view = attributes.u_VMatrix;
        int inverseView = attributes.u_IVMatrix;
        if (view >= 0 || inverseView >= 0) {
            // The view matrix uses the same compare, send and copy scheme as the projection,
            // against its own cache slot.
            if (!MatrixUtils.equals(sharedCache.lastSentViewMatrix, vMatrix)) {
                if (view >= 0) {
                    OGLES.glUniformMatrix4fv(view, 1, false, vMatrix, 0);
                    MatrixUtils.copy(vMatrix, sharedCache.lastSentViewMatrix);
                }
                if (inverseView >= 0) {
                    OGLES.glUniformMatrix4fv(inverseView, 1, false, ivMatrix, 0);
                }
            }
        }
        int id = attributes.u_matID;
        if (id >= 0) {
            // The material id is cached as an int and sent as a float uniform, so for example id 3
            // arrives in the shader as 3.0.
            if (sharedCache.lastSentMatID != matID) {
                OGLES.glUniform1f(id, matID);
                sharedCache.lastSentMatID = matID;
            }
        }

        int camPos = attributes.u_cameraPosition;
        if (camPos >= 0) {
            // The camera position, near and far are not cached and are uploaded on every call
            // whenever the locations exist.
            OGLES.glUniform3f(camPos, camPosition.getX(), camPosition.getY(), camPosition.getZ());
        }

        int u_near = attributes.u_near;
        if (u_near >= 0) {
            OGLES.glUniform1f(u_near, near);
        }
        int u_far = attributes.u_far;
        if (u_far >= 0) {
            OGLES.glUniform1f(u_far, far);
        }
        // Returns the loc argument unchanged. Callers pass 0 and hand that value on to the
        // BindListener as the starting texture offset.
        return loc;
    }

    /**
     * Render the provided vertex one time.
     */
    public void prepareAndRenderVertex(final ShaderAttributes attributes, final Vertex vertex, final float[] matrix) {
        Objects.requireNonNull(vertex, "vertex can't be null");
        Objects.requireNonNull(matrix, "modelMatrix can't be null");

        // Sets the skeleton flag to 0 so a baked or static mesh is never drawn with skinning left
        // on from an earlier draw.
        final VertexAttach vertexAttach = attachVertexAttributes(vertex, attributes);
        final SkeletonAttach skeletonAttach = attachEmptySkeletonAttributes(attributes);
        renderVertex(attributes, vertex, matrix);
        unbindBuffers();
        if (vertexAttach != null) {
            dettachVertexAttributes(vertexAttach);
        }
        if (skeletonAttach != null) {
            dettachSkeletonAttributes(skeletonAttach);
        }
        unbindBuffers();
    }

    /**
     * Render the vertex internal triangles
     */
    public void renderVertex(final Vertex vertex) {
        // This overload does not upload a model matrix, so the draw uses whatever u_MMatrix the
        // program currently holds.
        Objects.requireNonNull(vertex, "vertex can't be null");

        try {
            final NativeIntBuffer triangles = vertex.getTriangles();
            // A limited vertex draws only its first triangles. With getMaxTriangles() at 100, 300
            // indices are drawn and 100 is added to totalTriangles. Otherwise, a 900-index buffer
            // adds 300.
            if (vertex.isTrianglesLimited()) {
                totalTriangles += vertex.getMaxTriangles();
                triangles.drawElements(OGLES.GL_TRIANGLES, vertex.getMaxTriangles() * 3);
            } else {
                totalTriangles += triangles.capacity() / 3;
                triangles.drawElements(OGLES.GL_TRIANGLES);
            }
            Engine.tempDrawCalls++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload the provided model matrix into the model uniform and draw the provided vertex triangles
     */
    public void renderVertex(final ShaderAttributes attributes, final Vertex vertex, final float[] matrix) {
        Objects.requireNonNull(vertex, "vertex can't be null");
        Objects.requireNonNull(matrix, "modelMatrix can't be null");

        // The triangle buffer is checked before the model matrix upload, so a mesh without indices
        // throws before any uniform changes.
        Objects.requireNonNull(vertex.getTriangles(), "vertex triangles can't be null");
        int mMatrix = attributes.u_MMatrix;
        // The matrix is uploaded untransposed as a single 4x4, and only when the shader declares
        // u_MMatrix.
        if (mMatrix >= 0) {
            OGLES.glUniformMatrix4fv(mMatrix, 1, false, matrix, 0);
        }
        try {
            final NativeIntBuffer triangles = vertex.getTriangles();
            if (vertex.isTrianglesLimited()) {
                totalTriangles += vertex.getMaxTriangles();
                triangles.drawElements(OGLES.GL_TRIANGLES, vertex.getMaxTriangles() * 3);
            } else {
                totalTriangles += triangles.capacity() / 3;
                triangles.drawElements(OGLES.GL_TRIANGLES);
            }
            Engine.tempDrawCalls++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bind the main vertex attributes: position, normals, uvs, tangents, bi-tangents and colors.
     */
    public VertexAttach attachVertexAttributes(final Vertex vertex, final ShaderAttributes attributes) {
        return attachVertexAttributes(vertex, attributes, false, false);
    }

    /**
     * Bind the main vertex attributes: position, normals, uvs, tangents, bi-tangents and colors.
     */
    public VertexAttach attachVertexAttributes(final Vertex vertex, final ShaderAttributes attributes, final boolean skipPositions, final boolean skipNormals) {
        // Buffer objects are unbound first, so the setAttribute calls below do not pick up a
        // vertex or index buffer left bound by an earlier draw.
        unbindBuffers();

        int positionAttribute = attributes.a_vertice;
        int texCoordAttribute = -1;
        int normalsAttribute = -1;
        int tangentAttribute = -1;
        int biTangentAttribute = -1;
        int colorsAttribute = -1;

        // skipPositions leaves the position attribute off, skipNormals the normals. Both
        // overloads used here pass false.
        if (skipPositions) {
            positionAttribute = -1;
        } else {
            if (positionAttribute >= 0) {
                final NativeFloatBuffer buffer = vertex.getVertices();
                // A buffer must hold more than one element. A position buffer of exactly 3 floats
                // counts as absent.
                if (buffer != null && buffer.capacity() > 3) {
                    // Counts vertices as floats divided by three. For example, a 24-float position
                    // buffer adds 8 to totalVertices.
                    totalVertices += buffer.capacity() / 3;
                    OGLES.glEnableVertexAttribArray(positionAttribute);
                    // If setAttribute fails, the array is disabled again and the location is
                    // recorded as -1, so the attach never reports an attribute that is not really
                    // bound.
                    if (!buffer.setAttribute(positionAttribute, 3, 3)) { // 3 since its XYZ
                        OGLES.glDisableVertexAttribArray(positionAttribute);
                        positionAttribute = -1;
                    }
                } else {
                    positionAttribute = -1;
                }
            }
        }

        if (skipNormals) {
            normalsAttribute = -1;
        } else {
            normalsAttribute = attributes.a_normal;
            if (normalsAttribute >= 0) {
                final NativeFloatBuffer normals = vertex.getNormals();
                if (normals != null && normals.capacity() > 3) {
                    OGLES.glEnableVertexAttribArray(normalsAttribute);
                    if (!normals.setAttribute(normalsAttribute, 3, 3)) { // 3 since its XYZ
                        OGLES.glDisableVertexAttribArray(normalsAttribute);
                        normalsAttribute = -1;
                    }
                } else {
                    normalsAttribute = -1;
                }
            }
        }

        // UVs use two components per vertex and, like the other optional streams, are left at -1
        // when the shader lacks them or the buffer is missing or has two floats or fewer.
        texCoordAttribute = attributes.a_uv;
        if (texCoordAttribute >= 0) {
            final NativeFloatBuffer uvs = vertex.getUVs();
            if (uvs != null && uvs.capacity() > 2) {
                OGLES.glEnableVertexAttribArray(texCoordAttribute);
                if (!uvs.setAttribute(texCoordAttribute, 2, 2)) { // 2 since its UV
                    OGLES.glDisableVertexAttribArray(texCoordAttribute);
                    texCoordAttribute = -1;
                }
            } else {
                texCoordAttribute = -1;
            }
        }

        tangentAttribute = attributes.a_tangent;
        if (tangentAttribute >= 0) {
            final NativeFloatBuffer buffer = vertex.getTangents();
            if (buffer != null && buffer.capacity() > 3) {
                OGLES.glEnableVertexAttribArray(tangentAttribute);
                if (!buffer.setAttribute(tangentAttribute, 3, 3)) { // 3 since its XYZ
                    OGLES.glDisableVertexAttribArray(tangentAttribute);
                    tangentAttribute = -1;
                }
            } else {
                tangentAttribute = -1;
            }
        }

        biTangentAttribute = attributes.a_bitangent;
        if (biTangentAttribute >= 0) {
            final NativeFloatBuffer buffer = vertex.getBiTangents();
            if (buffer != null && buffer.capacity() > 3) {
                OGLES.glEnableVertexAttribArray(biTangentAttribute);
                if (!buffer.setAttribute(biTangentAttribute, 3, 3)) { // 3 since its XYZ
                    OGLES.glDisableVertexAttribArray(biTangentAttribute);
                    biTangentAttribute = -1;
                }
            } else {
                biTangentAttribute = -1;
            }
        }

        // Colors are read with three components per vertex, the same as positions.
        colorsAttribute = attributes.a_color;
        if (colorsAttribute >= 0) {
            final NativeFloatBuffer colors = vertex.getColors();
            if (colors != null && colors.capacity() > 3) {
                OGLES.glEnableVertexAttribArray(colorsAttribute);
                if (!colors.setAttribute(colorsAttribute, 3, 3)) { // 3 since its XYZ
                    OGLES.glDisableVertexAttribArray(colorsAttribute);
                    colorsAttribute = -1;
                }
            } else {
                colorsAttribute = -1;
            }
        }

        // Only locations that were really enabled are stored, which is what makes
        // dettachVertexAttributes safe to call on any attach.
        return new VertexAttach(positionAttribute, texCoordAttribute, normalsAttribute, tangentAttribute, biTangentAttribute, colorsAttribute);
    }

    /**
     * Unbind the main vertex attributes: position, normals, uvs, tangents, bi-tangents and colors.
     */
    public void dettachVertexAttributes(final VertexAttach vertexAttach) {
        // Disables each array recorded with a location of 0 or more. Buffer objects are left
        // bound, and callers follow with unbindBuffers.
        if (vertexAttach.positionAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.positionAttribute);
        }
        if (vertexAttach.texCoordAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.texCoordAttribute);
        }
        if (vertexAttach.normalsAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.normalsAttribute);
        }
        if (vertexAttach.tangentAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.tangentAttribute);
        }
        if (vertexAttach.biTangentAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.biTangentAttribute);
        }
        if (vertexAttach.colorsAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.colorsAttribute);
        }
    }

    /**
     * Bind the Skin and set all required uniforms, including the bones matrix.
     */
    public SkinAttach attachSkinAttributes(final SkinnedModelRenderer smr, final ShaderAttributes attributes, final Shader shader, final int currTextureOffset) {
        // Delegates with the shader's program id, which is used to look up the per-joint uniform
        // locations.
        return attachSkinAttributes(smr, attributes, shader.getProgram(), currTextureOffset);
    }

    /**
     * The same, for the program id itself; the ShaderV2 passes draw skins this way.
     */
    public SkinAttach attachSkinAttributes(final SkinnedModelRenderer smr, final ShaderAttributes attributes, final int program, final int currTextureOffset) {
        // Unbinds first, as attachVertexAttributes does, so the joint streams are read from client
        // memory rather than a stale buffer object.
        unbindBuffers();

        int texOffset = currTextureOffset;
        int idsAttribute = -1;
        int weigthsAttribute = -1;

        boolean canRenderSkin = false;

        // When skinning is disabled and bones need not be sent, nothing is uploaded and the shader
        // flag is 0. The returned attach has no arrays to disable.
        if (smr.isDisableSkinning() && !smr.sendShaderBonesEvenWithSkinningDisabled()) {
            canRenderSkin = false;
            setSkeletonAttribute(attributes, 0);
        } else {
            final int u_vertexBindMatrix = attributes.u_vertexBindMatrix;
            if (u_vertexBindMatrix >= 0) {
                // A missing bind-shape matrix is replaced by the identity, so the shader never
                // reads an unset uniform.
                if (smr.getVertex().getBindShapeMatrix() != null) {
                    OGLES.glUniformMatrix4fv(u_vertexBindMatrix, 1, false, smr.getVertex().getBindShapeMatrix(), 0);
                } else {
                    OGLES.glUniformMatrix4fv(u_vertexBindMatrix, 1, false, Matrix4.getIdentityMatrix(), 0);
                }
            }

            weigthsAttribute = attributes.a_jointWeights;
            // canRenderSkin becomes true only when the weights stream binds. Every later check can
            // only clear it.
            if (weigthsAttribute >= 0 && smr.getVertex().getWeights() != null) {
                final NativeFloatBuffer weights = smr.getVertex().getWeights();
                OGLES.glEnableVertexAttribArray(weigthsAttribute);
                if (weights.setAttribute(weigthsAttribute, 3, 3)) {
                    canRenderSkin = true;
                } else {
                    canRenderSkin = false;
                    OGLES.glDisableVertexAttribArray(weigthsAttribute);
                    weigthsAttribute = -1;
                }
            } else {
                canRenderSkin = false;
            }

            idsAttribute = attributes.a_jointIds;
            // Joint ids are uploaded as three floats per vertex, the same layout as the weights.
            if (idsAttribute >= 0 && smr.getVertex().getJoints() != null) {
                final NativeFloatBuffer ids = smr.getVertex().getJoints();
                OGLES.glEnableVertexAttribArray(idsAttribute);
                if (!ids.setAttribute(idsAttribute, 3, 3)) {
                    canRenderSkin = false;
                    OGLES.glDisableVertexAttribArray(idsAttribute);
                    idsAttribute = -1;
                }
            } else {
                canRenderSkin = false;
            }

            if (attributes.u_boneTextureCount >= 0) {
                // The joint count is sent as a float uniform, for example 24 joints as 24.0.
                OGLES.glUniform1f(attributes.u_boneTextureCount, smr.jointQuantity);
            }

                final JointMatrix[] jointMatricesArray = smr.jointMatricesArray;
                // Each joint's matrix goes to the uniform named after its joint index. Index 5,
                // for example, is looked up as "u_joints[5]", and entries that are null, negative
                // or have no matrix are skipped.
                if (jointMatricesArray != null && jointMatricesArray.length > 0) {
                    boolean canPass = true;
                    for (int jointIndex = 0; jointIndex < jointMatricesArray.length; jointIndex++) {
                        final JointMatrix jointMatrix = jointMatricesArray[jointIndex];

                        if (jointMatrix != null && jointMatrix.jointIndex >= 0 && jointMatrix.matrix != null) {
                            // An index at or above the platform maximum stops the loop and blocks
                            // skinning. Joints uploaded before it keep their new matrices.
                            if (jointMatrix.jointIndex < GPUPlatform.getMaxJointQuantity()) {
                                final int jointLocation = OGLES.glGetUniformLocation(program, "u_joints[" + jointMatrix.jointIndex + "]");
                                if (jointLocation >= 0) {
                                    OGLES.glUniformMatrix4fv(jointLocation, 1, false, jointMatrix.matrix, 0);
                                }
                            } else {
                                System.out.println("Trying to render more than supported bones");
                                canPass = false;
                                break;
                            }
                        }
                    }
                    canRenderSkin = canRenderSkin && canPass;
                }


                // With sendShaderBonesEvenWithSkinningDisabled the bones are uploaded, but the
                // flag still stays 0 while skinning is disabled.
                if (canRenderSkin) {
                    if (!smr.isDisableSkinning()) {
                        setSkeletonAttribute(attributes, 1);
                    } else {
                        setSkeletonAttribute(attributes, 0);
                    }
                } else {
                    setSkeletonAttribute(attributes, 0);
                }
        }

        // The texture offset is returned unchanged, since skin data goes into uniforms and vertex
        // arrays rather than texture units.
        return new SkinAttach(canRenderSkin, idsAttribute, weigthsAttribute, texOffset);
    }

    /**
     * Bind the Skin and set all required uniforms, including the bones matrix.
     */
    public SkinAttach attachSkinAttributes(final Part part, final ShaderAttributes attributes, final Shader shader, final int currTextureOffset) {
        // Unlike the renderer overload, this one ignores the disable-skinning settings and relies
        // on the Part's own vertex and bones.
        unbindBuffers();

        int texOffset = currTextureOffset;
        int idsAttribute = -1;
        int weigthsAttribute = -1;

        boolean canRenderSkin = false;

        final int u_vertexBindMatrix = attributes.u_vertexBindMatrix;
        if (u_vertexBindMatrix >= 0) {
            if (part.getVertex().getBindShapeMatrix() != null) {
                OGLES.glUniformMatrix4fv(u_vertexBindMatrix, 1, false, part.getVertex().getBindShapeMatrix(), 0);
            } else {
                OGLES.glUniformMatrix4fv(u_vertexBindMatrix, 1, false, Matrix4.getIdentityMatrix(), 0);
            }
        }

        weigthsAttribute = attributes.a_jointWeights;
        // A failed weights bind leaves canRenderSkin false without an explicit reset, because
        // false is already its value at this point.
        if (weigthsAttribute >= 0 && part.getVertex().getWeights() != null) {
            final NativeFloatBuffer weights = part.getVertex().getWeights();
            OGLES.glEnableVertexAttribArray(weigthsAttribute);
            if (weights.setAttribute(weigthsAttribute, 3, 3)) {
                canRenderSkin = true;
            } else {
                OGLES.glDisableVertexAttribArray(weigthsAttribute);
                weigthsAttribute = -1;
            }
        }

        idsAttribute = attributes.a_jointIds;
        if (idsAttribute >= 0 && part.getVertex().getJoints() != null) {
            final NativeFloatBuffer ids = part.getVertex().getJoints();
            OGLES.glEnableVertexAttribArray(idsAttribute);
            if (!ids.setAttribute(idsAttribute, 3, 3)) {
                canRenderSkin = false;
                OGLES.glDisableVertexAttribArray(idsAttribute);
                idsAttribute = -1;
            }
        } else {
            canRenderSkin = false;
        }


        if (attributes.u_boneTextureCount >= 0) {
            // The count sent here is the part's bone count, not the whole skeleton's joint count.
            OGLES.glUniform1f(attributes.u_boneTextureCount, part.boneCount());
        }

        // Bones go to their remapped slot. A bone whose getNewID() is 2 fills "u_joints[2]",
        // whatever its index in the full skeleton. No check against the platform maximum is made
        // here.
        for (int i = 0; i < part.boneCount(); i++) {
            final Bone bone = part.boneAtIndex(i);
            final int jointLocation = OGLES.glGetUniformLocation(shader.getProgram(), "u_joints[" + bone.getNewID() + "]");
            if (jointLocation >= 0) {
                OGLES.glUniformMatrix4fv(jointLocation, 1, false, bone.getRenderMatrix(), 0);
            }
        }

        if (canRenderSkin) {
            setSkeletonAttribute(attributes, 1);
        } else {
            setSkeletonAttribute(attributes, 0);
        }

        return new SkinAttach(canRenderSkin, idsAttribute, weigthsAttribute, texOffset);
    }

    /**
     * Unbind the Skin attributes
     */
    public void dettachSkinAttributes(final SkinAttach skinAttach) {
        // Only the two joint streams are disabled. The u_enableAnim flag is reset separately by
        // the callers through setSkeletonAttribute.
        if (skinAttach.idsAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(skinAttach.idsAttribute);
        }
        if (skinAttach.weigthsAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(skinAttach.weigthsAttribute);
        }
    }

    /**
     * Unbind the CPU skinner attributes
     */
    public void dettachCPUSkinnerAttributes(final CPUSkinnerAttach cpuSkinnerAttach) {
        // Disables the position and normal arrays recorded by a CPU-skinner attach when their
        // locations are 0 or more.
        if (cpuSkinnerAttach.positionAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(cpuSkinnerAttach.positionAttribute);
        }
        if (cpuSkinnerAttach.normalsAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(cpuSkinnerAttach.normalsAttribute);
        }
    }


    /**
     * Unbind current VAO and VIO
     */
    public void unbindBuffers() {
        // Clears both the index buffer and the vertex array binding through the graphics engine's
        // controllers, so later client-side attribute pointers are not read as buffer offsets.
        Engine.graphicsEngine.vioController.unbindVIO();
        Engine.graphicsEngine.vboController.unbindVAO();
    }

    /**
     * Set to 0 the skeleton attribute and return an empty skeleton attach
     */
    public SkeletonAttach attachEmptySkeletonAttributes(final ShaderAttributes shaderAttributes) {
        // The returned attach is built with false, which callers then hand to
        // dettachSkeletonAttributes.
        setSkeletonAttribute(shaderAttributes, 0);
        return new SkeletonAttach(false);
    }

    /**
     * Un-bind the provided skeleton attributes
     */
    public void dettachSkeletonAttributes(final SkeletonAttach skeletonAttach) {
        // Disables each of the three skeleton arrays recorded with a location of 0 or more.
        if (skeletonAttach.positionAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(skeletonAttach.positionAttribute);
        }
        if (skeletonAttach.weigthsAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(skeletonAttach.weigthsAttribute);
        }
        if (skeletonAttach.jointIndiceAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(skeletonAttach.jointIndiceAttribute);
        }
    }

    /**
     * Set the skeleton animation status
     */
    public void setSkeletonAttribute(final ShaderAttributes shaderAttributes, final int status) {
        // The flag is a float uniform: 1 turns on skinning in the shader and 0 turns it off, and
        // nothing is sent when the shader lacks it.
        int enableAnim = shaderAttributes.u_enableAnim;
        if (enableAnim >= 0) {
            OGLES.glUniform1f(enableAnim, status);
        }
    }


    /**
     * Upload the provided camera/projection matrixes into their respective uniforms.
     */
    public void bindMatrixes(final float[] vMatrix, final float[] ivMatrix,
                             final float[] pMatrix, final float[] ipMatrix,
                             final ShaderAttributes shaderAttributes, final ShaderCache cache) {
        // Unlike setAttributes, this always uploads and then overwrites the cache, so it can be
        // used to force a resend after the cache has gone stale.
        int projection = shaderAttributes.u_PMatrix;
        int inverseProjection = shaderAttributes.u_IPMatrix;
        if (projection >= 0 || inverseProjection >= 0) {
            if (projection >= 0) {
                OGLES.glUniformMatrix4fv(projection, 1, false, pMatrix, 0);
                MatrixUtils.copy(pMatrix, cache.lastSentProjectionMatrix);
            }
            if (inverseProjection >= 0) {
                OGLES.glUniformMatrix4fv(inverseProjection, 1, false, ipMatrix, 0);
            }
        }
        int view = shaderAttributes.u_VMatrix;
        int inverseView = shaderAttributes.u_IVMatrix;
        if (view >= 0 || inverseView >= 0) {
            if (view >= 0) {
                OGLES.glUniformMatrix4fv(view, 1, false, vMatrix, 0);
                MatrixUtils.copy(vMatrix, cache.lastSentViewMatrix);
            }
            if (inverseView >= 0) {
                OGLES.glUniformMatrix4fv(inverseView, 1, false, ivMatrix, 0);
            }
        }
    }

    /**
     * Initialise or re-init the frame-buffer with the provided options.
     */
    public FrameBuffer initFrameBuffer(final int sx, final int sy, final int w, final int h, final int mipmapsQuantity, FrameBuffer source, final int colorsAttachments, final boolean hasDepth) {
        // An existing buffer is returned untouched with no resize or clear. Only a null source is
        // created, bound, cleared and unbound, so callers must store the return value.
        if (source == null) {
            source = new FrameBuffer(w, h, mipmapsQuantity, colorsAttachments, hasDepth);

            source.bind(w, h, mipmapsQuantity);
            // A new buffer is cleared to transparent black, and its depth is cleared too when it
            // has one, so the first pass never reads undefined contents.
            OGLES.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

            if (hasDepth) {
                OGLES.glClear(OGLES.GL_COLOR_BUFFER_BIT | OGLES.GL_DEPTH_BUFFER_BIT);
            } else {
                OGLES.glClear(OGLES.GL_COLOR_BUFFER_BIT);
            }

            // Marked clear so later code can tell it has not been drawn into. Unbinding passes sx
            // and sy back so the earlier viewport origin can be restored.
            source.isClear = true;
            source.unbind(sx, sy);
        }
        return source;
    }

    /**
     * Render entry point for the provided world data; the base renderer draws nothing.
     */
    public void render(final World world, final int w, final int h,
                       final List<Camera> cameras, final List<Light> lights,
                       final List<MaterialReference> materials,
                       final List<HPOP> baked, final List<STerrain> terrains,
                       final List<GizmoElement> gizmoElements) {

    }

    /**
     * Registers a texture for debug display only when debugging is enabled, ignoring null and
     * duplicates.
     */
    public static void addDebug(final TextureInstance textureInstance) {
        if (!ENABLE_DEBUG_BUFFERS) {
            return;
        }
        if (textureInstance == null) {
            return;
        }
        // The contains check keeps each texture once, even when it is registered on every frame.
        if (DEBUG_TEXTURES.contains(textureInstance)) {
            return;
        }
        DEBUG_TEXTURES.add(textureInstance);
    }

    /**
     * Same rules as the texture overload: skipped when debugging is off, for null, or when the
     * buffer is already listed.
     */
    public static void addDebug(final FrameBuffer frameBuffer) {
        if (!ENABLE_DEBUG_BUFFERS) {
            return;
        }
        if (frameBuffer == null) {
            return;
        }
        if (DEBUG_BUFFERS.contains(frameBuffer)) {
            return;
        }
        DEBUG_BUFFERS.add(frameBuffer);
    }
}
