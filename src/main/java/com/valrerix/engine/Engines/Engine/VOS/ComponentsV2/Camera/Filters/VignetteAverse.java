/*
 * Draws a vignette texture over the camera's image after the base filter step, using a full-screen
 * quad and a blend mode that darkens what is already in the buffer. The texture and the quad are
 * created on the first posDraw call and kept in fields. Drawing is skipped until the texture
 * reports it is loaded in OpenGL. The one inspector slider reads and writes the alpha of the
 * serialized color, which is passed to the quad draw. toJAVARuntime hands out one cached wrapper.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterVignetteAverse;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.VOS.FSQ;
import com.valrerix.engine.Engines.Graphics.VOS.GLES202;

import java.util.LinkedList;
import java.util.List;

public class VignetteAverse extends Filter {
    public static final String SERIALIZED_NAME = "VignetteAverse";

    /**
     * Static and not final, so all instances share it, and reassigning it affects every instance
     * that has not loaded its texture yet.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/vignette.png";
    public Texture filterTexture;

    public FSQ fsq = null;
    @Expose
    public ColorINT color = new ColorINT(100, 255, 255, 255);

    public VignetteAverse() {
        super(SERIALIZED_NAME);
    }

    /**
     * Wrapper cached by toJAVARuntime; created once per filter.
     */
    FilterVignetteAverse run;

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();

        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // A null value is ignored and leaves the strength as it was.
                if (variable == null) return;

                color.setFAlpha(variable.float_value);
            }

            @Override
            public Variable get() {
                return new Variable("", "" + color.getFAlpha());
            }
        }, "Strength ", InsEntry.Type.FloatSlider, 0f, 1f, 0f));

        return list;
    }

    @Override
    public void posDraw(FrameBuffer buffer, GraphicsEngine graphicsEngine, Camera camera) {
        super.posDraw(buffer, graphicsEngine, camera);

        // Runs only while the field is null, so the texture is requested once per instance.
        if (filterTexture == null)
            filterTexture = graphicsEngine.textureManager.loadTexture(filterTextureAddress);

        // Returns before the quad is built, so nothing is drawn and the quad is not loaded until
        // the texture is ready; the check repeats on each later call.
        if (!filterTexture.loadedInOpenGL) return;

        if (fsq == null) {
            fsq = new FSQ();
            fsq.load("Engine/Primitives/Models/fsq.obj", graphicsEngine.shaderManager);
        }

        // A failure here is only printed, and the draw below still runs.
        try {
            fsq.attributes(graphicsEngine.shaderManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Standard GL blending gives result = src*dst + dst*(1-srcAlpha); e.g. a fragment with rgb
        // 0.5 and alpha 1 leaves 0.5*dst, halving the pixel.
        GLES202.glBlendFunc(GLES202.GL_DST_COLOR, GLES202.GL_ONE_MINUS_SRC_ALPHA);
        // The quad is fitted to the camera's scaled rectangle and offset, so the vignette covers
        // only that viewport.
        fsq.draw(filterTexture.ID, color, graphicsEngine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);
        // Restores the blend mode so later draws into the buffer do not keep the darkening blend.
        buffer.setNormalBlend();
    }

    @Override
    public FilterVignetteAverse toJAVARuntime() {
        if (run == null) run = new FilterVignetteAverse(this);
        return run;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }
}
