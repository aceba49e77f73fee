/*
 * Draws depth for each camera: every material's linked renderers and every HPOP's instances go
 * through the depth-pass ShaderV2 of the material's ShaderV3. onCamera runs pass, which first
 * refreshes the shader cache, then draws materials, then HPOP instances, and restores normal
 * blending on the camera's geometry FBO after each phase. Both phases share compiledLightShaders:
 * each material owns a cloned depth shader plus a LightCache, and a per-pass flag on that entry
 * lets uniforms be uploaded once per material per pass. modifiedObjects and skinnedObjects are
 * scratch lists refilled for each material, and destroy releases every cached clone.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import android.opengl.Matrix;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Controllers.ObjEntry;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV3.ShaderV3;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends.TimeCounter;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.VOS.GLES202;
import com.valrerix.engine.Engines.Graphics.VOS.SkeletonAttach;
import com.valrerix.engine.Engines.Graphics.VOS.VertexAttach;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DepthRenderer extends RenderPass{
    /**
     * One entry per material: a private clone of its depth ShaderV2 with a LightCache. An entry is
     * replaced when the depth pass name changes, dropped by checkShadersList once its material
     * leaves the manager list, and cleared by destroy.
     */
    private HashMap<Material, CompiledLightShader> compiledLightShaders = new HashMap<>();
    /**
     * Skeleton-bearing ModelRenderers gathered for the material currently being processed; cleared
     * at the start of each material, so nothing carries over between materials.
     */
    private List<ModelRenderer> modifiedObjects = new LinkedList<>();
    /**
     * Skinned renderers gathered for the current material, with the same per-material lifetime as
     * modifiedObjects.
     */
    private List<SkinnedModelRenderer> skinnedObjects = new LinkedList<>();

    /**
     * Times only the HPOP phase of a pass; the result goes to the profiler's pool-object frame
     * time.
     */
    private TimeCounter counter = new TimeCounter();

    /**
     * Reused output buffer for the inverse view matrix, so no array is allocated per upload; when
     * vMatrix is null it keeps whatever was last written.
     */
    private float[] inverseMatrix = new float[16];

    /**
     * No per-world work; everything happens per camera through onCamera.
     */
    @Override
    public void onWorld(final GraphicsEngine ge){

    }

    @Override
    public void preCamera(final GraphicsEngine ge, final Camera camera){

    }

    /**
     * Entry point per camera; the matrices are passed on unchanged and only read.
     */
    public void onCamera(final GraphicsEngine ge, final Camera camera, final float[] pMatrix, final float[] vMatrix){
        pass(ge, camera, pMatrix, vMatrix);
    }

    /**
     * checkShadersList must run first: it clears each cache entry's per-pass flag, so that
     * uniforms are sent again this pass, and it destroys clones whose material is gone before
     * anything can bind them.
     */
    private void pass(final GraphicsEngine ge, final Camera camera, final float[] pMatrix, final float[] vMatrix){
        checkShadersList(ge);
        renderMaterials(ge, pMatrix, vMatrix, camera);
        // A depth shader may change the blend mode through changeBlend, so normal blending is
        // restored before the HPOP phase and again after it.
        camera.geometryFBO.setNormalBlend();

        counter.start();
        renderHPOPs(ge, pMatrix, vMatrix, camera);
        camera.geometryFBO.setNormalBlend();
        counter.finish();
        Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.appendTime(counter.getTime());
    }

    /**
     * For each material, gathers its drawable renderers and skips the material when nothing
     * qualifies or no depth pass exists. Otherwise it binds the cached depth shader, uploads
     * uniforms once per pass, and draws baked geometry, then skeleton-bearing model renderers,
     * then skinned renderers.
     */
    private void renderMaterials(final GraphicsEngine ge, final float[] pMatrix, final float[] vMatrix, final Camera camera){
        // The size is read again on each iteration and get is guarded, so an index that fails or
        // holds null only skips that slot.
        for(int c = 0; c < ge.materialManager.materials.size(); c++){
            Material material = null;
            try {
                material = ge.materialManager.materials.get(c);
            }catch (Exception e){
                continue;
            }
            if(material == null){
                continue;
            }
            // Materials with no linked renderers of either kind are skipped before any shader
            // work; a baked vertex alone does not get past this check.
            if(material.getModelRenderesLink().size() <= 0 && material.getSkinnedmodelRenderesLink().size() <= 0){
                continue;
            }

            modifiedObjects.clear();
            skinnedObjects.clear();

            // Counts drawable items: each model renderer that passes culling or has a skeleton,
            // each usable skinned renderer, and one for a baked vertex. At zero no shader is
            // bound.
            int cont = 0;

            try{
                if(Core.engine.vertexController != null){
                    for(Map.Entry<String, com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex> entry : Core.engine.vertexController.vertexes.entrySet()){
                        String k = entry.getKey();
                        com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex v = entry.getValue();
                    }
                }

                if(Core.engine.objController != null) {
                    for (ObjEntry entry : Core.engine.objController.objs) {
                        if (entry == null || entry.mesh == null) {
                            continue;
                        }
                        boolean loaded = entry.mesh.loaded;
                    }
                }

                for(Map.Entry<ModelRenderer, ModelRenderer> entry : material.getModelRenderesLink().entrySet()){
                    ModelRenderer k = entry.getKey();
                    if(k == null){
                        continue;
                    }
                    if(!k.allowRender){
                        continue;
                    }
                    Vertex vertex = k.getVertex();
                    if(vertex == null){
                        continue;
                    }
                    // Renderers without a skeleton are only culled and counted; those with a
                    // skeleton skip culling and are queued in modifiedObjects, which is the list
                    // drawn below.
                    if(k.skeleton == null) {
                        // The culling radius is the bounding size times the length of the global
                        // scale vector; a scale of (1,1,1) gives about 1.732 times the bounding
                        // size.
                        boolean checkRender = super.isOnRect(vertex, k.gameObject.transform.getGlobalScale().lengthF(), k.gameObject.transform.getGlobalPosition(), camera);
                        if (!checkRender) {
                            continue;
                        }
                    }else{
                        modifiedObjects.add(k);
                    }
                    cont++;
                }
            }catch (Exception e){
                // Any exception while gathering skips only this material.
                continue;
            }
            try {
                // Skinned renderers are queued without any culling test, after only the null,
                // allowRender and vertex checks.
                for(Map.Entry<SkinnedModelRenderer, SkinnedModelRenderer> entry : material.getSkinnedmodelRenderesLink().entrySet()){
                    SkinnedModelRenderer k = entry.getKey();
                    if(k == null){
                        continue;
                    }
                    if(!k.allowRender){
                        continue;
                    }
                    if(k.getVertex() == null){
                        continue;
                    }
                    skinnedObjects.add(k);
                    cont++;
                }
            }catch (Exception e){
                e.printStackTrace();
                // The stack trace is printed, and only this material is skipped.
                continue;
            }
            // Baked geometry counts as one item, so a material whose renderers were all culled
            // still binds its shader when it has a baked vertex.
            if(material.materialBaker != null && material.materialBaker.bakedVertex != null){
                cont++;
            }

            if(cont == 0){
                continue;
            }

            ShaderV3 shaderV3 = material.getShader(ge.shaderManager);
            // Materials whose shader has no depth pass are skipped after gathering; the scratch
            // lists are cleared again at the next material.
            if(shaderV3 == null || shaderV3.getDepthPass() == null){
                continue;
            }
            ShaderV2 shaderV2 = shaderV3.getDepthPass();

            // A cached clone is reused only while its name matches the current depth pass; on a
            // mismatch the old clone is destroyed and a new clone is built and stored.
            CompiledLightShader compiledLightShader = compiledLightShaders.get(material);
            if(compiledLightShader != null) {
                if (!compiledLightShader.shaderV2.name.equals(shaderV2.name)) {
                    compiledLightShader.shaderV2.destroy();
                    compiledLightShader = null;
                }
            }
            if(compiledLightShader == null){
                compiledLightShader = new CompiledLightShader(shaderV2.clone());
                compiledLightShaders.put(material, compiledLightShader);
            }
            // From here on the material's own clone is used, not the depth pass object held by the
            // ShaderV3.
            shaderV2 = compiledLightShader.shaderV2;

            int mProgram = shaderV2.getProgram();

            // The program must be current before setAttributes, since uniform uploads go to the
            // bound program.
            GLES202.glUseProgram(mProgram);

            // checkShadersList resets this flag at the start of each pass, so uniforms go up once
            // per material per pass even when the HPOP phase uses the same material. The texture
            // offset starts at 0.
            if(!compiledLightShader.attributesSetedThisFrame){
                compiledLightShader.attributesSetedThisFrame = true;
                this.setAttributes(ge, pMatrix, vMatrix, mProgram, shaderV2, 0, material, compiledLightShader.lightCache);
            }

            // A shader can ask for its own blend mode; pass sets normal blending again after this
            // phase.
            if(shaderV2.getRequests().changeBlend != null){
                shaderV2.getRequests().changeBlend.SetBlendMode(ge.context);
            }

            // Baked geometry is drawn first, with the transform the baker supplies.
            if(material.materialBaker != null && material.materialBaker.bakedVertex != null){
                float[] matrix = material.materialBaker.getMatrix();
                ge.renderSimpleVertex(shaderV2, mProgram, material.materialBaker.bakedVertex, matrix, GraphicsEngine.PolygonFillMode.Normal);
            }

            try {

                if (Core.engine.vertexController != null && Core.engine.vertexController.vertexes != null) {
                    for (Map.Entry<String, com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex> entry : Core.engine.vertexController.vertexes.entrySet()) {
                        String k = entry.getKey();
                        com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex v = entry.getValue();
                    }
                }

                // Every obj mesh gets toVertex for each material that reaches this point, before
                // any renderer of that material is drawn.
                if (Core.engine.objController != null && Core.engine.objController.objs != null) {
                    for (ObjEntry entry : Core.engine.objController.objs) {
                        if (entry == null || entry.mesh == null) {
                            continue;
                        }
                        entry.mesh.toVertex();
                    }
                }

            }catch (Exception e){
                // An exception here returns from renderMaterials, so the remaining materials in
                // the list are not drawn in this pass.
                return;
            }

            //render object


            try {
                // An exception while drawing leaves the rest of the list undrawn and skips the
                // clear, but the list is cleared again before the next material is gathered.
                for (ModelRenderer mf : this.modifiedObjects) {
                    //render mf
                    ge.renderModifiedVertex(shaderV2, mProgram, mf);
                }
                modifiedObjects.clear();
            }catch (Exception e){

            }

            try {
                // Skinned renderers are drawn after the model renderers, with the same exception
                // handling.
                for (SkinnedModelRenderer smf : this.skinnedObjects) {
                    //render smf
                    ge.renderSkinnedVertex(shaderV2, mProgram, smf);
                }
                skinnedObjects.clear();
            }catch (Exception e){

            }

        }
    }

    /**
     * HPOPs with no instances are skipped before any shader work.
     */
    private void renderHPOPs(final GraphicsEngine ge, final float[] pMatrix, final float[] vMatrix, final Camera camera){
        for(HPOP hpop : ge.hpopList) {
            if(hpop.getHpos().size() <= 0){
                continue;
            }
            hpopRender(hpop, ge, camera, pMatrix, vMatrix);
        }
    }

    /**
     * Draws every instance of one HPOP with the material and mesh of its mesh renderer. The shader
     * is bound and the vertex attributes attached once, then renderModel is called with each
     * instance's own matrix for every instance that passes the fov and distance checks.
     */
    private void hpopRender(final HPOP hpop, final GraphicsEngine ge, final Camera camera, final float[] pMatrix, final float[] vMatrix) {

        if(hpop.getMeshRenderer() == null){
            return;
        }
        Material material = hpop.getMeshRenderer().material;
        Vertex vertex = hpop.getMeshRenderer().getVertex();

        if(material == null || vertex == null){
            return;
        }
        // Scheduled material changes are applied before the shader lookup, so getShader sees them.
        material.makeScheduledChanges(Core.engine);
        ShaderV3 shaderV3 = material.getShader(ge.shaderManager);
        if(shaderV3 == null || shaderV3.getDepthPass() == null){
            return;
        }
        ShaderV2 shaderV2 = shaderV3.getDepthPass();

        // Same per-material cache as renderMaterials; if the material was already drawn there this
        // pass, its uniforms are not uploaded again.
        CompiledLightShader compiledLightShader = compiledLightShaders.get(material);
        if(compiledLightShader != null) {
            if (!compiledLightShader.shaderV2.name.equals(shaderV2.name)) {
                compiledLightShader.shaderV2.destroy();
                compiledLightShader = null;
            }
        }
        if(compiledLightShader == null){
            compiledLightShader = new CompiledLightShader(shaderV2.clone());
            compiledLightShaders.put(material, compiledLightShader);
        }
        shaderV2 = compiledLightShader.shaderV2;

        int mProgram = shaderV2.getProgram();

        GLES202.glUseProgram(mProgram);

        if(!compiledLightShader.attributesSetedThisFrame){
            compiledLightShader.attributesSetedThisFrame = true;
            this.setAttributes(ge, pMatrix, vMatrix, mProgram, shaderV2, 0, material, compiledLightShader.lightCache);
        }

        if(shaderV2.getRequests().changeBlend != null){
            shaderV2.getRequests().changeBlend.SetBlendMode(ge.context);
        }

        // Mesh attributes are attached once and reused by every instance, and the skeleton inputs
        // are attached empty; both are detached after the loop.
        VertexAttach vertexAttach = ge.attachVertexAttributes(vertex, mProgram, shaderV2, false);
        SkeletonAttach skeletonAttach = ge.attachEmptySkeletonAttributes(mProgram);



        boolean raycastOnHpo;
        boolean fovcullingOnHpo;
        boolean calculateDistanceOnHpo;

        Vector3 cameraGlobalPosition = null;
        Vector3 cameraForward = null;

        // Both flags read isFovCulling, so the fov test depends on that one setting.
        raycastOnHpo = hpop.isFovCulling();
        fovcullingOnHpo = hpop.isFovCulling();
        calculateDistanceOnHpo = hpop.isCalculateDistance();

        // Camera position and forward are only read when fov culling or distance calculation is
        // on. Otherwise cameraGlobalPosition stays null, and distances fall back to each HPO's
        // last-frame value.
        if((raycastOnHpo && fovcullingOnHpo) || calculateDistanceOnHpo) {
            cameraForward = camera.gameObject.transform.forward();
            cameraGlobalPosition = camera.gameObject.transform.getGlobalPosition();
        }

        // Both thresholds are squared, and the distance values below are compared with them as
        // they are; a minimal distance of 5 gives 25, and a max render distance of 50 gives 2500.
        float distancePer = hpop.getMinimalDistance() * hpop.getMinimalDistance();
        float distanceBuffer = hpop.maxRenderDistance * hpop.maxRenderDistance;

        // When the HPOP's own limit is off, the camera's render distance is used, squared the same
        // way.
        if(!hpop.enableMaxRenderDistance){
            distanceBuffer = camera.getRenderDistance() * camera.getRenderDistance();
        }

        for(int c = 0; c <  hpop.getHpos().size(); c++){
            HPO hpo = null;
            try {
                // The count comes from getHpos but elements come from getHposNonCheck; a failed
                // get leaves hpo null and the slot is skipped.
                hpo = hpop.getHposNonCheck().get(c);
            }catch (Exception e){
            }

            if(hpo == null){
                continue;
            }
            boolean canRender = false;

            float distance;

            // The fresh distance is stored on the HPO so that later frames which skip the
            // calculation reuse it.
            if(calculateDistanceOnHpo && cameraGlobalPosition != null){
                distance = hpo.getPosition().sqrtDistance(cameraGlobalPosition);
                hpo.setLastFrameDistance(distance);
            }else{
                distance = hpo.getLastFrameDistance();
            }

            canRender = true;
            //culling check
            if(fovcullingOnHpo && raycastOnHpo){
                if(cameraForward != null){
                    // Instances closer than the minimal distance always pass. Otherwise the unit
                    // direction from camera to instance needs a dot product with the camera
                    // forward of at least the fovc bias: with a bias of 0.5, an instance 60
                    // degrees off-axis gives 0.5 and passes, while one at 70 degrees gives about
                    // 0.34 and is culled.
                    if(distance < distancePer || hpo.getPosition().remove(cameraGlobalPosition).normalize().dotProduct(cameraForward) >= hpop.getFovcBias()) {
                        canRender = true;
                    }else{
                        canRender = false;
                    }
                }
            }

            //distance check
            if(canRender){
                // With the 2500 threshold above, a distance value of 900 is drawn and one of 3600
                // is not.
                if(distance < distanceBuffer){
                    canRender = true;
                }else{
                    canRender = false;
                }
            }

            if(canRender){
                ge.renderModel(mProgram, hpo.getMatrix(), vertex, shaderV2, GraphicsEngine.PolygonFillMode.Normal);
            }
        }

        // Attributes, VAO and index buffer are released after the loop, so the next HPOP or pass
        // starts with nothing bound.
        if(vertexAttach != null){
            ge.dettachVertexAttributes(vertexAttach);
        }

        if(skeletonAttach != null){
            ge.dettachSkeletonAttributes(skeletonAttach, mProgram);
        }

        ge.vboController.unbindVAO();
        ge.vioController.unbindVIO();
    }

    /**
     * Clears every cache entry's per-pass flag and destroys entries whose material is no longer in
     * the manager list, comparing by reference. Removal waits for a second loop because removing
     * from a HashMap while iterating its entrySet throws ConcurrentModificationException.
     */
    private void checkShadersList(final GraphicsEngine ge){
        for(Map.Entry<Material, CompiledLightShader> entry : compiledLightShaders.entrySet()){
            Material key = entry.getKey();
            CompiledLightShader c = entry.getValue();

            boolean destroy = true;

            if(c != null){
                c.attributesSetedThisFrame = false;
            }

            for(Material m : ge.materialManager.materials){
                if(m == key){
                    destroy = false;
                    break;
                }
            }

            if(destroy){
                if(c != null){
                    c.destroy();
                }
                deletedMaterials.add(key);
            }
        }

        for(Material m : deletedMaterials){
            compiledLightShaders.remove(m);
        }
        deletedMaterials.clear();
    }

    /**
     * Scratch list for checkShadersList; it is empty between calls.
     */
    private List<Material> deletedMaterials = new LinkedList<>();

    /**
     * Uploads camera matrices only when the shader requests them and they differ from the values
     * last sent through this LightCache, then hands the rest to the material. Returns the texture
     * offset given back by material.setAttributes.
     */
    private int setAttributes(final GraphicsEngine ge, final float[] pMatrix, final float[] vMatrix, final int mProgram, final ShaderV2 shader, int texturesInputOffset, Material material, final LightCache lightCache) {
        if(shader.getRequests().projectionMatrix && !MatrixUtils.equals(lightCache.lastSentProjectionMatrix, pMatrix)){
            int gHProjectionMatrix = GLES202.glGetUniformLocation(mProgram, "u_PMatrix");
            if(pMatrix != null){
                GLES202.glUniformMatrix4fv(gHProjectionMatrix, 1, false, pMatrix, 0);
                MatrixUtils.copy(pMatrix, lightCache.lastSentProjectionMatrix);
            }else{
                // A null matrix sends zeros and leaves the cache untouched, so the next non-null
                // matrix is still compared with the last one actually sent.
                float[] empty = new float[16];
                GLES202.glUniformMatrix4fv(gHProjectionMatrix, 1, false, empty, 0);
            }
        }

        if(shader.getRequests().viewMatrix && !MatrixUtils.equals(lightCache.lastSentViewMatrix, vMatrix)){
            int gHViewMatrix = GLES202.glGetUniformLocation(mProgram, "u_VMatrix");
            if(vMatrix != null){
                GLES202.glUniformMatrix4fv(gHViewMatrix, 1, false, vMatrix, 0);
                MatrixUtils.copy(vMatrix, lightCache.lastSentViewMatrix);
            }else{
                float[] empty = new float[16];
                GLES202.glUniformMatrix4fv(gHViewMatrix, 1, false, empty, 0);
            }

            // The inverse view matrix is sent when the shader requests it or when the program has
            // that uniform, and only together with a changed view matrix; the buffer is reset to
            // identity before inverting.
            int handle = GLES202.glGetUniformLocation(mProgram, "u_inverse_VMatrix");
            if(shader.getRequests().inverseViewMatrix || handle >= 0){
                if(vMatrix != null){
                    Matrix.setIdentityM(inverseMatrix, 0);
                    Matrix.invertM(inverseMatrix, 0, vMatrix, 0);
                }
                GLES202.glUniformMatrix4fv(handle, 1, false, inverseMatrix, 0);
            }
        }

        // Material uniforms use their own per-entry cache inside this LightCache.
        texturesInputOffset = material.setAttributes(ge, texturesInputOffset, shader, mProgram, lightCache.materialEntriesCache);

        return texturesInputOffset;
    }

    /**
     * Destroys every cached clone and empties both collections; the next pass rebuilds clones when
     * they are needed.
     */
    public void destroy(){
      for(Map.Entry<Material, CompiledLightShader> entry : compiledLightShaders.entrySet()){
            Material key = entry.getKey();
            CompiledLightShader c = entry.getValue();
            if(c != null){
                c.destroy();
            }
        }
        compiledLightShaders.clear();
        deletedMaterials.clear();
    }
}
